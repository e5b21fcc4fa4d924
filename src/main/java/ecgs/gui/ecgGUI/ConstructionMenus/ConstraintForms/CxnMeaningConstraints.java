/*
 * Lets the user add an identify or assign constraint to the meaning pole of the construction
 * currently named in the DataManager. The constructor builds four constraint panels over list
 * boxes owned by the ConstructionBoxManager, and selectionInit then fills the identify lists and
 * wires the operation combo box. Choosing an operation runs findAndRemove, which refills the
 * matching list boxes through updateConstraints and swaps the visible panel. updateConstraints
 * walks constructions and schema templates recursively through constituentProcess, schemaProcess,
 * cxnParentsRecursive and schemaRolesRecursive, writing dotted path strings, most of them paired
 * with a parent entry string. The add button builds a Constraint from the selected entries, stores
 * it through the ECGManager and closes the window; cancel only closes it.
 */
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
 * Form for adding constraints on the meaning pole of a construction.
 */
public class CxnMeaningConstraints extends XulForm {
	/**
	 * em answers every grammar lookup (types, parents, constituents, templates), dm supplies the
	 * current construction name and the open window, and cm owns the list boxes that both this
	 * form and the constraint panels use.
	 */
	private ECGManager em;
	private DataManager dm;
	private ConstructionBoxManager cm;
	private JDesktopPane desktop;
	private InstanceManager thisInstance;
	/**
	 * Combo box of constraint types; it is created in init, and selectionInit casts and reads it,
	 * so init must have run first.
	 */
	private XulInput operation;
	/**
	 * The panels are built over the same ListBox objects that updateConstraints clears and
	 * refills, so refilling a box changes what its panel shows.
	 */
	private ConstraintIdentity identifyComponent;
	private ConstraintAssign assignComponent;
	private ConstraintBefore beforeComponent;
	private ConstraintMeets meetsComponent;
	/**
	 * Text of the chosen combo item; findAndRemove and execute test it with indexOf, so any item
	 * containing "identify" or "assign" matches.
	 */
	private String selectedOperation;

	/**
	 * The cxnMeaningConstraintsGUI is the GUI that allows the user to enter a constraint
	 * during construction maintenance for the meaning pole of the entity. The user
	 * can enter identification or assignment relations between elements of the meaning pole.
	 *
	 * @param _desktop - the master JDesktopPane onto which the form is placed.
	 * @param _thisInstance - the InstanceManager associated with this instance of the GUI.
	 */
	public CxnMeaningConstraints(JDesktopPane _desktop, InstanceManager _thisInstance)
		throws Exception {
		super("constructions.special.meaning.header");

		desktop = _desktop;
		thisInstance = _thisInstance;
		em = thisInstance.getEcgManager();
		dm = thisInstance.getDataManager();
		cm = thisInstance.getConstructionBoxManager();

		// Each panel gets cm's meaning list boxes; the assign panel has only a left box, since its
		// right side is a name rather than a path.
		identifyComponent = new ConstraintIdentity(thisInstance, cm.meaningIdentifyLeft, cm.meaningIdentifyRight);
		assignComponent = new ConstraintAssign(thisInstance, cm.meaningAssignLeft);
		meetsComponent = new ConstraintMeets(thisInstance, cm.meaningMeetsLeft, cm.meaningMeetsRight);
		beforeComponent = new ConstraintBefore(thisInstance, cm.meaningBeforeLeft, cm.meaningBeforeRight);


		setup();
		// Any failure while filling the lists is rethrown as a plain Exception, so the caller
		// learns only that the form could not be built.
		try {
			selectionInit();
		}
		catch (Exception e) {
			throw new Exception();
		}
	}

	/**
	 * Initializes the component
	 */
	public void init() {
		operation = new XulInput(this, "construction.special.meaning.constraintType.choicebox");
		// Each button keeps its id, and EntryButton.execute decides between add and cancel by that
		// id.
		new EntryButton("constructions.special.meaning.add.button");
		new EntryButton("constructions.special.meaning.cancel.button");
	}

