/*
 * Lets the user pick a parent schema, a subcase-of entry, for the schema being edited, inside an
 * internal frame opened by the schema menu. init binds the parents list and two buttons, and
 * postInit passes the list component to the shared parents-sub box. Add records the parent,
 * refreshes the subcase-of view and closes the frame, while cancel only closes it and clears the
 * open-subwindow flag.
 */
package ecgs.gui.ecgGUI.SchemaMenus.Forms;

import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.ECGManager;
import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;
import ecgs.gui.ecgGUI.SchemaMenus.SchemaBoxManager;

import javax.swing.JDesktopPane;

import luxor.XulAction;
import luxor.XulForm;
import luxor.XulInput;

public class SchemaSubcaseOfSubWindow extends XulForm {
	private ECGManager em;
	private DataManager dm;
	private SchemaBoxManager sm;
	private JDesktopPane desktop; 
	private InstanceManager thisInstance;
	
	//Components
	private XulInput parents;
	
	public SchemaSubcaseOfSubWindow(JDesktopPane _desktop, InstanceManager _thisInstance) {
		super("sub.s.addParents");
		desktop = _desktop;
		thisInstance = _thisInstance;
		em = thisInstance.getEcgManager();
		dm = thisInstance.getDataManager();
		sm = thisInstance.getSchemaBoxManager();
	
		setup();
	}
	
	public void init() {
		//Get component handles
		parents = new XulInput(this, "schemaparentsaddbox");
		
		//Find buttons
		new EntryButton("sub.s.addParents.add");
		new EntryButton("sub.s.addParents.cancel");
	}
	
	public void postInit() {
		sm.parentsSub.processComponent(parents.getJComponent());
	}
		
		
	private class EntryButton extends XulAction {
		private String id;
			
		public EntryButton( String _id ) {
			super( _id );
			id = _id;
		}
			
		public void execute() {			
			// Add needs a selected parent and a current schema; otherwise nothing happens and the
			// frame stays open.
			if( id.equals("sub.s.addParents.add") && (sm.parentsSub.getSelectedIndex() != -1) &&
					!(dm.getCurrentSchema().equals("")) ) 
			{
				// The parent is passed as the selected item rather than a row index, so no index
				// lookup into the schema vector is involved.
				em.addSchemaParent(dm.getCurrentSchema(), sm.parentsSub.getSelectedItem());
				
				//Update GUI
				thisInstance.schemaUpdate("subcase of");
				
				//Clean up subwindow
				desktop.remove(dm.schemaOpenComponent);
	    		desktop.validate();
	    		desktop.repaint();
	    		dm.schemaWindowOpen = false;
	    		// Only a successful add clears the selection; cancel leaves it unchanged.
	    		sm.parentsSub.clearSelection();
			}
			
			if( id.equals("sub.s.addParents.cancel") ) {
				//Clean up subwindow
				desktop.remove(dm.schemaOpenComponent);
	    		desktop.validate();
	    		desktop.repaint();
	    		dm.schemaWindowOpen = false;
			}
		}
	}	
}
