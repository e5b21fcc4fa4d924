/*
 * Form for the XUL id "special.ident" that hosts one shared ListBox in each of its left and right
 * inputs, so both sides are chosen from lists. postInit depends on the inputs built by init, so
 * init has to run first.
 */
package ecgs.gui.ecgGUI.SharedForms;

import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;
import ecgs.gui.ecgGUI.Toolkit.ListBox;

import luxor.XulForm;
import luxor.XulInput;

public class ConstraintIdentity extends XulForm{
private InstanceManager thisInstance;
    private XulInput left, right;
    private ListBox leftBox, rightBox;

    public ConstraintIdentity(InstanceManager _thisInstance, ListBox _leftBox, ListBox _rightBox)
    {
        super("special.ident");
        this.leftBox = _leftBox;
        this.rightBox = _rightBox;
        this.thisInstance = _thisInstance;
        this.setup();
    }

    public void init()
    {
        left = new XulInput(this, "special.ident.left");
        right = new XulInput(this, "special.ident.right");
    }

    public void postInit()
    {
        leftBox.processComponent(left.getJComponent());
        rightBox.processComponent(right.getJComponent());
    }

    public String getLeft()
    {
        // Answers come from the list boxes, not the inputs, and a box with no selection yields its
        // first row.
        return leftBox.getSelectedItem();
    }
    
    public String getRight()
    {
    	return rightBox.getSelectedItem();
    }

}
