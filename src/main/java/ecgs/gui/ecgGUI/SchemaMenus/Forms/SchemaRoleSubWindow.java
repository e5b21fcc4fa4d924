/*
 * Collects a name and an optional schema type for a new role of the schema being edited, inside an
 * internal frame opened by the schema menu. The managers come from the instance before setup(),
 * init binds the type list, the name field and two buttons, and postInit gives the list component
 * to the shared roles-sub box. Add stores the role, refreshes the role view and closes the frame,
 * while cancel only closes it.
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

public class SchemaRoleSubWindow extends XulForm {
	private ECGManager em;

	private DataManager dm;

	private SchemaBoxManager sm;

	private JDesktopPane desktop;

	private InstanceManager thisInstance;

	// Components
	private XulInput listBox;

	private XulInput name;

	public SchemaRoleSubWindow(JDesktopPane _desktop,
			InstanceManager _thisInstance) {

		super("sub.s.addroles");

		desktop = _desktop;
		thisInstance = _thisInstance;
		em = thisInstance.getEcgManager();
		dm = thisInstance.getDataManager();
		sm = thisInstance.getSchemaBoxManager();

		setup();
	}

	public void init() {
		// Get component handles
		listBox = new XulInput(this, "addSchemaRolesTypeBox");
		name = new XulInput(this, "rolesAddName");

		// find buttons
		new EntryButton("sub.s.roles.add");
		new EntryButton("sub.s.roles.cancel");
	}

	public void postInit() {
		sm.rolesSub.processComponent(listBox.getJComponent());
	}

	private class EntryButton extends XulAction {
		private String id;

		public EntryButton(String _id) {
			super(_id);
			id = _id;
		}

		public void execute() {
			if (id.equals("sub.s.roles.add")) {
				int rolesSubIndex = sm.rolesSub.getSelectedIndex();

				// A current schema and a non-empty name are both required; otherwise add leaves
				// the frame open and changes nothing.
				if (!(dm.getCurrentSchema().equals(""))	&& !(name.getText().equals(""))) {
					// Add roles to role vector
					RoleInfo newRNR = null;

					// The type is optional: with no row selected (-1) the role gets only its name,
					// otherwise row n takes the type at position n of the schema vector, so row 0
					// uses getSchemaVector().get(0).
					if (rolesSubIndex == -1) {
						newRNR = new RoleInfo(name.getText());
					} else {
						newRNR = new RoleInfo(name.getText(), (String) dm
								.getSchemaVector().get(rolesSubIndex), null,
								null);
					}
					em.addSchemaRole(dm.getCurrentSchema(), newRNR);

					// Update GUI
					thisInstance.schemaUpdate("roles");

					// Clean up subwindow
					desktop.remove(dm.schemaOpenComponent);
					desktop.validate();
					desktop.repaint();
					// Resetting the shared flag lets the schema menu open another subwindow rather
					// than bringing this one to the top.
					dm.schemaWindowOpen = false;
					// Only a successful add clears the shared selection; cancel leaves it as it
					// was.
					sm.rolesSub.clearSelection();
				}
			}

			if (id.equals("sub.s.roles.cancel")) {
				// Clean up subwindow
				desktop.remove(dm.schemaOpenComponent);
				desktop.validate();
				desktop.repaint();
				dm.schemaWindowOpen = false;
			}
		}
	}
}
