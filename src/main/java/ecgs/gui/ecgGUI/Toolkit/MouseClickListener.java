package ecgs.gui.ecgGUI.Toolkit;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hands a click on a list row to its ListBox, which expands or collapses that row's node.
 */
public class MouseClickListener extends MouseAdapter
{
  private ListBox box;

  public void setParentListBox(ListBox _box) { box = _box; }

  public void mouseClicked(MouseEvent e)
  {
    if (box != null && box.getSelectedIndex() != -1)
      box.notifyClick();
  }
}
