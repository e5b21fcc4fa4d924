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
 * <code>CxnMeaningEvokedSubWindow</code> is a sub-window that defines all the components
 * for adding the meaning evocation to the construction.
 * <p>
 * It uses an instance of <code>DataManager</code>, <code>ECGManager</code>, and 
 * <code>ConstructionBoxManager</code> from the <code>InstanceManager</code>.
 */
public class CxnMeaningEvokedSubWindow extends XulForm{

	private ECGManager em; //<code>ECGManager</code> instance
	private DataManager dm; //<code>DataManager</code> instance
	private ConstructionBoxManager cm; //<code>ConstructionBoxManager</code> instance

	private JDesktopPane desktop; //root desktop pane
	private InstanceManager thisInstance; //instance of the <code>InstanceManager</code>

	private XulInput addEvoked, name; //XUL components

	/***********************************************************************************
	 * Constructor while assigning root desktop pane.
	 * 
	 * @param _desktop <code>JDesktopPane</code> root desktop pane.
	 * @param _thisInstance instance of the <code>InstanceManager</code>.
	 */
	public CxnMeaningEvokedSubWindow(JDesktopPane _desktop, InstanceManager _thisInstance) {
		// Form id; the add and cancel buttons, the box and the name text field in init() all use
		// it as a prefix.
		super("sub.cxn.meaning.evoked");
		desktop = _desktop;
		thisInstance = _thisInstance;

		em = thisInstance.getEcgManager();
		dm = thisInstance.getDataManager();
		cm = thisInstance.getConstructionBoxManager();

		// Called after em, dm and cm are assigned, since postInit() uses cm.
		setup();
	}

	/***********************************************************************************
	 * Initialize all the XUL components and set appropriate listeners.
	 */
	@Override
	public void init() {


		new EntryButton("sub.cxn.meaning.evoked.add.button");
		new EntryButton("sub.cxn.meaning.evoked.cancel.button");
		addEvoked = new XulInput(this, "sub.cxn.meaning.evoked.box");
		name = new XulInput(this, "sub.cxn.meaning.evoked.name.textfield");
	}

	/***********************************************************************************
	 * Process modules.
	 */
	@Override
	public void postInit() {

		// The XUL box is handed to cm.meaningAddEvoked, which execute() uses for the selection
		// check and the index.
		cm.meaningAddEvoked.processComponent(addEvoked.getJComponent());


	}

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
			if(id.equals("sub.cxn.meaning.evoked.add.button")){
				// A schema must be selected (index not -1) and a current construction must exist.
				// Otherwise nothing is added and the sub-window stays open.
				if(cm.meaningAddEvoked.getSelectedIndex()!=-1){
					if(!dm.getCurrentConstruction().equals("")){
						// The selected index is used directly on dm.getSchemaVector(). If the
						// third entry is chosen (index 2), the type is element 2, so the list and
						// the vector must be in the same order.
						RoleInfo newRNR = new RoleInfo(name.getText(), (String) dm.getSchemaVector().get(cm.meaningAddEvoked.getSelectedIndex()), null, null);
						em.addCxnMeaningEvoked(dm.getCurrentConstruction(), newRNR);
						// The evocation is added before cxnUpdate("meaningEvokations"), so the
						// update runs after it is stored.
						thisInstance.cxnUpdate("meaningEvokations");
						//close sub-window
						desktop.remove(dm.cxnOpenComponent);
						desktop.validate();
						desktop.repaint();
						dm.cxnWindowOpen = false;
						// Cleared after closing, so the next time this sub-window opens it starts
						// at index -1 and a schema must be picked again.
						cm.meaningAddEvoked.clearSelection();
					}
				}
			} //if(id)

			//CANCEL -------------------------------
			if(id.equals("sub.cxn.meaning.evoked.cancel.button")){

				//close sub-window
				desktop.remove(dm.cxnOpenComponent);
				// The desktop must be validated and repainted to drop the removed component from
				// view.
				desktop.validate();
				desktop.repaint();
				// Cancel resets the flag like a successful add but leaves the selection and
				// construction as they are.
				dm.cxnWindowOpen = false;
			} //if(id)
		} //execute

	};

}
