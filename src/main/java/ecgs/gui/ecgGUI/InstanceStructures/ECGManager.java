/*
 * Wraps a single GuiInterface, created in the constructor, so every part of the GUI reaches the
 * ECG engine through one shared engine object. Nearly every method passes its construction or
 * schema name straight through and returns the engine's Vector, String or object unchanged; some
 * forward under a different engine name or with their arguments reordered. The two
 * construction-parent helpers are the exception: they do not call an engine mutator, and instead
 * edit the Vector that getCxnParents returns. The constructor must run before any call, because it
 * is the only place verifier is set.
 */
package ecgs.gui.ecgGUI.InstanceStructures;

import ecgs.formalism.Constraint;
import ecgs.formalism.Construction;
import ecgs.formalism.RoleInfo;
import ecgs.formalism.SchemaTemplate;
import ecgs.gui.ecgGUI.GuiInterface;

import java.io.File;
import java.util.Vector;

//ECGManager:
//	A number of classes may need to access the
//	ECG engine, so to get around doing this with
//	several different verifiers, a global verifier
//	is created, and all accesses to the ECG engine
//	must go through the global verifier.  This class
//	wraps the global verifier so that
//		1) Only one ECG object is held at any one time
//		2) Only one verifier object is held at any one time
//		3) All methods are accessors for the ECG engine
//
public class ECGManager {

	/**
	 * Assigned only in the constructor and never replaced here, so all wrappers and getVerifier
	 * act on the same engine state.
	 */
	private GuiInterface verifier;	//The global verifier

	/**
	 * Hands out the same instance the wrappers use, so direct calls on it and calls through this
	 * class see each other's changes.
	 */
	public GuiInterface getVerifier() { return verifier; }

	//Wrapper methods for the Gui Interface
	public boolean loadFile(File f)
		{ return verifier.loadFile(f); }

	public void removeConstruction(String request)
		{ verifier.removeCXN(request); }
	/**
	 * Two overloads: this one gives the engine a ready Construction object; the next gives only a
	 * name, and each goes to the engine overload with the same parameter type.
	 */
	public void addConstruction(Construction _add)
		{ verifier.addConstruction(_add); }
	public void addConstruction(String name)
		{ verifier.addConstruction(name); }
	/**
	 * Forwards to getCXN; what comes back for an unknown name is decided by GuiInterface, not
	 * here.
	 */
	public Construction getConstruction(String request)
		{ return verifier.getCXN(request); }
	/**
	 * The getters below return the engine's results as they are; InstanceManager casts parent and
	 * name entries to String, role entries to RoleInfo and constraint entries to Constraint, so
	 * the engine must keep those element types.
	 */
	public Vector getCXNNames()
		{ return verifier.getCXNNames(); }
	public Vector getCxnParents(String request)
		{ return verifier.getCxnParents(request); }
	public Vector getCxnFormElements(String request)
		{ return verifier.getCxnFormElements(request); }
	public Vector getCxnFormConstraints(String request)
		{ return verifier.getCxnFormConstraints(request); }
	public Vector getCxnConstructionEvoked(String request)
		{ return verifier.getCxnConstructionEvoked(request); }
	public Vector getCxnConstructionConstituents(String request)
		{ return verifier.getCxnConstructionConstituents(request); }
	public Vector getCxnConstructionConstraints(String request)
		{ return verifier.getCxnConstructionConstraints(request); }
	public Vector getCxnMeaningEvoked(String request)
		{ return verifier.getCxnMeaningEvoked(request); }
	public Vector getCxnMeaningRoles(String request)
		{ return verifier.getCxnMeaningRoles(request); }
	public Vector getCxnMeaningConstraints(String request)
		{ return verifier.getCxnMeaningConstraints(request); }
	public String getCxnMeaningType(String request)
		{ return verifier.getCxnMeaningType(request); }
	public String getCxnFormType(String request)
		{ return verifier.getCxnFormType(request); }

	/**
	 * Edits the Vector returned by getCxnParents instead of calling the engine, so the change
	 * lasts only if that Vector is the engine's own list; add does not check for duplicates, and
	 * Vector.remove drops only the first equal entry.
	 */
	public void addCxnParent(String request, String _toAdd)
			{ this.getCxnParents(request).add(_toAdd);	}
	public void removeCxnParent(String request, String _toRemove)
			{ this.getCxnParents(request).remove(_toRemove); }

	public void addCxnFormElement(String request, RoleInfo _add)
			{ verifier.cAddFormElement(request, _add); }
	public void removeCxnFormElement(String request, RoleInfo _remove)
			{ verifier.cRemoveFormElement(request, _remove);}

	/**
	 * Takes the constraint first and the name second, then swaps them for cAddFormConstraint; the
	 * remove and meaning-constraint wrappers below use the same order.
	 */
	public void addCxnFormConstraint(Constraint _add, String request)
			{ verifier.cAddFormConstraint(request, _add); }
	public void removeCxnFormConstraint(Constraint _remove, String request)
			{ verifier.cRemoveFormConstraint(request, _remove); }

