/*
 * Saves and loads grammar files for one instance. writeGrammarToFile asks before overwriting or
 * adds the ".ecg" suffix, then writeFile prints each construction and then each schema template
 * using toString. readGrammarFromFile passes the file to the ECGManager and, on success, removes
 * six frames recorded in the DataManager (the open components, sessions and viewer frames) from
 * the desktop.
 */
package ecgs.gui.ecgGUI.Toolkit;

import ecgs.gui.ecgGUI.ConstructionMenus.ConstructionBoxManager;
import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.ECGManager;
import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;
import ecgs.gui.ecgGUI.SchemaMenus.SchemaBoxManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;

public class FileInterface 
{
	private ECGManager em;
	private DataManager dm;
	private SchemaBoxManager sm;
	private ConstructionBoxManager cm;
	
	
	InstanceManager thisInstance;
	JDesktopPane desktop;
	
	public FileInterface(InstanceManager _thisInstance, JDesktopPane _desktop)
	{
		this.thisInstance = _thisInstance;
		// The managers are fetched once here, and every later call uses these references.
		this.em = thisInstance.getEcgManager();
		this.dm = thisInstance.getDataManager();
		this.sm = thisInstance.getSchemaBoxManager();
		this.cm = thisInstance.getConstructionBoxManager();
		this.desktop = _desktop;
	}
	
	public void writeGrammarToFile(File file)
	{
		// An existing file is overwritten only on OK, since OK_OPTION and YES_OPTION share the
		// value 0. A file that does not exist gets ".ecg" appended unless its name ends with it:
		// "grammar" is written as "grammar.ecg".
		if (file.exists())
	    	{
			int response = JOptionPane.showConfirmDialog (null, "Overwrite existing file?","Confirm Overwrite",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
	    		if (response == JOptionPane.YES_OPTION)
	    		{
	    			writeFile(file);
	    		}
	    	}
	    else
	    {
	    	File newFile = file.getName().endsWith(".ecg") ? file
	    		: new File(file.getParent(), file.getName().concat(".ecg"));
	    	writeFile(newFile);
	    }
	}
	
	public boolean readGrammarFromFile(File file)
	{
		if (em.loadFile(file))
		{
			System.out.println("successfully loaded file");
			// Each removal has its own try, so an exception on one field does not skip the
			// remaining removals.
			try {desktop.remove(dm.cxnOpenComponent);}
			catch (Exception e) {};
			try {desktop.remove(dm.schemaOpenComponent);}
			catch (Exception e) {};
			try {desktop.remove(dm.schemaSession);}
			catch (Exception e) {};
			try {desktop.remove(dm.cxnSession);}
			catch (Exception e) {};
			try {desktop.remove(dm.sViewerFrame);}
			catch (Exception e) {};
			try {desktop.remove(dm.cViewerFrame);}
			catch (Exception e) {};
			// The result is loadFile's answer; when it is false the desktop is left untouched.
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean writeFile(File file)
	{
		if (file == null)
		{
			System.out.println("writeFile target is null");
		}
		
		Enumeration e, e1;
		String nextE;
		
		try
		{
			
			// If the file cannot be opened, the IOException makes the method return false;
			// otherwise FileWriter truncates any old contents.
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			
			// Constructions are written before schemas, each looked up by name and followed by a
			// newline, so the file holds all constructions and then all schemas.
			e = em.getCXNNames().elements();
			
			while (e.hasMoreElements())
			{
				nextE = (String)e.nextElement();
				System.out.println("looping here");
				out.print(em.getConstruction(nextE).toString());
				out.print("\n");
			}
			
			e1 = em.getSchemaNames().elements();
			while (e1.hasMoreElements())
			{
				out.print(em.getSchemaTemplate(((String)e1.nextElement())).toString());
				out.print("\n");
			}
			
			out.flush();
			out.close();
			return true;
		}
		catch (IOException e_io)
		{
			return false;
		}
		
	}
}
