package ecgs.gui.ecgGUI.ConstructionMenus.Forms;

import ecgs.formalism.RoleInfo;
import ecgs.gui.ecgGUI.ConstructionMenus.ConstructionBoxManager;
import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.ECGManager;
import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;

import javax.swing.JDesktopPane;

import luxor.XulAction;
import luxor.XulForm;
import luxor.XulInput;

/** Sub-window for adding a constituent to the current construction.
 *
 */
public class CxnConstituentsSubWindow extends XulForm {

    private ECGManager em;
    private DataManager dm;
    private ConstructionBoxManager cm;
    private JDesktopPane desktop;
    private InstanceManager thisInstance;
    private XulInput addConstructionalType;
    private XulInput addSemanticType;
    private XulInput name;

    public CxnConstituentsSubWindow(JDesktopPane _desktop,
            InstanceManager _thisInstance){
        // "sub.cxn.constituents" names the form whose widgets init() binds by id.
        super("sub.cxn.constituents");
        desktop = _desktop;
        thisInstance = _thisInstance;
        em = thisInstance.getEcgManager();
        dm = thisInstance.getDataManager();
        cm = thisInstance.getConstructionBoxManager();
        setup();
    }

    /** Sets up button actions.
 */
    public void init(){
        addConstructionalType = new XulInput(this, "sub.cxn.constituents.constructionalType.box");
        addSemanticType = new XulInput(this, "sub.cxn.constituents.semanticType.box");
        name = new XulInput(this, "constConstAddName");
        new EntryButton("sub.cxn.constituents.add.button");
        new EntryButton("sub.cxn.constituents.cancel.button");
    }

    /** Creates the pointers for the references to the list objects, maintained
     * by the ConstructionBoxManager.
     */
    public void postInit(){
        // Registers the type lists with cm. The add branch reads their selected indices through
        // cm, not through these inputs.
        cm.constituentsAddConstructionalType.processComponent(addConstructionalType.getJComponent());
        cm.constituentsAddSemanticType.processComponent(addSemanticType.getJComponent());
    }

    /** Manages the actions that happen when specific buttons are selected from
     * pull down menu.
     */
    private class EntryButton extends XulAction{
        private String id;

        /** Creates the instance of the EntryButton class.
         * @param _id                    Contains the ID for the button.
         */
        public EntryButton (String _id){
            super(_id);
            id = _id;
        }//end constructor

        /**Checks to see which button is pressed and performs specific actions.
         */
        public void execute(){
            if(id.equals("sub.cxn.constituents.add.button")){
                // A constructional type, a current construction and a non-empty name are all
                // required. Otherwise the click is ignored and the window stays open. The semantic
                // type is optional.
                if(cm.constituentsAddConstructionalType.getSelectedIndex() != -1 &&
                        !dm.getCurrentConstruction().equals("") &&
                        !name.getText().equals("")){
                    // Selected indices are used directly into dm's schema and construction
                    // vectors, so the list order must match those vectors.
                    int sInd = cm.constituentsAddSemanticType.getSelectedIndex();
                    int cInd = cm.constituentsAddConstructionalType.getSelectedIndex();
                    RoleInfo newRNR = null;
                    if(sInd != -1){
                        newRNR = new RoleInfo(name.getText(),
                                (String)dm.getSchemaVector().get(sInd),
                                (String)dm.getConstructionVector().get(cInd),
                                null);
                    }else{
                        // With no semantic type selected, the role is stored with a null semantic
                        // type.
                        newRNR = new RoleInfo(name.getText(),null, (String)dm.getConstructionVector().get(cInd), null);
                    }
                    em.addCxnConstituents(dm.getCurrentConstruction(), newRNR);
                    thisInstance.cxnUpdate("constructionConstituents");
                    // Removing the frame and clearing the flag re-enables ConstructionForm's
                    // buttons. The frame has no close box, so this and cancel are the only ways
                    // out.
                    desktop.remove(dm.cxnOpenComponent);
                    desktop.validate();
                    desktop.repaint();
                    dm.cxnWindowOpen = false;
                    // Clears the name and both selections so stale values are not shown if the
                    // form is displayed again.
                    name.setText("");
                    cm.constituentsAddConstructionalType.clearSelection();
                    cm.constituentsAddSemanticType.clearSelection();
                }//end if constructional type selected
            }//end if

            // Cancel discards the inputs without touching em.
            if(id.equals("sub.cxn.constituents.cancel.button")){
                desktop.remove(dm.cxnOpenComponent);
                desktop.validate();
                desktop.repaint();
                dm.cxnWindowOpen = false;
            }//end if
        }//end execute()

    }//end EntryButton class

}//class CxnConstituentsSubWindow
