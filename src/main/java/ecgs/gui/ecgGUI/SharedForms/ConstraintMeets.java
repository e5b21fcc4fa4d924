/*
 * Form for the XUL id "special.meets" whose two inputs each receive a shared ListBox, so both
 * operands are list picks. postInit uses the inputs that init creates, which fixes init before
 * postInit.
 */
package ecgs.gui.ecgGUI.SharedForms;

import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;
import ecgs.gui.ecgGUI.Toolkit.ListBox;

import luxor.XulForm;
import luxor.XulInput;

public class ConstraintMeets extends XulForm{
    private InstanceManager thisInstance;
    private XulInput left, right;
    private ListBox leftBox, rightBox;

    public ConstraintMeets(InstanceManager _thisInstance, ListBox _leftBox, ListBox _rightBox)
    {
        super("special.meets");
        this.leftBox = _leftBox;
        this.rightBox = _rightBox;
        this.thisInstance = _thisInstance;
        this.setup();
    }

    public void init()
    {
        left = new XulInput(this, "special.meets.left");
        right = new XulInput(this, "special.meets.right");
    }

    public void postInit()
    {
        leftBox.processComponent(left.getJComponent());
        rightBox.processComponent(right.getJComponent());
    }

    public String getLeft()
    {
        // The list boxes, not the inputs, supply these values; with no selection a box gives its
        // first row.
        return leftBox.getSelectedItem();
    }
    
    public String getRight()
    {
    	return rightBox.getSelectedItem();
    }
}
