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
 * <code>CxnMeaningChangeTypeSubWindow</code> is a sub-window which deals
 * with when an object is assigned to be a certain type of meaning.
 * <p>
 * It uses an instance of <code>DataManager</code>, <code>ECGManager</code>, and 
 * <code>ConstructionBoxManager</code> from the <code>InstanceManager</code>. 
 */
public class CxnMeaningChangeTypeSubWindow extends XulForm{

	private ECGManager em; //<code>ECGManager</code> instance
	private DataManager dm; //<code>DataManager</code> instance
	private ConstructionBoxManager cm; //<code>ConstructionBoxManager</code> instance

	private JDesktopPane desktop; //root desktop pane
	private InstanceManager thisInstance; //instance of the <code>InstanceManager</code>

	private XulInput setMeaningType; //combo box
	
	/***********************************************************************************
	 * Constructor while assigning root desktop pane.
	 * 
	 * @param _desktop <code>JDesktopPane</code> root desktop pane.
	 * @param _thisInstance instance of the <code>InstanceManager</code>.
	 */
	public CxnMeaningChangeTypeSubWindow(JDesktopPane _desktop, InstanceManager _thisInstance) {
		// Form id of this sub-window; the button and box ids in init() use it as their prefix.
		super("sub.cxn.meaning.changeMeaningType");
		desktop = _desktop;
		thisInstance = _thisInstance;

		em = thisInstance.getEcgManager();
		dm = thisInstance.getDataManager();
		cm = thisInstance.getConstructionBoxManager();

		// Kept last so em, dm and cm are set before anything setup() triggers; postInit() depends
		// on cm.
		setup();
	}
	
	/***********************************************************************************
	 * Initialize all the XUL components and set appropriate listeners.
	 */
	@Override
	public void init() {


		new EntryButton("sub.cxn.meaning.changeMeaningType.set.button");
		new EntryButton("sub.cxn.meaning.changeMeaningType.cancel.button");
		setMeaningType = new XulInput(this, "sub.cxn.meaning.changeMeaningType.box");
	}
	
	/***********************************************************************************
	 * Process modules.
	 */
	@Override
	public void postInit() {

		// The XUL combo box is handed to cm.meaningSetMeaningType; execute() checks and reads the
		// selection there, not through setMeaningType.
		cm.meaningSetMeaningType.processComponent(setMeaningType.getJComponent());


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
			if(id.equals("sub.cxn.meaning.changeMeaningType.set.button")){
				// Nothing is stored unless a type is selected (index not -1) and a current
				// construction exists. Otherwise the sub-window stays open.
				if(cm.meaningSetMeaningType.getSelectedIndex()!=-1){
					if(!dm.getCurrentConstruction().equals("")){
						// The meaning type is stored first, then cxnUpdate("meaningType") runs,
						// and only then is the sub-window closed.
						em.setCxnMeaningType(dm.getCurrentConstruction(), cm.meaningSetMeaningType.getSelectedItem());
						thisInstance.cxnUpdate("meaningType");
						//close sub-window
						desktop.remove(dm.cxnOpenComponent);
						// A component removed from the desktop stays painted until validate and
						// repaint are called.
						desktop.validate();
						desktop.repaint();
						// Cleared on both exits, after the component is removed.
						dm.cxnWindowOpen = false;
					}
				}
			} //if(id)

			//CANCEL -------------------------------
			if(id.equals("sub.cxn.meaning.changeMeaningType.cancel.button")){

					//close sub-window
					desktop.remove(dm.cxnOpenComponent);
					// Cancel stores nothing; it only closes the sub-window.
					desktop.validate();
					desktop.repaint();
					dm.cxnWindowOpen = false;
			} //if(id)
		} //execute

	};

}
