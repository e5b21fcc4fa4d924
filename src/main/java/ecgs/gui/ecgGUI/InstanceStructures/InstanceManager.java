package ecgs.gui.ecgGUI.InstanceStructures;

import ecgs.formalism.Constraint;
import ecgs.formalism.RoleInfo;
import ecgs.gui.ecgGUI.ConstructionMenus.ConstructionBoxManager;
import ecgs.gui.ecgGUI.SchemaMenus.SchemaBoxManager;
import ecgs.gui.ecgGUI.Toolkit.ListBox;

import java.util.Enumeration;
import java.util.Vector;

//InstanceManager:
//
//	The GUI Interface and the Java GUI
//	will use the following methods to keep
//	tabs on the system
//
public class InstanceManager {

	//Access structures
	private ECGManager ecgManager;
	/**
	 * The same object is passed to both box managers, so the session flags and current names they
	 * see are the ones this class reads.
	 */
	private DataManager dataManager;
	private SchemaBoxManager schemaBoxManager;
	private ConstructionBoxManager constructionBoxManager;

	/**
	 * The DataManager must exist before the box managers are built, because each is given it at
	 * construction.
	 */
	public InstanceManager() {
		ecgManager = new ECGManager();
		dataManager = new DataManager();
		schemaBoxManager = new SchemaBoxManager(dataManager);
		constructionBoxManager = new ConstructionBoxManager(dataManager);

		// DataManager keeps the very Vectors the engine returned, so its addConstruction and
		// addSchema append to those objects; no box is filled here, since this constructor runs no
		// update.
		dataManager.setConstruction(ecgManager.getCXNNames());
		dataManager.setSchema(ecgManager.getSchemaNames());
	}

	/**
	 * clear() blanks current names, session flags, viewers and the path, but leaves the
	 * construction and schema name Vectors, so the static lists are rebuilt from the names still
	 * held.
	 */
	public void reset() {
		dataManager.clear();
		cxnUpdate("static lists");
		schemaUpdate("static lists");
	}

