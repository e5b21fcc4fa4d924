package ecgs.gui.learnerGUI;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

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
	protected GrammarDisplayPane leftPanel, rightPanel;
	private LearnerGUI gui;

	public ComparisonPane(LearnerGUI inGUI) {
		super(new BorderLayout());

		gui = inGUI;

		// Create layout
		JSplitPane mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		mainPane.setDividerSize(5);
		// Two halves of PANE_WIDTH, whatever the grammars' text widths.
		mainPane.setDividerLocation(LearnerGUI.PANE_WIDTH / 2);

		// Five-pixel empty margin on the left, bottom and right, none at the top.
		Border paneEdge = BorderFactory.createEmptyBorder(0, 5, 5, 5);
		this.setBorder(paneEdge);

		leftPanel = new GrammarDisplayPane(gui, this, "original");
		rightPanel = new GrammarDisplayPane(gui, this, "current");

		mainPane.setLeftComponent(leftPanel);
		mainPane.setRightComponent(rightPanel);

		add(mainPane, BorderLayout.CENTER);
		comparisonMenuBar = new ComparisonMenuBar(this);
		add(comparisonMenuBar, BorderLayout.NORTH);

		// The grammars may have changed since the tab was last shown.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				refresh();
			}
		});
	}

	/** Shows the grammars selected in both panes again. */
	public void refresh() {
		leftPanel.showGrammar();
		rightPanel.showGrammar();
	}

	/**
	 * Load grammar and Edit act on the current grammar as the Grammar menu does; Analyze analyzes
	 * the Analyzer tab's sentence and shows that tab. Any exception goes to the log.
	 */
	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		try {
			if (cmd.equals("Analyze")) {
				gui.tabbedPane.setSelectedComponent(gui.analysisPane);
				gui.analysisPane.analyzeSentence(gui.analysisPane.getSentence());
			}
			else if (cmd.equals("Load grammar"))
				gui.analysisPane.loadGrammar();
			else if (cmd.equals("Edit"))
				gui.analysisPane.editGrammar();
			else if (cmd.equals("Quit")) {
				gui.quitECGL();
			}
			refresh();
		} catch (Exception e) {
			gui.write(e.toString());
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
