package ecgs.gui.ecgGUI.ConstructionMenus.Forms;

import ecgs.formalism.RoleInfo;
import ecgs.gui.ecgGUI.ConstructionMenus.ConstructionBoxManager;
import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.ECGManager;
import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;

import javax.swing.JDesktopPane;

import luxor.XulAction;
import luxor.XulForm;
import luxor.XulInput;

/***********************************************************************************
 * <code>CxnMeaningRoleSubWindow</code> is a sub-window that defines all the components
 * for adding the meaning roles to the construction.
 * <p> 
 * It uses an instance of <code>DataManager</code>, <code>ECGManager</code>, and 
 * <code>ConstructionBoxManager</code> from the <code>InstanceManager</code>.
 */
public class CxnMeaningRoleSubWindow extends XulForm{

	private ECGManager em; //<code>ECGManager</code> instance
	private DataManager dm; //<code>DataManager</code> instance
	private ConstructionBoxManager cm; //<code>ConstructionBoxManager</code> instance

	private JDesktopPane desktop; //root desktop pane
	private InstanceManager thisInstance; //instance of the <code>InstanceManager</code>

	XulInput editRoles, name; //XUL components
	
	/***********************************************************************************
	 * Constructor while assigning root desktop pane.
	 * 
	 * @param _desktop <code>JDesktopPane</code> root desktop pane.
	 * @param _thisInstance instance of the <code>InstanceManager</code>.
	 */
	public CxnMeaningRoleSubWindow(JDesktopPane _desktop, InstanceManager _thisInstance) {
		// Form id; the button, box and name textbox ids in init() carry it as a prefix.
		super("sub.cxn.meaning.roles");
		desktop = _desktop;
		thisInstance = _thisInstance;

		em = thisInstance.getEcgManager();
		dm = thisInstance.getDataManager();
		cm = thisInstance.getConstructionBoxManager();

		// Last, so em, dm and cm are set before setup(); postInit() reads cm.
		setup();
	}
	
	/***********************************************************************************
	 * Initialize all the XUL components and set appropriate listeners.
	 */
	@Override
	public void init() {

		new EntryButton("sub.cxn.meaning.roles.add.button");
		new EntryButton("sub.cxn.meaning.roles.cancel.button");
		name = new XulInput(this, "sub.cxn.meaning.roles.name.textbox");
		editRoles = new XulInput(this, "sub.cxn.meaning.roles.box");
	}

	/***********************************************************************************
	 * Process modules.
	 */
	@Override
	public void postInit() {


		// The XUL box is handed to cm.meaningEditRole; execute() reads the optional type selection
		// from it.
		cm.meaningEditRole.processComponent(editRoles.getJComponent());


	}
	//--------------------------------------------------------------------------------
	
	/**************************************************************************************
	 * <code>EntryButton</code> is inner Class which extends the <code>XulAction</code> class 
	 * to implement the event when buttons are pressed.
	 */
	private class EntryButton extends XulAction {
		private String id; //id of the action

		/***********************************************************************************
		 * Constructor while assigning action id.
		 * 
		 * @param _id id of the action.
		 */
		public EntryButton(String _id){
			super(_id);
			id = _id;
		}

		/***********************************************************************************
		 * Implement the action when the action id is triggered.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void execute() {

			//ADD -------------------------------
			if(id.equals("sub.cxn.meaning.roles.add.button")){
				// A role needs both a current construction and a non-empty name. The type is
				// optional, unlike the other sub-windows, where a selection is required.
				if(!dm.getCurrentConstruction().equals("")&&!name.getText().equals("")){
					RoleInfo newRNR;
					
					// With no selection (index -1), the role carries only its name. Otherwise its
					// type is the schema at the same index, e.g. index 0 gives
					// dm.getSchemaVector().get(0), so list and vector order must match.
					if(cm.meaningEditRole.getSelectedIndex()==-1) newRNR = new RoleInfo(name.getText());
					else newRNR = new RoleInfo(name.getText(), (String) dm.getSchemaVector().get(cm.meaningEditRole.getSelectedIndex()), null, null);
					
					em.addCxnMeaningRoles(dm.getCurrentConstruction(), newRNR);
						// Runs after the role is stored, so the "meaningRoles" update comes after
						// the change.
						thisInstance.cxnUpdate("meaningRoles");
						//close sub-window
						desktop.remove(dm.cxnOpenComponent);
						desktop.validate();
						desktop.repaint();
						// Reset once the sub-window is gone, on both the add and cancel paths.
						dm.cxnWindowOpen = false;
						// Cleared so the next role added starts without a type unless one is
						// picked again.
						cm.meaningEditRole.clearSelection();
					}
			} //if(id)

			//CANCEL -------------------------------
			if(id.equals("sub.cxn.meaning.roles.cancel.button")){

					//close sub-window
					desktop.remove(dm.cxnOpenComponent);
					// Validate and repaint make the desktop redraw without the removed sub-window.
					desktop.validate();
					desktop.repaint();
					// Cancel adds no role and keeps the current selection.
					dm.cxnWindowOpen = false;
			} //if(id)
		} //execute

	};

}
