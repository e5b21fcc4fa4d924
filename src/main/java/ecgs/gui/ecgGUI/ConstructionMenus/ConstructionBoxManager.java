package ecgs.gui.ecgGUI.ConstructionMenus;

import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.Toolkit.ListBox;

import luxor.XulInput;

/**
 * Holds every ListBox used by the construction menus, each bound by an id string to the
 * DataManager it was built with. The fields are public and are replaced rather than cleared, so
 * code that copied a field earlier keeps the old box.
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
     * Every box is created once here. The constraint-box ids must stay identical to those in
     * resetConstraintBoxes, or a reset would bind different widgets.
     */
    public ConstructionBoxManager(DataManager thisInstance) {

        view = new ListBox("cxnView", thisInstance);
        parents = new ListBox("cxnParentsBox", thisInstance);
        constituents = new ListBox("cxnConstituentsBox", thisInstance);
        formConstraints = new ListBox("cxnFormConstraintBox", thisInstance);
        meaningEvoked = new ListBox("cxnMeaningTypesBox", thisInstance);
        meaningRoles = new ListBox("cxnMeaningRolesBox", thisInstance);
        meaningAddedConstraints = new ListBox("cxnMeaningAddedConstraintsBox",
                thisInstance);
        meaningInheritedConstraints = new
            ListBox("cxnMeaningInheritedConstraintsBox", thisInstance);
        parentsSub = new ListBox("cxnAddParentsBox", thisInstance);
        constituentsAddConstructionalType = new
            ListBox("cxnConstituentsAddConstructionalType", thisInstance);
        constituentsAddSemanticType = new
            ListBox("cxnConstituentsAddSemanticType", thisInstance);
        formSetFormType = new ListBox("cxnSetFormTypeBox", thisInstance);
        meaningSetMeaningType = new ListBox("cxnSetMeaningTypeBox", thisInstance);
        meaningAddEvoked = new ListBox("cxnMeaningAddEvokedBox", thisInstance);
        meaningEditRole = new ListBox("cxnMeaningEditRoleBox", thisInstance);

        // Form Constraint Boxes
        formIdentifyLeft = new ListBox("special.form.identifyLeft",
                thisInstance);
        formIdentifyRight = new ListBox("special.form.identifyRight",
                thisInstance);
        formAssignLeft = new ListBox("special.form.assignLeft", thisInstance);
        formBeforeLeft = new ListBox("special.form.beforeLeft", thisInstance);
        formBeforeRight = new ListBox("special.form.beforeRight", thisInstance);
        formMeetsLeft = new ListBox("special.form.meetsLeft", thisInstance);
        formMeetsRight = new ListBox("special.form.meetsRight", thisInstance);

        // Meaning Constraint Boxes
        meaningIdentifyLeft = new ListBox("special.meaning.identifyLeft",
                thisInstance);
        meaningIdentifyRight = new ListBox("special.meaning.identifyRight",
                thisInstance);
        meaningAssignLeft = new ListBox("special.meaning.assignLeft",
                thisInstance);
        meaningBeforeLeft = new ListBox("special.meaning.beforeLeft",
                thisInstance);
        meaningBeforeRight = new ListBox("special.meaning.beforeRight",
                thisInstance);
        meaningMeetsLeft = new ListBox("special.meaning.meetsLeft", thisInstance);
        meaningMeetsRight = new ListBox("special.meaning.meetsRight",
                thisInstance);
    }


    /**
     * Builds new boxes for the fourteen constraint fields only; the view and side boxes are kept.
     * Ids must match the constructor's. A form built before this call keeps the boxes it was
     * handed, and only forms built afterwards see these new ones.
     */
    public void resetConstraintBoxes(DataManager thisInstance) {
        // Form Constraint Boxes
        formIdentifyLeft = new ListBox("special.form.identifyLeft",
                thisInstance);
        formIdentifyRight = new ListBox("special.form.identifyRight",
                thisInstance);
        formAssignLeft = new ListBox("special.form.assignLeft", thisInstance);
        formBeforeLeft = new ListBox("special.form.beforeLeft", thisInstance);
        formBeforeRight = new ListBox("special.form.beforeRight", thisInstance);
        formMeetsLeft = new ListBox("special.form.meetsLeft", thisInstance);
        formMeetsRight = new ListBox("special.form.meetsRight", thisInstance);

        // Meaning Constraint Boxes
        meaningIdentifyLeft = new ListBox("special.meaning.identifyLeft",
                thisInstance);
        meaningIdentifyRight = new ListBox("special.meaning.identifyRight",
                thisInstance);
        meaningAssignLeft = new ListBox("special.meaning.assignLeft",
                thisInstance);
        meaningBeforeLeft = new ListBox("special.meaning.beforeLeft",
                thisInstance);
        meaningBeforeRight = new ListBox("special.meaning.beforeRight",
                thisInstance);
        meaningMeetsLeft = new ListBox("special.meaning.meetsLeft", thisInstance);
        meaningMeetsRight = new ListBox("special.meaning.meetsRight",
                thisInstance);
    }

}
