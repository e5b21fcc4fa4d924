/*
 * Form for the XUL id "special.before" whose left and right inputs each host a shared ListBox, so
 * both operands are picked from lists. init must run before postInit, which places each list
 * inside the component of the input init made for it.
 */
package ecgs.gui.ecgGUI.SharedForms;

import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;
import ecgs.gui.ecgGUI.Toolkit.ListBox;

import luxor.XulForm;
import luxor.XulInput;

public class ConstraintBefore extends XulForm{
	private InstanceManager thisInstance;
    private XulInput left, right;
    private ListBox leftBox, rightBox;

    public ConstraintBefore(InstanceManager _thisInstance, ListBox _leftBox, ListBox _rightBox)
    {
        super("special.before");
        this.leftBox = _leftBox;
        this.rightBox = _rightBox;
        this.thisInstance = _thisInstance;
        this.setup();
    }

    public void init()
    {
        left = new XulInput(this, "special.before.left");
        right = new XulInput(this, "special.before.right");
    }

    public void postInit()
    {
        leftBox.processComponent(left.getJComponent());
        rightBox.processComponent(right.getJComponent());
    }

    public String getLeft()
    {
        // Both getters answer from the list boxes rather than the inputs; with no selection a box
        // returns its first row.
        return leftBox.getSelectedItem();
    }
    
    public String getRight()
    {
    	return rightBox.getSelectedItem();
    }

}
