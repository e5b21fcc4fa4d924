/*
 * Keeps the schemas and constructions of one grammar file in name-keyed tables, each with a name
 * list that gives display order, and lets GUI code read and edit them by name. loadFile parses a
 * file with the Yylex scanner and ECGReader parser and builds a Grammar from the parsed items.
 * Only on success does it replace all four collections. Every add or remove changes both a name
 * list and its table, so the two stay in step. Read lookups on an unknown name return an empty
 * string, empty Vector or null, while most edit calls expect the name to exist.
 */
package ecgs.gui.ecgGUI;

import ecgs.ecgreader.ECGReader;
import ecgs.ecgreader.Yylex;
import ecgs.formalism.Constraint;
import ecgs.formalism.Construction;
import ecgs.formalism.Grammar;
import ecgs.formalism.RoleInfo;
import ecgs.formalism.SchemaTemplate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import java_cup.runtime.Symbol;

/**
 * Title: GuiInterface
 * Description: This class holds Hashtables containing the schemas and
 * constructions read from a grammar file. It also contains methods for
 * accessing those data.
 * 
 */

public class GuiInterface {

	/**
	 * Construction names in display order; loadFile fills it in file order, and later adds insert
	 * either at the indexOfCxn slot or at the front.
	 */
	private Vector constructionNames;

	private Vector schemaNames;

	/**
	 * Maps each construction name to its Construction; a repeated name keeps only the last object
	 * put, while the name list can hold the name twice.
	 */
	private Hashtable constructions;

	private Hashtable schemaTemplates;

	/**
	 * Insert slot for the next addConstruction(Construction). It is 0, also after a load, until
	 * removeCXN stores the removed name's old position.
	 */
	private int indexOfCxn;

	/**
	 * Insert slot for the next addSchema(SchemaTemplate). It is 0, also after a load, until
	 * sRemoveSchema stores the removed name's old position.
	 */
	private int indexOfSchema;

	/**
	 * The grammar built from the loaded file. Schemas and constructions added here join it, so
	 * that their HTML and text can resolve their sets.
	 */
	private Grammar grammar;

	/**
	 * Constructor for the GuiInterface object
	 */
	public GuiInterface() {
		constructions = new Hashtable();
		schemaTemplates = new Hashtable();
		constructionNames = new Vector();
		schemaNames = new Vector();
		indexOfCxn = 0;
		indexOfSchema = 0;
	}

