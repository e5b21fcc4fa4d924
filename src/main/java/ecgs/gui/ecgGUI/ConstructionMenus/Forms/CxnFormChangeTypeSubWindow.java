package ecgs.gui.ecgGUI.ConstructionMenus.Forms;

import ecgs.gui.ecgGUI.ConstructionMenus.ConstructionBoxManager;
import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.ECGManager;
import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;

import javax.swing.JDesktopPane;

import luxor.XulAction;
import luxor.XulForm;
import luxor.XulInput;

/******************************************************************************************
 * <code>CxnFormChangeTypeSubWindow</code> is a sub-window which deals
 * with when an object is assigned to be a certain type of form.
 * <p>
 * It uses an instance of <code>DataManager</code>, <code>ECGManager</code>, and 
 * <code>ConstructionBoxManager</code> from the <code>InstanceManager</code>. 
 */
public class CxnFormChangeTypeSubWindow extends XulForm{

	private ECGManager em; //<code>ECGManager</code> instance
	private DataManager dm; //<code>DataManager</code> instance
	private ConstructionBoxManager cm; //<code>ConstructionBoxManager</code> instance

	private JDesktopPane desktop; //root desktop pane
	private InstanceManager thisInstance; //instance of the <code>InstanceManager</code>

	private XulInput setFormType; //combo box
	
	/***********************************************************************************
	 * Constructor while assigning root desktop pane.
	 * 
	 * @param _desktop <code>JDesktopPane</code> root desktop pane.
	 * @param _thisInstance instance of the <code>InstanceManager</code>.
	 */
	public CxnFormChangeTypeSubWindow(JDesktopPane _desktop, InstanceManager _thisInstance) {
		// Form id of this sub-window; the button and box ids set up in init() share it as a
		// prefix.
		super("sub.cxn.form.changeFormType");
		desktop = _desktop;
		thisInstance = _thisInstance;

		em = thisInstance.getEcgManager();
		dm = thisInstance.getDataManager();
		cm = thisInstance.getConstructionBoxManager();

		// Called last, so em, dm and cm are already assigned for anything setup() runs; postInit()
		// reads cm.
		setup();
	}
	
	/***********************************************************************************
	 * Initialize all the XUL components and set appropriate listeners.
	 */
	@Override
	public void init() {


		new EntryButton("sub.cxn.form.changeFormType.set.button");
		new EntryButton("sub.cxn.form.changeFormType.cancel.button");
		setFormType = new XulInput(this, "sub.cxn.form.changeFormType.box");
	}
	
	/***********************************************************************************
	 * Process modules.
	 */
	@Override
	public void postInit() {

		// The XUL combo box is handed to cm.formSetFormType, and execute() reads the selection
		// from that object, not from setFormType.
		cm.formSetFormType.processComponent(setFormType.getJComponent());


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
			if(id.equals("sub.cxn.form.changeFormType.set.button")){
				// Index -1 means no type is chosen. In that case, or with an empty current
				// construction, nothing is stored and the sub-window stays open.
				if(cm.formSetFormType.getSelectedIndex()!=-1){
					if(!dm.getCurrentConstruction().equals("")){
						// The type is stored before cxnUpdate("formType") runs, so the update runs
						// after the new value is in place.
						em.setCxnFormType(dm.getCurrentConstruction(), cm.formSetFormType.getSelectedItem());
						thisInstance.cxnUpdate("formType");
						//close sub-window
						desktop.remove(dm.cxnOpenComponent);
						// After the component is removed, validate and repaint make the desktop
						// lay out and redraw without it.
						desktop.validate();
						desktop.repaint();
						// Reset on both the set and cancel paths, once the sub-window has been
						// removed from the desktop.
						dm.cxnWindowOpen = false;
					}
				}
			} //if(id)

			//CANCEL -------------------------------
			if(id.equals("sub.cxn.form.changeFormType.cancel.button")){

					//close sub-window
					desktop.remove(dm.cxnOpenComponent);
					// Cancel closes the sub-window the same way but leaves the construction
					// unchanged.
					desktop.validate();
					desktop.repaint();
					dm.cxnWindowOpen = false;
			} //if(id)
		} //execute

	};

}
