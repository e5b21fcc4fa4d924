package ecgs.gui.learnerGUI;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Menu bar of the Comparison tab. Every item reports to the ComparisonPane, and its action
 * command is its label.
 */
public class ComparisonMenuBar extends JMenuBar {
	private static final long serialVersionUID = 1L;

	public ComparisonMenuBar(ComparisonPane top) {
		JMenu grammarMenu = new JMenu("Grammar");
		grammarMenu.add(new JMenuItem("Load grammar"));
		grammarMenu.add(new JMenuItem("Edit"));
		grammarMenu.add(new JMenuItem("Analyze"));
		grammarMenu.addSeparator();
		grammarMenu.add(new JMenuItem("Quit", KeyEvent.VK_Q));
		add(grammarMenu);

		for (int j = 0; j < grammarMenu.getItemCount(); j++) {
			JMenuItem item = grammarMenu.getItem(j);
			// separators come back as null items
			if (item != null)
				item.addActionListener(top);
		}
	}

}
