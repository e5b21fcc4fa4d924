/*
 * Shows one generated HTML page for a schema or construction in a desktop internal frame, beneath
 * a table of link tabs built from the names the DataManager lists as being viewed. init must be
 * called first: it stores the mode, instance and desktop, builds the menus and editor, and renders
 * the tabs. updateSelection regenerates the page from the ECGManager and insertTabs re-renders
 * tabs plus page, while the LinkListener attached in init handles tab and remove links. Exit and
 * forceClose reset this mode's DataManager viewer slots and name list before disposing the frame.
 */
package ecgs.gui.ecgGUI.Toolkit;

import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Viewer for either schemas or constructions. The mode "schema" selects schema mode, and any
 * other value selects construction mode.
 */
public class HTMLDocumentViewer implements ActionListener {
  private boolean debug=true;

  private JInternalFrame frame;
  private JEditorPane htmlViewer;
  private JTextArea htmlTextDisplay;
  /**
   * HTML body shown beneath the tab table and the only text Save writes; replaced by
   * updateSelection, setViewString and File > Open.
   */
  private String viewString;
  /**
   * Set once by init; "schema" selects the DataManager's schema list and sViewer slots, any other
   * value the construction ones.
   */
  private String mode;
  private InstanceManager thisInstance;
  private JDesktopPane desktop;
  
  public void setViewString(String _set)
  {
  	// The new text appears only on the next insertTabs call.
  	viewString = _set;
  }
  
  public void updateSelection(String name, String schemaCXN)
  {
  	// schemaCXN chooses which generator builds the page, while the tab table that insertTabs adds
  	// is chosen by this viewer's mode.
  	if(schemaCXN.equals("schema"))
  	{
  		viewString = thisInstance.getEcgManager().schemaExamFstruct(name);
  	}
  	else
  	{
  		viewString = thisInstance.getEcgManager().constructionExamFstruct(name);
  	}
  	
  	insertTabs();
  }
  
  public void insertTabs()
  {
  	Enumeration e;
  	String appendHeader = "", nextElement, appendFooter = "";
  	int counter = 0;
  	
  	// Tabs sit five to a row. With seven names, the row opened at counter 0 closes at counter 5,
  	// two cells start a second row, and the padding loop runs i = 2..4 to add three empty cells
  	// before closing it. With no names only the bare table tags are produced.
  	appendHeader = "<table border=1>";
  	
  	if (mode.equals("schema"))
  	{
  		e = thisInstance.getDataManager().viewingSchemas.elements();
  		
  		while(e.hasMoreElements())
  		{
  			if (counter%5 == 0) 
  				appendHeader += "<tr>";
  			counter++;
  			nextElement = (String)e.nextElement();
  			// LinkListener reads the type and op attributes back: op "remove" drops the tab, and
  			// an empty op shows the href name.
  			appendHeader += "<td ALIGN=CENTER><a type=\"schema\" op=\"\" href=\"" +
  				nextElement + "\">" + nextElement + "</a><br><a type=\"schema\" op=" +
  				"\"remove\" href=\"" + nextElement + "\"><i>(remove tab)</i></a></td>";
  			if (counter%5 == 0)
  				appendHeader += "</tr>";
  		}
  		
  		if (counter%5 != 0)
  		{
  			for (int i = counter%5; i < 5; i++)
  				appendHeader += "<td>[<i>empty</i>]</td>";
  		
  			appendHeader += "</tr>";
  		}
  		
  		appendFooter += "</table>";
  		
  		htmlViewer.setText(appendHeader + appendFooter + viewString);
  	}
  	else
  	{
  		// Same layout as the schema branch, but links carry type "cxn" and the names come from the
  		// DataManager's viewing constructions.
  		e = thisInstance.getDataManager().viewingConstructions.elements();
  		
  		while(e.hasMoreElements())
  		{
  			if (counter%5 == 0)
  				appendHeader += "<tr>";
  			counter++;
  			nextElement = (String)e.nextElement();
  			appendHeader += "<td ALIGN=CENTER><a type=\"cxn\" op=\"\" href=\"" + 
  				nextElement + "\">" + nextElement + "</a><br><a type=\"cxn\" op=" + 
  				"\"remove\" href=\"" + nextElement + "\"><i>(remove tab)</i></a></td>";
  			if (counter%5 == 0)
  				appendHeader += "</tr>";
  		}
  		
  		if (counter%5 != 0)
  		{
  			for (int i = counter%5; i < 5; i++)
  				appendHeader += "<td>[<i>empty</i>]</td>";
  		
  			appendHeader += "</tr>";
  		}
  		
  		appendFooter += "</table>";
  		
  		htmlViewer.setText(appendHeader + appendFooter + viewString);
  	}
  }
  
