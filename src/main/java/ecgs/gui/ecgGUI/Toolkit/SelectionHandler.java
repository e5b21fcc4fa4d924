package ecgs.gui.ecgGUI.Toolkit;

import ecgs.gui.ecgGUI.InstanceStructures.DataManager;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection listener of a ListBox. The handlers read the selection through the ListBox when a
 * button fires, so a selection change itself changes nothing.
 */
public class SelectionHandler implements ListSelectionListener
{
  private DataManager thisData;
  private String id;

  public void setDataManager(DataManager _thisData) { thisData = _thisData; }
  public void setID(String _id) { id = _id; }

  public void valueChanged(ListSelectionEvent e)
  {
  }
}
