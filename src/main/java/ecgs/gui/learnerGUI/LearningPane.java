package ecgs.gui.learnerGUI;

import ecgs.formalism.Grammar;
import ecgs.formalism.Primitive;
import ecgs.learner.Learner;
import ecgs.learner.corpus.Corpus;
import ecgs.learner.corpus.InputToken;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Learning tab. The input tokens and the Run and Step buttons sit above; the hypothesis and log
 * tabs and the old and new grammar labels sit below.
 */
public class LearningPane extends JPanel 
	implements ActionListener {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Split pane within this frame,
	 * which divides the top input tokens part of the GUI
	 * from the lower output portion.
	 */
	protected JSplitPane mainPane;
  
	protected JTextArea tokensArea;
	protected JLabel currentTokenLabel;
	// In the output pane:
	// information about the hypotheses for each round
	protected JTextArea hypothesisArea;  //Hypotheses
	// Summary and detailed logs
	protected JTextArea summaryLogArea;
	protected JTextArea detailedLogArea;

	// And in the main panel, 
	// information about the old and new grammars
	protected JLabel oldGrammarInfo;
	protected JLabel newGrammarInfo;
	
	/** An area to display parameters and settings. */
	protected JPanel paramPanel;
	  
	/**
	 * Main frame, used for top-level logging and to reach the learner model.
	 */
	private LearnerGUI gui;
	
	/** Corpus listed in the Input Tokens area, and the index of its next token to learn from. */
	protected Corpus corpus;
	protected int nextToken = 0;
  
  	/** Constructor
  	  * @param inGUI Reference to the main LearnerGUI
  	  * */
	public LearningPane(LearnerGUI inGUI) {
	    // BorderLayout, so the split pane added at CENTER takes all the space.
	    super(new BorderLayout());
	    gui = inGUI;

		mainPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainPane.setDividerSize(5);
		mainPane.setDividerLocation(.5);

	    Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		Border paneEdge = BorderFactory.createEmptyBorder(0,5,5,5);
		setBorder(paneEdge);
				
		// Top: input tokens area (w/scroll pane)
	    tokensArea = new JTextArea(LearnerGUI.LOG_ROWS, LearnerGUI.LOG_COLUMNS);
	    JScrollPane tokensScrollPane = new JScrollPane(tokensArea, 
	    			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    tokensScrollPane.setPreferredSize(new Dimension(LearnerGUI.INNER_PANE_WIDTH, LearnerGUI.INNER_PANE_HEIGHT));
	    JLabel tokensLabel = new JLabel("Input Tokens");
	    

		// Input token run/step buttons
		JButton runButton = new JButton("Run!");    
		runButton.setPreferredSize(new Dimension(LearnerGUI.BUTTON_WIDTH, LearnerGUI.BUTTON_HEIGHT));
		runButton.setActionCommand("Run");
		runButton.addActionListener(this);
		JButton stepButton = new JButton("Step");   
		stepButton.setActionCommand("Step");
		stepButton.addActionListener(this);
		stepButton.setPreferredSize(new Dimension(LearnerGUI.BUTTON_WIDTH, LearnerGUI.BUTTON_HEIGHT));
		
		currentTokenLabel = new JLabel("   Current Input Token: ");
		
		//Lay out the buttons along the line.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.add(runButton);
		buttonPanel.add(stepButton);
		buttonPanel.add(currentTokenLabel);
		buttonPanel.add(Box.createHorizontalGlue());
    
		//Put the input area together, using a BorderLayout.
		JPanel inputPanel = new JPanel(new BorderLayout());
		inputPanel.add(tokensLabel, BorderLayout.NORTH);
		inputPanel.add(tokensScrollPane, BorderLayout.CENTER);
		inputPanel.add(buttonPanel, BorderLayout.SOUTH);
		inputPanel.setBorder(border);
		

		// Bottom: hypotheses, some logs (summary and detailed)
		hypothesisArea = new JTextArea(LearnerGUI.LOG_ROWS, LearnerGUI.LOG_COLUMNS);
		summaryLogArea = new JTextArea(LearnerGUI.LOG_ROWS, LearnerGUI.LOG_COLUMNS);	
		detailedLogArea = new JTextArea(LearnerGUI.LOG_ROWS, LearnerGUI.LOG_COLUMNS);	
		JScrollPane hypothesisScrollPane = new JScrollPane(hypothesisArea, 
										JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
										JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);		
		JScrollPane summaryLogScrollPane = new JScrollPane(summaryLogArea, 
										JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
										JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);		
		JScrollPane detailedLogScrollPane = new JScrollPane(detailedLogArea, 
										JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
										JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);		
		
		// List of hypotheses and log are tabbed
		JTabbedPane learningPane = new JTabbedPane();
		learningPane.setTabPlacement(JTabbedPane.TOP);
		hypothesisScrollPane.setPreferredSize(new Dimension(LearnerGUI.INNER_PANE_WIDTH, 225));
		learningPane.addTab("Hypothesis", hypothesisScrollPane);	
		learningPane.addTab("Summary Log", summaryLogScrollPane);
		learningPane.addTab("Detailed Log", detailedLogScrollPane);
		
		
		// Old and new grammar
		oldGrammarInfo = new JLabel("Old Grammar:");
		newGrammarInfo = new JLabel("New Grammar:");
		oldGrammarInfo.setBorder(border);
		newGrammarInfo.setBorder(border);

		// Two 440-pixel labels side by side fill the 880-pixel PANE_WIDTH.
		oldGrammarInfo.setPreferredSize(new Dimension(440, 75));
		newGrammarInfo.setPreferredSize(new Dimension(440, 75));
		
		JPanel grammarInfo = new JPanel();
		grammarInfo.add(oldGrammarInfo);
		grammarInfo.add(newGrammarInfo);
		
		
		// Put logs and grammar info together
		JSplitPane learnerPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		learnerPanel.setDividerSize(5);
		learnerPanel.setDividerLocation(.5);
		// The hypothesis and log tabs go above, and the grammar labels below.
		learnerPanel.add(learningPane, "top", 0);
		learnerPanel.add(grammarInfo, "bottom", 1);
		
		// Put everything together in the top-level pane
		mainPane.setTopComponent(inputPanel);
		mainPane.setBottomComponent(learnerPanel);
	    mainPane.setDividerLocation(.5);
	    add(mainPane, BorderLayout.CENTER);

	    // Refresh the panel's UI when it is resized
	    this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if(e.getComponent() instanceof JPanel) {
                	System.out.println("JPanel resized");
                	((JPanel)e.getComponent()).updateUI();
                }
            }
	    });

	}
	
	
	
	
	/** Method from ActionListener interface, receives clicks.
	*/
	public void actionPerformed(ActionEvent evt) {
		// The buttons send "Run" and "Step", and menu items send their labels.
		String cmd = evt.getActionCommand();
		try {
			if (cmd.equals("Run")) {
				run();
			} else if (cmd.equals("Step")) {
				step();
			}
		}
		catch (Exception e) {
			gui.write(e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Lists the corpus in the Input Tokens area; learning restarts from its first token.
	 */
	public void updateCorpus(Corpus c) {
		corpus = c;
		nextToken = 0;
		tokensArea.setText(c == null ? "" : c.toOutputFormat());
		currentTokenLabel.setText("   Current Input Token: ");
	}
	
	/**
	 * Learn until stable: Learner.learn over the whole corpus.
	 */
	public void run() {
		Learner model = gui.getModel();
		if (model.getCorpus() != corpus) updateCorpus(model.getCorpus());
		if (corpus == null) {
			write("No input tokens.", LearnerGUI.LearningOutput.L_SUMMARY_LOG);
			return;
		}
		write("Learning from corpus " + corpus.getId(), LearnerGUI.LearningOutput.L_SUMMARY_LOG);
		Set<String> before = new HashSet<String>(model.getCxnSet().keySet());
		model.learn();
		showNewCxns(before);
		write("Learning finished: " + model.getCurrentGrammar().summary(),
				LearnerGUI.LearningOutput.L_SUMMARY_LOG);
	}
	
	/**
	 * Follows the model's corpus; false, with a log line, when no token is left to learn from.
	 */
	private boolean hasNextToken() {
		Learner model = gui.getModel();
		if (model.getCorpus() != corpus) updateCorpus(model.getCorpus());
		if (corpus == null || nextToken >= corpus.size()) {
			write("No more input tokens.", LearnerGUI.LearningOutput.L_SUMMARY_LOG);
			return false;
		}
		return true;
	}
	
	/**
	 * Learns from the corpus token after the last one processed.
	 */
	public void step() {
		if (!hasNextToken()) return;
		Learner model = gui.getModel();
		InputToken token = corpus.getInputToken(nextToken++);
		currentTokenLabel.setText("   Current Input Token: " + token.getId()
				+ " \"" + token.getUtteranceText() + "\"");
		write(token.toString(), LearnerGUI.LearningOutput.L_DETAILED_LOG);
		Set<String> before = new HashSet<String>(model.getCxnSet().keySet());
		boolean learned = model.processToken(token);
		write(token.getId() + ": " + (learned ? "new constructions added" : "no new constructions"),
				LearnerGUI.LearningOutput.L_SUMMARY_LOG);
		showNewCxns(before);
	}
	
	/**
	 * Steps through the tokens whose source episode is that of the next token.
	 */
	public void learnEpisode() {
		if (!hasNextToken()) return;
		Object episode = corpus.getInputToken(nextToken).getField(InputToken.SOURCE_STR).get("episode");
		write("Learning from episode " + episode, LearnerGUI.LearningOutput.L_SUMMARY_LOG);
		do {
			step();
		} while (nextToken < corpus.size() && Objects.equals(episode,
				corpus.getInputToken(nextToken).getField(InputToken.SOURCE_STR).get("episode")));
	}
	
	/**
	 * Logs the constructions that are not among the given names (but for the analyzer's Unknown
	 * construction), and shows the initial and the current grammar.
	 */
	void showNewCxns(Set<String> before) {
		Learner model = gui.getModel();
		boolean learned = false;
		for (String name : model.getCxnSet().keySet()) {
			if (!before.contains(name) && !name.equals(Primitive.UNKNOWN)) {
				learned = true;
				write("Learned construction " + name + ":\n" + model.getCxnSet().get(name),
						LearnerGUI.LearningOutput.L_DETAILED_LOG);
			}
		}
		// The Analyzer tab's browser shows the learned constructions too.
		if (learned) gui.analysisPane.grammarGUI.updateGrammar(model.getCurrentGrammar());
		oldGrammarInfo.setText(grammarInfo("Old Grammar:", model.getInitGrammar()));
		newGrammarInfo.setText(grammarInfo("New Grammar:", model.getCurrentGrammar()));
		gui.comparisonPane.refresh();
	}
	
	private static String grammarInfo(String label, Grammar g) {
		return "<html>" + label + "<br>" + (g == null ? "" : g.summary()) + "</html>";
	}

	void processTestToken() {
		gui.write("TESTING TOKEN: \n",LearnerGUI.TopLevelOutput.DETAILED_LOG);
		// Always the first token of the model's corpus, as in LearnerGUI.processTestToken, but it
		// is logged to the main frame first.
		gui.getModel().processToken(gui.getModel().getCorpus().getInputToken(0));		
	}

	
	public void write(String text) {
		write(text, LearnerGUI.LearningOutput.L_DETAILED_LOG);
	}

	public void write(String text, LearnerGUI.LearningOutput destination) {
		// Every message gets a trailing newline, so callers pass text without one.
		text = text + "\n";
		// A null destination throws here, since the switch is on an enum. MERGE, JOIN and SPLIT
		// fall through to default and are dropped.
		switch (destination) {
			// Relation maps go to the Hypothesis tab.
			case RELMAP:	hypothesisArea.append(text);			break;
			case L_DETAILED_LOG:	detailedLogArea.append(text);			break;
			case L_SUMMARY_LOG:		summaryLogArea.append(text);			break;
			default:		 		break;
		}
	}
	


}
