/*
 * Drives the main view tab, where the user lists, sorts, adds, edits, views and removes schemas
 * and constructions and runs the verifier. The constructor takes the shared managers from the
 * InstanceManager, builds the form, then attaches the sort listeners. Buttons change the grammar
 * through ECGManager, and the sort listeners reorder DataManager's name vectors; both then ask the
 * instance to refresh its lists. Edit sessions are gated by DataManager flags that this form sets
 * when it opens an editor window.
 */
package ecgs.gui.ecgGUI.MainMenus;

import ecgs.formalism.Construction;
import ecgs.formalism.SchemaTemplate;
import ecgs.gui.ecgGUI.ConstructionMenus.ConstructionBoxManager;
import ecgs.gui.ecgGUI.ConstructionMenus.Forms.ConstructionForm;
import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.ECGManager;
import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;
import ecgs.gui.ecgGUI.SchemaMenus.Forms.SchemaForm;
import ecgs.gui.ecgGUI.SchemaMenus.SchemaBoxManager;
import ecgs.gui.ecgGUI.Toolkit.FileInterface;
import ecgs.gui.ecgGUI.Toolkit.LinkListener;
import ecgs.gui.ecgGUI.Toolkit.VectorSort;
import ecgs.verifier.Verify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

import luxor.XulAction;
import luxor.XulForm;
import luxor.XulInput;

public class ViewForm extends XulForm
{	
	private ECGManager em;
	private DataManager dm;
	private SchemaBoxManager sm;
	private ConstructionBoxManager cm;
	private JDesktopPane desktop;
	private InstanceManager thisInstance;
	private XulInput schemaList, CXNSList, schemaName, cxnName, schemaOperation,
						cxnOperation, verifyOutput;
	/**
	 * Last mode chosen in the schema sort box, which is handed to VectorSort; it stays null until
	 * that box first fires an action.
	 */
	private String schemaOp;
	private String cxnOp;
	
	/**
	 * Every manager is read from the instance before setup(). opBoxInitialize reads
	 * schemaOperation and cxnOperation, which only init assigns, so that call has to stay after
	 * setup().
	 */
	public ViewForm(JDesktopPane _desktop, InstanceManager _thisInstance)
	{		
		super("viewtab");
		
		desktop = _desktop;
		thisInstance = _thisInstance;
		
		em = thisInstance.getEcgManager();
		dm = thisInstance.getDataManager();
		sm = thisInstance.getSchemaBoxManager();
		cm = thisInstance.getConstructionBoxManager();
		
		setup();
		
		opBoxInitialize();
		
	}
	public void init()
	{	
		// Each EntryButton binds its id to a XUL action. The id must match a branch in
		// EntryButton.execute, or the button does nothing.
		new EntryButton("schemas.add");
		new EntryButton("schemas.edit");
		new EntryButton("schemas.view");
		new EntryButton("schemas.remove");
		
		new EntryButton("CXNS.add");
		new EntryButton("CXNS.edit");
		new EntryButton("CXNS.view");
		new EntryButton("CXNS.remove");
		
		new EntryButton("VERIFY.verify");
		
		schemaList = new XulInput(this, "schemaList");
		CXNSList = new XulInput(this, "CXNSList");
		
		schemaName = new XulInput(this, "newSchemaName");
		cxnName = new XulInput(this, "cxnName");
		
		schemaOperation = new XulInput(this, "schemaViewModes");
		cxnOperation = new XulInput(this, "CXNViewModes");
		verifyOutput = new XulInput(this, "verifierOutput");
	}
	
	public void postInit()
	{
		// Passes the list widgets to the shared ListBox views, whose selection the edit, view and
		// remove buttons read.
		sm.view.processComponent(schemaList.getJComponent());
		cm.view.processComponent(CXNSList.getJComponent());
	}