	/**
	 * Each keyword block is a separate if, so an unknown keyword does nothing and a null request
	 * throws from equals; "all" recurses for each detail keyword but does not refresh the static
	 * lists.
	 */
	public void cxnUpdate(String request) {
		if (request.equals("all")) {
			cxnUpdate("subcase of");
			cxnUpdate("constructionConstituents");
			cxnUpdate("roles");
			cxnUpdate("meaningEvokations");
			cxnUpdate("meaningType");
			cxnUpdate("meaningConstraints");
			cxnUpdate("formType");
			cxnUpdate("formConstraints");
			// Runs after "roles", and both refill the meaningRoles box, so under "all" the box
			// ends in this block's format.
			cxnUpdate("meaningRoles");
			cxnUpdate("inheritedConstraints");
		}

		// All three selectors are cleared first and then receive the same names in DataManager's
		// order, so they stay identical.
		if (request.equals("static lists")) {
			//Reset the static list box contents (all construction and parent/subcase seleciton boxes)
			constructionBoxManager.view.clear();
			constructionBoxManager.parentsSub.clear();
			constructionBoxManager.constituentsAddConstructionalType.clear();

			//Add construction names
			Enumeration constructionEnum = dataManager.getConstructions();
			while (constructionEnum.hasMoreElements()) {
				String nextElem = (String)constructionEnum.nextElement();
				constructionBoxManager.constituentsAddConstructionalType.write(nextElem);
				constructionBoxManager.view.write(nextElem);
				constructionBoxManager.parentsSub.write(nextElem);
			}
		}	//End static list update

		if (request.equals("subcase of")) {
			//Get the set of parents for the current construction
			constructionBoxManager.parents.clear();
			// Entries equal to "top" are skipped; a construction whose only parent is "top" leaves
			// the box empty.
			Vector subcaseOf = ecgManager.getCxnParents(dataManager.getCurrentConstruction());

			Enumeration e = subcaseOf.elements();
			while (e.hasMoreElements()) {
				String nextElement = (String)e.nextElement();
				if (!nextElement.equals("top"))
					constructionBoxManager.parents.write(nextElement);
			}
		}	//End subcase of update

		if (request.equals("constructionConstituents")) {

			constructionBoxManager.constituents.clear();
			Vector constituents = ecgManager.getCxnConstructionConstituents(dataManager.getCurrentConstruction());
			Enumeration e = constituents.elements();
			while (e.hasMoreElements()) {
				RoleInfo newRNR = (RoleInfo)e.nextElement();
				// With name "x", constructional type "T" and semantic type "S" this gives "x:
				// T[S]"; without a semantic type it is "x: T".
				String s = newRNR.getName() + ": " + newRNR.getConstructionalType();
				if (newRNR.getSemanticType() != null)
					s += "[" + newRNR.getSemanticType() + "]";
				constructionBoxManager.constituents.write(s);
			}
		}	//End Construction constituents update

		if (request.equals("roles")) {
			//Get the roles list for the current construction
			constructionBoxManager.meaningRoles.clear();
			Vector constituents = ecgManager.getCxnMeaningRoles(dataManager.getCurrentConstruction());
			Enumeration e = constituents.elements();
			while (e.hasMoreElements()) {
				RoleInfo newRNR = (RoleInfo)e.nextElement();
				// An empty name is left out, so a role with no name and type "S" shows ":S", and
				// one with neither shows as an empty entry.
				String s = "";
				if (!newRNR.getName().equals(""))
					s += newRNR.getName();
				if (newRNR.getSemanticType() != null)
					s += ":" + newRNR.getSemanticType();
				constructionBoxManager.meaningRoles.write(s);
			}
		}	//End roles update

		if (request.equals("meaningEvokations")) {
			//Get the schemas evoked in the meaning of the current construction
			constructionBoxManager.meaningEvoked.clear();
			Vector evokedSchema = ecgManager.getCxnMeaningEvoked(dataManager.getCurrentConstruction());
			Enumeration e = evokedSchema.elements();
			while (e.hasMoreElements()) {
				RoleInfo newRNR = (RoleInfo)e.nextElement();
				// Shown as type then name, e.g. "S as s"; a null semantic type prints as the text
				// "null" through string concatenation.
				constructionBoxManager.meaningEvoked.write(newRNR.getSemanticType() + " as " + newRNR.getName());
			}
		}	//End evoked update

		if (request.equals("meaningType")) {
			String _set = ecgManager.getCxnMeaningType(dataManager.getCurrentConstruction());
			// When the engine reports "top" the field is not written, so it keeps whatever text it
			// already had.
			if (!_set.equals("top"))
			constructionBoxManager.meaningTypeName.setText(_set);
		}

		// Same rule as the meaning type: "top" leaves formTypeName unchanged.
		if (request.equals("formType")) {
			String _set = ecgManager.getCxnFormType(dataManager.getCurrentConstruction());
			if (!_set.equals("top"))
			constructionBoxManager.formTypeName.setText(_set);
		}

		if (request.equals("formConstraints")) {
			constructionBoxManager.formConstraints.clear();
			Vector addedConstraints = ecgManager.getCxnFormConstraints(dataManager.getCurrentConstruction());
			Enumeration e = addedConstraints.elements();
			while (e.hasMoreElements()) {
				Constraint newConstraint = (Constraint)e.nextElement();
				if (newConstraint.getOperator().equals("<-->")) {
					constructionBoxManager.formConstraints.write(newConstraint.getLeftHandSide() + "\u21d4 " + newConstraint.getRightHandSide());
				}
				else {
					if (newConstraint.getOperator().equals("<--")) {
						constructionBoxManager.formConstraints.write(newConstraint.getLeftHandSide() + "\u21d0 " + newConstraint.getRightHandSide());
					}
					else {
						// Any other operator, e.g. "<--" mismatches such as "==", is written as "a
						// == b" with a space on each side.
						constructionBoxManager.formConstraints.write(newConstraint.getLeftHandSide() + " " + newConstraint.getOperator() + " " + newConstraint.getRightHandSide());
					}
				}
			}
		}	//End form constraints update

		// Lists only the constraints the engine returns for this construction itself; inherited
		// ones go to a separate box in "inheritedConstraints".
		if (request.equals("meaningConstraints")) {
			//Get the added constraints associated with the current construction
			constructionBoxManager.meaningAddedConstraints.clear();
			Vector addedConstraints = ecgManager.getCxnMeaningConstraints(dataManager.getCurrentConstruction());
			Enumeration e = addedConstraints.elements();
			while (e.hasMoreElements()) {
				Constraint newConstraint = (Constraint)e.nextElement();
				if (newConstraint.getOperator().equals("<-->")) {
					constructionBoxManager.meaningAddedConstraints.write(newConstraint.getLeftHandSide() + "\u21d4 " + newConstraint.getRightHandSide());
				}
				else {
					if (newConstraint.getOperator().equals("<--")) {
						constructionBoxManager.meaningAddedConstraints.write(newConstraint.getLeftHandSide() + "\u21d0 " + newConstraint.getRightHandSide());
					}
					else {
						constructionBoxManager.meaningAddedConstraints.write(newConstraint.getLeftHandSide() + " " + newConstraint.getOperator() + " " + newConstraint.getRightHandSide());
					}
				}

			}
		}	//End added constraints update

		if (request.equals("meaningRoles")) {
			//Get the roles list for the current construction
			constructionBoxManager.meaningRoles.clear();
			Vector evokedSchema = ecgManager.getCxnMeaningRoles(dataManager.getCurrentConstruction());
			Enumeration e = evokedSchema.elements();
			while (e.hasMoreElements()) {
				RoleInfo newRNR = (RoleInfo)e.nextElement();
				// Unlike "roles", the name is always written, so this shows "name" or "name:type".
				if (newRNR.getSemanticType() == null) {
					constructionBoxManager.meaningRoles.write(newRNR.getName());
				}
				else {
					constructionBoxManager.meaningRoles.write(newRNR.getName()+ ":" + newRNR.getSemanticType());
				}
			}
		}	//End roles update

		// The box is cleared once, before the loop, so constraints from every parent accumulate;
		// an ancestor reached through two parents is listed twice.
		if (request.equals("inheritedConstraints")) {
			constructionBoxManager.meaningInheritedConstraints.clear();
			//Add constraints from each of the parents and their ancestors
			Vector subcaseOf = ecgManager.getCxnParents(dataManager.getCurrentConstruction());
			Enumeration e = subcaseOf.elements();
			while (e.hasMoreElements()) {
				String nextElement = (String)e.nextElement();
				if (!nextElement.equals("top"))
					recurseConstraints(nextElement, constructionBoxManager.meaningInheritedConstraints);
			}

		}

	}

