/*
 * Pairs a corpus token browser with two HTML panes for checking how the learner's model reads one
 * token. The browser sits above an Evaluate button; pressing it runs evaluateSelectedToken, which
 * takes the browser's selected index, fetches that token from the browser's corpus, has the model
 * analyze and resolve it, and writes the best SemSpec and the resolved result through write into
 * the left and right panes. Errors during evaluation go to the main GUI's output instead of
 * escaping the event handler. updateCorpus hands a new corpus straight to the browser, which also
 * clears its display and selection.
 */
package ecgs.gui.learnerGUI;

import ecgs.instances.SemSpec;
import ecgs.learner.AnalysisL;
import ecgs.learner.corpus.Corpus;
import ecgs.learner.corpus.InputToken;
import ecgs.util.Misc;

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
    	// Any exception from evaluation, including one raised inside the model, is reported
    	// through the main GUI's write and printed, so a failed evaluation leaves the panel
    	// usable.
    	try {
    		// The command string is the one set on the Evaluate button in the constructor.
    		if (e.getActionCommand().equals("EVALUATE")) {
    			evaluateSelectedToken();
    		}
    	} catch (Exception ex) {
    		gui.write(ex.toString());
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Analyzes the selected token and resolves it against its context; shows its best SemSpec and
     * the resolved bindings.
     */
    void evaluateSelectedToken() {
    	// The list was filled from the corpus's names in order, so the selected list index doubles
    	// as the token index in the corpus.
    	int i = corpusGUI.list.getSelectedIndex();
    	// -1 means nothing is selected; this is reported as status and neither pane is touched.
    	if (i == -1) {
    		gui.write("No token selected.", LearnerGUI.TopLevelOutput.STATUS);
    		return;
    	}
    	InputToken token = corpusGUI.corpus.getInputToken(i);
    	AnalysisL anal = gui.getModel().analyzeAndResolve(token);
    	SemSpec ss = anal.getBestSS();
    	// With no best SemSpec the left pane shows plain text naming the utterance; otherwise the
    	// pretty-printed SemSpec is escaped for HTML and wrapped in pre so its layout survives.
    	write(ss == null ? "No analysis of: " + token.getUtteranceText()
    			: "<pre>" + AnalysisPane.htmlText(ss.prettyPrintSemSpec2()) + "</pre>",
    			LearnerGUI.CorpusOutput.TOKEN_SS);
    	// String.valueOf keeps a null resolved result printable as the text null instead of
    	// failing.
    	write("<pre>Resolved score: " + anal.getResolvedScore() + "\n"
    			+ AnalysisPane.htmlText(String.valueOf(anal.getResolved())) + "</pre>",
    			LearnerGUI.CorpusOutput.TOKEN_RSS);
    }
    public void hyperlinkUpdate(HyperlinkEvent e) {
    }

    public CorpusPane(LearnerGUI inGUI) {
        super(new BorderLayout());
        gui = inGUI;
        // Make a corpusGUI
        try {
			// If fetching the model's corpus throws anything, the panel is still built, around an
			// empty browser.
			corpusGUI = new CorpusBrowser(gui.model.getCorpus());
        } catch (Exception e) {
			corpusGUI = new CorpusBrowser(null);
        }
        JPanel corpusPanel = new JPanel(new BorderLayout());
        corpusPanel.add(corpusGUI, BorderLayout.CENTER);
        
        JButton evalButton = new JButton("Evaluate selected token");
        evalButton.setActionCommand("EVALUATE");
        evalButton.addActionListener(this);
        corpusPanel.add(evalButton, BorderLayout.SOUTH);
        
        ssDisplay = new JEditorPane();
        rssDisplay = new JEditorPane();
        JScrollPane ssPane = makeSSPane("SemSpec", ssDisplay);
        JScrollPane rssPane = makeSSPane("Resolved SemSpec", rssDisplay);
        
        testingPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        testingPane.setDividerSize(5);
        // Divider positions are in pixels: the SemSpec pane starts 440 wide, and the browser 200
        // tall above the result panes.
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
     * Makes the given pane a read-only HTML pane that reports link clicks to this panel. It sits in a scroll pane
     * with the label as a bold, underlined column header.
     */
    private JScrollPane makeSSPane(String label, JEditorPane tp) {
    	tp.setContentType("text/html");
    	tp.setEditable(false);
    	tp.addHyperlinkListener(this);
        JScrollPane stp = new JScrollPane(tp);
        JLabel tLabel =
        	new JLabel("<html><b><u>" + label + "</u></b></html>");
        stp.setColumnHeaderView(tLabel);
    	return stp;
    }

	public void updateCorpus(Corpus c) {
		corpusGUI.updateCorpus(c);
	}
    
    public void write(String text, LearnerGUI.CorpusOutput destination) {
    	switch (destination) {
    	case TOKEN_SS:
    		// Both panes use text/html, so the text goes through Misc.makeSimpleHtml first;
    		// resetting the caret to 0 scrolls the new content back to its start.
    		ssDisplay.setText(Misc.makeSimpleHtml(text));
    		ssDisplay.setCaretPosition(0);
    		break;
    	case TOKEN_RSS:
    		rssDisplay.setText(Misc.makeSimpleHtml(text));
    		rssDisplay.setCaretPosition(0);
    		break;
    	// Any other destination replaces the text in the browser's token display area.
    	default:
    		corpusGUI.displayArea.setText(text);
    		break;
    	}
    }
    
}
