// Part of the stand-in for the luxor XUL toolkit: reads a form's XUL layout and builds its Swing
// widgets (vbox, hbox, label, button, textbox, listbox, menulist with menuitems).
package luxor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XulLayout
{
  /**
   * Builds the widgets of /xul/<formId>.xul into a vertical panel and puts each widget with an id
   * into widgets.
   */
  static JComponent build(String formId, Map widgets)
  {
    String res = "/xul/" + formId + ".xul";
    try (InputStream in = XulLayout.class.getResourceAsStream(res))
    {
      if (in == null)
        throw new IllegalStateException("form " + formId + ": no layout " + res);
      Element top = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
        .getDocumentElement();
      JPanel root = box(BoxLayout.Y_AXIS);
      children(top, root, widgets);
      return root;
    }
    catch (IllegalStateException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new IllegalStateException("form " + formId + ": bad layout " + res, e);
    }
  }

  private static JPanel box(int axis)
  {
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, axis));
    return p;
  }

  private static void children(Element parent, JComponent into, Map widgets)
  {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element)
        into.add(widget((Element)n, widgets));
    }
  }

  private static JComponent widget(Element e, Map widgets)
  {
    String tag = e.getTagName();
    final String id = e.getAttribute("id");
    JComponent c;
    if (tag.equals("vbox") || tag.equals("hbox"))
    {
      c = box(tag.equals("vbox") ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS);
      children(e, c, widgets);
    }
    else if (tag.equals("label"))
      c = new JLabel(e.getAttribute("value"));
    else if (tag.equals("button"))
    {
      JButton b = new JButton(e.getAttribute("label"));
      b.setActionCommand(id);
      // the action is looked up when the button fires: forms create their actions in init()
      b.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ev)
        {
          XulAction a = XulAction.lookup(id);
          if (a != null)
            a.actionPerformed(ev);
        }
      });
      c = b;
    }
    else if (tag.equals("textbox"))
    {
      boolean editable = !"true".equals(e.getAttribute("readonly"));
      if ("true".equals(e.getAttribute("multiline")))
      {
        JTextArea t = new JTextArea(rows(e, 5), 30);
        t.setEditable(editable);
        c = new JScrollPane(t);
      }
      else
      {
        JTextField t = new JTextField(20);
        t.setEditable(editable);
        c = t;
      }
    }
    else if (tag.equals("listbox"))
    {
      // the form puts its own list in place of this one, so the height is set on the pane
      c = new JScrollPane(new JList());
      c.setPreferredSize(new Dimension(180, 18 * rows(e, 6) + 4));
    }
    else if (tag.equals("menulist"))
    {
      JComboBox m = new JComboBox();
      NodeList items = e.getElementsByTagName("menuitem");
      for (int i = 0; i < items.getLength(); i++)
        m.addItem(((Element)items.item(i)).getAttribute("label"));
      c = m;
    }
    else
      throw new IllegalStateException("unknown XUL element " + tag);
    // single-line widgets keep their height when a box stretches
    if (c instanceof JTextField || c instanceof JComboBox)
      c.setMaximumSize(new Dimension(Integer.MAX_VALUE, c.getPreferredSize().height));
    if (!id.equals(""))
    {
      c.setName(id);
      widgets.put(id, c);
    }
    return c;
  }

  private static int rows(Element e, int dflt)
  {
    String r = e.getAttribute("rows");
    return r.equals("") ? dflt : Integer.parseInt(r);
  }
}