	public void setCxnFormType(String request, String _toSet)
			{ verifier.setFormType(request, _toSet); }

	public void addCxnEvoked(String request, RoleInfo _add)
			{ verifier.cAddConstructionEvoked(request, _add); }
	public void removeCxnEvoked(String request, RoleInfo _remove)
			{ verifier.cRemoveConstructionEvoked(request, _remove); }

	public void addCxnConstituents(String request, RoleInfo _add)
			{ verifier.cAddConstructionConstituents(request, _add); }
	public void removeCxnConstituents(String request, RoleInfo _remove)
			{ verifier.cRemoveConstructionConstituents(request, _remove);}

	public void addCxnConstraint(String request, Constraint _add)
			{ verifier.cAddConstructionConstraint(request, _add); }
	public void removeCxnConstraint(String request, Constraint _remove)
			{ verifier.cRemoveConstructionConstraint(request, _remove);}

	/**
	 * The construction removals pass the RoleInfo or Constraint object itself, while the schema
	 * removals further down pass an int ID.
	 */
	public void addCxnMeaningEvoked(String request, RoleInfo _add)
			{ verifier.cAddMeaningEvoked(request, _add);}
	public void removeCxnMeaningEvoked(String request, RoleInfo _remove)
			{ verifier.cRemoveMeaningEvoked(request, _remove); }

	public void addCxnMeaningRoles(String request, RoleInfo _add)
			{ verifier.cAddMeaningRoles(request, _add);}
	public void removeCxnMeaningRoles(String request, RoleInfo _remove)
			{ verifier.cRemoveMeaningRoles(request, _remove); }

	public void addCxnMeaningConstraint(Constraint _add, String request)
			{ verifier.cAddMeaningConstraint(request, _add); }
	public void removeCxnMeaningConstraint(Constraint _remove, String request)
			{ verifier.cRemoveMeaningConstraint(request, _remove); }

	public void setCxnMeaningType(String request, String _toSet)
			{ verifier.setMeaningType(request, _toSet); }

	/**
	 * Schema wrappers mostly forward to engine methods prefixed with s; a schema's parents are
	 * handled by the engine's SubcaseOf calls.
	 */
	public void removeSchema(String request)
			{ verifier.sRemoveSchema(request); }
	public void addSchema(String name)
			{ verifier.addSchema(name); }
	public void addSchema(SchemaTemplate _add)
			{ verifier.addSchema(_add); }
	public Vector getSchemaNames()
			{ return verifier.getSchemaNames(); }

	public SchemaTemplate getSchemaTemplate(String request)
			{ return verifier.sGetSchemaTemplate(request); }
	public Vector getSchemaParents(String request)
		    { return verifier.sGetParentNames(request); }
	public Vector getSchemaEvoked(String request)
		    { return verifier.sGetEvoked(request); }
	public Vector getSchemaRoles(String request)
		    { return verifier.sGetRoles(request); }
	public Vector getSchemaConstraints(String request)
			{ return verifier.sGetConstraints(request); }

	/**
	 * ID is an int handed to the engine unchanged; its meaning is set by GuiInterface's
	 * sRemoveEvoked.
	 */
	public void removeSchemaEvoked(String request, int ID)
			{ verifier.sRemoveEvoked(request, ID); }
	public void addSchemaEvoked(String request, RoleInfo newRole)
			{ verifier.sAddEvoked(request, newRole); }
	public void removeSchemaParent(String request, int ID)
			{ verifier.sRemoveSubcaseOf(request, ID); }
	public void addSchemaParent(String request, String parent)
			{ verifier.sAddSubcaseOf(request, parent);}
	public void removeSchemaRole(String request, int ID)
			{ verifier.sRemoveRole(request, ID); }
	public void addSchemaRole(String request, RoleInfo newRole)
			{ verifier.sAddRole(request, newRole); }
	/**
	 * Unlike the construction constraint wrappers, the arguments go to sAddConstraints in the same
	 * order they arrive.
	 */
	public void addSchemaConstraint(Constraint newConstraint, String request)
			{ verifier.sAddConstraints(newConstraint, request); }
	public void removeSchemaConstraint(String request, int ID)
			{ verifier.sRemoveAddedConstraint(request, ID);}

	/**
	 * Both forward the name and return the engine's String for that schema or construction without
	 * changing it.
	 */
	public String schemaExamFstruct(String request)
			{ return verifier.schemaExamFstruct(request); }
	public String constructionExamFstruct(String request)
			{ return verifier.cxnExamFstruct(request); }


	/**
	 * Runs before any wrapper can be used, since every wrapper dereferences verifier.
	 */
	public ECGManager() {

		verifier = new GuiInterface();
	}
}
