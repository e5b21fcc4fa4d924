/*
 * Edits one construction through a Xul form named "constructionsmenu". Every button id maps to one
 * EntryButton, whose execute either opens a single sub-window frame on the desktop or removes the
 * selected list entry from the construction held in em. Removal works by rebuilding each stored
 * item's display text and comparing it with the selected text, then calling cxnUpdate to redraw
 * the list. Shared DataManager state ties the windows together: cxnWindowOpen and cxnOpenComponent
 * allow only one sub-window at a time, cxnSession is the session frame, and backupConstruction is
 * what cancel restores. postInit gives the list widgets to the ConstructionBoxManager so that
 * execute reads selections through cm.
 */
package ecgs.gui.ecgGUI.ConstructionMenus.Forms;

import ecgs.formalism.Constraint;
import ecgs.formalism.RoleInfo;
import ecgs.gui.ecgGUI.ConstructionMenus.ConstraintForms.CxnFormConstraints;
import ecgs.gui.ecgGUI.ConstructionMenus.ConstraintForms.CxnMeaningConstraints;
import ecgs.gui.ecgGUI.ConstructionMenus.ConstructionBoxManager;
import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.ECGManager;
import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;

import luxor.XulAction;
import luxor.XulForm;
import luxor.XulInput;

/** This class is used to manage the construction menu
 *
 */
public class ConstructionForm extends XulForm {

    /**
     * Store of construction data; every add and remove below writes straight into it, so changes
     * apply before save is pressed.
     */
    private ECGManager em;
    /**
     * Shared session state: the current construction's name, the open-sub-window flag and frame,
     * the session frame, and the backup used by cancel.
     */
    private DataManager dm;
    /**
     * Holds list wrappers and type-name inputs that are shared with the sub-windows; postInit
     * points its entries at this form's widgets.
     */
    private ConstructionBoxManager cm;
    /**
     * Desktop that hosts the session frame and every sub-window frame this form opens.
     */
    JDesktopPane desktop;
    InstanceManager thisInstance;

    /**
     * Each input is bound in init to the form widget whose id is given there.
     */
    XulInput cxnSubcaseOf;
    XulInput cxnConstituents;
    XulInput cxnFormConstraints;
    XulInput cxnMeaningEvoked;
    XulInput cxnMeaningRoles;
    XulInput cxnMeaningAddedConstraints;
    XulInput cxnMeaningEditInheritedConstraints;
    /**
     * Text field for the construction's level; init fills it and save reads it back with
     * Integer.parseInt.
     */
    XulInput levelNumber;
    XulInput formTypeName;
    XulInput meaningTypeName;

    public ConstructionForm(JDesktopPane _desktop,
            InstanceManager _thisInstance){
        // The string names the Xul form description to build this panel from.
        super("constructionsmenu");
        desktop = _desktop;
        thisInstance = _thisInstance;
        em = thisInstance.getEcgManager();
        dm = thisInstance.getDataManager();
        cm = thisInstance.getConstructionBoxManager();
        // em, dm and cm are assigned before setup() because init and postInit read them.
        setup();
    }