  /**
   * Shows displayString under the tab table in a new frame on the desktop, with the File menu
   * (Open, Save, Print, Exit) and the Help menu (Help, About). Links are handled by LinkListener.
   */
  public JInternalFrame init(String displayString, String schemaCXN, 
  	InstanceManager _thisInstance, JDesktopPane _desktop) {
    // mode, thisInstance and viewString must be set before the insertTabs call below, which reads
    // all three.
    mode = schemaCXN;
    thisInstance = _thisInstance;
    desktop = _desktop;
    viewString = displayString;

    // The frame is resizable, maximizable and iconifiable but not closable, so it goes away only
    // through Exit or forceClose, which also clear the DataManager's references to it.
    frame = new JInternalFrame(schemaCXN.equals("schema") ? "Schema Viewer" : "Construction Viewer",
      true, false, true, true);
    JMenuBar menuBar = new JMenuBar();
    JMenu fileMenu = new JMenu("File");
    JMenu helpMenu = new JMenu("Help");
    String[] commands = {"Open", "Save", "Print", "Exit", "Help", "About"};
    // The first four labels go to the File menu and the rest to Help; actionPerformed dispatches
    // on these label texts.
    for (int i = 0; i < commands.length; i++)
    {
      JMenuItem item = new JMenuItem(commands[i]);
      item.addActionListener(this);
      (i < 4 ? fileMenu : helpMenu).add(item);
    }
    menuBar.add(fileMenu);
    menuBar.add(helpMenu);
    frame.setJMenuBar(menuBar);

    htmlViewer = new JEditorPane("text/html", "");
    // A JEditorPane fires hyperlink events only while it is not editable, so LinkListener depends
    // on this.
    htmlViewer.setEditable(false);
    htmlViewer.addHyperlinkListener(new LinkListener(this, schemaCXN, desktop));
    frame.getContentPane().add(new JScrollPane(htmlViewer));
    insertTabs();

    // Schema viewers open at (40, 200) and construction viewers at (100, 260), so the two do not
    // sit exactly over each other.
    frame.setBounds(schemaCXN.equals("schema") ? 40 : 100, schemaCXN.equals("schema") ? 200 : 260, 520, 420);
    frame.setVisible(true);
    desktop.add(frame);
    desktop.moveToFront(frame);
    return frame;
  }

  public InstanceManager getInstanceManager()
  {
  	return thisInstance;
  }
  
  
  public File getAFileToOpen()
  {
  	File file;
  	
  	JFileChooser chooser = new JFileChooser();
   	MyFileFilter filter = new MyFileFilter();
   	
   	file = null;
   	
   	filter.addExtension("htm");
   	filter.setDescription("ECG Viewable Output/HTML");
   	chooser.setFileFilter(filter);
   
   	
    
   	int returnVal = chooser.showOpenDialog(null);
    	
   	if(returnVal == JFileChooser.APPROVE_OPTION) 
   	{
   		file = chooser.getSelectedFile();
   	} 
   	
   	return file;
  }
  
