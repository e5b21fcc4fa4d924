package ecgs.gui.ecgGUI.ConstructionMenus.ConstraintForms;

import ecgs.formalism.Constraint;
import ecgs.formalism.Construction;
import ecgs.formalism.RoleInfo;
import ecgs.formalism.SchemaTemplate;
import ecgs.gui.ecgGUI.ConstructionMenus.ConstructionBoxManager;
import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.ECGManager;
import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;
import ecgs.gui.ecgGUI.SharedForms.ConstraintAssign;
import ecgs.gui.ecgGUI.SharedForms.ConstraintBefore;
import ecgs.gui.ecgGUI.SharedForms.ConstraintIdentity;
import ecgs.gui.ecgGUI.SharedForms.ConstraintMeets;
import ecgs.gui.ecgGUI.Toolkit.ListBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;

import luxor.XulAction;
import luxor.XulForm;
import luxor.XulInput;

/**
 * Form for adding one form constraint to the current construction. Only one of the four panels
 * (identify, assign, before, meets) is on the form at a time, chosen by the operation choice box.
 */
public class CxnFormConstraints
        extends XulForm {

    private ECGManager em;
    private DataManager dm;
    private ConstructionBoxManager cm;
    private JDesktopPane desktop;
    private InstanceManager thisInstance;

    // Need a reference to this awt interface for updating the constraint window
    private XulInput operation;

    // Identify Components
    private ConstraintIdentity identifyComponent;

    // Assign Components
    private ConstraintAssign assignComponent;

    // Before Components
    private ConstraintBefore beforeComponent;

    // Meets Components
    private ConstraintMeets meetsComponent;

    // Set as a default value on startup.
    private String selectedOperation;


    public CxnFormConstraints(JDesktopPane _desktop,
            InstanceManager _thisInstance) {

        super("constructions.special.form.header");
        desktop = _desktop;
        thisInstance = _thisInstance;
        em = thisInstance.getEcgManager();
        dm = thisInstance.getDataManager();
        cm = thisInstance.getConstructionBoxManager();

        // Identify Component..
        identifyComponent = new ConstraintIdentity(thisInstance,
                cm.formIdentifyLeft,
                cm.formIdentifyRight);

        // Assign Components
        assignComponent = new ConstraintAssign(thisInstance,
                cm.formAssignLeft);

        // Meets Components
        meetsComponent = new ConstraintMeets(thisInstance,
                cm.formMeetsLeft,
                cm.formMeetsRight);

        // Before Components
        beforeComponent = new ConstraintBefore(thisInstance,
                cm.formBeforeLeft,
                cm.formBeforeRight);
        // The four components must exist before postInit, which adds identifyComponent and
        // switches among all four.
        setup();

    }


    public void init() {

        // Selection Box
        operation = new XulInput(this,
                "construction.special.form.constraintType.choicebox");

        new EntryButton("constructions.special.form.add.button");
        new EntryButton("constructions.special.form.cancel.button");



    }


    /**
     * Relies on init having created operation; the cast assumes the choice box is a JComboBox.
     */
    public void postInit() {


        // Need an instance of this choice box
        final JComboBox opBox = (JComboBox) operation.getJComponent();

        opBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                selectedOperation = (String) opBox.getSelectedItem();
                findAndRemove();
            }

        });

        // Push our initial state where the identify component is loaded
        updateConstraints("identify");
        // Set here so execute has a value even if the user presses add before changing the
        // selection.
        selectedOperation = "identify";
        getJComponent().add(identifyComponent.getJComponent());

    }


    /* This function searches for the selected constraint, then
       removes the others if necessary  */

    private void findAndRemove() {



        // The four tests are separate ifs and match by substring, so a label holding two keywords
        // would run both, and the later panel stays. Removing a panel that is not on the form is a
        // no-op in Swing. Validate and repaint are needed for the swap to show.
        if (selectedOperation.indexOf("identify") != -1) {
            updateConstraints("identify");
            getJComponent().remove(assignComponent.getJComponent());
            getJComponent().remove(beforeComponent.getJComponent());
            getJComponent().remove(meetsComponent.getJComponent());
            getJComponent().add(identifyComponent.getJComponent());
            getJComponent().validate();
            getJComponent().repaint();
        }




        if (selectedOperation.indexOf("assign") != -1) {
            updateConstraints("assign");
            getJComponent().remove(identifyComponent.getJComponent());
            getJComponent().remove(beforeComponent.getJComponent());
            getJComponent().remove(meetsComponent.getJComponent());
            getJComponent().add(assignComponent.getJComponent());
            getJComponent().validate();
            getJComponent().repaint();
        }




        if (selectedOperation.indexOf("before") != -1) {
            updateConstraints("before");
            getJComponent().remove(identifyComponent.getJComponent());
            getJComponent().remove(assignComponent.getJComponent());
            getJComponent().remove(meetsComponent.getJComponent());
            getJComponent().add(beforeComponent.getJComponent());
            getJComponent().validate();
            getJComponent().repaint();


        }


        if (selectedOperation.indexOf("meets") != -1) {
            updateConstraints("meets");
            getJComponent().remove(identifyComponent.getJComponent());
            getJComponent().remove(beforeComponent.getJComponent());
            getJComponent().remove(assignComponent.getJComponent());
            getJComponent().add(meetsComponent.getJComponent());
            getJComponent().validate();
            getJComponent().repaint();


        }


    }


    // This function will update the listboxes of the current window as required
    // by the constraint type
    private void updateConstraints(String operation) {

        // Each call clears the target boxes first, so switching back and forth does not stack
        // entries. The parameter shadows the operation field.
        String currentCxn = dm.getCurrentConstruction();

        if (operation.equals("identify")) {
            // Identify constraints will be of type SCHEMA ROLE <--\-->
            // SCHEMA ROLE or SCHEMA ROLE <--\--> CXN ROLE


            // This operation involves evaluation of the current form type type
            // and inherited form types, as well as the direct parents of
            // this cxn and all of THEIR parents, and for each cxn, every form
            // type.

            // Do the current construction's schematype
            cm.formIdentifyLeft.clear();
            cm.formIdentifyRight.clear();

            String formType = em.getCxnFormType(currentCxn);

            // "top" is never looked up as a schema; it ends the walk.
            if (!formType.equals("top")) {
                SchemaTemplate formTypeSchema = em.getSchemaTemplate(formType);

                // Both sides get the same list so any two roles can be paired.
                schemaRolesRecursive(cm.formIdentifyLeft, formTypeSchema);
                schemaRolesRecursive(cm.formIdentifyRight, formTypeSchema);
            }

            // NOW do all of this for EVERYTHING HIGHER UP. Recursively
            Vector parentCxns = em.getCxnParents(currentCxn);

            // Only direct parents come from em; cxnParentsRecursive walks the rest. A schema
            // reached through two paths is listed twice.
            for (Enumeration e = parentCxns.elements(); e.hasMoreElements(); ) {
                String parent = (String) e.nextElement();

                if (!parent.equals("top")) {
                    Construction thisCxn = em.getConstruction(parent);

                    cxnParentsRecursive(cm.formIdentifyLeft, thisCxn);
                    cxnParentsRecursive(cm.formIdentifyRight, thisCxn);
                }
            }
        }

        
        // Assign Constraints will involve a SCHEMA ROLE <-- possiblity 
        // SEMANTICTYPE. In this case, schema has to have a formType which
        // the semantic type is assigned to..
        if (operation.equals("assign")) {
            cm.formAssignLeft.clear();
            String formType = em.getCxnFormType(currentCxn);

            if (!formType.equals("top")) {
                SchemaTemplate formTypeSchema = em.getSchemaTemplate(formType);

                schemaRolesRecursive(cm.formAssignLeft, formTypeSchema);
            }

            // NOW do all of this for EVERYTHING HIGHER UP. Recursively
            Vector parentCxns = em.getCxnParents(currentCxn);

            for (Enumeration e = parentCxns.elements(); e.hasMoreElements(); ) {
                String parent = (String) e.nextElement();

                if (!parent.equals("top")) {
                    Construction thisCxn = em.getConstruction(parent);

                    cxnParentsRecursive(cm.formAssignLeft, thisCxn);
                }
            }
        }
        
        // Before Constraints will involve two constituents
        if (operation.equals("before")) {
            cm.formBeforeLeft.clear();
            cm.formBeforeRight.clear();

            // Get all constituents
            Vector cxnConstituentVector = em.getCxnConstructionConstituents(
                                                  currentCxn);

            // Now add them to both boxes
            for (Enumeration e = cxnConstituentVector.elements();
                     e.hasMoreElements(); ) {

                // Constituent names are written without the "self.f." prefix, so trimString leaves
                // them unchanged.
                RoleInfo r = (RoleInfo) e.nextElement();
                cm.formBeforeLeft.write(r.getName());
                cm.formBeforeRight.write(r.getName());

            }


        }
        

        if (operation.equals("meets")) {
            cm.formMeetsLeft.clear();
            cm.formMeetsRight.clear();

            // Get all constituents
            Vector cxnConstituentVector = em.getCxnConstructionConstituents(
                                                  currentCxn);

            // Now add them to both boxes
            for (Enumeration e = cxnConstituentVector.elements();
                     e.hasMoreElements(); ) {

                RoleInfo r = (RoleInfo) e.nextElement();
                cm.formMeetsLeft.write(r.getName());
                cm.formMeetsRight.write(r.getName());

            }

        }
    }


    // Takes an active cxn listbox, and write it full.
    // Assume we HAVE a valid cxn.
    private void cxnParentsRecursive(ListBox toUse,
            Construction thisCxn) {

        // Depth-first and post-order: every ancestor's roles are written before this
        // construction's own form-type roles. It stops only at constructions whose parents are all
        // "top".
        Vector parentCxns = thisCxn.getParentNames();

        for (Enumeration e = parentCxns.elements(); e.hasMoreElements(); ) {
            String nextCxn = (String) e.nextElement();

            if (!nextCxn.equals("top")) {
                Construction newCxn = em.getConstruction(nextCxn);

                cxnParentsRecursive(toUse, newCxn);
            }
        }

        String formType = thisCxn.getFormPoleType();

        System.out.println("FORMTYPE IS:" + formType);

        if (!formType.equals("top")) {
            SchemaTemplate formTypeSchema = em.getSchemaTemplate(formType);

            schemaRolesRecursive(toUse, formTypeSchema);
        }

    }


    // For use on the top of a schematemplate
    private void schemaRolesRecursive(ListBox toUse,
            SchemaTemplate thisTemplate) {

        // Pre-order, unlike cxnParentsRecursive: this template's roles come before its parents'.
        // Entries read "self.f.<name>", plus " (<semantic type>)" when one is set. For example,
        // role orth of type Word gives "self.f.orth (Word)".
        Vector schemaRoles = thisTemplate.getRoles();

        for (Enumeration e = schemaRoles.elements(); e.hasMoreElements(); ) {
            RoleInfo newRNR = (RoleInfo) e.nextElement();

            String writeString = newRNR.getName();

            if (newRNR.getSemanticType() != null) {
                writeString += (" (" + newRNR.getSemanticType() + ")");
                toUse.write("self.f." + writeString);
            } else {
                toUse.write("self.f." + writeString);
            }
        }

        Vector schemaParents = thisTemplate.getParentNames();

        for (Enumeration e = schemaParents.elements(); e.hasMoreElements(); ) {
            String nextSchemaTemplate = (String) e.nextElement();

            if (!nextSchemaTemplate.equals("top")) {
                SchemaTemplate newTemplate = em.getSchemaTemplate(
                                                     nextSchemaTemplate);

                schemaRolesRecursive(toUse, newTemplate);
            }
        }
    }


    private class EntryButton
            extends XulAction {

        private String id;


        public EntryButton(String _id) {
            super(_id);
            id = _id;
        }


        /**
         * Strips list decoration down to the bare role path. Each marker keeps the text after its
         * first occurrence, in the order [+], [-], ---. The cut at "(" also drops the character
         * before it, e.g. "[+] self.f.orth (Word)" gives "self.f.orth". A "(" at index 0 makes the
         * end index -1 and throws.
         */
        private String trimString(String _trim) {
            String trimmed = _trim;

            if (trimmed.indexOf("[+]") > -1) {
                trimmed = trimmed.substring(trimmed.indexOf("[+]") + 3,
                        trimmed.length());
            }

            if (trimmed.indexOf("[-]") > -1) {
                trimmed = trimmed.substring(trimmed.indexOf("[-]") + 3,
                        trimmed.length());
            }

            if (trimmed.indexOf("---") > -1) {

                trimmed = trimmed.substring(trimmed.indexOf("---") + 3,
                        trimmed.length());
            }

            if (trimmed.indexOf("(") > -1)
                    trimmed = trimmed.substring(0, trimmed.indexOf("(") - 1);

            return trimmed.trim();
        }


        public void execute() {
            /*  EntryButton extends XulAction
                Executed when the add or cancel button is pressed.
                Both close the window.  */


            if (id.equals("constructions.special.form.add.button") &&
                    !(dm.getCurrentConstruction().equals(""))) {


                // If this is an IDENTIFY constraint...

                if (selectedOperation.indexOf("identify") != -1) {

                    // Both sides must be selected; otherwise nothing is added, but the window
                    // still closes below.
                    if ((cm.formIdentifyLeft.getSelectedIndex() != -1) &&
                            (cm.formIdentifyRight.getSelectedIndex() != -1)) {

                        Constraint newConstraint = new Constraint(trimString(
                                                                          identifyComponent.getLeft()), "<-->",
                                trimString(identifyComponent.getRight()));

                        em.addCxnFormConstraint(newConstraint,
                                dm.getCurrentConstruction());


                    }
                }

                // If this is an ASSIGN constraint..

                if (selectedOperation.indexOf("assign") != -1) {

                    if (cm.formAssignLeft.getSelectedIndex() != -1) {

                        // The right side is taken from getName() as is and is not passed through
                        // trimString.
                        Constraint newConstraint = new Constraint(trimString(
                                                                          assignComponent.getLeft()), "<--",
                                assignComponent.getName());

                        em.addCxnFormConstraint(newConstraint,
                                dm.getCurrentConstruction());


                    }
                }


                // If this is a BEFORE constraint...

                if (selectedOperation.indexOf("before") != -1) {

                    if ((cm.formBeforeLeft.getSelectedIndex() != -1) &&
                            (cm.formBeforeRight.getSelectedIndex() != -1)) {

                        Constraint newConstraint = new Constraint(trimString(
                                                                          beforeComponent.getLeft()), "before",
                                trimString(beforeComponent.getRight()));

                        em.addCxnFormConstraint(newConstraint,
                                dm.getCurrentConstruction());




                    }
                }


                // If this is a MEETS constraint...

                if (selectedOperation.indexOf("meets") != -1) {

                    if ((cm.formMeetsLeft.getSelectedIndex() != -1) &&
                            (cm.formMeetsRight.getSelectedIndex() != -1)) {

                        Constraint newConstraint = new Constraint(trimString(
                                                                          meetsComponent.getLeft()), Constraint.MEETS,
                                trimString(meetsComponent.getRight()));

                        em.addCxnFormConstraint(newConstraint,
                                dm.getCurrentConstruction());

                    }

                }


                // Now, have to reload the formConstraints box..

                thisInstance.cxnUpdate("formConstraints");

                // Close this window
                desktop.remove(dm.cxnOpenComponent);
                desktop.validate();
                desktop.repaint();
                // Cleared only after the window is removed from the desktop.
                dm.cxnWindowOpen = false;

                // And reset the cm so that we don't duplicate things..
                cm.resetConstraintBoxes(dm);

            }

            // Cancel runs the same close and reset steps without adding anything, and it does not
            // check the current construction.
            if (id.equals("constructions.special.form.cancel.button")) {

                // Close this window
                desktop.remove(dm.cxnOpenComponent);
                desktop.validate();
                desktop.repaint();
                dm.cxnWindowOpen = false;

                // And reset the cm so that we don't duplicate things..
                cm.resetConstraintBoxes(dm);

            }
        }
    }

}
