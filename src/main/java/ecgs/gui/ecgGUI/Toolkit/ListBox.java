/*
 * Holds a tree of ListNode entries and shows it flattened in a single-selection JList. write adds
 * roots or children by parent name, and remove(String) deletes nodes by name; each change clears
 * the model and refills it from every root's getHeiarchy(0) lines. processComponent swaps the list
 * into a host component and registers the mouse listener. notifyClick maps the selected row back
 * to its node by trimmed text, toggles the node's state and rebuilds the rows. Selection changes
 * reach a SelectionHandler that is given the DataManager and this box's id.
 */
package ecgs.gui.ecgGUI.Toolkit;

import ecgs.gui.ecgGUI.InstanceStructures.DataManager;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class ListBox
{
  private JList myList;
  private DefaultListModel myListModel;
  private ListSelectionModel mySelectionModel;
  private SelectionHandler mySelectionHandler;
  private MouseClickListener myMouseHandler;
  private String id;
  /**
   * Root ListNodes in display order; the list model is rebuilt from these, so they hold the
   * contents and the model only mirrors them.
   */
  private Vector listElements;
  private DataManager thisData;

  /**
   * Constructs the JList and initializes required listeners
   * @param _id The id of this list box
   * @param _thisData The data manager handed to the selection handler
   */
  public ListBox(String _id, DataManager _thisData)
  {
    id = _id;
    myListModel = new DefaultListModel();
    myList = new JList(myListModel);
    myList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    myMouseHandler = new MouseClickListener();
    thisData = _thisData;
    
    mySelectionModel = myList.getSelectionModel();
    
    mySelectionHandler = new SelectionHandler();
    
    mySelectionHandler.setDataManager(thisData);
    mySelectionHandler.setID(id);
    
    mySelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    mySelectionModel.addListSelectionListener(mySelectionHandler);
    
    listElements = new Vector();
  }
  
  

  /**
   *
   * @return the selected index
   */
  public int getSelectedIndex()
  {
    // In single-selection mode the maximum index is the selected row, or -1 when nothing is
    // selected.
    return mySelectionModel.getMaxSelectionIndex();
  }

  public String getSelectedItem()
  {
  	if (mySelectionModel.getMaxSelectionIndex() != -1)
  	{
  		return (String)myListModel.elementAt(mySelectionModel.getMaxSelectionIndex());
  	}
  	else
  	{
  		// With no selection the first row stands in for the choice.
  		return (String)myListModel.elementAt(0);
  	}
  }


  /**
   * Puts the JList into the given component and adds the mouse listener
   * @param _process The JComponent to hold the JList
   */
  public void processComponent(JComponent _process)
  {
  	((JComponent)_process.getComponent(0)).remove(0);
    	
    	((JComponent)_process.getComponent(0)).add(myList, 0);
    
    	myList.addMouseListener(myMouseHandler);
   	myMouseHandler.setParentListBox(this);
    }

    /**
     * Clears the internal selection of the JList
     */
    public void clearSelection()
    {
      myList.clearSelection();
    }

    /**
     * Strips the tree markers ("[+]", "[-]", "---") from a displayed entry
     */
    private String trimString(String _trim)
    {
    	// Each marker cuts everything up to and including it: "[+] --- verb " becomes " --- verb
    	// ", then " verb ", trimmed to "verb".
    	if(_trim.indexOf("[+]")>-1)
    	{
    		_trim = _trim.substring(_trim.indexOf("[+]") + 3, _trim.length());
    	}
    	
    	if(_trim.indexOf("[-]")>-1)
    	{
    		_trim = _trim.substring(_trim.indexOf("[-]") + 3, _trim.length());
    	}
    	
    	if(_trim.indexOf("---")>-1)
    	{
    		_trim = _trim.substring(_trim.indexOf("---") + 3, _trim.length());
    	}
    	
    	return _trim.trim();
    }
    
    public void notifyClick()
    {
    	// toggle correct entries - clicks toggle elements
    	String selectedString = trimString(getSelectedItem());
    			
    	System.out.println(selectedString + " is currently selected");
    	
    	// The trimmed row text is matched against node names; with duplicate names the shallowest
    	// match is taken, and nodes under a state-2 node cannot be found.
    	ListNode clickedNode = findElement(selectedString, listElements);
    	
    	if(clickedNode == null)
    	{
    		System.out.println("clickedNode is null");
    		return;
    	}
    	
    	// node states: 0 and 1 toggle, 2 marks a node whose child was removed
    	if(clickedNode.getState() == 0)
    	{
    		clickedNode.setState(1);
    	}
    	
    	else if(clickedNode.getState() == 1)
    	{
    		clickedNode.setState(0);
    	}
    	
    	
    	// The model is rebuilt and the same row index is reselected, which fires the
    	// SelectionHandler again.
    	updateListModel(mySelectionModel.getMaxSelectionIndex());
    }
    
    private void updateListModel(int selection)
    {
    	System.out.println("UpdateListModel selection:" + selection);
    	removeAll();
    	
    	Enumeration e = listElements.elements();
    	
    	while(e.hasMoreElements())
    	{
    		ListNode nextElement = (ListNode)e.nextElement();
    		
    		// Each root contributes its own lines from getHeiarchy(0), so the model is the roots'
    		// listings joined in order.
    		Vector writeVector = nextElement.getHeiarchy(0);
    		
    		Enumeration f = writeVector.elements();
    		
    		while(f.hasMoreElements())
    		{
    			myListModel.addElement((String)f.nextElement());
    		}
    	}
    	
    	myList.setSelectedIndex(selection);
    }
    
    /**
     * Same rebuild without restoring a selection; used after write and remove.
     */
    private void updateListModel()
    {
    	removeAll();
    	
    	Enumeration e = listElements.elements();
    	
    	while(e.hasMoreElements())
    	{
    		ListNode nextElement = (ListNode)e.nextElement();
    		
    		Vector writeVector = nextElement.getHeiarchy(0);
    		
    		Enumeration f = writeVector.elements();
    		
    		while(f.hasMoreElements())
    		{
    			myListModel.addElement((String)f.nextElement());
    		}
    	}
    }

    /**
     *
     * @param _in The String to be written
     */
    public void write(String _in)
    {
    	// Always appends a new root, even when a node with that name already exists.
    	listElements.add(new ListNode(_in));
    	
    	updateListModel();
    }
    public void write(String _in, String _parent)
    {
    	// attach to correct parent element
    	ListNode addNode = findElement(_parent, listElements);
    	
    	// When no parent of that name is found, the new node is dropped but the display is still
    	// rebuilt.
    	if(addNode != null)
    	{
    		addNode.addChild(new ListNode(_in));
    	}
    	
    	updateListModel();
    	
    }
    public void remove(String _delete)
    {
    	// Iterating over a copy lets matching roots be removed from listElements without
    	// disturbing the enumeration; every match is removed, not just the first.
    	Enumeration childE = new Vector(listElements).elements();
    	
    	while(childE.hasMoreElements())
    	{
    		ListNode e = (ListNode)childE.nextElement();
    		
    		if (e.getName().equals(_delete))
    		{
    			listElements.remove(e);
    		}
    		
    		// Subtrees under a state-2 node are not searched, so names there survive this removal.
    		if(e.getState() != 2)
    		{
    			removeHelper(e.getChild(), _delete, e);
    		}
    	}
    	
    	updateListModel();
    }
    
    private void removeHelper(Vector _scanVector, String _delete, ListNode parent)
    {
    	Enumeration childE = new Vector(_scanVector).elements();
    	
    	while(childE.hasMoreElements())
    	{
    		ListNode e = (ListNode)childE.nextElement();
    		
    		if (e.getName().equals(_delete))
    		{
    			_scanVector.remove(e);
    			// Marking the parent with state 2 also hides its remaining children from
    			// findElement and from later removals.
    			parent.setState(2);
    		}
    		else if(e.getState() != 2)
    		{
    			removeHelper(e.getChild(), _delete, e);
    		}
    	}
    }
    
    private ListNode findElement(String _findMe, Vector _searchVector)
    {
    	// recursive breadth first
    	
    	Vector BFSVector = new Vector();
    	
    	// An empty level ends the search with null, which also stops the recursion.
    	if (_searchVector.size() == 0)
    		return null;
    	
    	Enumeration e = _searchVector.elements();
    	
    	while(e.hasMoreElements())
    	{
    		ListNode thisNode = (ListNode)e.nextElement();
    		
    		if(thisNode.getName().equals(_findMe))
    		{
    			return thisNode;
    		}
    		else
    		{
    			if(thisNode.getState() != 2)
    			{
    				Vector childVector = thisNode.getChild();
    				Enumeration f = childVector.elements();
    				while(f.hasMoreElements())
    				{
    					ListNode childNode = (ListNode)f.nextElement();
    					BFSVector.add(childNode);
    				}
    			}
    		}
    	}
    	
    	
    	// The collected children are searched only after a whole level fails, one level deeper per
    	// call.
    	return findElement(_findMe, BFSVector);
    	
    }


    /**
     *
     * @param _delete The index to be deleted
     */
    public void remove(int _delete)
    {
    	// Removes a row from the display only; the next rebuild restores it from listElements.
    	myListModel.remove(_delete);
    }

    /**
     * Removes all items from the list
     */
    private void removeAll()
    {
    	myListModel.clear();
    }
    
    public void clear()
    {
    	// Unlike remove(int), clearing drops both the node tree and the displayed rows.
    	listElements.clear();
    	myListModel.clear();
    }
}