  /**
   * Nothing is written on cancel. An existing file is overwritten only on OK, and a new name
   * without ".htm" gets it appended, so "out" becomes "out.htm".
   */
  public void saveAFile()
  {
  	File file = null;
  	File newFile = null;
   	
   	JFileChooser chooser = new JFileChooser();
   	MyFileFilter filter = new MyFileFilter();
   	
   	filter.addExtension("htm");
   	filter.setDescription("ECG Viewable Output/HTML");
   	chooser.setFileFilter(filter);
    	
   	int returnVal = chooser.showSaveDialog(null);
    	
   	if(returnVal == JFileChooser.APPROVE_OPTION) 
   	{
   		file = chooser.getSelectedFile();
    	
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
		newFile = file.getName().endsWith(".htm") ? file : new File(file.getParent(), file.getName().concat(".htm"));
		writeFile(newFile);
	}
   	}
  }
  
  public boolean writeFile(File file)
  {
  	try
  	{
  		
  		// Only viewString is saved, not the tab table; an existing file is truncated, and a
  		// failure to open it returns false.
  		PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
  		
  		out.print(viewString);
		
		out.flush();
		out.close();
		return true;
  	}
  	catch (IOException e)
  	{
  	  	return false;
  	}
  	
  }
  
  public void forceClose()
  {
  	if (mode.equals("schema"))
  	{
  		thisInstance.getDataManager().sViewer = null;
  		thisInstance.getDataManager().sViewerFrame = null;
  		// A fresh list drops every tab, and the null viewer slot makes LinkListener.show build a
  		// new viewer on the next link.
  		thisInstance.getDataManager().viewingSchemas = new Vector();
  	}
  	else
  	{
  		thisInstance.getDataManager().cViewer = null;
  		thisInstance.getDataManager().cViewerFrame = null;
  		thisInstance.getDataManager().viewingConstructions = new Vector();
  	}
  	
  	frame.dispose();
  }
  
  public void actionPerformed(ActionEvent actionEvent) {
  	
  	String actionCommand = actionEvent.getActionCommand();
    	
   	if (actionCommand.compareTo("Exit")==0)
	{
		if (mode.equals("schema"))
	  	{
	  		thisInstance.getDataManager().sViewer = null;
	  		thisInstance.getDataManager().sViewerFrame = null;
	  		thisInstance.getDataManager().viewingSchemas = new Vector();
	  	}
	  	else
	  	{
	  		thisInstance.getDataManager().cViewer = null;
	  		thisInstance.getDataManager().cViewerFrame = null;
	  		thisInstance.getDataManager().viewingConstructions = new Vector();
	  	}
	  	
	  	frame.dispose();
	}
	else if (actionCommand.compareTo("Open")==0)
	{
		File f = getAFileToOpen();
		
		if (f != null)
		{
			String str,finalString;
	
			finalString = "";
			str = "";
		 
			try
			{
				BufferedReader in = new BufferedReader(new FileReader(f));
				while ((str = in.readLine()) != null)
				{
					// Lines are joined without separators, so "<p>one" and "two</p>" become
					// "<p>onetwo</p>".
					finalString = finalString.concat(str);
		        
				}
		 
		    	in.close();
		
			} 
			catch (IOException e)
			{
				System.out.println("Opening failed: " + e.getMessage());
				// On a read failure the current view and viewString stay as they were.
				return;
			}
			
			viewString = finalString;
			
			// The loaded page is shown without the tab table; the next insertTabs call puts the
			// tabs back above it.
			htmlViewer.setText(finalString);
		}
	}
	else if (actionCommand.compareTo("Save")==0)
	{
		saveAFile();
	}
	else if (actionCommand.compareTo("Print")==0)
	{
		PrintUtilities.printComponent (htmlViewer);
	}
	else if (actionCommand.compareTo("Help")==0)
	{
		// Help and About replace only the displayed text, not viewString, so Save still writes the
		// previously viewed page.
		htmlViewer.setText("Not very helpful right now");
	}
	else if (actionCommand.compareTo("About")==0)
	{
		htmlViewer.setText("HTML Viewer");
	}
  }
}
