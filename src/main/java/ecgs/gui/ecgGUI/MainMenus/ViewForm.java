package ecgs.gui.ecgGUI.MainMenus;

import ecgs.gui.ecgGUI.ConstructionMenus.ConstructionBoxManager;
import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.ECGManager;
import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;
import ecgs.gui.ecgGUI.SchemaMenus.SchemaBoxManager;
import ecgs.gui.ecgGUI.Toolkit.VectorSort;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;

import luxor.XulAction;
import luxor.XulForm;
import luxor.XulInput;

/**
 * Form for the "viewtab" layout. It shows the schema and construction lists and re-sorts each list
 * whenever its view-mode combo box changes.
 */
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
	private String schemaOp;
	private String cxnOp;
	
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
		
		// opBoxInitialize reads schemaOperation and cxnOperation, which are only assigned in
		// init(). Keep this call after setup().
		opBoxInitialize();
		
	}
	public void init()
	{	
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
		// Binds the shared schema and construction ListBox views to the list widgets created in
		// init().
		sm.view.processComponent(schemaList.getJComponent());
		cm.view.processComponent(CXNSList.getJComponent());
	}

	private void opBoxInitialize()
	{	
		final JComboBox sOpBox = (JComboBox)schemaOperation.getJComponent();
		final JComboBox cOpBox = (JComboBox)cxnOperation.getJComponent();
		
		sOpBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The mode must be stored before sorting, because sortSchema reads schemaOp
				// instead of taking the mode as an argument.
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
	 * Sorts the DataManager's schema vector in place. The same Vector object is cleared and
	 * refilled, so every holder of that reference sees the new order, which a newly assigned
	 * Vector would not give. Elements must be Strings, or the cast throws ClassCastException.
	 * Views are refreshed only after the refill is complete.
	 */
	public void sortSchema()
	{
		Vector toSort = dm.getSchemaVector();
		
		VectorSort newSort = new VectorSort();
		Vector sortedVector = newSort.sort(toSort, schemaOp, thisInstance, true);
		
		toSort.clear();
		
		Enumeration e = sortedVector.elements();
		while(e.hasMoreElements())
		{
			String nextElement = (String)e.nextElement();
			toSort.add(nextElement);
		}

    thisInstance.schemaUpdate("static lists");
	}
	
	/**
	 * Same in-place sort for the construction vector, followed by the construction refresh.
	 */
	public void sortCxn()
	{
		Vector toSort = dm.getConstructionVector();
		VectorSort newSort = new VectorSort();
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
	
	protected class EntryButton extends XulAction
	{
		private String id;
		
		public EntryButton(String _id)
		{
			super(_id);
			id = _id;
		}
		
		public void execute()
		{
			
				throw new Error("Unresolved compilation problem: \n\tThe method run(String) is undefined for the type Verify\n");

		}
	}
	
	
}