	/**
	 * Visits parents depth first and writes a construction's own meaning constraints only after
	 * all its ancestors'; e.g. for parent P whose parent is G, G's constraints are listed before
	 * P's. There is no visited set, so the parent chain must not loop back on itself, or the
	 * recursion never ends.
	 */
	private void recurseConstraints(String cE, ListBox toUse) {
		//Get parents
		Vector subcaseOf = ecgManager.getCxnParents(cE);
		Enumeration e = subcaseOf.elements();
		while (e.hasMoreElements()) {
			String nextElement = (String)e.nextElement();
			if (!nextElement.equals("top"))
				recurseConstraints(nextElement, toUse);
		}
		//Add any constraints local to this construction
		Vector addedConstraints = ecgManager.getCxnMeaningConstraints(cE);
		Enumeration e1 = addedConstraints.elements();
		while (e1.hasMoreElements()) {
			Constraint newConstraint = (Constraint)e1.nextElement();
			if (newConstraint.getOperator().equals("<-->")) {
				toUse.write(newConstraint.getLeftHandSide() + "\u21d4 " + newConstraint.getRightHandSide());
			}
			else {
				if (newConstraint.getOperator().equals("<--")) {
					toUse.write(newConstraint.getLeftHandSide() + "\u21d0 " + newConstraint.getRightHandSide());
				}
				else {
					toUse.write(newConstraint.getLeftHandSide() + " " + newConstraint.getOperator() + " " + newConstraint.getRightHandSide());
				}
			}
		}
	}