	/**
	 * Returns true only when the file exists, parses without syntax errors and every parsed item
	 * is handled; messages go to standard output, not to the caller.
	 */
	public boolean loadFile(File f) {
		BufferedReader in = null;
		try {
			// verify the file
			Symbol ecgrtree = null;
			// Collects the parsed top-level items; it is filled only when the parser reports no
			// syntax errors.
			Vector contents = new Vector();

			boolean errors = false;
			// if the file is a file, create file reader elements
			if (f.isFile()) {
				// set up lexical analyzer
				in = new BufferedReader(new FileReader(f));
				Yylex scanner = new Yylex(in);
				scanner.file = f.getAbsolutePath();
				// set up parser
				ECGReader ecgr = new ECGReader(scanner);
				ecgr.file = f.getAbsolutePath();
				// parse the file
				ecgrtree = ecgr.parse();
				// set syntax error alerting
				if (ecgr.syntaxErrorsInFile) {
					System.out.println("Syntax errors in " + f.getAbsolutePath());
					errors = true;
				} else // add contents of file
					contents.addAll((Vector) ecgrtree.value);
			} else { // file is not a file
				System.out.println("ERROR: cannot read file " + f.getAbsolutePath());
				errors = true;
			}
			// Returning here comes before the grammar is built and the lists are cleared, so a
			// failed parse leaves the current grammar and name lists as they were.
			if (errors) {
				System.out
						.println("Verification ended before instances created because of syntax errors");
				return false;
			}

			// The Grammar gets the whole parsed item list, so grammar and tables are built from
			// the same objects.
			grammar = new Grammar(f.getName(), contents);
			// Clearing both lists, both tables and both insert slots here drops every edit made
			// since the last load.
			schemaNames.clear();
			constructionNames.clear();
			schemaTemplates.clear();
			constructions.clear();
			indexOfCxn = 0;
			indexOfSchema = 0;
			Enumeration e = contents.elements();
			while (e.hasMoreElements()) {
				Object o = e.nextElement();
				// Any item that is not a SchemaTemplate is taken to be a Construction; another
				// type makes the cast throw, and the catch below then returns false with the
				// collections already partly rebuilt.
				if (o instanceof SchemaTemplate) {
					schemaNames.add(((SchemaTemplate) o).getName());
					schemaTemplates.put(((SchemaTemplate) o).getName(), o);
				}
				else{
					constructionNames.add(((Construction)o).getName());
					System.out.println(((Construction)o).getName());
					constructions.put(((Construction) o).getName(), o);
				}
			}

			return true;
		} catch(Exception e){
			System.out
			.println("Exception in GuiInterface.  Possible invalid file.");
			return false;
		} finally {
			// Closes the reader whether parsing succeeded or not; in stays null when f is not a
			// regular file, so there is nothing to close.
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns the construction's HTML, or an empty string when the name is unknown; a null request
	 * makes Hashtable.get throw NullPointerException.
	 */
	public String cxnExamFstruct(String request) {
		String returnString = "";
		if (constructions.get(request) != null) {
			Construction cxn = (Construction) constructions.get(request);
			returnString += cxn.toHtml();
		}
		if (constructions.get(request) == null) {
			System.out.println("That is not a valid construction instance." +
						constructions.size() + request+"#");
		}
		return returnString;
	}

	public String schemaExamFstruct(String request) {
		String returnString = "";
		if (schemaTemplates.get(request) != null) {
			SchemaTemplate st = (SchemaTemplate) schemaTemplates.get(request);
			returnString += st.toHtml();
		}
		if (schemaTemplates.get(request) == null)
			System.out.println("That is not a valid schema instance.");
		return returnString;
	}

	/**
	 * Schema methods
	 */

	public Vector getSchemaNames() {
		// Hands back the live list rather than a copy, so callers see later adds and removes, and
		// changes they make to it skip the table.
		return schemaNames;
	}

	/**
	 * Returns null for an unknown name after printing a message, unlike the Vector getters below,
	 * which fall back to a new empty Vector.
	 */
	public SchemaTemplate sGetSchemaTemplate(String request) {
		if (schemaTemplates.get(request) != null)
			return (SchemaTemplate) schemaTemplates.get(request);
		else
			System.out
					.println("No such schemaTemplate exists-GuiInterface.getSchemaNames()");
		return null;
	}

	/**
	 * The fallback Vector is new on each call and belongs to no schema.
	 */
	public Vector sGetParentNames(String request) {
		if (schemaTemplates.get(request) != null)
			return ((SchemaTemplate) schemaTemplates.get(request))
					.getParentNames();
		return new Vector();
	}

	public Vector sGetEvoked(String request) {
		if (schemaTemplates.get(request) != null)
			return ((SchemaTemplate) schemaTemplates.get(request)).getEvoked();
		return new Vector();
	}

	public Vector sGetRoles(String request) {
		if (schemaTemplates.get(request) != null)
			return ((SchemaTemplate) schemaTemplates.get(request)).getRoles();
		return new Vector();
	}

	public Vector sGetConstraints(String request) {
		if (schemaTemplates.get(request) != null)
			return ((SchemaTemplate) schemaTemplates.get(request)).getConstraints();
		return new Vector();
	}
	
	// remembers the removed position so a re-added schema takes its place
	public void sRemoveSchema(String request) {
		// Stores the removed name's position for the next addSchema(SchemaTemplate); with names A,
		// B, C, removing B sets the slot to 1, leaving A, C. The name should be present, since
		// indexOf then gives -1, and inserting at -1 throws ArrayIndexOutOfBoundsException.
		indexOfSchema = schemaNames.indexOf(request);
		schemaNames.remove(request);
		schemaTemplates.remove(request);
	}

	public void addSchema(SchemaTemplate toAdd) {
		if (toAdd != null) {
			// Uses the stored slot without resetting it, so after the example above a new schema
			// lands between A and C, and so does every later one until another removal. Unlike
			// addSchema(String), this overload does not add the schema to the grammar.
			schemaNames.insertElementAt(toAdd.getName(), indexOfSchema);
			schemaTemplates.put(toAdd.getName(), toAdd);
		}
	}

	public void addSchema(String name) {

		// Builds a schema with only a name; every other part is passed as null.
		SchemaTemplate newS = new SchemaTemplate(name, null, null, null, null);
		// Registers the new schema with the grammar, creating one first if no file was loaded.
		getGrammar().addStructure(newS, Integer.MAX_VALUE);
		// A new named schema always goes to the front of the list and ignores the removal slot.
		schemaNames.insertElementAt(newS.getName(), 0);
		schemaTemplates.put(newS.getName(), newS);

	}

	/**
	 * This and the other schema edit calls below cast the table entry directly, so an unknown name
	 * throws NullPointerException.
	 */
	public void sRemoveEvoked(String request, int ID) {
		((SchemaTemplate) schemaTemplates.get(request)).removeEvoked(ID);
	}

	public void sAddEvoked(String request, RoleInfo newRole) {
		((SchemaTemplate) schemaTemplates.get(request)).addEvoked(newRole);
	}

	public void sRemoveSubcaseOf(String request, int ID) {
		((SchemaTemplate) schemaTemplates.get(request)).removeParentNames(ID);
	}

	public void sAddSubcaseOf(String request, String parentName) {
		((SchemaTemplate) schemaTemplates.get(request)).addParentNames(parentName);
	}

	public void sRemoveRole(String request, int ID) {
		((SchemaTemplate) schemaTemplates.get(request)).removeRoles(ID);
	}

	public void sAddRole(String request, RoleInfo newRole) {
		((SchemaTemplate) schemaTemplates.get(request)).addRoles(newRole);
	}

	public void sAddConstraints(Constraint newConstraint, String request) {
		((SchemaTemplate) schemaTemplates.get(request))
				.addConstraints(newConstraint);
	}

	public void sRemoveAddedConstraint(String request, int ID) {
		((SchemaTemplate) schemaTemplates.get(request)).removeConstraint(ID);
	}
	
	
	/**
	 * Construction methods
	 */

	// remembers the removed position so a re-added construction takes its place
	public void removeCXN(String request) {
		// Same slot rule as sRemoveSchema: the position goes into indexOfCxn and is -1 when the
		// name is absent.
		indexOfCxn = constructionNames.indexOf(request);
		constructionNames.remove(request);
		constructions.remove(request);
	}

	public void addConstruction(Construction toAdd) {
		if (toAdd != null) {
			// Inserts at the slot from the last removeCXN, or at 0 if nothing has been removed
			// since construction or the last load.
			constructionNames.insertElementAt(toAdd.getName(), indexOfCxn);
			constructions.put(toAdd.getName(), toAdd);
		}
	}

	public void addConstruction(String name) {

		// Builds a construction with only a name, null parts and a trailing 0, then adds it to the
		// grammar and puts it at the front of the list.
		Construction newC =
			new Construction(name, null, null, null, null, 0);
		getGrammar().addStructure(newC, Integer.MAX_VALUE);

		constructionNames.insertElementAt(newC.getName(), 0);

		constructions.put(newC.getName(), newC);
	}

	/**
	 * Creates the grammar on first use, so name-based adds work before any file is loaded; a later
	 * successful load replaces it.
	 */
	private Grammar getGrammar() {
		if (grammar == null)
			grammar = new Grammar("grammar");
		return grammar;
	}

	public Construction getCXN(String request) {
		return (Construction) constructions.get(request);
	}

	public Vector getCXNNames() {
		// Returns the live name list, as getSchemaNames does.
		return constructionNames;
	}

	// get methods
	public Vector getCxnParents(String request) {
		if (constructions.get(request) != null)
			return ((Construction) constructions.get(request)).getParentNames();
		return new Vector();
	}
	
	public Vector getCxnFormElements(String request) {
		if (constructions.get(request) != null) {
			return ((Construction) constructions.get(request)).getFormElements();
		}
		return new Vector();
	}

	public Vector getCxnFormConstraints(String request) {
		if (constructions.get(request) != null)
			return ((Construction) constructions.get(request))
					.getFormConstraints();
		return new Vector();
	}

	public Vector getCxnConstructionEvoked(String request) {
		if (constructions.get(request) != null)
			return ((Construction) constructions.get(request))
					.getConstructionalBlock().getEvoked();
		return new Vector();
	}

	public Vector getCxnConstructionConstituents(String request) {
		if (constructions.get(request) != null)
			return ((Construction) constructions.get(request)).getConstituents();
		return new Vector();
	}

	public Vector getCxnConstructionConstraints(String request) {
		if (constructions.get(request) != null)
			return ((Construction) constructions.get(request))
					.getConstructionConstraints();
		return new Vector();
	}

	public Vector getCxnMeaningEvoked(String request) {
		if (constructions.get(request) != null)
			return ((Construction) constructions.get(request)).getMeaningEvoked();
		return new Vector();
	}

	public Vector getCxnMeaningRoles(String request) {
		if (constructions.get(request) != null)
			return ((Construction) constructions.get(request)).getMeaningRoles();
		return new Vector();
	}

	public Vector getCxnMeaningConstraints(String request) {
		if (constructions.get(request) != null)
			return ((Construction) constructions.get(request))
					.getMeaningConstraints();
		return new Vector();
	}

	public String getCxnMeaningType(String request) {
		// This getter and getCxnFormType require the name to exist; they have no empty fallback.
		return ((Construction) constructions.get(request)).getMeaningPoleType();
	}

	public String getCxnFormType(String request) {
		return ((Construction) constructions.get(request)).getFormPoleType();
	}

	// set methods
	public void cAddFormElement(String request, RoleInfo _add) {
		// The change goes through whatever Vector the getter returns; for an unknown name that is
		// a fresh empty Vector, so the added element is lost without error. The other add and
		// remove calls below work the same way.
		getCxnFormElements(request).add(_add);
	}

	public void cRemoveFormElement(String request, RoleInfo _remove) {
		getCxnFormElements(request).remove(_remove);
	}

	public void cAddFormConstraint(String request, Constraint _add) {
		getCxnFormConstraints(request).add(_add);
	}

	public void cRemoveFormConstraint(String request, Constraint _remove) {
		getCxnFormConstraints(request).remove(_remove);
	}

	/**
	 * Like setMeaningType, it casts the table entry directly, so the name must be present.
	 */
	public void setFormType(String request, String _toSet) {
		((Construction)constructions.get(request)).setFormPoleType(_toSet);
		}

	public void cAddConstructionEvoked(String request, RoleInfo _add) {
		getCxnConstructionEvoked(request).add(_add);
	}

	public void cRemoveConstructionEvoked(String request, RoleInfo _remove) {
		getCxnConstructionEvoked(request).remove(_remove);
	}

	public void cAddConstructionConstituents(String request, RoleInfo _add) {
		getCxnConstructionConstituents(request).add(_add);
	}

	public void cRemoveConstructionConstituents(String request, RoleInfo _remove) {
		getCxnConstructionConstituents(request).remove(_remove);
	}

	public void cAddConstructionConstraint(String request, Constraint _add) {
		getCxnConstructionConstraints(request).add(_add);
	}

	public void cRemoveConstructionConstraint(String request, Constraint _remove) {
		getCxnConstructionConstraints(request).remove(_remove);
	}

	public void cAddMeaningEvoked(String request, RoleInfo _add) {
		getCxnMeaningEvoked(request).add(_add);
	}

	public void cRemoveMeaningEvoked(String request, RoleInfo _remove) {
		getCxnMeaningEvoked(request).remove(_remove);
	}

	public void cAddMeaningRoles(String request, RoleInfo _add) {
		getCxnMeaningRoles(request).add(_add);
	}

	public void cRemoveMeaningRoles(String request, RoleInfo _remove) {
		getCxnMeaningRoles(request).remove(_remove);
	}

	public void cAddMeaningConstraint(String request, Constraint _add) {
		getCxnMeaningConstraints(request).add(_add);
	}

	public void cRemoveMeaningConstraint(String request, Constraint _remove) {
		getCxnMeaningConstraints(request).remove(_remove);
	}

	public void setMeaningType(String request, String _toSet) {
		((Construction)constructions.get(request)).setMeaningPoleType(_toSet);
	}
}
