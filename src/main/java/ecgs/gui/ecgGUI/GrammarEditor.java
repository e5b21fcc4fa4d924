/*
 * Opens a grammar editor window whose desktop holds one internal frame with the ViewForm over the
 * shared InstanceManager. An optional grammar file is read at start-up, and the File menu's Open
 * and Save go through one chooser handler. Reading and writing go through FileInterface, which
 * works on the same InstanceManager and desktop. A successful read resets the manager and records
 * the file's path; a failed read leaves both as they were.
 */
package ecgs.gui.ecgGUI;

import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;
import ecgs.gui.ecgGUI.MainMenus.ViewForm;
import ecgs.gui.ecgGUI.Toolkit.FileInterface;
import ecgs.util.ECGFileFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Starts the grammar editor: a window whose desktop shows the schema and construction lists of
 * the grammar file given as argument, with Open and Save in its File menu.
 */
public class GrammarEditor implements ActionListener
{
	/**
	 * These four are shared by every method: fi is built over im and desktop, and frame is the
	 * parent of the choosers and messages.
	 */
	InstanceManager im = new InstanceManager();
	JDesktopPane desktop = new JDesktopPane();
	FileInterface fi = new FileInterface(im, desktop);
	JFrame frame = new JFrame("ECG Grammar Editor");

	public GrammarEditor(String file)
	{
		// A failed read at start-up only prints a message, and the window still opens empty.
		if (file != null && !open(new File(file)))
			System.out.println("Cannot read grammar " + file);

		// The arguments make the frame resizable, maximizable and iconifiable but not closable, so
		// the grammar view cannot be closed.
		JInternalFrame main = new JInternalFrame("Grammar", true, false, true, true);
		main.getContentPane().add(new ViewForm(desktop, im).getJComponent());
		main.pack();
		main.setVisible(true);
		desktop.add(main);

		JMenu fileMenu = new JMenu("File");
		// Both items send their label as the action command, which actionPerformed uses to tell
		// them apart.
		for (String command : new String[] {"Open", "Save"})
		{
			JMenuItem item = new JMenuItem(command);
			item.addActionListener(this);
			fileMenu.add(item);
		}
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		frame.setJMenuBar(menuBar);
		frame.getContentPane().add(desktop);
		frame.setSize(1240, 860);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Reads the grammar into the lists; the sessions and viewers of the former one are closed.
	 */
	boolean open(File f)
	{
		// On failure nothing is reset, so the former grammar's state and path stay in place.
		if (!fi.readGrammarFromFile(f))
			return false;
		im.reset();
		im.getDataManager().setPath(f.getPath());
		return true;
	}

	public void actionPerformed(ActionEvent e)
	{
		// A new chooser is made on each command, always starting in the working directory.
		JFileChooser chooser = new JFileChooser(".");
		chooser.setFileFilter(new ECGFileFilter(ECGFileFilter.Filtertype.GRAMMAR));
		if (e.getActionCommand().equals("Open"))
		{
			if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION
				&& !open(chooser.getSelectedFile()))
				JOptionPane.showMessageDialog(frame, "Cannot read " + chooser.getSelectedFile());
		}
		else if (chooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
			fi.writeGrammarToFile(chooser.getSelectedFile());
	}

	public static void main(String[] args)
	{
		new GrammarEditor(args.length > 0 ? args[0] : null);
	}
}
