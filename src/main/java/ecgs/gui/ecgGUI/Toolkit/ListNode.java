package ecgs.gui.ecgGUI.Toolkit;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One entry of a ListBox tree. State 0 is collapsed, 1 expanded, 2 marks a node that lost a child
 * (shown expanded). A node without children shows its bare name at the top level.
 */
public class ListNode
{
  private String name;
  private int state;
  private Vector children;

  public ListNode(String _name)
  {
    name = _name;
    state = 0;
    children = new Vector();
  }

  public String getName() { return name; }
  public int getState() { return state; }
  public void setState(int _state) { state = _state; }

  /** The live Vector of child nodes. */
  public Vector getChild() { return children; }
  public void addChild(ListNode _child) { children.add(_child); }

  /**
   * The display lines of this node and, when it is expanded, of its children one level deeper:
   * "[+] name" for collapsed nodes with children, "[-] name" for expanded ones, and "--- name"
   * for a child without children.
   */
  public Vector getHeiarchy(int depth)
  {
    Vector lines = new Vector();
    String indent = "";
    for (int i = 0; i < depth; i++)
      indent += "    ";
    String marker;
    if (children.size() > 0)
      marker = state == 0 ? "[+] " : "[-] ";
    else
      marker = depth == 0 ? "" : "--- ";
    lines.add(indent + marker + name);
    if (children.size() > 0 && state != 0)
    {
      Enumeration e = children.elements();
      while (e.hasMoreElements())
        lines.addAll(((ListNode)e.nextElement()).getHeiarchy(depth + 1));
    }
    return lines;
  }
}