	private void opBoxInitialize()
	{	
		// The casts assume both mode inputs are combo boxes. Each selection stores the chosen mode
		// and re-sorts at once.
		final JComboBox sOpBox = (JComboBox)schemaOperation.getJComponent();
		final JComboBox cOpBox = (JComboBox)cxnOperation.getJComponent();
		
		sOpBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				schemaOp = (String)sOpBox.getSelectedItem();
				sortSchema();
			}
		});

		cOpBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cxnOp = (String)cOpBox.getSelectedItem();
				sortCxn();
			}
		});
		
	}

	/**
	 * Sorts the schema names by the chosen mode, with true as VectorSort's last flag, and then
	 * refreshes the static lists.
	 */
	public void sortSchema()
	{
		Vector toSort = dm.getSchemaVector();
		
		VectorSort newSort = new VectorSort();
		Vector sortedVector = newSort.sort(toSort, schemaOp, thisInstance, true);
		
		// The Vector from dm is emptied and refilled rather than replaced, so dm keeps the same
		// object, now in sorted order. Every element is cast to String on the way back in.
		toSort.clear();
		
		Enumeration e = sortedVector.elements();
		while(e.hasMoreElements())
		{
			String nextElement = (String)e.nextElement();
			toSort.add(nextElement);
		}

    thisInstance.schemaUpdate("static lists");
	}
	
	public void sortCxn()
	{
		Vector toSort = dm.getConstructionVector();
		VectorSort newSort = new VectorSort();
		// Same steps as sortSchema, but it uses the construction vector and update, and passes
		// false as the last flag to VectorSort.
		Vector sortedVector = newSort.sort(toSort, cxnOp, thisInstance, false);
		toSort.clear();
		Enumeration e = sortedVector.elements();
		while(e.hasMoreElements())
		{
			String nextElement = (String)e.nextElement();
			toSort.add(nextElement);
		}

		thisInstance.cxnUpdate("static lists");
	}
	
	/**
	 * One action per toolbar id. execute tests the id against each known command in turn.
	 */
	protected class EntryButton extends XulAction
	{
		private String id;
		
		public EntryButton(String _id)
		{
			super(_id);
			id = _id;
		}
		
		/**
		 * Add, edit, view and remove for the selected schema or construction, and verify.
		 */
		public void execute()
		{
			// Blank or whitespace-only names are ignored, and the stored name is trimmed.
			if (id.equals("schemas.add") && !schemaName.getText().trim().equals(""))
			{
				// em.addSchema also puts the name into dm's schema Vector, which is the same one
				em.addSchema(schemaName.getText().trim());
				thisInstance.schemaUpdate("static lists");
			}
			if (id.equals("CXNS.add") && !cxnName.getText().trim().equals(""))
			{
				em.addConstruction(cxnName.getText().trim());
				thisInstance.cxnUpdate("static lists");
			}
			// Needs a selected schema and no open schema session. The flag set below blocks a
			// second editor from opening.
			if (id.equals("schemas.edit") && !dm.schemaSessionActive && sm.view.getSelectedIndex() != -1)
			{
				String name = sm.view.getSelectedItem();
				dm.setCurrentSchema(name);
				// cancelSchema puts the backup back in place of the edited schema
				SchemaTemplate s = em.getSchemaTemplate(name);
				// setSchemaSet gives the backup the original's schema set along with the clone.
				dm.backupSchema = (SchemaTemplate)s.clone();
				dm.backupSchema.setSchemaSet(s.getSchemaSet());
				dm.schemaSession = openFrame("Schema: " + name,
					new SchemaForm(desktop, thisInstance).getJComponent(), 420, 620);
				dm.schemaSessionActive = true;
				thisInstance.schemaUpdate("all");
			}
			// Mirrors the schema edit path, using the construction session flag and the
			// construction backup.
			if (id.equals("CXNS.edit") && !dm.cxnSessionActive && cm.view.getSelectedIndex() != -1)
			{
				String name = cm.view.getSelectedItem();
				dm.setCurrentCXN(name);
				dm.backupConstruction = (Construction)em.getConstruction(name).clone();
				// the form sets cm.formTypeName and cm.meaningTypeName, which cxnUpdate("all") fills
				dm.cxnSession = openFrame("Construction: " + name,
					new ConstructionForm(desktop, thisInstance).getJComponent(), 620, 640);
				dm.cxnSessionActive = true;
				thisInstance.cxnUpdate("all");
			}
			// View and remove need only a selection, not a closed session.
			if (id.equals("schemas.view") && sm.view.getSelectedIndex() != -1)
				LinkListener.show(sm.view.getSelectedItem(), "schema", thisInstance, desktop);
			if (id.equals("CXNS.view") && cm.view.getSelectedIndex() != -1)
				LinkListener.show(cm.view.getSelectedItem(), "cxn", thisInstance, desktop);
			if (id.equals("schemas.remove") && sm.view.getSelectedIndex() != -1)
			{
				em.removeSchema(sm.view.getSelectedItem());
				thisInstance.schemaUpdate("static lists");
			}
			if (id.equals("CXNS.remove") && cm.view.getSelectedIndex() != -1)
			{
				em.removeConstruction(cm.view.getSelectedItem());
				thisInstance.cxnUpdate("static lists");
			}
			if (id.equals("VERIFY.verify"))
			{
				// the grammar as edited is written to a scratch file, which the verifier reads
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				// An autoflushing PrintStream into a byte buffer collects both the verifier's
				// messages and any exception text. The whole buffer is shown in the output box
				// after the try.
				PrintStream log = new PrintStream(buf, true);
				try
				{
					File tmp = File.createTempFile("grammar", ".ecg");
					new FileInterface(thisInstance, desktop).writeFile(tmp);
					Verify.verify(tmp, log);
					tmp.delete();
				}
				catch (Exception e)
				{
					log.println(e);
				}
				verifyOutput.setText(buf.toString());
			}
		}

		private JInternalFrame openFrame(String title, JComponent form, int width, int height)
		{
			// The frame is resizable, maximizable and iconifiable but not closable. The form sits
			// in a scroll pane so tall content can scroll. Every editor opens at x 590, y 0 with
			// the given size and is brought to the front.
			JInternalFrame frame = new JInternalFrame(title, true, false, true, true);
			frame.getContentPane().add(new JScrollPane(form));
			frame.setBounds(590, 0, width, height);
			frame.setVisible(true);
			desktop.add(frame);
			desktop.moveToFront(frame);
			return frame;
		}
	}
	
	
}
