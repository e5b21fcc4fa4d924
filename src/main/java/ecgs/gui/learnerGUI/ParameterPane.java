/*
 * Builds a panel with a verbosity slider and three skipping radio buttons and shows it in a modal
 * dialog from the constructor, which blocks until the dialog closes. Changes take effect as they
 * are made: the slider sets verbosity on the model from gui.getModel(), and the buttons call
 * gui.setSkippable. Choosing OK or Cancel in the dialog therefore changes nothing.
 */
package ecgs.gui.learnerGUI;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ParameterPane extends JPanel implements ActionListener, ChangeListener{
	protected JPanel paramPanel;
	private LearnerGUI gui;
	public ParameterPane(LearnerGUI inGUI, JPanel top) {

        super(new BorderLayout());
        gui = inGUI;
        Object[] options = {"Yes", "No", "Cancel"};
        paramPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		paramPanel.setBorder(border);

    	JLabel verbosityLabel = new JLabel("Verbosity: ");
    	// The range is 0 to 5, starting at the GUI's current verbosity.
    	JSlider verbositySlider = new JSlider(JSlider.HORIZONTAL,0,5,gui.getVerbosity());
    	verbositySlider.setMajorTickSpacing(1);
    	verbositySlider.setPaintTicks(true);
    	verbositySlider.setPaintLabels(true);
    	verbositySlider.addChangeListener(this);

	    // Makes a ButtonGroup with three radio buttons
		JLabel skipLabel = new JLabel("Skipping of constituents: ");
	    JRadioButton skipB0 = new JRadioButton("No Skipping");
	    JRadioButton skipB1 = new JRadioButton("Skip 1");
	    JRadioButton skipB2 = new JRadioButton("Skip 2");
	    // Falls through on purpose: the ButtonGroup added below keeps only
	    // the first selected button, so the current setting wins.
	    switch(gui.getSkippable())
	    {
	    // For example, a setting of 1 selects Skip 1 and Skip 2, and adding them to the group
	    // below then deselects Skip 2; a value outside 0 to 2 selects none.
	    case 0: skipB0.setSelected(true);
	    case 1: skipB1.setSelected(true);
	    case 2: skipB2.setSelected(true);
	    }
	    
	    skipB0.addActionListener(this);
	    skipB1.addActionListener(this);
	    skipB2.addActionListener(this);
	    //Group the radio buttons.
	    ButtonGroup group1 = new ButtonGroup();
	    group1.add(skipB0);
	    group1.add(skipB1);
	    group1.add(skipB2);

	    // First line: verbosity label and slider
	    c.fill = GridBagConstraints.BOTH;
	    c.ipadx = 10;
	    c.ipady = 10;
	    c.weightx = 2;
	    paramPanel.add(verbosityLabel,c);
	    c.weightx = 3;
	    c.gridwidth = GridBagConstraints.REMAINDER;     //end row
	    paramPanel.add(verbositySlider,c);

	    // Second line: skipping label and radio buttons
	    c.gridwidth = 1;
	    c.weightx = 2;
	    paramPanel.add(skipLabel,c);
	    c.weightx = 1;
	    paramPanel.add(skipB0,c);
	    paramPanel.add(skipB1,c);
	    c.gridwidth = GridBagConstraints.REMAINDER;     //end row
	    paramPanel.add(skipB2,c);

	   paramPanel.repaint();
       paramPanel.setBounds(new Rectangle(600, 600));
       repaint();
	   // The chosen option is ignored.
	   JOptionPane.showOptionDialog(this,paramPanel,"Learning Parameters",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,null, null, null);
	}
	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();

		try {
			// A radio button's default action command is its label, so these strings must match
			// the button texts; any exception from setSkippable is silently dropped.
			if (cmd.equals("No Skipping")) {
				gui.setSkippable(0);
			} else if (cmd.equals("Skip 1")) {			
				gui.setSkippable(1);
			} else if (cmd.equals("Skip 2")) {
				gui.setSkippable(2);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {

	    JSlider source = (JSlider)e.getSource();
	    // Acts only once the user releases the slider, so a drag sends one value instead of every
	    // step.
	    if (!source.getValueIsAdjusting()) {
	        int verbosity = source.getValue();
	        gui.getModel().setVerbosity(verbosity);
	    }
	}

}