	public void selectionInit() throws Exception {
		JComboBox opBox = (JComboBox) operation.getJComponent();
		try {
			// The identify lists are filled and selectedOperation is set before any combo event,
			// so the initial panel added below has data and the add button works without the user
			// touching the combo.
			updateConstraints("identify");
			selectedOperation = "identify";
			// Each selection event copies the chosen item and lets findAndRemove refill and swap
			// the panels.
			opBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectedOperation = (String) opBox.getSelectedItem();
					findAndRemove();
				}
			});

			getJComponent().add(identifyComponent.getJComponent());
		} 
		catch (Exception e) {
			// Reached when a grammar lookup fails while the lists are built; the shared boxes are
			// reset so a half-filled list is not left in cm.
			System.out.println("Undefined schema or construction exists in current grammar.");
			cm.resetConstraintBoxes(dm);
			throw new Exception();
		}
	}

	public void postInit() {
	}

	/**
	 * Removes a panel and adds in the appropriate panel (corresponding to the
	 * constraint type indicated by the user.)
	 */
	private void findAndRemove() {
		// The two checks are independent, so an item containing neither word leaves the current
		// panel in place, and the before and meets panels are never added here.
		if (selectedOperation.indexOf("identify") != -1) {
			updateConstraints("identify");
			// Container.remove does nothing for a component that is not a child, so every panel
			// other than the chosen one can be removed unconditionally.
			getJComponent().remove(assignComponent.getJComponent());
			getJComponent().remove(beforeComponent.getJComponent());
			getJComponent().remove(meetsComponent.getJComponent());
			getJComponent().add(identifyComponent.getJComponent());
			// validate recomputes the layout after the swap and repaint redraws it; without them
			// the old panel can stay visible.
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
	}

	/**
	 * Refills the list boxes of the given constraint type with the paths available
	 * in the current construction.
	 */
	 private void updateConstraints(String operation) {
		 	 	 
		String currentCxn = dm.getCurrentConstruction();
		if (operation.equals("identify")) {
			ListBox meaningLeft = cm.meaningIdentifyLeft;
			ListBox meaningRight = cm.meaningIdentifyRight;

			// Clearing first keeps repeated switches between operations from piling up duplicate
			// entries.
			meaningLeft.clear();
			meaningRight.clear();

			// self, self.m and self.f are always offered; the second write argument is the entry
			// string the path is grouped with.
			meaningLeft.write("self");
			meaningLeft.write("self.m", "self");
			meaningLeft.write("self.f", "self");

			meaningRight.write("self");
			meaningRight.write("self.m", "self");
			meaningRight.write("self.f", "self");

			// A meaning type of "top" means no schema, so there are no self.m roles to list.
			String meaningType = em.getCxnMeaningType(currentCxn);

			if (!meaningType.equals("top")) {
				SchemaTemplate meaningTypeSchema = em.getSchemaTemplate(meaningType);
				schemaProcess(meaningLeft, meaningTypeSchema);
				schemaProcess(meaningRight, meaningTypeSchema);
			}

			// Constituents inherited from parent constructions are listed flat as self.<name>,
			// skipping the "top" root.
			Vector parentCxns = em.getCxnParents(currentCxn);
			Enumeration e = parentCxns.elements();
			while (e.hasMoreElements()) {
				String nextParent = (String) e.nextElement();
				if (!nextParent.equals("top")) {
					Construction thisCxn = em.getConstruction(nextParent);
					constituentProcess(meaningLeft, thisCxn);
					constituentProcess(meaningRight, thisCxn);
				}
			}

			// Local constituents are listed by bare name and expanded under name.Type prefixes;
			// for a constituent obj of construction NP with semantic type Thing, this writes obj,
			// then obj.NP.m entries through constituentProcess and obj.Thing.<role> entries
			// through schemaProcess.
			Vector localConstituents = em.getCxnConstructionConstituents(currentCxn);
			for (Enumeration e1 = localConstituents.elements(); e1.hasMoreElements();) {
				RoleInfo r = (RoleInfo) e1.nextElement();
				String name = r.getName();
				String constructionalType = r.getConstructionalType();
				String semanticType = r.getSemanticType();
				String writeString = name;
				System.out.println("constituent name:" + name);
				if (semanticType != null) {
					SchemaTemplate s = em.getSchemaTemplate(semanticType);
					Construction c = em.getConstruction(constructionalType);
					meaningLeft.write(writeString);
					meaningRight.write(writeString);
					constituentProcess(meaningLeft, c, writeString, name + "." + constructionalType);
					constituentProcess(meaningRight, c, writeString, name + "." + constructionalType);
					schemaProcess(meaningLeft, s, writeString, name + "." + semanticType);
					schemaProcess(meaningRight, s, writeString, name + "." + semanticType);
				}
				else {
					Construction c = em.getConstruction(constructionalType);
					meaningLeft.write(writeString);
					meaningRight.write(writeString);
					constituentProcess(meaningLeft, c, writeString, name + "." + constructionalType);
					constituentProcess(meaningRight, c, writeString, name + "." + constructionalType);
				}
			}

			// Evoked schemas are listed under their type name, with their roles as Type.<role>.
			Vector meaningEvoked = em.getCxnMeaningEvoked(currentCxn);
			for (Enumeration e2 = meaningEvoked.elements(); e2.hasMoreElements();) {
				RoleInfo r = (RoleInfo) e2.nextElement();
				String semanticType = r.getSemanticType();
				SchemaTemplate meaningTypeSchema = em.getSchemaTemplate(semanticType);
				meaningLeft.write(semanticType);
				meaningRight.write(semanticType);				
				
				schemaProcess(meaningLeft, meaningTypeSchema, semanticType, semanticType);
				schemaProcess(meaningRight, meaningTypeSchema, semanticType, semanticType);				
				
			}


			// Form-pole roles are offered on the meaning lists as self.f.<role>, so a meaning
			// element can be identified with a form element.
			String formType = em.getCxnFormType(currentCxn);
			if (!formType.equals("top")) {
				SchemaTemplate formTypeSchema = em.getSchemaTemplate(formType);
				schemaRolesRecursive(meaningLeft, formTypeSchema);
				schemaRolesRecursive(meaningRight, formTypeSchema);
			}

			// Parents are fetched again to add the form roles of the whole parent chain through
			// cxnParentsRecursive.
			parentCxns = em.getCxnParents(currentCxn);
			for (Enumeration e3 = parentCxns.elements(); e3.hasMoreElements();) {
				String parent = (String) e3.nextElement();
				if (!parent.equals("top")) {
					Construction thisCxn = em.getConstruction(parent);
					cxnParentsRecursive(meaningLeft, thisCxn);
					cxnParentsRecursive(meaningRight, thisCxn);
				}
			}
		}
		// Assign follows the same steps as identify but fills only the single left box.
		if (operation.equals("assign")) {
			ListBox assignLeft = cm.meaningAssignLeft;

			assignLeft.clear();

			assignLeft.write("self");
			assignLeft.write("self.m", "self");
			assignLeft.write("self.f", "self");

			String meaningType = em.getCxnMeaningType(currentCxn);
			if (!meaningType.equals("top")) {
				SchemaTemplate meaningTypeSchema = em.getSchemaTemplate(meaningType);
				schemaProcess(assignLeft, meaningTypeSchema);
			}

			Vector parentCxns = em.getCxnParents(currentCxn);
			for (Enumeration e = parentCxns.elements(); e.hasMoreElements();) {
				String nextParent = (String) e.nextElement();
				if (!nextParent.equals("top"))
					constituentProcess(assignLeft, em.getConstruction(nextParent));
			}

			Vector localConstituents = em.getCxnConstructionConstituents(currentCxn);
			for (Enumeration e1 = localConstituents.elements(); e1.hasMoreElements();) {
				RoleInfo r = (RoleInfo) e1.nextElement();
				String name = r.getName();
				String constructionalType = r.getConstructionalType();
				String semanticType = r.getSemanticType();
				String writeString = name;
				System.out.println("constituent name:" + name);
				if (semanticType != null) {
					SchemaTemplate s = em.getSchemaTemplate(semanticType);
					Construction c = em.getConstruction(constructionalType);
					assignLeft.write(writeString);
					constituentProcess(assignLeft, c, writeString, name + "." + constructionalType);
					schemaProcess(assignLeft, s, writeString, name + "." + semanticType);
				}
				else {
					Construction c = em.getConstruction(constructionalType);
					assignLeft.write(writeString);
					constituentProcess(assignLeft, c, writeString, name + "." + constructionalType);
				}
			}
			
			Vector meaningEvoked = em.getCxnMeaningEvoked(currentCxn);
			for (Enumeration e2 = meaningEvoked.elements(); e2.hasMoreElements();) {
				RoleInfo r = (RoleInfo) e2.nextElement();
				String semanticType = r.getSemanticType();
				SchemaTemplate meaningTypeSchema = em.getSchemaTemplate(semanticType);
				assignLeft.write(semanticType);
				schemaProcess(assignLeft, meaningTypeSchema, semanticType, semanticType);

			}			

			String formType = em.getCxnFormType(currentCxn);
			if (!formType.equals("top")) {
				SchemaTemplate formTypeSchema = em.getSchemaTemplate(formType);
				schemaRolesRecursive(assignLeft, formTypeSchema);
			}

			parentCxns = em.getCxnParents(currentCxn);
			for (Enumeration e3 = parentCxns.elements(); e3.hasMoreElements();) {
				String nextParent = (String) e3.nextElement();
				if (!nextParent.equals("top"))
					cxnParentsRecursive(assignLeft, em.getConstruction(nextParent));
			}
		}
	}

	/**
	 *   Recursively processes the constituents of the given construction.
	 */

	private void constituentProcess(ListBox toUse, Construction thisCxn) {
		// Writes each constituent as self.<name>, recursing into its construction and semantic
		// schema with the same flat prefixes; recursion stops only at constructions without
		// constituents, so constituent nesting in the grammar must be finite.
		for (Enumeration e1 = em.getCxnConstructionConstituents(thisCxn.getName()).elements(); e1.hasMoreElements();) {
			RoleInfo r = (RoleInfo) e1.nextElement();
			String name = r.getName();
			String constructionalType = r.getConstructionalType();
			String semanticType = r.getSemanticType();
			String writeString = "self." + name;
			System.out.println("constituent name:" + name);
			if (semanticType != null) {
				SchemaTemplate s = em.getSchemaTemplate(semanticType);
				Construction c = em.getConstruction(constructionalType);
				toUse.write(writeString);
				constituentProcess(toUse, c);
				schemaProcess(toUse, s);
			}
			else {
				Construction c = em.getConstruction(constructionalType);
				toUse.write(writeString);
				constituentProcess(toUse, c);
			}
		}

	}

	/**
	 * parentAppend is the dotted prefix for new paths and parentName the entry they are grouped
	 * with; nested constituents, parents, evoked schemas and meaning roles all extend the prefix.
	 */
	private void constituentProcess(ListBox toUse, Construction thisCxn, String parentName, String parentAppend) {
		String cxnName = thisCxn.getName();

		String meaningType = em.getCxnMeaningType(cxnName);

		// With prefix obj.NP and a non-top meaning type, this writes obj.NP.m and its roles as
		// obj.NP.m.<role>.
		if (!meaningType.equals("top")) {
			SchemaTemplate meaningTypeSchema = em.getSchemaTemplate(meaningType);
			String writeString = parentAppend + ".m";
			toUse.write(writeString, parentName);
			schemaProcess(toUse, meaningTypeSchema, writeString, writeString);

		}

		Vector parentCxns = em.getCxnParents(cxnName);
		for (Enumeration e = parentCxns.elements(); e.hasMoreElements();) {
			String nextCxn = (String) e.nextElement();
			System.out.println("next construction is:" + nextCxn);
			// Each non-top parent construction becomes its own prefix, obj.NP.<Parent>, and is
			// expanded the same way.
			if (!nextCxn.equals("top")) {
				Construction newCxn = em.getConstruction(nextCxn);
				String writeString = parentAppend + "." + newCxn.getName();
				toUse.write(writeString, parentName);
				constituentProcess(toUse, newCxn, writeString, writeString);
			}
		}

		Vector meaningEvoked = em.getCxnMeaningEvoked(cxnName);
		for (Enumeration e1 = meaningEvoked.elements(); e1.hasMoreElements();) {
			RoleInfo r = (RoleInfo) e1.nextElement();
			String semanticType = r.getSemanticType();
			System.out.println(semanticType == null);
			SchemaTemplate evokedSchema = em.getSchemaTemplate(semanticType);
			// Evoked roles are shown as prefix.role[Type], while their schema roles use
			// prefix.role without the bracket.
			String writeString = parentAppend + "." + r.getName() + "[" + semanticType + "]";
			toUse.write(writeString, parentName);
			schemaProcess(toUse, evokedSchema, writeString, parentAppend + "." + r.getName());
		}		
		
		
		
		

		Vector localConstituents = em.getCxnConstructionConstituents(cxnName);
		System.out.println(localConstituents == null);

		for (Enumeration e2 = localConstituents.elements(); e2.hasMoreElements();) {
			RoleInfo r = (RoleInfo) e2.nextElement();
			String name = r.getName();
			String constructionalType = r.getConstructionalType();
			String semanticType = r.getSemanticType();
			// For prefix obj.NP and constituent head of type N with semantic type Thing:
			// obj.NP.head[Thing] under obj, then obj.NP.N and obj.NP.Thing under that bracket
			// entry, each expanded with its own prefix.
			if (semanticType != null) {
				SchemaTemplate s = em.getSchemaTemplate(semanticType);
				Construction c = em.getConstruction(constructionalType);
				toUse.write(parentAppend + "." + name + "[" + semanticType + "]", parentName);
				toUse.write(parentAppend + "." + constructionalType, parentAppend + "." + name + "[" + semanticType + "]");
				constituentProcess(toUse, c, parentAppend + "." + constructionalType, parentAppend + "." + constructionalType);
				toUse.write(parentAppend + "." + semanticType, parentAppend + "." + name + "[" + semanticType + "]");
				schemaProcess(toUse, s, parentAppend + "." + semanticType, parentAppend + "." + semanticType);
			}
			else {
				Construction c = em.getConstruction(constructionalType);
				toUse.write(parentAppend + "." + name, parentName);
				toUse.write(parentAppend + "." + constructionalType, parentAppend + "." + name);
				constituentProcess(toUse, c, parentAppend + "." + constructionalType, parentAppend + "." + constructionalType);
			}
		}
	}

	/**
	 * Flat form: every role, including roles of typed roles, evoked schemas and parent schemas, is
	 * written as self.m.<role> grouped under self.m, without the path of the role that contains
	 * it.
	 */
	private void schemaProcess(ListBox toUse, SchemaTemplate thisTemplate) {
		Vector schemaRoles = thisTemplate.getRoles();
		for (Enumeration e = schemaRoles.elements(); e.hasMoreElements();) {
			RoleInfo r = (RoleInfo) e.nextElement();
			toUse.write("self.m." + r.getName(), "self.m");
			if (r.getSemanticType() != null)
				schemaProcess(toUse, em.getSchemaTemplate(r.getSemanticType()));
		}

		Vector schemaEvoked = thisTemplate.getEvoked();
		for (Enumeration e1 = schemaEvoked.elements(); e1.hasMoreElements();) {
			RoleInfo r = (RoleInfo) e1.nextElement();
			// Evoked entries carry the type after a space, as self.m.role [Type].
			toUse.write("self.m." + r.getName() + " [" + r.getSemanticType() + "]", "self.m");

			schemaProcess(toUse, em.getSchemaTemplate(r.getSemanticType()));
		}

		Vector schemaParents = thisTemplate.getParentNames();
		for (Enumeration e2 = schemaParents.elements(); e2.hasMoreElements();) {
			String nextSchemaTemplate = (String) e2.nextElement();
			if (!nextSchemaTemplate.equals("top")) {
				SchemaTemplate newTemplate = em.getSchemaTemplate(nextSchemaTemplate);
				schemaProcess(toUse, newTemplate);
			}
		}
	}

	/**
	 * Prefixed form: roles become prefix.role, a typed role recurses with prefix.role as both
	 * arguments, evoked roles become prefix.role [Type], and parent schemas become prefix.<Schema>
	 * with their own roles beneath.
	 */
	private void schemaProcess(ListBox toUse, SchemaTemplate thisTemplate, String parentName, String parentAppend) {
		Vector schemaRoles = thisTemplate.getRoles();
		for (Enumeration e = schemaRoles.elements(); e.hasMoreElements();) {
			RoleInfo r = (RoleInfo) e.nextElement();
			String writeString = parentAppend + "." + r.getName();
			toUse.write(writeString, parentName);
			if (r.getSemanticType() != null)
				schemaProcess(toUse, em.getSchemaTemplate(r.getSemanticType()), writeString, writeString);
		}

		Vector schemaEvoked = thisTemplate.getEvoked();
		for (Enumeration e1 = schemaEvoked.elements(); e1.hasMoreElements();) {
			RoleInfo r = (RoleInfo) e1.nextElement();
			toUse.write(parentAppend + "." + r.getName() + " [" + r.getSemanticType() + "]", parentName);

			// Children of an evoked role are grouped under the bracketed entry but their paths use
			// prefix.role, so the type label never enters a deeper path.
			schemaProcess(
				toUse,
				em.getSchemaTemplate(r.getSemanticType()),
				parentAppend + "." + r.getName() + " [" + r.getSemanticType() + "]",
				parentAppend + "." + r.getName());
		}

		Vector schemaParents = thisTemplate.getParentNames();
		for (Enumeration e2 = schemaParents.elements(); e2.hasMoreElements();) {
			String nextSchemaTemplate = (String) e2.nextElement();
			// A parent named "top" ends that branch; any other parent must resolve through
			// em.getSchemaTemplate.
			if (!nextSchemaTemplate.equals("top")) {
				SchemaTemplate newTemplate = em.getSchemaTemplate(nextSchemaTemplate);
				toUse.write(parentAppend + "." + newTemplate.getName(), parentName);
				schemaProcess(toUse, newTemplate, parentAppend + "." + newTemplate.getName(), parentAppend + "." + newTemplate.getName());
			}
		}
	}

	/**
	 * Recursively finds all parents of the construction and puts the form pole roles
	 * of the construction and its parents on the list box.
	 */

	private void cxnParentsRecursive(ListBox toUse, Construction thisCxn) {
		// Ancestors are visited before the construction's own form type, so the farthest
		// ancestors' form roles are written first; this reads parent names from the Construction
		// itself, not through em.
		Vector parentCxns = thisCxn.getParentNames();
		for (Enumeration e = parentCxns.elements(); e.hasMoreElements();) {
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

	/**
	 * Writes each form role as self.f.<role>, adding " (Type)" when the role has a semantic type,
	 * then repeats for every non-top parent schema.
	 */
	private void schemaRolesRecursive(ListBox toUse, SchemaTemplate thisTemplate) {
		Vector schemaRoles = thisTemplate.getRoles();
		for (Enumeration e = schemaRoles.elements(); e.hasMoreElements();) {
			RoleInfo newRNR = (RoleInfo) e.nextElement();
			String writeString = newRNR.getName();
			if (newRNR.getSemanticType() != null) {
				// The " (Type)" suffix is display only; trimString cuts it off before a Constraint
				// is built.
				writeString += " (" + newRNR.getSemanticType() + ")";
				toUse.write("self.f." + writeString, "self.f");
			}
			else
				toUse.write("self.f." + writeString, "self.f");
		}

		Vector schemaParents = thisTemplate.getParentNames();
		for (Enumeration e1 = schemaParents.elements(); e1.hasMoreElements();) {
			String nextSchemaTemplate = (String) e1.nextElement();
			if (!nextSchemaTemplate.equals("top")) {
				SchemaTemplate newTemplate = em.getSchemaTemplate(nextSchemaTemplate);
				schemaRolesRecursive(toUse, newTemplate);
			}
		}
	}

	/**
	 * @xul.action
	 *
	 * This is the Button that can either apply the constraint or cancel adding a constraint.
	 */
	private class EntryButton extends XulAction {
		/**
		 * Kept so execute can tell the add button from the cancel button.
		 */
		private String id;

		public EntryButton(String _id) {
			super(_id);
			id = _id;
		}

		/**
		 * Drops everything up to and including a "[+]", "[-]" or "---" marker, then cuts from one
		 * character before "(" and trims; "[+] self.f.orth (Word)" becomes " self.f.orth (Word)",
		 * then " self.f.orth", then "self.f.orth". Input with "(" at index 0 would give an end
		 * index of -1.
		 */
		private String trimString(String _trim) {
			if (_trim.indexOf("[+]") > -1) {
				_trim = _trim.substring(_trim.indexOf("[+]") + 3, _trim.length());
			}
			if (_trim.indexOf("[-]") > -1) {
				_trim = _trim.substring(_trim.indexOf("[-]") + 3, _trim.length());
			}
			if (_trim.indexOf("---") > -1) {
				_trim = _trim.substring(_trim.indexOf("---") + 3, _trim.length());
			}
			if (_trim.indexOf("(") > -1) {
				_trim = _trim.substring(0, _trim.indexOf("(") - 1);
			}
			return _trim.trim();
		}

		public void execute() {
			// An empty current construction name makes add do nothing, so the window stays open.
			if (id.equals("constructions.special.meaning.add.button")) {
				if (!dm.getCurrentConstruction().equals("")) {
					// if both sides are highlighted and the operation is identify
					if (selectedOperation.indexOf("identify") != -1
						&& cm.meaningIdentifyLeft.getSelectedIndex() != -1
						&& cm.meaningIdentifyRight.getSelectedIndex() != -1) {
						// Identify joins the two trimmed paths with "<-->" and needs a selection
						// in both identify boxes.
						Constraint newConstraint =
							new Constraint(
								trimString(identifyComponent.getLeft()),
								"<-->",
								trimString(identifyComponent.getRight()));
						em.addCxnMeaningConstraint(newConstraint, dm.getCurrentConstruction());
					}
					// if the left side is highlighted for assign
					if (selectedOperation.indexOf("assign") != -1
						&& cm.meaningAssignLeft.getSelectedIndex() != -1) {
						// Assign writes the trimmed left path, "<--" and the assign panel's name
						// value, which is not trimmed.
						Constraint newConstraint =
							new Constraint(trimString(assignComponent.getLeft()), "<--", assignComponent.getName());
						em.addCxnMeaningConstraint(newConstraint, dm.getCurrentConstruction());
					}
					// Once a construction is set, the window closes even if no constraint was
					// added because a selection was missing; cxnUpdate runs before the window is
					// removed.
					thisInstance.cxnUpdate("meaningConstraints");
					desktop.remove(dm.cxnOpenComponent);
					desktop.validate();
					desktop.repaint();
					dm.cxnWindowOpen = false;
					cm.resetConstraintBoxes(dm);
				}
			}
			// Cancel adds nothing; it removes the open window, clears cxnWindowOpen and resets the
			// shared boxes, as add does.
			if (id.equals("constructions.special.meaning.cancel.button")) {
				desktop.remove(dm.cxnOpenComponent);
				desktop.validate();
				desktop.repaint();
				dm.cxnWindowOpen = false;
				cm.resetConstraintBoxes(dm);
			}
		}
	}
}
