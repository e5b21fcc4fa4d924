/*
 * Holds the list boxes used by the construction editing screens as public fields, so forms fill
 * and read them directly. The constructor builds each box from a string id and the DataManager it
 * is given. resetConstraintBoxes later replaces only the fourteen constraint boxes (seven form,
 * seven meaning) with new objects and leaves the view, left side and right side boxes as they are.
 * Because a reset swaps in new objects rather than clearing the old ones, code must read a field
 * again after each reset instead of keeping an earlier reference.
 */
package ecgs.gui.ecgGUI.ConstructionMenus;

import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.Toolkit.ListBox;

import luxor.XulInput;

/**
 * Every field is public and can be reassigned. A caller that stored a box before a reset still
 * holds the old object, not the one this manager now exposes.
 */
public class ConstructionBoxManager {


    // Main View Form
    public ListBox view;

    // Left side of the main construction information panel
    public ListBox parents, constituents, formConstraints, meaningEvoked,
            meaningRoles, meaningAddedConstraints, meaningInheritedConstraints;

    // Right side boxes
    public ListBox parentsSub, constituentsAddConstructionalType,
            constituentsAddSemanticType, formSetFormType, meaningSetMeaningType,
            meaningAddEvoked, meaningEditRole;

    // Form Constraint Boxes
    public ListBox formIdentifyLeft, formIdentifyRight, formAssignLeft,
            formBeforeLeft, formBeforeRight, formMeetsLeft,
            formMeetsRight;

    // Meaning Constraint Boxes
    public ListBox meaningIdentifyLeft, meaningIdentifyRight, meaningAssignLeft,
            meaningBeforeLeft, meaningBeforeRight, meaningMeetsLeft,
            meaningMeetsRight;

    // Various input boxes
    public XulInput formTypeName, meaningTypeName;


    /**
     * Each box gets its own id string. The constraint box ids here must stay the same as those in
     * resetConstraintBoxes, so a reset rebuilds the same boxes under the same names.
     */
    public ConstructionBoxManager(DataManager dataManager) {

        // The view, left side and right side boxes are built only here, so they live for as long
        // as this manager does.
        view = new ListBox("cxnView", dataManager);
        parents = new ListBox("cxnParentsBox", dataManager);
        constituents = new ListBox("cxnConstituentsBox", dataManager);
        formConstraints = new ListBox("cxnFormConstraintBox", dataManager);
        meaningEvoked = new ListBox("cxnMeaningTypesBox", dataManager);
        meaningRoles = new ListBox("cxnMeaningRolesBox", dataManager);
        meaningAddedConstraints = new ListBox("cxnMeaningAddedConstraintsBox",
                dataManager);
        meaningInheritedConstraints = new
            ListBox("cxnMeaningInheritedConstraintsBox", dataManager);
        parentsSub = new ListBox("cxnAddParentsBox", dataManager);
        constituentsAddConstructionalType = new
            ListBox("cxnConstituentsAddConstructionalType", dataManager);
        constituentsAddSemanticType = new
            ListBox("cxnConstituentsAddSemanticType", dataManager);
        formSetFormType = new ListBox("cxnSetFormTypeBox", dataManager);
        meaningSetMeaningType = new ListBox("cxnSetMeaningTypeBox", dataManager);
        meaningAddEvoked = new ListBox("cxnMeaningAddEvokedBox", dataManager);
        meaningEditRole = new ListBox("cxnMeaningEditRoleBox", dataManager);

        // Form Constraint Boxes
        formIdentifyLeft = new ListBox("special.form.identifyLeft",
                dataManager);
        formIdentifyRight = new ListBox("special.form.identifyRight",
                dataManager);
        // Assign has only a left box. Identify, before and meets each pair a left box with a right
        // box, giving seven form boxes in all.
        formAssignLeft = new ListBox("special.form.assignLeft", dataManager);
        formBeforeLeft = new ListBox("special.form.beforeLeft", dataManager);
        formBeforeRight = new ListBox("special.form.beforeRight", dataManager);
        formMeetsLeft = new ListBox("special.form.meetsLeft", dataManager);
        formMeetsRight = new ListBox("special.form.meetsRight", dataManager);

        // Meaning Constraint Boxes
        meaningIdentifyLeft = new ListBox("special.meaning.identifyLeft",
                dataManager);
        meaningIdentifyRight = new ListBox("special.meaning.identifyRight",
                dataManager);
        // The meaning constraint boxes follow the same layout as the form ones, again with a
        // single assign box, for seven boxes.
        meaningAssignLeft = new ListBox("special.meaning.assignLeft",
                dataManager);
        meaningBeforeLeft = new ListBox("special.meaning.beforeLeft",
                dataManager);
        meaningBeforeRight = new ListBox("special.meaning.beforeRight",
                dataManager);
        meaningMeetsLeft = new ListBox("special.meaning.meetsLeft", dataManager);
        meaningMeetsRight = new ListBox("special.meaning.meetsRight",
                dataManager);
    }


    /**
     * Builds fourteen new ListBox objects from the DataManager passed in, which need not be the
     * one given to the constructor. Boxes filled before the call keep their contents, but this
     * manager no longer refers to them.
     */
    public void resetConstraintBoxes(DataManager dataManager) {
        // Form Constraint Boxes
        formIdentifyLeft = new ListBox("special.form.identifyLeft",
                dataManager);
        formIdentifyRight = new ListBox("special.form.identifyRight",
                dataManager);
        formAssignLeft = new ListBox("special.form.assignLeft", dataManager);
        formBeforeLeft = new ListBox("special.form.beforeLeft", dataManager);
        formBeforeRight = new ListBox("special.form.beforeRight", dataManager);
        formMeetsLeft = new ListBox("special.form.meetsLeft", dataManager);
        formMeetsRight = new ListBox("special.form.meetsRight", dataManager);

        // Meaning Constraint Boxes
        meaningIdentifyLeft = new ListBox("special.meaning.identifyLeft",
                dataManager);
        meaningIdentifyRight = new ListBox("special.meaning.identifyRight",
                dataManager);
        meaningAssignLeft = new ListBox("special.meaning.assignLeft",
                dataManager);
        meaningBeforeLeft = new ListBox("special.meaning.beforeLeft",
                dataManager);
        meaningBeforeRight = new ListBox("special.meaning.beforeRight",
                dataManager);
        // The meets boxes are rebuilt last, after which every constraint field points to a new
        // object and none of the other fields has changed.
        meaningMeetsLeft = new ListBox("special.meaning.meetsLeft", dataManager);
        meaningMeetsRight = new ListBox("special.meaning.meetsRight",
                dataManager);
    }

}
