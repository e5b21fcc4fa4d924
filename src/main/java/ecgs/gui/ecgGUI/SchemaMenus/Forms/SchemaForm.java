package ecgs.gui.ecgGUI.SchemaMenus.Forms;

import ecgs.formalism.Constraint;
import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.ECGManager;
import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;
import ecgs.gui.ecgGUI.SchemaMenus.ConstraintForm.SchemaConstraintWindow;
import ecgs.gui.ecgGUI.SchemaMenus.SchemaBoxManager;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;

import luxor.XulAction;
import luxor.XulForm;
import luxor.XulInput;

/**
 * Main schema editing form. Add buttons open one sub-form at a time in an internal frame; remove
 * buttons act on the selected row of the matching box.
 */
public class SchemaForm extends XulForm {
	private ECGManager em;
	private DataManager dm;
	private SchemaBoxManager sm;
	private JDesktopPane desktop;
	private InstanceManager thisInstance;

	// components
	private XulInput schemaEvoked;
	private XulInput schemaParents;
	private XulInput schemaRoles;
	private XulInput schemaConstraints;
	private XulInput schemaConstraintsInherited;

	public SchemaForm(JDesktopPane _desktop, InstanceManager _thisInstance) {
		super("schemamenu");
		desktop = _desktop;
		thisInstance = _thisInstance;
		em = thisInstance.getEcgManager();
		dm = thisInstance.getDataManager();
		sm = thisInstance.getSchemaBoxManager();

		setup();
	}

	public void init() {
		// find buttons
		new EntryButton("s.e.a");
		new EntryButton("s.e.r");
		new EntryButton("s.s.a");
		new EntryButton("s.s.r");
		new EntryButton("s.r.a");
		new EntryButton("s.r.r");
		new EntryButton("s.a.a");
		new EntryButton("s.a.r");
		new EntryButton("s.i.o");
		new EntryButton("saveSchema");
		new EntryButton("cancelSchema");

		// get components
		schemaEvoked = new XulInput(this, "schemas");
		schemaParents = new XulInput(this, "schemaparents");
		schemaRoles = new XulInput(this, "schemaroles");
		schemaConstraints = new XulInput(this, "schemaconstraints");
		schemaConstraintsInherited = new XulInput(this,
				"schemaconstraintsinherited");
	}

	public void postInit() {
		// get JComponents pointers
		sm.evoked.processComponent(schemaEvoked.getJComponent());
		sm.parents.processComponent(schemaParents.getJComponent());
		sm.roles.processComponent(schemaRoles.getJComponent());
		sm.constraints.processComponent(schemaConstraints.getJComponent());
		sm.inheritedConstraints.processComponent(schemaConstraintsInherited
				.getJComponent());
	}

	private class EntryButton extends XulAction {
		private String id;

		public EntryButton(String _id) {
			super(_id);
			id = _id;
		}

		/**
		 * Position 0 puts the open sub-form frontmost within the default layer.
		 */
		public void bringToTop() {
			desktop.setLayer(dm.schemaOpenComponent, JLayeredPane.DEFAULT_LAYER
					.intValue(), 0);

			desktop.validate();
			desktop.repaint();
		}

