package ecgs.gui.learnerGUI;

import ecgs.formalism.Grammar;
import ecgs.learner.Learner;
import ecgs.learner.corpus.Corpus;
import ecgs.learner.corpus.CorpusParser;
import ecgs.util.Consts;
import ecgs.util.ECGFileFilter;
import ecgs.util.Output;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Main class for the Learner GUI.
 * <p>
 */
public class LearnerGUI extends JFrame 
	implements ActionListener {

	private static final long serialVersionUID = 1L;

	//Constants -----------------------------------------------------------------------

	// Appearance settings
	public static final int HEIGHT = 900;
	public static final int WIDTH = 950;
	public static final int PANE_HEIGHT = 600;
	public static final int PANE_WIDTH = 880;
	public static final int INNER_PANE_HEIGHT = 150;
	public static final int INNER_PANE_WIDTH = 800;
	public static final int EDIT_COLUMNS = 40;
	public static final int EDIT_ROWS = 25;
	public static final int GRAMMAR_COLUMNS = 30;
	public static final int GRAMMAR_ROWS = 25;
	public static final int LOG_COLUMNS = 80;
	public static final int LOG_ROWS = 10;
	public static final int TABSIZE = 4;
	public static final int BUTTON_HEIGHT = 40;
	public static final int BUTTON_WIDTH = 120;
	final static int INSET = 50;

	public static final String newline = Consts.NEW_LINE;


	//Instance variables --------------------------------------------------------------

	protected String workingDir = ".\\";

	// Select which display elements to display
	boolean analyzerOnly = false;
	
	// Model
	protected Learner model;
	
	// UI elements
	protected Container mainPane;
	ECGMenuBar analysisMenuBar;
	JSplitPane statusPane;
	JTabbedPane tabbedPane;
	// Top status elements
	JLabel statusLabel;
	JLabel warningLabel;	
	// Tabs: Analysis, Corpus, Learning, and Comparison (plus the Log tab)
	AnalysisPane analysisPane;
	CorpusPane corpusPane;
	LearningPane learningPane;
	ComparisonPane comparisonPane;
	
	JScrollPane logPane;
	protected JTextArea logArea;	
	
	/**
	 * Default constructor: no parameter file, full learner GUI.
	 */
	public LearnerGUI() {
		// No parameter file and the full set of tabs.
		this(null, "Construction Learner", false);
	}
	
	/**
	 * If paramFile is not null, use that path to load parameters.
	 */
	public LearnerGUI(String paramFile, String title, boolean analyzer) {
		super(title);
		analyzerOnly = analyzer;
		
		initializeGraphics();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		
		
		// The learner is built only after the widgets exist, and it receives this frame. Until the
		// constructor returns, model is null, so only logMsg, which checks for null, can run; the
		// verbosity-checked write overloads read the model and cannot.
		model = new Learner(paramFile, this);
		
		// Must follow model creation, since it reads the grammar and the corpus from the model.
		refreshGUI();
		
		repaint();
	}
	
	
	/**
	 * Create all of the GUI objects necessary for this GUI, link them together,
	 * set up menus, etc.
	 * <p>
	 */
	protected void initializeGraphics() {
		
		// Tabbed panes
		tabbedPane = new JTabbedPane();
		tabbedPane.setTabPlacement(JTabbedPane.RIGHT);
		addTabPanes();
		
		addStatusPane();
		
		// Needs analysisPane, so addTabPanes must run first or the menu bar receives null.
		analysisMenuBar = new ECGMenuBar(analysisPane, this);
		setJMenuBar(analysisMenuBar);
		// Edit > Undo/Redo act on the sentence field.
		analysisPane.sentenceField.getDocument().addUndoableEditListener(analysisMenuBar.getUndoListener());
		// Learning steps through the Learning tab, which the analyzer-only window lacks.
		if (analyzerOnly) analysisMenuBar.disableAll(ECGMenuBar.LEARN_MENU);
	
		// Main pane and final layout
		mainPane = getContentPane();
		// Tabs fill the centre and the status bar sits below them.
		mainPane.add(tabbedPane, BorderLayout.CENTER);
		mainPane.add(statusPane, BorderLayout.SOUTH);
		
		pack();
		// Overrides the size chosen by pack, so the frame opens at (50,50) at 950 x 900 pixels.
		this.setBounds(new Rectangle(INSET,INSET, WIDTH, HEIGHT));
		this.setSize(new java.awt.Dimension(WIDTH, HEIGHT));
		setVisible(true);
		repaint();
		
	}
	
	
	/**
	 * Add the main GUI panes: Analysis, Corpus, Learning, and Comparison panes,
	 * followed by the log pane.
	 */
	void addTabPanes() {
		// Analysis tab
		analysisPane = new AnalysisPane(this);
		analysisPane.setPreferredSize(new Dimension(PANE_WIDTH, PANE_HEIGHT));
		tabbedPane.addTab("Analyzer", analysisPane);			
		
		// In analyzer-only mode corpusPane, learningPane and comparisonPane stay null. Any call
		// routed to them must be guarded by analyzerOnly.
		if (!analyzerOnly) {
			// Corpus tab
			corpusPane = new CorpusPane(this);
			corpusPane.setPreferredSize(new Dimension(PANE_WIDTH, PANE_HEIGHT));
			tabbedPane.addTab("Corpus", corpusPane);			

			addOtherTabPanes();
			
		}
		
		// Verbose log panel
		addLogPane();
		tabbedPane.addTab("Log", logPane);			

	}
	
	
	protected void addOtherTabPanes() {
		// Learning tab
		learningPane = new LearningPane(this);
		tabbedPane.addTab("Learning", learningPane);			

		// Comparison tab
		comparisonPane = new ComparisonPane(this);
		tabbedPane.addTab("Comparison", comparisonPane);			
		
	}
	
	
	/**
	 * Pane for verbose output at the main level.
	 */
	void addLogPane() {
	    logArea = new JTextArea(5, 40);
	    logArea.setEditable(false);
	    logPane = new JScrollPane(logArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
	            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    logArea.append("Verbose log:\n");

	}
	
	
	/**
	 * Pane for status and warning messages.
	 */
	void addStatusPane() {
		statusPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		statusPane.setDividerSize(4);
		// With the 950-pixel preferred width and the 4-pixel divider, the warning label gets about
		// 156 pixels.
		statusPane.setDividerLocation(790);
		statusPane.setPreferredSize(new Dimension(WIDTH, 20));
	    statusLabel = new JLabel("Status");
	    warningLabel = new JLabel("Warnings");
	    statusPane.setLeftComponent(statusLabel);
	    statusPane.setRightComponent(warningLabel);
	}
	
	
	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();

		// Level 5, so commands are logged only at verbosity 5 or higher.
		write(5, "Command passed to top-level LearnerGUI: " + cmd + "\n");
		

	}
	
	
	// Quit the application
	public void quitECGL() { 
		this.setVisible(false);
		try{
			// Ends the JVM, as closing the window does.
			System.exit(0);
		}
		catch (Exception e) {}
	}
	
	
	protected void refreshGUI() {
		// Update the Analysis pane and Corpus pane
		if (model.getCurrentGrammar()!= null && model.getCurrentGrammarFile() != null) {
			updateGrammar(model.getCurrentGrammar(), model.getCurrentGrammarFile().getAbsolutePath());
		}
		
		// corpusPane exists only outside analyzer-only mode.
		if (!analyzerOnly) {
			refreshCorpusDisplay(model.getCorpus());			
		}
		
	}
	
	
	public void updateGrammar(Grammar g, String fpath) {
		// Update the GUI to reflect the new grammar
		analysisPane.updateGUIforGrammar(g, fpath);

		// Add it to the grammar list
		analysisPane.addGrammarFile(g.getId(), fpath);
	
	}
	
	public void refreshCorpusDisplay(Corpus c) {
		// Update the GUI to reflect the new corpus; the analyzer-only window has no Corpus tab.
		if (corpusPane != null) corpusPane.updateCorpus(c);
		if (learningPane != null) learningPane.updateCorpus(c);
	
	}
	

	// Does not include verbosity in message, 
	// thus always written to main log.
	public void write(String text) {
		logMsg(text);
	}
	
	// Does not include verbosity in message, 
	// thus always written to specified dest.
	public void write(String text, Object destination) {
		// Of the top-level destinations only STATUS, WARNING and DETAILED_LOG are shown. An Integer
		// (the learner's numbered areas) is read as a Learning tab destination; a ComparisonOutput
		// is ignored.
		if (destination instanceof TopLevelOutput) {
			switch ((TopLevelOutput)destination) {
				case STATUS:
					statusLabel.setText("  " + text);
					break;
				case WARNING:
					warningLabel.setText(text);
					// The red colour stays after clearWarningAndStatus, which resets only the
					// text.
					warningLabel.setForeground(Color.red);
					break;
				case DETAILED_LOG:
					logArea.append(text + newline);
					break;
				default:
					break;
			}		
		}
		else if (destination instanceof AnalysisOutput) {
			analysisPane.write(text, (AnalysisOutput)destination);
		}
		else if (destination instanceof LearningOutput) {
			if (learningPane != null) learningPane.write(text, (LearningOutput)destination);
		}
		else if (destination instanceof CorpusOutput) {
			if (corpusPane != null) corpusPane.write(text, (CorpusOutput)destination);
		}
		else if (destination instanceof Integer) {
			// Numbered as LearningOutput; without the Learning tab, or out of range, the main log.
			int area = (Integer)destination;
			if (learningPane != null && area >= 0 && area < LearningOutput.values().length)
				learningPane.write(text, LearningOutput.values()[area]);
			else
				logMsg(text);
		}
		
		
	}
	

	// Check the verbosity level of the passed message against
	// the current level and handle appropriately 
	// (i.e. send to the appropriate area and/or file)
	public void write(int level, String text) {
		// Lower levels are more important. With verbosity 4, levels 0 to 4 are shown and level 5
		// is dropped.
		if (level <= getVerbosity()) {
			write(text, TopLevelOutput.DETAILED_LOG);
		}
	}
	
	public void write(int level, String text, Object destination) {
		if (level <= getVerbosity()) {
			write(text, destination);
		}
	}	
	
	public void clearWarningAndStatus() {
		warningLabel.setText("");
		statusLabel.setText("");		
	}
	
	/**
	 * Write a message to the regular output (log area and/or file)
	 * @param text
	 */
	public void logMsg(String text) {
			// The text is always appended to the log area. Output.write runs only once the model
			// exists and asks for verbose output.
			if (model != null && model.verboseOutput()) { //In case model has not yet been instantiated
				Output.write(text);
			}
			logArea.append(text + newline);
	}
	

	/**
	 * Write out the complete contents of a file to an output (analysis, log...) area.
	 * Assumes the file is text.
	 * @param f - file
	 * @param dest - an output destination
	 */
	void writeFileToArea(File f, int dest) {
		try {
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String s;
			while ((s = br.readLine()) != null) {
				write(s, dest);
			}
			br.close();
		} catch (Exception e) {}
	}
	
	
	
	// Accessor methods-------------------------------------------------------------------------

	public Learner getModel() {
		return model;
	}
	
	public void setWorkingDir(String path) {
		workingDir = path;
	}
	
	public String getWorkingDir() {
		// Falls back to "~" only after setWorkingDir(null); the initial value is ".\\".
		if (workingDir != null) return workingDir;
		else return "~";
	}
	
	// FORWARD METHODS -------------------------------------------------------------------------
	
	public int getVerbosity() {
		return model.getParameters().getVerbosity();
	}
	
	public void setVerbosity(int v) {
		model.setVerbosity(v);
	}
	
	public int getSkippable() {
		return model.getParameters().getNumSkippable();
	}
	
	public void setSkippable(int n) {
		model.setSkippable(n);
	}
	
	public ECGMenuBar getAnalysisMenuBar() {
		return analysisMenuBar;
	}
	
	

	// HELPER METHODS-------------------------------------------------------------------------
	
	/**
	 * Given a default filepath, get the actual file path from a file
	 * chooser.  Then return that file.
	 * Use NONE for the type of file of any/undefined type,
	 * GRAMMAR for grammar files, DATA for corpus data files.
	 * @param fpath default path for the chooser, or null to use the model's default
	 * @return the selected file, or null if the selection was canceled
	 */
	File getFile(String fpath) {
		return getFile(fpath, ECGFileFilter.Filtertype.NONE);
	}
	
    File getFile(String fpath, ECGFileFilter.Filtertype ftype) {
		// Path lookup order: the given path, then the model's path for this file type, then the
		// working directory.
		if (fpath == null) { 
			// If no specific filepath is specified, take the appropriate default.
			switch (ftype) {
				case GRAMMAR: fpath = model.getGrammarPath(); break;
				case DATA: fpath = model.getDataPath(); break;
				default: fpath = model.getProjectPath();
			}
		}
		if (fpath == null)
			fpath = getWorkingDir();
		
		Output.write("Loading file from path: " + fpath);
    	File initfile = new File(fpath);
		JFileChooser fc = new JFileChooser(initfile);
		// Directories can be selected too, so callers may receive a directory.
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.addChoosableFileFilter(new ECGFileFilter(ftype)); 
		// Only the ECG filter for this type is offered, with no "All Files" choice.
		fc.setAcceptAllFileFilterUsed(false);
		
		int returnVal = fc.showOpenDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			write("Got file: " + file.getName() + "." + "\n");
			return file;
		} else {
			write("File selection command canceled by user.\n");
			return null;
		}
    	
    }
    
    
    /**
     * Import data, processing it according to whether
     * it comes from a transcript, or is from a set of input tokens.
     * 
     * @param fromTranscript True if the input file is a raw transcript
     */
    void importData(boolean fromTranscript) {    
    	// Choose the data file to import.
    	String dataPath = model.getDataPath();
    	File file = getFile(dataPath, ECGFileFilter.Filtertype.DATA);
    	try {
    		String fname = file.getName();
    		logMsg("Importing data from file: " + fname);
    		Corpus c = null;
    		if (fromTranscript) {
    			// Parse the transcript file into input tokens
    			logMsg("Parsing transcript data: " + fname);
    			c = CorpusParser.makeCorpusFromTranscript(file, this);
    		}
    		else { 
    			// Simply read in the input tokens directly
    			logMsg("Parsing input tokens: " + fname + "." + "\n");
    			c = new Corpus(file);
    		}
    		logMsg("Read corpus: " + file.getName());
    		// The token listing reaches the corpus pane only at verbosity 4 or higher.
    		write(4, c.toOutputFormat(), CorpusOutput.INPUT_TOKENS);
    		// Stores the corpus in the model and redraws the pane, whereas refreshCorpusDisplay
    		// only redraws.
    		updateCorpus(c);
    		logMsg("Imported corpus: " + file.getName());
    	}
    	catch (Exception e) {logMsg("Problem importing corpus: " + e);}
    	
    }// end importData
    
    
    /**
     * Import a corpus by processing a transcript.
     */
    void importCorpus() {
    	write("Attempting to import corpus data.1");
    	importData(true);
     }
    
    
    /**
     * Import a corpus of input tokens (directly)
     */
    void importTokens() {
    	write("Attempting to import corpus data.2");
    	importData(false);
     }
    
    
    /**
     * Update the current Corpus in the Learner model,
     * and display it in the GUI
     */
    void updateCorpus(Corpus c) {
		model.setCorpus(c);
		if (corpusPane != null) corpusPane.updateCorpus(c);
    }
    
    void processTestToken() {
    	// Always processes the first token of the current corpus.
    	model.processToken(model.getCorpus().getInputToken(0));
    }
	
	
	/**
	 * Enumeration of possible output destinations 
	 * for write() commands.
	 */
	protected enum TopLevelOutput {
		STATUS,  		// the status bar (shorter messages less often)
		WARNING,		// write a warning
		MAIN_LOG,		// place output in the verbose output log
		DETAILED_LOG,	// The standard debugging output
		SUMMARY_LOG;	// Output of a summary log from a big batch process		
	}
	
	/**
	 * Enumeration of possible output destinations in the Analysis pane.
	 */
	protected enum AnalysisOutput {
		UTTERANCE, 			//Utterance space area
		ANALYSIS,			//Analysis area (winning analysis)
		CHART,				//Chart area (all possible analyses)
		CURRENT_GRAMMAR,	//Display current grammar areas
		CURRENT_GRAMMAR_LABEL;	//Display current grammar label
	}
	
	/**
	 * Enumeration of possible output destinations in the Corpus pane.
	 */
	protected enum CorpusOutput {
		INPUT_TOKENS,	//List of test tokens to be learned from
		CURRENT_TOKEN,	//Currently processing token
		TOKEN_SS,		//Speaker & hearer semantics for current token
		TOKEN_RSS;		//Speaker RSS for current token
	}
	
	/**
	 * Enumeration of possible output destinations in the Learning pane.
	 */
	protected enum LearningOutput {
		RELMAP,			//Relation map -- i.e. the hypothesis space for learning
		MERGE,			//New Merge hypothesis(es) to be considered.
		JOIN,			//New Join hypothesis(es) to be considered.
		SPLIT,			//New Split hypothesis(es) to be considered.	
		L_DETAILED_LOG,	// The standard debugging output
		L_SUMMARY_LOG;	// Output of a summary log from a big batch process	
	}
	
	/**
	 * Enumeration of possible output destinations in the Comparison pane.
	 */
	protected enum ComparisonOutput {
		COMP_GRAMMAR1,	//Grammar1
		COMP_GRAMMAR2;	//Grammar 2
	}
	
	/**
	 * Opens the learner window. Arguments: [-analyzer] [parameter file]; -analyzer opens the
	 * analyzer-only window.
	 */
	public static void main(String[] args) {
		String paramFile = null;
		boolean analyzer = false;
		for (String a : args) {
			if (a.equals("-analyzer")) analyzer = true;
			else paramFile = a;
		}
		new LearnerGUI(paramFile, "Construction Learner", analyzer);
	}

}
