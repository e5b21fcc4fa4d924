/*
 * Collects a name and a schema type for a new evoked schema of the schema being edited, then
 * closes the internal frame the schema menu opened for it. The constructor takes the shared
 * managers from the instance, and init binds the list, the name field and two buttons. postInit
 * hands the list component to the shared evoked-sub box. A button's execute either adds the entry
 * and refreshes the schema view, or only closes the frame.
 */
package ecgs.gui.ecgGUI.SchemaMenus.Forms;

import ecgs.formalism.RoleInfo;
import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.ECGManager;
import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;
import ecgs.gui.ecgGUI.SchemaMenus.SchemaBoxManager;

import javax.swing.JDesktopPane;

import luxor.XulAction;
import luxor.XulForm;
import luxor.XulInput;

public class SchemaEvokedSubWindow extends XulForm {
	private ECGManager em;
	private DataManager dm;
	private SchemaBoxManager sm;
	private JDesktopPane desktop; 
	private InstanceManager thisInstance;
	
	//components
	private XulInput name;
	private XulInput listBox;
	
	
	public SchemaEvokedSubWindow(JDesktopPane _desktop, InstanceManager _thisInstance) {
		super("sub.s.addEvokedSchema");
		desktop = _desktop;
		thisInstance = _thisInstance;
		em = thisInstance.getEcgManager();
		dm = thisInstance.getDataManager();
		sm = thisInstance.getSchemaBoxManager();
		
		setup();
	}
	
	public void init() {
		//Get component handles
		listBox = new XulInput(this, "addSchemaEvokedTypeBox");
		name = new XulInput(this, "evokedschemaaddname");
		
		//find buttons
		new EntryButton("sub.s.addEvokedSchema.add");
		new EntryButton("sub.s.addEvokedSchema.cancel");
	}
	
	public void postInit() {
		sm.evokedSub.processComponent(listBox.getJComponent());
	}
	
	
	
	private class EntryButton extends XulAction {
		private String id;
		
		public EntryButton( String _id ) {
			super( _id );
			id = _id;
		}
		
		public void execute()
		{					
			// Add changes nothing and leaves the frame open unless a type row is selected and a
			// schema is current; the name text is used as typed.
			if( id.equals("sub.s.addEvokedSchema.add") && (sm.evokedSub.getSelectedIndex() != -1) &&
					!(dm.getCurrentSchema().equals("")) )
			{
				// The list row index is used as a position in the schema vector, so the list must
				// keep that vector's order: selecting row 2 takes getSchemaVector().get(2).
				RoleInfo newRNR = new RoleInfo(name.getText(),(String) dm.getSchemaVector().get(sm.evokedSub.getSelectedIndex()),null,null);
				em.addSchemaEvoked(dm.getCurrentSchema(), newRNR);
				
				//Update GUI
				thisInstance.schemaUpdate("evoked schema");
				
				//Clean up subwindow
				desktop.remove(dm.schemaOpenComponent);
	    		desktop.validate();
	    		desktop.repaint();
	    		// Clearing the shared flag lets the schema menu open a new subwindow instead of
	    		// raising this one.
	    		dm.schemaWindowOpen = false;
	    		sm.evokedSub.clearSelection();
			}
			
			if( id.equals("sub.s.addEvokedSchema.cancel") ) {
				//Clean up subwindow
				desktop.remove(dm.schemaOpenComponent);
	    		desktop.validate();
	    		desktop.repaint();
	    		dm.schemaWindowOpen = false;
			}
		}
	}
}