    /** Sets up pull-down menu button actions for each of the lists and buttons.
 */
    public void init(){
        // Each EntryButton registers under its id, and that id alone picks the branch taken in
        // execute.
        new EntryButton("cxn.subcaseOf.add.button");
        new EntryButton("cxn.subcaseOf.remove.button");
        new EntryButton("cxn.constituents.add.button");
        new EntryButton("cxn.constituents.remove.button");
        new EntryButton("cxn.form.changeFormType.button");
        new EntryButton("cxn.form.addFormConstraints.button");
        new EntryButton("cxn.form.removeFormConstraints.button");
        new EntryButton("cxn.meaning.changeMeaningType.button");
        new EntryButton("cxn.meaning.evoked.add.button");
        new EntryButton("cxn.meaning.evoked.remove.button");
        new EntryButton("cxn.meaning.roles.add.button");
        new EntryButton("cxn.meaning.roles.remove.button");
        // These three short ids are matched as-is by the meaning-constraint branches in execute.
        new EntryButton("c.m.a.a");
        new EntryButton("c.m.a.r");
        new EntryButton("c.m.i.omc");
        new EntryButton("saveConstruction");
        new EntryButton("cancelConstruction");

        // XulInput binds each field to the widget with the given id in this form.
        cxnSubcaseOf = new XulInput(this, "cxn.subcaseOf.box");
        cxnConstituents = new XulInput(this, "cxn.constituents.box");
        cxnFormConstraints = new XulInput(this, "cxn.form.constraints.box");
        cxnMeaningEvoked = new XulInput(this, "cxn.meaning.evoked.box");
        cxnMeaningRoles = new XulInput(this, "cxn.meaning.roles.box");
        cxnMeaningAddedConstraints = new XulInput(this, "cxnMeaningAddedConstraints");
        cxnMeaningEditInheritedConstraints =
                new XulInput(this, "cxnMeaningEditInheritedConstraints");
        formTypeName = new XulInput(this, "cxn.form.type");
        meaningTypeName = new XulInput(this, "cxn.meaning.type");

        levelNumber = new XulInput(this, "levelName");
        // Shows the stored level as text, so a construction at level 2 shows "2".
        levelNumber.setText(String.valueOf(em.getConstruction(dm.getCurrentConstruction()).getLevel()));
    }

    /** Creates the pointers for the references to the list objects, maintained
     * by the ConstructionBoxManager.
     */
    public void postInit(){
        // Each wrapper in cm receives the Swing component behind an input, so the remove branches
        // in execute can ask cm for the selected index and text.
        cm.parents.processComponent(cxnSubcaseOf.getJComponent());
        cm.constituents.processComponent(cxnConstituents.getJComponent());
        cm.formConstraints.processComponent(cxnFormConstraints.getJComponent());
        cm.meaningEvoked.processComponent(cxnMeaningEvoked.getJComponent());
        cm.meaningRoles.processComponent(cxnMeaningRoles.getJComponent());
        cm.meaningAddedConstraints.processComponent(
                cxnMeaningAddedConstraints.getJComponent());
        cm.meaningInheritedConstraints.processComponent(
                cxnMeaningEditInheritedConstraints.getJComponent());
        // The type-name inputs are stored in cm directly rather than wrapped like the lists.
        cm.formTypeName =  formTypeName;
        cm.meaningTypeName =  meaningTypeName;
    }

    /** Manages the actions that happen when specific buttons are selected from
     * pull down menu.
     */
    private class EntryButton extends XulAction{
        /**
         * Button id kept so that execute can tell which button fired this action.
         */
        private String id;

        /** Creates the instance of the EntryButton class.
         * @param _id                    Contains the ID for the button.
         */
        public EntryButton (String _id){
            // super binds this action to the widget with the same id.
            super(_id);
            id = _id;
        }//end constructor

        /**Brings the current set of sub-windows forward.
         */
        private void bringToTop(){
            // Puts the open sub-window on the default layer at position 0, the front of that
            // layer, then validates and repaints so the desktop redraws it.
            desktop.setLayer(dm.cxnOpenComponent, JLayeredPane.DEFAULT_LAYER.intValue(),0);
            desktop.validate();
            desktop.repaint();
        }//end bringToTop()

