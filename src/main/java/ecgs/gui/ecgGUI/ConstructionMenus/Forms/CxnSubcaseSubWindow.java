package ecgs.gui.ecgGUI.ConstructionMenus.Forms;

import ecgs.gui.ecgGUI.ConstructionMenus.ConstructionBoxManager;
import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.ECGManager;
import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;

import javax.swing.JDesktopPane;

import luxor.XulAction;
import luxor.XulForm;
import luxor.XulInput;

/***********************************************************************************
 * <code>CxnSubcaseSubWindow</code> is a sub-window that defines all component related 
 * to the parent addition.
 * <p>
 * It uses an instance of <code>DataManager</code>, <code>ECGManager</code>, and 
 * <code>ConstructionBoxManager</code> from the <code>InstanceManager</code>.
 */
public class CxnSubcaseSubWindow extends XulForm{

	private ECGManager em; //<code>ECGManager</code> instance
	private DataManager dm; //<code>DataManager</code> instance
	private ConstructionBoxManager cm; //<code>ConstructionBoxManager</code> instance

	private JDesktopPane desktop; //root desktop pane
	private InstanceManager thisInstance; //instance of <code>InstanceManager</code>

	private XulInput addParents; //combo box
	
	/***********************************************************************************
	 * Constructor while assigning root desktop pane.
	 * 
	 * @param _desktop <code>JDesktopPane</code> root desktop pane.
	 * @param _thisInstance instance of the <code>InstanceManager</code>.
	 */
	public CxnSubcaseSubWindow(JDesktopPane _desktop, InstanceManager _thisInstance) {
		// Form id; the button and box ids in init() are built on it.
		super("sub.cxn.subcaseOf");
		desktop = _desktop;
		thisInstance = _thisInstance;

		em = thisInstance.getEcgManager();
		dm = thisInstance.getDataManager();
		cm = thisInstance.getConstructionBoxManager();

		// Called after em, dm and cm are assigned, because postInit() uses cm.
		setup();
	}
	
	/***********************************************************************************
	 * Initialize all the XUL components and set appropriate listeners.
	 */
	@Override
	public void init() {


		new EntryButton("sub.cxn.subcaseOf.add.button");
		new EntryButton("sub.cxn.subcaseOf.cancel.button");
		addParents = new XulInput(this, "sub.cxn.subcaseOf.box");
	}
	
	/***********************************************************************************
	 * Process modules.
	 */
	@Override
	public void postInit() {


		// The XUL box is handed to cm.parentsSub; execute() reads the chosen parent from that
		// object.
		cm.parentsSub.processComponent(addParents.getJComponent());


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
			if(id.equals("sub.cxn.subcaseOf.add.button")){
				// A parent must be chosen (index not -1) and a current construction must exist.
				// Otherwise nothing is added and the sub-window stays open.
				if(cm.parentsSub.getSelectedIndex()!=-1){
					if(!dm.getCurrentConstruction().equals("")){
						// The parent is added to the model before cxnUpdate("subcase of") is
						// called.
						em.addCxnParent(dm.getCurrentConstruction(), cm.parentsSub.getSelectedItem());
						thisInstance.cxnUpdate("subcase of");
						//close sub-window
						desktop.remove(dm.cxnOpenComponent);
						// Validate and repaint are needed so the desktop redraws after the
						// removal.
						desktop.validate();
						desktop.repaint();
						dm.cxnWindowOpen = false;
						// Cleared after closing, so the next opening starts with no parent
						// selected.
						cm.parentsSub.clearSelection();
					}
				}
			} //if(id)

			//CANCEL -------------------------------
			if(id.equals("sub.cxn.subcaseOf.cancel.button")){

					//close sub-window
					desktop.remove(dm.cxnOpenComponent);
					desktop.validate();
					desktop.repaint();
					// Cancel closes without adding a parent and leaves the selection as it was.
					dm.cxnWindowOpen = false;
			} //if(id)
		} //execute

	};

}
