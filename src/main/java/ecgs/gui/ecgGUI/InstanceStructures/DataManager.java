package ecgs.gui.ecgGUI.InstanceStructures;

import ecgs.formalism.Construction;
import ecgs.formalism.SchemaTemplate;
import ecgs.gui.ecgGUI.Toolkit.HTMLDocumentViewer;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

//DataManager:
//	Class to manage the
//	data in and around the application without
//	requiring communication with the ECG engine.
//
public class DataManager {

	/**
	 * Names of all constructions. It is set from outside through setConstruction, and clear()
	 * leaves it alone, so the names survive a reset.
	 */
	private Vector ConstructionVector;
	private Vector SchemaVector;
	private String currentCXN;
	private String currentSchema;

	//Boolean and JComponent pairs to manage sessions,
	//so that no session is closed or cleared if it shouldn't be
	//---Schemas---
	public boolean schemaSessionActive;
	public JComponent schemaSession;	//Log of schema session
	public boolean schemaWindowOpen;	//Schema Window open but may not necessarily have an active session going
	public JComponent schemaOpenComponent;	//Actual schema frame, if schemaOpened, then this is available
	//---Constructions---
	public boolean cxnSessionActive;
	public JComponent cxnSession;
	public boolean cxnWindowOpen;
	public JComponent cxnOpenComponent;

	//Vectors for viewing schemas and constructions, used within the schema and cxn managers,
	//so that they can maintain their own Vectors for viewing/using
	public Vector viewingSchemas;
	public Vector viewingConstructions;

	//Local display variables
	public HTMLDocumentViewer sViewer;
	public JComponent sViewerFrame;
	public HTMLDocumentViewer cViewer;
	public JComponent cViewerFrame;

	//Backup Structures
	public SchemaTemplate backupSchema;
	public Construction backupConstruction;

	public String grammarFilePath; //path to grammar file for ECG engine

	/**
	 * Resets only the per-session state. The two name lists and the backup structures are left as
	 * they are. The viewing Vectors are replaced by new empty ones, and grammarFilePath becomes ""
	 * rather than null.
	 */
	public void clear() {
		currentCXN="";
		currentSchema="";

		schemaSessionActive = false;
		schemaSession = null;
		schemaWindowOpen = false;
		schemaOpenComponent = null;
		cxnSessionActive = false;
		cxnSession = null;
		cxnWindowOpen = false;
		cxnOpenComponent = null;

		viewingSchemas = new Vector();
		viewingConstructions = new Vector();

		sViewer = null;
		sViewerFrame = null;
		cViewer = null;
		cViewerFrame = null;

		grammarFilePath = "";

	}

	public void setPath(String _toSet) { grammarFilePath = _toSet; }
	public String getPath() { return grammarFilePath; }

	/**
	 * The given Vector is kept as is, not copied, so addConstruction and addSchema also change the
	 * caller's Vector.
	 */
	public void setConstruction(Vector setAs) { ConstructionVector = setAs; }
	public void setSchema(Vector setAs) { SchemaVector = setAs; }
	public void addConstruction(String _add) { ConstructionVector.add(_add); }
	public void addSchema(String _add) { SchemaVector.add(_add); }
	public Vector getSchemaVector() { return SchemaVector; }
	public Vector getConstructionVector() { return ConstructionVector; }
	public Enumeration getConstructions () { return ConstructionVector.elements(); }
	public Enumeration getSchemas() { return SchemaVector.elements(); }
	public String getCurrentConstruction() { return currentCXN; }
	public String getCurrentSchema() { return currentSchema; }

	/**
	 * The viewer fields and grammarFilePath are not set here. They stay null until clear() or
	 * setPath runs.
	 */
	public DataManager() {
		ConstructionVector = new Vector();
		SchemaVector = new Vector();
		currentCXN="";
		currentSchema="";
		schemaSessionActive = false;
		schemaSession = null;
		schemaWindowOpen = false;
		schemaOpenComponent = null;
		cxnSessionActive = false;
		cxnSession = null;
		cxnWindowOpen = false;
		cxnOpenComponent = null;
		backupSchema = null;
		backupConstruction = null;
		viewingSchemas = new Vector();
		viewingConstructions = new Vector();
	}

	public void setCurrentSchema(String _set) { currentSchema = _set; }
	public void setCurrentCXN(String _set) { currentCXN = _set; }
}
