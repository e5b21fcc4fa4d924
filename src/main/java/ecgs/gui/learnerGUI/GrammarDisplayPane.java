package ecgs.gui.learnerGUI;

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
	
    // Print the action command and the selected grammar index.
    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        try {
            System.out.println(cmd + LearnerGUI.newline);
            if (cmd.equals("comboBoxChanged")) {
            	int selectedGrammar = grammarComboBox.getSelectedIndex();
            	System.out.println(selectedGrammar);
            }
        } catch (Exception e) {
        }
    }

    public GrammarDisplayPane(LearnerGUI inGUI, ComparisonPane top, String pullDownDefault) {
    	super(new BorderLayout());
    	
    	// The printed index follows this order: 0 is "initial" and 3 is "current".
    	String [] availableGrammars =
    		{ "initial", "bogus1", "bogus2", "current"};
    	JLabel grammarLabel = new JLabel("Grammar: ");
    	// 146 pixels for the label plus 293 for the combo box gives a 439-pixel row.
    	grammarLabel.setPreferredSize(new Dimension(146, 20));
    	grammarComboBox = new JComboBox(availableGrammars);
    	// Set up combo box action.
    	grammarComboBox.addActionListener(this);
    	grammarComboBox.setPreferredSize(new Dimension(293, 20));
    	
    	// Set up grammar area.
        grammarArea = new JTextArea(25, 30);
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