        /**Checks to see which button is pressed and performs specific actions.
         *These actions usually bring up various windows for inputs.
         */
        public void execute(){
            // Holds the content component of whichever sub-window a branch creates.
            JComponent toAddBox = null;
            //Check to make sure a sub-window isn't already open in the construction session.
            if(dm.cxnWindowOpen){
                // While a sub-window is open, every button, save and cancel included, only raises
                // that window, so the user must finish it first.
                bringToTop();
            }else{
                //Adds a construction to the subcaseOf list
                if(id.equals("cxn.subcaseOf.add.button")){
                    //Creates the sub-window
                    JInternalFrame intFrame = new JInternalFrame(
                            "Construction: Add New Parent", true, false,true,true);
                    // Each add branch follows the same steps: build a sub-window form, place its
                    // component in a frame that is resizable, maximizable and iconifiable but not
                    // closable, and show it.
                    toAddBox = new CxnSubcaseSubWindow(desktop, thisInstance).getJComponent();
                    intFrame.getContentPane().add(toAddBox);
                    intFrame.setSize(220,220);
                    intFrame.setVisible(true);
                    // Index 0 places the new frame in front of the other frames on the desktop.
                    desktop.add(intFrame, 0);
                    // The frame has no close box, so the sub-window itself must clear this flag
                    // when it finishes, as CxnConstituentsSubWindow does on add and on cancel.
                    dm.cxnWindowOpen = true;
                    dm.cxnOpenComponent = intFrame;
                }

                //Removes a construction from the subcaseOf list
                if(id.equals("cxn.subcaseOf.remove.button") &&
                        cm.parents.getSelectedIndex()!=-1){
                    em.removeCxnParent(dm.getCurrentConstruction(),
                            cm.parents.getSelectedItem());
                    // The key passed to cxnUpdate names the list to rebuild from em after the
                    // change.
                    thisInstance.cxnUpdate("subcase of");
                    desktop.validate();
                    desktop.repaint();
                }

                //Adds a construction to the constituents list
                if(id.equals("cxn.constituents.add.button")){
                    JInternalFrame intFrame = new JInternalFrame(
                            "Construction: Add New Constituent", true, false,true,true);
                    toAddBox = new CxnConstituentsSubWindow(desktop,
                            thisInstance).getJComponent();
                    intFrame.getContentPane().add(toAddBox);
                    intFrame.setSize(350,225);
                    intFrame.setVisible(true);
                    desktop.add(intFrame, 0);
                    dm.cxnWindowOpen = true;
                    dm.cxnOpenComponent = intFrame;
                }

                //Removes a construction from the constituents list
                if(id.equals("cxn.constituents.remove.button") &&
                        cm.constituents.getSelectedIndex()!=-1){
                    // A constituent may be listed in one of three text forms, and a match on any
                    // of them removes it; for name "x", constructional type "NP" and semantic type
                    // "Entity", the accepted texts are "x", "x: NP" and "x: NP[Entity]".
                    Vector constituents = em.getCxnConstructionConstituents(
                            dm.getCurrentConstruction());
                    Enumeration e = constituents.elements();
                    while(e.hasMoreElements()){
                        RoleInfo newRNR = (RoleInfo)e.nextElement();
                        String s = cm.constituents.getSelectedItem();
                        if(s.equals(newRNR.getName())||
                                s.equals(newRNR.getName()+": "+
                                newRNR.getConstructionalType())||
                                s.equals(newRNR.getName()+": "+
                                newRNR.getConstructionalType()+"["+
                                newRNR.getSemanticType()+"]")){
                            // The loop does not stop at the first match, so every constituent
                            // whose text equals the selection is removed.
                            em.removeCxnConstituents(
                                    dm.getCurrentConstruction(), newRNR);
                        }//end if
                    }//end while(e)
                    thisInstance.cxnUpdate("constructionConstituents");
                    desktop.validate();
                    desktop.repaint();
                }//if constituents

                //Changes the construction's form type
                if(id.equals("cxn.form.changeFormType.button")){
                    JInternalFrame intFrame = new JInternalFrame(
                            "Construction: Add New Type", true, false,true,true);
                    toAddBox = new CxnFormChangeTypeSubWindow(
                            desktop, thisInstance).getJComponent();
                    intFrame.getContentPane().add(toAddBox);
                    intFrame.setSize(220,250);
                    intFrame.setVisible(true);
                    desktop.add(intFrame, 0);
                    dm.cxnWindowOpen = true;
                    dm.cxnOpenComponent = intFrame;
                }

                //Adds a constraint for the construction's form
                if(id.equals("cxn.form.addFormConstraints.button")){
                    JInternalFrame intFrame = new JInternalFrame(
                            "Construction: Add New Form Constraint", true, false,true,true);
                    // Form constraints are entered through CxnFormConstraints, which gets a larger
                    // 380 by 490 frame.
                    toAddBox = new CxnFormConstraints(desktop, thisInstance).getJComponent();
                    intFrame.getContentPane().add(toAddBox);
                    intFrame.setSize(380,490);
                    intFrame.setVisible(true);
                    // Validated and repainted before desktop.add so the frame is laid out before
                    // it first appears.
                    intFrame.validate();
                    intFrame.repaint();
                    desktop.add(intFrame, 0);
                    dm.cxnWindowOpen = true;
                    dm.cxnOpenComponent = intFrame;
                }

                //Removes a constraint for the construction's form
                if(id.equals("cxn.form.removeFormConstraints.button") &&
                        cm.formConstraints.getSelectedIndex()!=-1){
                    Vector addedConstraints = em.getCxnFormConstraints(
                            dm.getCurrentConstruction());
                    Enumeration e = addedConstraints.elements();
                    while(e.hasMoreElements()){
                        Constraint newConstraint = (Constraint)e.nextElement();
                        // Rebuilds the text the list shows for each constraint so the selected
                        // text can be matched back to a Constraint object.
                        String compString = ""; //The actual drawing of constraints as text.
                        if(newConstraint.getOperator().equals("<-->")) {
                            // With left side "a", operator "<-->" and right side "b" this gives
                            // "a⇔ b", with no space before the arrow; the match only succeeds if
                            // the list draws the constraint the same way.
                            compString = newConstraint.getLeftHandSide() +
                                    "\u21d4 " + newConstraint.getRightHandSide() ;
                        } else if(newConstraint.getOperator().equals("<--")) {
                            compString = newConstraint.getLeftHandSide() +
                                    "\u21d0 " + newConstraint.getRightHandSide();
                        } else {
                            // Any other operator op is shown with spaces around it, as in "a op
                            // b".
                            compString = newConstraint.getLeftHandSide()+
                                    " "+newConstraint.getOperator()+" "+
                                    newConstraint.getRightHandSide();
                        }
                        if(cm.formConstraints.getSelectedItem().equals(compString)){
                            // Every constraint whose text equals the selection is removed, so
                            // identical constraints are removed together.
                            em.removeCxnFormConstraint(newConstraint,dm.getCurrentConstruction());
                        }//if string contains specific text
                    }//end while(e)
                    thisInstance.cxnUpdate("formConstraints");
                    desktop.validate();
                    desktop.repaint();
                }//end if addedConstraints

                //Changes the construction's meaningType
                if(id.equals("cxn.meaning.changeMeaningType.button")){
                    JInternalFrame intFrame = new JInternalFrame(
                            "Construction (Meaning): Add New Type", true, false,true,true);
                    toAddBox = new CxnMeaningChangeTypeSubWindow(
                            desktop, thisInstance).getJComponent();
                    intFrame.getContentPane().add(toAddBox);
                    intFrame.setSize(220,230);
                    intFrame.setVisible(true);
                    desktop.add(intFrame, 0);
                    dm.cxnWindowOpen = true;
                    dm.cxnOpenComponent = intFrame;
                }

                //Adds new schemas to the evoked list of the construction's meaning pole.
                if(id.equals("cxn.meaning.evoked.add.button")){
                    JInternalFrame intFrame = new JInternalFrame(
                            "Construction (Meaning): Add New Evoked Schema", true, false,true,true);
                    toAddBox = new CxnMeaningEvokedSubWindow(desktop, thisInstance).getJComponent();
                    intFrame.getContentPane().add(toAddBox);
                    intFrame.setSize(450,225);
                    intFrame.setVisible(true);
                    desktop.add(intFrame, 0);
                    dm.cxnWindowOpen = true;
                    dm.cxnOpenComponent = intFrame;
                }

                //Removes schemas from the evoked list of the construction's meaning pole.
                if(id.equals("cxn.meaning.evoked.remove.button") &&
                        cm.meaningEvoked.getSelectedIndex()!=-1){
                    // Evoked schemas are listed as semantic type, then " as ", then name; a schema
                    // "Path" evoked as "p" matches the text "Path as p".
                    Vector evokedSchema = em.getCxnMeaningEvoked(dm.getCurrentConstruction());
                    Enumeration e = evokedSchema.elements();
                    while(e.hasMoreElements()){
                        RoleInfo newRNR = (RoleInfo)e.nextElement();
                        if(cm.meaningEvoked.getSelectedItem().equals(
                                newRNR.getSemanticType()+" as "+
                                newRNR.getName())){
                            em.removeCxnMeaningEvoked(dm.getCurrentConstruction(),newRNR);
                        }
                    }
                    thisInstance.cxnUpdate("meaningEvokations");
                    desktop.validate();
                    desktop.repaint();
                }

                //Adds roles to the construction's meaning pole.
                if(id.equals("cxn.meaning.roles.add.button")){
                    JInternalFrame intFrame = new JInternalFrame(
                            "Construction (Meaning): Add New Role", true, false,true,true);
                    toAddBox = new CxnMeaningRoleSubWindow(desktop, thisInstance).getJComponent();
                    intFrame.getContentPane().add(toAddBox);
                    intFrame.setSize(350,240);
                    intFrame.setVisible(true);
                    desktop.add(intFrame, 0);
                    dm.cxnWindowOpen = true;
                    dm.cxnOpenComponent = intFrame;
                }

                //Removes roles from the construction's meaning pole.
                if(id.equals("cxn.meaning.roles.remove.button") &&
                        cm.meaningRoles.getSelectedIndex()!=-1){
                    Vector constituents = em.getCxnMeaningRoles(dm.getCurrentConstruction());
                    Enumeration e = constituents.elements();
                    while(e.hasMoreElements()){
                        RoleInfo newRNR = (RoleInfo)e.nextElement();
                        // Role text is the name when it is not empty, followed by ":" and the
                        // semantic type when that is not null; name "r" with type "T" gives "r:T",
                        // an empty name gives ":T", and no type gives "r".
                        String s = "";
                        if(!newRNR.getName().equals("")){
                            s = s+newRNR.getName();
                        }
                        if(newRNR.getSemanticType()!=null){
                            s = s+":"+newRNR.getSemanticType();
                        }
                        if(cm.meaningRoles.getSelectedItem().equals(s)){
                            em.removeCxnMeaningRoles(dm.getCurrentConstruction(),newRNR);
                        }
                    }//end while(e)
                    thisInstance.cxnUpdate("roles");
                    desktop.validate();
                    desktop.repaint();
                }//if roles

                //Adds constraints to construction
                if(id.equals("c.m.a.a")){
                    JInternalFrame intFrame = new JInternalFrame(
                            "Construction: Add New Meaning Constraint", true, false,true,true);
                    // If building CxnMeaningConstraints throws, the failure is printed, no frame
                    // is added and cxnWindowOpen stays false.
                    try{
                        // Meaning constraints use a frame of the same size as form constraints.
                        toAddBox = new CxnMeaningConstraints(desktop, thisInstance).getJComponent();
                        intFrame.getContentPane().add(toAddBox);
                        intFrame.setSize(380,490);
                        intFrame.setVisible(true);
                        intFrame.validate();
                        intFrame.repaint();
                        desktop.add(intFrame, 0);
                        dm.cxnWindowOpen = true;
                        dm.cxnOpenComponent = intFrame;
                    }catch(Exception ex){
                        // The failure is only printed; the form state is left as it was before the
                        // press.
                        System.out.println("Adding a meaning constraint failed: " + ex);
                    }
                }

                //Removes constraints from construction
                if(id.equals("c.m.a.r") &&
                        cm.meaningAddedConstraints.getSelectedIndex()!=-1){
                    // Matches the selected meaning constraint in the same way as the
                    // form-constraint branch, using the same text rules for each operator.
                    Vector addedConstraints = em.getCxnMeaningConstraints(dm.getCurrentConstruction());
                    Enumeration e = addedConstraints.elements();
                    while(e.hasMoreElements()){
                        Constraint newConstraint = (Constraint)e.nextElement();
                        String compString = ""; //The actual drawing of constraints as text.
                        if(newConstraint.getOperator().equals("<-->")) {
                            compString = newConstraint.getLeftHandSide() +
                                    "\u21d4 " + newConstraint.getRightHandSide() ;
                        } else if(newConstraint.getOperator().equals("<--")) {
                            compString = newConstraint.getLeftHandSide() +
                                    "\u21d0 " + newConstraint.getRightHandSide();
                        } else {
                            compString = newConstraint.getLeftHandSide()+
                                    " "+
                                    newConstraint.getOperator()+" "+
                                    newConstraint.getRightHandSide();
                        }
                        if(cm.meaningAddedConstraints.getSelectedItem().equals(compString)){
                            // As with form constraints, every constraint whose text equals the
                            // selection is removed.
                            em.removeCxnMeaningConstraint(newConstraint,dm.getCurrentConstruction());
                        }//if string contains specific text
                    }//end while(e)
                    thisInstance.cxnUpdate("meaningConstraints");
                    desktop.validate();
                    desktop.repaint();
                }//end if addedConstraints

                //No action for this button.
                if(id.equals("c.m.i.omc")){

                }//end if

                //Commits the changes for the construction.
                if(id.equals("saveConstruction")){
                    // Edits go to em as each button is used, so saving reads the level field,
                    // refreshes the lists and closes the session frame.
                    em.getConstruction(dm.getCurrentConstruction()).setLevel(
                            Integer.parseInt(levelNumber.getText().trim()));
                    // parseInt runs on the trimmed text before this line, so " 3 " is stored as
                    // level 3, while blank or non-numeric text throws NumberFormatException and
                    // ends execute with the session still open.
                    thisInstance.cxnUpdate("static lists");
                    // Ends the session and takes its frame off the desktop; the edits already
                    // applied to em stay in place.
                    dm.cxnSessionActive = false;
                    desktop.remove(dm.cxnSession);
                    if(dm.cxnWindowOpen){
                        desktop.remove(dm.cxnOpenComponent);
                        dm.cxnWindowOpen = false;
                    }
                    desktop.validate();
                    desktop.repaint();
                }//end if

                //Discards the changes by restoring the backup of the construction.
                if(id.equals("cancelConstruction")){
                    // Edits were written to em as each button ran, so cancel deletes the edited
                    // construction and then adds dm.backupConstruction back in its place.
                    em.removeConstruction(dm.getCurrentConstruction());
                    em.addConstruction(dm.backupConstruction);
                    // Rebuilds the lists so they show the restored construction rather than the
                    // discarded edits.
                    thisInstance.cxnUpdate("static lists");
                    dm.cxnSessionActive = false;
                    // Closes the session in the same way as save, but after the backup has been
                    // restored.
                    desktop.remove(dm.cxnSession);
                    if(dm.cxnWindowOpen){
                        desktop.remove(dm.cxnOpenComponent);
                        dm.cxnWindowOpen = false;
                    }
                    desktop.validate();
                    desktop.repaint();
                }//end if
            }//else: no window open
        }//end execute()

    }//end EntryButton class

}//class ConstructionForm
