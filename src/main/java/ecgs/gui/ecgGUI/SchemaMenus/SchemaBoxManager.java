/*
 * Holds the ListBox objects that the schema screens share, each created with its own string id and
 * all built on one DataManager.
 */
package ecgs.gui.ecgGUI.SchemaMenus;

import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.Toolkit.ListBox;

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
	
	/**
	 * These three feed the constraint window and are the only boxes that resetConstraintBoxes
	 * replaces.
	 */
	public ListBox identifyLeft, identifyRight, assignLeft;
	
	public SchemaBoxManager(DataManager dataManager)
	{
		view = new ListBox("schemaView", dataManager);
		evoked = new ListBox("schemaEvokedBox", dataManager);
		parents = new ListBox("schemaParentsBox", dataManager);
		roles = new ListBox("schemaRolesBox", dataManager);
		constraints = new ListBox("schemaConstraintsBox", dataManager);
		inheritedConstraints = new ListBox("schemaInheritedConstraintsBox", dataManager);
		
		evokedSub = new ListBox("schemaSubEvokedBox", dataManager);
		rolesSub = new ListBox("schemaRolesTypeBox", dataManager);
		parentsSub = new ListBox("schemaParentsAddBox", dataManager);
		
		identifyLeft = new ListBox("specialSchemaIdentLeftBox", dataManager);
		identifyRight = new ListBox("specialSchemaIdentRightBox", dataManager);
		assignLeft = new ListBox("specialSchemaAssignBox", dataManager);
		
	}
	
	/**
	 * Replaces the three constraint boxes with new objects rather than clearing them. Forms
	 * already built keep the old boxes, while any later constructor that reads these fields gets
	 * the new ones.
	 */
	public void resetConstraintBoxes(DataManager dataManager)
	{
		identifyLeft = new ListBox("specialSchemaIdentLeftBox", dataManager);
		identifyRight = new ListBox("specialSchemaIdentRightBox", dataManager);
		assignLeft = new ListBox("specialSchemaAssignBox", dataManager);
	}
}
