package ecgs.gui.learnerGUI;

import ecgs.learner.corpus.Corpus;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Puts the corpus browser on top and, below it, the SemSpec and Resolved SemSpec HTML views side
 * by side.
 */
public class CorpusPane extends JPanel implements ActionListener,
												  HyperlinkListener {
	private static final long serialVersionUID = 1L;
	protected JLabel corpusLabel;
	protected CorpusBrowser corpusGUI;
	protected JPanel corpusPanel;

	protected JSplitPane testingPane;
	protected JEditorPane ssPane;
	protected JEditorPane rssPane;
	
	protected JEditorPane tokenPane;
	protected JEditorPane ssDisplay;
	protected JEditorPane rssDisplay;
	private LearnerGUI gui;
	
    /** General purpose button listener. */
    public void actionPerformed(ActionEvent e) {
    }
    public void hyperlinkUpdate(HyperlinkEvent e) {
    }

    /**
     * If reading the model's corpus throws for any reason, including a null gui or model, an empty
     * browser is used instead, so this pane can always be built.
     */
    public CorpusPane(LearnerGUI inGUI) {
        super(new BorderLayout());
        gui = inGUI;
        // Make a corpusGUI
        try {
			corpusGUI = new CorpusBrowser(gui.model.getCorpus());
        } catch (Exception e) {
			corpusGUI = new CorpusBrowser(null);
        }
        JPanel corpusPanel = new JPanel(new BorderLayout());
        corpusPanel.add(corpusGUI, BorderLayout.CENTER);
        
        JButton evalButton = new JButton("Evaluate selected token");
        evalButton.setActionCommand("EVALUATE");
        
        JScrollPane ssPane = makeSSPane("SemSpec", ssDisplay);
        JScrollPane rssPane = makeSSPane("Resolved SemSpec", rssDisplay);
        
        testingPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        testingPane.setDividerSize(5);
        // Divider positions are in pixels: 440 for the left SemSpec column, and 200 below for the
        // browser's height.
        testingPane.setDividerLocation(440);
        testingPane.setLeftComponent(ssPane);
        testingPane.setRightComponent(rssPane);
        
        JSplitPane mainPane =
        	new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        mainPane.setDividerSize(5);
        mainPane.setLeftComponent(corpusPanel);
        mainPane.setRightComponent(testingPane);
        mainPane.setDividerLocation(200);
        
        add(mainPane, BorderLayout.CENTER);
    }
    
    /**
     * Makes a read-only HTML pane that reports link clicks to this panel. It sits in a scroll pane
     * with the label as a bold, underlined column header.
     */
    private JScrollPane makeSSPane(String label, JEditorPane tp) {
    	tp = new JEditorPane();
    	tp.setContentType("text/html");
    	tp.setEditable(false);
    	tp.addHyperlinkListener(this);
        JScrollPane stp = new JScrollPane(tp);
        JLabel tLabel =
        	new JLabel("<html><b><u>" + label + "</u></b></html>");
        stp.setColumnHeaderView(tLabel);
    	return stp;
    }

	/**
	 * The browser replaces its list and clears the token view.
	 */
	public void updateCorpus(Corpus c) {
		corpusGUI.updateCorpus(c);
	}
    
    public void write(String text, LearnerGUI.CorpusOutput destination) {
    	switch (destination) {
    	default:
    		break;
    	}
    }
    
}
