package ecgs.gui.ecgGUI.SchemaMenus;

import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.Toolkit.ListBox;

/**
 * Holds one ListBox per named schema-editor list, all built on the same DataManager.
 */
public class SchemaBoxManager
{
	public ListBox view;
	public ListBox evoked;
	public ListBox parents;
	public ListBox roles;
	public ListBox constraints;
	public ListBox inheritedConstraints;
	
	public ListBox evokedSub;
	public ListBox rolesSub;
	public ListBox parentsSub;
	
	public ListBox identifyLeft, identifyRight, assignLeft;
	
	public SchemaBoxManager(DataManager thisInstance)
	{
		view = new ListBox("schemaView", thisInstance);
		evoked = new ListBox("schemaEvokedBox", thisInstance);
		parents = new ListBox("schemaParentsBox", thisInstance);
		roles = new ListBox("schemaRolesBox", thisInstance);
		constraints = new ListBox("schemaConstraintsBox", thisInstance);
		inheritedConstraints = new ListBox("schemaInheritedConstraintsBox", thisInstance);
		
		evokedSub = new ListBox("schemaSubEvokedBox", thisInstance);
		rolesSub = new ListBox("schemaRolesTypeBox", thisInstance);
		parentsSub = new ListBox("schemaParentsAddBox", thisInstance);
		
		identifyLeft = new ListBox("specialSchemaIdentLeftBox", thisInstance);
		identifyRight = new ListBox("specialSchemaIdentRightBox", thisInstance);
		assignLeft = new ListBox("specialSchemaAssignBox", thisInstance);
		
	}
	
	/**
	 * Replaces the three constraint boxes with new, empty ones. Objects that captured the old
	 * boxes, such as the components built in SchemaConstraintWindow, keep the old instances. Only
	 * code that reads these fields afterwards gets the new ones.
	 */
	public void resetConstraintBoxes(DataManager thisInstance)
	{
		identifyLeft = new ListBox("specialSchemaIdentLeftBox", thisInstance);
		identifyRight = new ListBox("specialSchemaIdentRightBox", thisInstance);
		assignLeft = new ListBox("specialSchemaAssignBox", thisInstance);
	}
}