	/**
	 * Follows the same keyword scheme as cxnUpdate; "all" runs the four detail updates for the
	 * current schema, but not "static lists".
	 */
	public void schemaUpdate(String request) {

		if (request.equals("all")) {
			schemaUpdate("evoked schema");
			schemaUpdate("subcase of");
			schemaUpdate("roles");
			schemaUpdate("added constraints");
		}

		// Schema names also feed five construction-side selectors, so changing the schema list
		// needs this refresh even when only constructions are being edited.
		if (request.equals("static lists")) {
			//Reset the static list box contents (all schema and parent/subcase seleciton boxes)
			schemaBoxManager.view.clear();
			schemaBoxManager.evokedSub.clear();
			schemaBoxManager.rolesSub.clear();
			schemaBoxManager.parentsSub.clear();
			constructionBoxManager.constituentsAddSemanticType.clear();
			constructionBoxManager.meaningSetMeaningType.clear();
			constructionBoxManager.formSetFormType.clear();
			constructionBoxManager.meaningAddEvoked.clear();
			constructionBoxManager.meaningEditRole.clear();

			//Add schema names
			Enumeration schemaEnum = dataManager.getSchemas();
			while (schemaEnum.hasMoreElements()) {
				String nextElem = (String)schemaEnum.nextElement();
				schemaBoxManager.view.write(nextElem);
				schemaBoxManager.evokedSub.write(nextElem);
				schemaBoxManager.rolesSub.write(nextElem);
				schemaBoxManager.parentsSub.write(nextElem);
				constructionBoxManager.constituentsAddSemanticType.write(nextElem);
				constructionBoxManager.meaningSetMeaningType.write(nextElem);
				constructionBoxManager.formSetFormType.write(nextElem);
				constructionBoxManager.meaningAddEvoked.write(nextElem);
				constructionBoxManager.meaningEditRole.write(nextElem);
			}
		}	//End static list update


		if (request.equals("evoked schema")) {
			//Get the schemas evoked for the current schema
			schemaBoxManager.evoked.clear();
			// Written as "type as name", the same format cxnUpdate uses for evoked meaning
			// schemas.
			Vector evokedSchema = ecgManager.getSchemaEvoked(dataManager.getCurrentSchema());
			Enumeration e = evokedSchema.elements();
			while (e.hasMoreElements()) {
				RoleInfo newRNR = (RoleInfo)e.nextElement();
				schemaBoxManager.evoked.write(newRNR.getSemanticType() + " as " + newRNR.getName());
			}
		}	//End evoked update


		if (request.equals("subcase of")) {
			//Get the set of parents for the current schema
			schemaBoxManager.parents.clear();
			Vector subcaseOf = ecgManager.getSchemaParents(dataManager.getCurrentSchema());

			Enumeration e = subcaseOf.elements();
			while (e.hasMoreElements()) {
				String nextElement = (String)e.nextElement();
				// "top" is filtered as for constructions, so a schema with only that parent shows
				// no parents.
				if (!nextElement.equals("top"))
					schemaBoxManager.parents.write(nextElement);
			}
		}	//End subcase of update


		if (request.equals("roles")) {
			//Get the roles list for the current schema
			schemaBoxManager.roles.clear();
			Vector roles = ecgManager.getSchemaRoles(dataManager.getCurrentSchema());
			Enumeration e = roles.elements();
			while (e.hasMoreElements()) {
				RoleInfo newRNR = (RoleInfo)e.nextElement();
				// A role with no semantic type shows its name alone, otherwise "name:type".
				if (newRNR.getSemanticType() == null) {
					schemaBoxManager.roles.write(newRNR.getName());
				}
				else {
					schemaBoxManager.roles.write(newRNR.getName() + ":" + newRNR.getSemanticType());
				}
			}

		}
		// Uses the same operator replacement and spacing as the construction constraint boxes.
		if (request.equals("added constraints")) {
			schemaBoxManager.constraints.clear();
			Vector addedConstraints = ecgManager.getSchemaConstraints(dataManager.getCurrentSchema());
			Enumeration e = addedConstraints.elements();
			while (e.hasMoreElements()) {
				Constraint newConstraint = (Constraint)e.nextElement();
				if (newConstraint.getOperator().equals("<-->")) {
					schemaBoxManager.constraints.write(newConstraint.getLeftHandSide() + "\u21d4 " + newConstraint.getRightHandSide());
				}
				else {
					if (newConstraint.getOperator().equals("<--")) {
						schemaBoxManager.constraints.write(newConstraint.getLeftHandSide() + "\u21d0 " + newConstraint.getRightHandSide());
					}
					else {
						schemaBoxManager.constraints.write(newConstraint.getLeftHandSide() + " " + newConstraint.getOperator() + " " + newConstraint.getRightHandSide());
					}
				}
			}

		}	//End added constraints update
	}

	/**
	 * Returns the shared instances built in the constructor; no getter creates a new one.
	 */
	public ECGManager getEcgManager() {
		return ecgManager;
	}

	public DataManager getDataManager() {
		return dataManager;
	}

	public SchemaBoxManager getSchemaBoxManager() {
		return schemaBoxManager;
	}

	public ConstructionBoxManager getConstructionBoxManager() {
		return constructionBoxManager;
	}
}
