/*
 * Form for the XUL id "special.assign" that pairs a left item picked from a shared ListBox with a
 * typed name; init must run before postInit, which places the list inside the input that init
 * creates.
 */
package ecgs.gui.ecgGUI.SharedForms;

import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;
import ecgs.gui.ecgGUI.Toolkit.ListBox;

import luxor.XulForm;
import luxor.XulInput;

public class ConstraintAssign extends XulForm{ 
	
	private InstanceManager thisInstance;
	private XulInput left, name;
	private ListBox leftBox;
	
	public ConstraintAssign(InstanceManager _thisInstance, ListBox _leftBox)
	{
		super("special.assign");
		this.leftBox = _leftBox;
		this.thisInstance = _thisInstance;
		this.setup();
	}
	
	public void init()
	{
		left = new XulInput(this, "special.assign.left");
		name = new XulInput(this, "special.assign.right");
	}
	
	public String getName()
	{
		// get text from the name field
		return name.getText();
	}
	
	public void postInit()
	{
		// attach the list box to the left input
		leftBox.processComponent(left.getJComponent());}
	public String getLeft()
	{
		// Reads the list box, not the left input; with no selection the box returns its first row.
		return leftBox.getSelectedItem();
	}
}
