package ecgs.gui.learnerGUI;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * Shows two GrammarDisplayPanes side by side, "original" on the left and "current" on the right,
 * both reporting to this pane.
 */
public class ComparisonPane extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	protected ComparisonMenuBar comparisonMenuBar;
	protected JTextArea leftGrammarArea;
	private LearnerGUI gui;

	public ComparisonPane(LearnerGUI inGUI) {
		super(new BorderLayout());

		gui = inGUI;

		// Create layout
		JSplitPane mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		mainPane.setDividerSize(5);

		// Five-pixel empty margin on the left, bottom and right, none at the top.
		Border paneEdge = BorderFactory.createEmptyBorder(0, 5, 5, 5);
		this.setBorder(paneEdge);

		JPanel leftPanel = new GrammarDisplayPane(gui, this, "original");
		JPanel rightPanel = new GrammarDisplayPane(gui, this, "current");

		mainPane.setLeftComponent(leftPanel);
		mainPane.setRightComponent(rightPanel);

		add(mainPane, BorderLayout.CENTER);
	}

	/**
	 * Every command is printed to standard output; only Quit acts, and any exception is dropped.
	 */
	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		try {
			System.out.println(cmd + "\n");
			if (cmd.equals("Analyze"))
				;
			else if (cmd.equals("Load grammar"))
				;
			else if (cmd.equals("Edit"))
				;
			else if (cmd.equals("Quit")) {
				gui.quitECGL();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Accepts text for the given destination; currently does nothing.
	 * 
	 * @param text
	 * @param destination
	 */
	public void write(String text, int destination) {

	}
}
