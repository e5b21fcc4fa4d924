/*
 * Panel with a two-entry combo box above a read-only text area that shows either the learner
 * model's initial grammar or its current one. Picking an entry fires the combo box's action, which
 * calls showGrammar to read the chosen grammar from the model again and print its verbose form.
 * The text changes only when showGrammar runs, so callers that change the model's grammar must
 * call it to refresh the view.
 */
package ecgs.gui.learnerGUI;

import ecgs.formalism.Grammar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GrammarDisplayPane extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	protected ComparisonMenuBar comparisonMenuBar;
	protected JTextArea grammarArea;
	protected JComboBox grammarComboBox;
	private LearnerGUI gui;
	
    // Show the grammar selected in the combo box.
    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        // comboBoxChanged is the command a JComboBox sends by default when its selection changes.
        if (cmd.equals("comboBoxChanged")) {
        	showGrammar();
        }
    }
    
    /**
     * Shows the learner's initial grammar (index 0) or its current grammar, with its
     * constructions.
     */
    public void showGrammar() {
    	if (gui.getModel() == null) return;
    	// Only index 0 picks the initial grammar, so any other index, including -1 for no
    	// selection, shows the current one.
    	Grammar g = grammarComboBox.getSelectedIndex() == 0 ? gui.getModel().getInitGrammar()
    			: gui.getModel().getCurrentGrammar();
    	// A null grammar blanks the area; the caret reset scrolls back to the top.
    	grammarArea.setText(g == null ? "" : g.toVerboseString());
    	grammarArea.setCaretPosition(0);
    }

    public GrammarDisplayPane(LearnerGUI inGUI, ComparisonPane top, String pullDownDefault) {
    	super(new BorderLayout());
    	gui = inGUI;
    	
    	// Index 0 is the learner's initial grammar, 1 its current one.
    	String [] availableGrammars =
    		{ "original", "current"};
    	JLabel grammarLabel = new JLabel("Grammar: ");
    	grammarLabel.setPreferredSize(new Dimension(146, 20));
    	grammarComboBox = new JComboBox(availableGrammars);
    	// Set before the listener is added, so this default does not trigger showGrammar during
    	// construction; a value not among the entries leaves the first entry selected.
    	grammarComboBox.setSelectedItem(pullDownDefault);
    	// Set up combo box action.
    	grammarComboBox.addActionListener(this);
    	grammarComboBox.setPreferredSize(new Dimension(293, 20));
    	
    	// Set up grammar area.
        grammarArea = new JTextArea(LearnerGUI.GRAMMAR_ROWS, LearnerGUI.GRAMMAR_COLUMNS);
        grammarArea.setEditable(false);
        JScrollPane grammarScrollPane = new JScrollPane(grammarArea,
        		JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        		JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        JPanel buttonPanel =  new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel,
                BoxLayout.LINE_AXIS));
        buttonPanel.add(grammarLabel);
        buttonPanel.add(grammarComboBox);

        add(buttonPanel, BorderLayout.NORTH);
        add(grammarScrollPane, BorderLayout.CENTER);
    }

    public void write(String text, int destination) {
    }

}