		public void execute() {
			JComponent toAddBox = null;

			// Bring to Top if open
			if (dm.schemaWindowOpen) {
				bringToTop();
			}

			// Schema Evoked
			else {
				if (id.equals("s.e.a")) {
					// The frame is not closable (second flag false), so it can only be closed
					// through its own add or cancel button, which clears dm.schemaWindowOpen. A
					// close box would leave the flag set and lock this form into bring-to-top.
					JInternalFrame intFrame = new JInternalFrame(
							"Schema: Add New Evoked Schema", true, false, true,
							true);
					toAddBox = (new SchemaEvokedSubWindow(desktop, thisInstance))
							.getJComponent();

					intFrame.getContentPane().add(toAddBox);
					intFrame.setSize(400, 235);
					intFrame.setVisible(true);
					desktop.add(intFrame, JLayeredPane.DEFAULT_LAYER.intValue());

					// flag subwindow open
					dm.schemaWindowOpen = true;
					dm.schemaOpenComponent = intFrame;
				}

				// Schema Evoked Remove button is pressed
				if (id.equals("s.e.r") && (sm.evoked.getSelectedIndex() != -1)) {
					// Remove entry and then remove box entry
					em.removeSchemaEvoked(dm.getCurrentSchema(), sm.evoked
							.getSelectedIndex());
					// The model entry is removed by index before the box row at the same index.
					// This relies on the box and the model list sharing one order, and the index
					// must be read before either removal.
					sm.evoked.remove(sm.evoked.getSelectedIndex());
				}

				// Schema subcaseOf Add button is pressed
				if (id.equals("s.s.a")) {
					JInternalFrame intFrame = new JInternalFrame(
							"Schema: Add New Subcase Of", true, false, true,
							true);
					toAddBox = (new SchemaSubcaseOfSubWindow(desktop,
							thisInstance)).getJComponent();

					intFrame.getContentPane().add(toAddBox);
					intFrame.setSize(310, 220);
					intFrame.setVisible(true);
					desktop.add(intFrame, JLayeredPane.DEFAULT_LAYER.intValue());

					// flag subwindow open
					dm.schemaWindowOpen = true;
					dm.schemaOpenComponent = intFrame;
				}

				// Schema subcaseOf Remove button is pressed
				if (id.equals("s.s.r") && (sm.parents.getSelectedIndex() != -1)) {
					// Remove entry by name (the box hides "top") and then remove box entry
					em.removeSchemaParent(dm.getCurrentSchema(), em.getSchemaParents(
							dm.getCurrentSchema()).indexOf(sm.parents.getSelectedItem()));
					sm.parents.remove(sm.parents.getSelectedIndex());
				}

				// Schema role Add button is pressed
				if (id.equals("s.r.a")) {
					JInternalFrame intFrame = new JInternalFrame(
							"Schema: Add New Role", true, false, true, true);
					toAddBox = (new SchemaRoleSubWindow(desktop, thisInstance))
							.getJComponent();

					intFrame.getContentPane().add(toAddBox);
					intFrame.setSize(450, 235);
					intFrame.setVisible(true);
					desktop.add(intFrame, JLayeredPane.DEFAULT_LAYER.intValue());

					// flag subwindow open
					dm.schemaWindowOpen = true;
					dm.schemaOpenComponent = intFrame;
				}

				// Schema role Remove button is pressed
				if (id.equals("s.r.r") && (sm.roles.getSelectedIndex() != -1)) {
					// Remove entry and then remove box entry
					em.removeSchemaRole(dm.getCurrentSchema(), sm.roles
							.getSelectedIndex());
					sm.roles.remove(sm.roles.getSelectedIndex());
				}
				// Schema constraint Add button is pressed
				if (id.equals("s.a.a")) {
					JInternalFrame intFrame = new JInternalFrame(
							"Schema: New Added Constraint", true, false, true,
							true);
					toAddBox = (new SchemaConstraintWindow(desktop,
							thisInstance)).getJComponent();

					// set up layout
					intFrame.getContentPane().add(toAddBox);

					intFrame.setSize(380, 490);
					intFrame.setVisible(true);

					intFrame.validate();
					intFrame.repaint();

					desktop.add(intFrame, JLayeredPane.DEFAULT_LAYER.intValue());

					// flag subwindow open
					dm.schemaWindowOpen = true;
					dm.schemaOpenComponent = intFrame;
				}
				// Schema constraint remove button is pressed
				if (id.equals("s.a.r")
						&& (sm.constraints.getSelectedIndex() != -1)) {

					// Remove entry based on box entry
					Vector addedConstraints = em.getSchemaConstraints(dm
							.getCurrentSchema());

					// Each added constraint is rendered as the box shows it: "<-->" as a double
					// arrow, "<--" as a left double arrow, any other operator spaced between both
					// sides. A constraint is removed only when its rendering equals the selected
					// row. The box's selected index is then passed as the model index, once.
					Enumeration e = addedConstraints.elements();
					while (e.hasMoreElements()) {
						Constraint newConstraint = (Constraint) e.nextElement();
						String compString;

						if (newConstraint.getOperator().equals("<-->"))
							compString = newConstraint.getLeftHandSide() + "\u21d4 "
									+ newConstraint.getRightHandSide();
						else if (newConstraint.getOperator().equals("<--"))
							compString = newConstraint.getLeftHandSide() + "\u21d0 "
									+ newConstraint.getRightHandSide();
						else
							compString = newConstraint.getLeftHandSide() + " "
									+ newConstraint.getOperator() + " "
									+ newConstraint.getRightHandSide();

						if (sm.constraints.getSelectedItem().equals(compString)) {
							em.removeSchemaConstraint(dm.getCurrentSchema(),
									sm.constraints.getSelectedIndex());
							break;
						}
					}

					// Update GUI
					thisInstance.schemaUpdate("added constraints");
					desktop.validate();
					desktop.repaint();
				}
				if (id.equals("s.i.o")) {
				}

				if (id.equals("saveSchema")) {
					thisInstance.schemaUpdate("static lists");

					// Clean up session subwindow
					dm.schemaSessionActive = false;
					// Saving keeps the edited schema and closes the session frame.
					desktop.remove(dm.schemaSession);

					// close open subwindows
					if (dm.schemaWindowOpen) {
						desktop.remove(dm.schemaOpenComponent);
						dm.schemaWindowOpen = false;
					}

					desktop.validate();
					desktop.repaint();

				}
				if (id.equals("cancelSchema")) {
					// removes the current schema from "schemas"
					em.removeSchema(dm.getCurrentSchema());

					// add backup to em.schemas in the case of a modification
					em.addSchema(dm.backupSchema);

					// Refreshes the lists before the session frame goes away so they show the
					// restored schema.
					thisInstance.schemaUpdate("static lists");

					// Clean up session subwindow
					dm.schemaSessionActive = false;
					desktop.remove(dm.schemaSession);

					// close open subwindows
					if (dm.schemaWindowOpen) {
						desktop.remove(dm.schemaOpenComponent);
						dm.schemaWindowOpen = false;
					}

					// Validate and repaint desktop
					desktop.validate();
					desktop.repaint();
				}
			}
		}
	}
}
