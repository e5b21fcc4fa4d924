package ecgs.gui.ecgGUI.Toolkit;

import ecgs.gui.ecgGUI.InstanceStructures.DataManager;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection listener of a ListBox. The handlers read the selection through the ListBox when a
 * button fires, so a selection change itself changes nothing, and the data manager and id that
 * ListBox hands on are not needed.
 */
public class SelectionHandler implements ListSelectionListener
{
  public void setDataManager(DataManager _thisData) { }
  public void setID(String _id) { }

  public void valueChanged(ListSelectionEvent e)
  {
  }
}
