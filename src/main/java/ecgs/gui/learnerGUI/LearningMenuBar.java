/*
 * Builds a File, Edit, Run and Settings menu bar and sends every item's clicks to the given
 * LearningPane, which acts on the action command; for these items that is the label text, so only
 * "Step" matches a command the pane handles.
 */
package ecgs.gui.learnerGUI;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class LearningMenuBar extends JMenuBar {
	private static final long serialVersionUID = 1L;

	public LearningMenuBar( LearningPane top ) {

	JMenu fileMenu = new JMenu( "File" );
	fileMenu.add(new JMenuItem("Load Input Tokens"));
	fileMenu.add(new JMenuItem("Create Input Tokens from transcript"));
	// The second argument sets Q as a keyboard mnemonic, not an accelerator.
	fileMenu.add(new JMenuItem("Quit", KeyEvent.VK_Q));
	add(fileMenu);

	JMenu editMenu = new JMenu("Edit");
	add(editMenu);

	JMenu runMenu = new JMenu("Run");
	runMenu.add(new JMenuItem("Step"));
	runMenu.add(new JMenuItem("Process test token"));
	add(runMenu);


	JMenu settingsMenu = new JMenu("Settings");
	settingsMenu.add(new JMenuItem("Set Learning Parameters..."));
	add(settingsMenu);

	// This runs after all menus are added, so every item gets the listener. getItem returns null
	// for separators, hence the check, and the empty Edit menu adds nothing.
	for (int i=0; i<getMenuCount(); i++) {
		for (int j=0; j<getMenu(i).getItemCount(); j++) {
		JMenuItem item = getMenu(i).getItem(j);	
		if (item != null)
			item.addActionListener(top);
		}
		// Enable every menu.
		getMenu(i).setEnabled(true);
	}

	}
	
}
