/*
 * Builds and runs a Swing learner window. initializeGraphics puts a Text pane at the top, a split
 * of the Data and Analysis panes in the middle, and an information panel at the bottom. Every menu
 * item reports to actionPerformed, which sends each command to a helper that works with the
 * Learner held in model. Any exception those helpers throw is caught there and written to the Text
 * pane. The verbosity field filters the levelled write calls, and setVerbose, setVerbosity and
 * changeParameters are the methods that change it.
 */
package ecgs.gui.learnerGUI;

import ecgs.formalism.Grammar;
import ecgs.learner.AnalysisL;
import ecgs.learner.Learner;
import ecgs.learner.corpus.Corpus;
import ecgs.learner.corpus.CorpusParser;
import ecgs.util.Assert;
import ecgs.util.Output;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.security.AccessControlException;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.JTextArea;

public class OriginalLearnerGUI extends LearnerGUI implements ActionListener {

	private static final long serialVersionUID = 1L;
	CorpusParser cp;
	public OriginalLearnerMenus menus;
	
	// Global view state
	int verbosity = 2;
	TreeMap parameters;

	Container mainPane;
	InfoPanel infoPanel;
	JScrollPane learningPane,dataPane,parsingPane;
	JTextArea learnerText,dataText,parsingText,learningText;
	JScrollPane textPane;
	
	public OriginalLearnerGUI(){
		this(null);
	}
	

	public OriginalLearnerGUI(String paramFile) {
		super(paramFile,"Outdated ECGL Learnger",false);
	}

	@Override
	protected void initializeGraphics() {
		mainPane = getContentPane();
		mainPane.setLayout(new BorderLayout());
		menus = new OriginalLearnerMenus(this);
		setJMenuBar(menus);
		
		
		learnerText = new JTextArea(5, 25);
		textPane = new JScrollPane(learnerText);
		textPane.setPreferredSize(new Dimension(100, 400));
		textPane.setBorder(BorderFactory.createTitledBorder("Text"));
		learnerText.append("Welcome to the Construction Learner! Initializing model..."+"\n");
		mainPane.add(textPane, BorderLayout.NORTH);
		
		dataText = new JTextArea(5, 25);
		dataPane = new JScrollPane(dataText);		
		
		
		parsingText = new JTextArea(5, 25);
		parsingPane = new JScrollPane(parsingText);
		
		learningText = new JTextArea(5, 25);
		learningPane = new JScrollPane(learningText);
		//add Panes to top
		makeWindow(dataText,dataPane,new Dimension(100,200),"Data","Corpus display goes here.");		
		makeWindow(parsingText,parsingPane,new Dimension(100,100),"Analysis","Analyzer info goes here.");
	
		// Data sits above Analysis, and the user can move the divider between their preferred
		// heights of 200 and 100.
		mainPane.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, dataPane, parsingPane), BorderLayout.CENTER);
		
		infoPanel = new InfoPanel(this);
		mainPane.add(infoPanel, BorderLayout.SOUTH);
		// Mouse movement over any of these three text areas is reported to the info panel, which
		// is the listener.
		for (JTextArea t : new JTextArea[] {learnerText, dataText, parsingText})
			t.addMouseMotionListener(infoPanel);
		// LearnerGUI.logMsg writes here too.
		logArea = learnerText;

		// pack computes the preferred sizes first; setBounds and setSize then replace the packed
		// size with the fixed WIDTH and HEIGHT, placed at INSET.
		pack();
		setBounds(new Rectangle(INSET, INSET, WIDTH, HEIGHT));
		setSize(new Dimension(WIDTH,HEIGHT));
		setVisible(true);
	}

	/**
	 * Sets the preferred size and a titled border on the scroll pane and appends the placeholder
	 * text plus a newline; adding the pane to a container is left to the caller.
	 */
	private void makeWindow(JTextArea jta,JScrollPane jsp,Dimension d,String title,String text){
		jsp.setPreferredSize(d);
		jsp.setBorder(BorderFactory.createTitledBorder(title));
		jta.append(text + "\n");
	}	
	
	private void changeParameters() throws Exception {
		String sent = JOptionPane.showInputDialog("Please input new verbosity level.");
		// A cancelled dialog gives null and non-numeric input throws; both reach the catch in
		// actionPerformed and are written to the Text pane. The Text pane filter reads the field.
		verbosity = new Integer(sent.trim());
		// Keeps the model's verbosity in step with the field just set.
		model.setVerbosity(verbosity);
		
	}

	public void loadModel(Learner model) {
		this.model = model;
		model.setGUI(this);
	}

	public void refreshGrammarDisplay(Grammar g) {
		
	}

	@Override
	public void updateGrammar(Grammar g, String fpath) {
		// A null path leaves out the " from ..." suffix, so only "Current grammar: " and the
		// summary are written.
		write("Current grammar: " + g.summary() + (fpath == null ? "" : " from " + fpath));
	}

	/**
	 * This window has no status bar and no tabs: status and warnings go to the information field,
	 * everything else to the Text pane.
	 */
	@Override
	public void write(String text, Object destination) {
		// Compared by identity, so only the TopLevelOutput constants themselves select the
		// information field.
		if (destination == TopLevelOutput.STATUS || destination == TopLevelOutput.WARNING)
			infoPanel.setInfoText(text);
		else
			write(text);
	}

	/**
	 * The area number is ignored; everything goes to the Text pane.
	 */
	public void write(String text, int area) {
		write(text);
	}

	public void write(int level, String text, int area) {
		write(level, text);
	}
	
	@Override
	public void write(String text) {
		learnerText.append(Output.writeStr(text) + "\n");
	}

	@Override
	public void write(int level, String text) {
		// Messages above the current verbosity are dropped: at the default of 2, levels 0 to 2
		// appear and level 3 does not.
		if (level <= verbosity)
			learnerText.append(Output.writeStr(level, text)  + "\n");
	}
    //write to both the GUI and the given stream
    public void write(String text,PrintStream ps) {
        write(text);
        // With a null stream the text reaches only the Text pane.
        if(ps != null){
        	ps.println(text);
        }        
    }
	  
    public void write(JTextArea jta, String text) {
		jta.append(text  + "\n");
	}

	public void updateInfoText(String text){
	}
	
	/**
	 * ActionListener methods
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		// The menu items get no explicit action command, so the command is the item's current
		// label; a command with no branch here only leads to repaint.
		String cmd = evt.getActionCommand();
		try {
			if (cmd.equals("Quit")) {
				setVisible(false);
				// Under a security manager the exit may be refused, and then the window is only
				// hidden.
				try {
					System.exit(0);
				} catch (AccessControlException e) {
				}
			} else if (cmd.equals("Clear")) {
				clear();
			} else if (cmd.equals("Params")) {
				changeParameters();
			} else if (cmd.equals("Refresh")) {
				refresh();
			} else if (cmd.equals("Max Verbosity")) {
				setVerbose(true);
			} else if (cmd.equals("Min Verbosity")) {
				setVerbose(false);
			} else if (cmd.equals("Debugging on")) {
				Assert.debugLevel(5);
			} else if (cmd.equals("Debugging off")) {
				Assert.debugLevel(0);
			} else if (cmd.equals("Enable file output")) {
				setFileOutput(true);
			} else if (cmd.equals("Disable file output")) {
				setFileOutput(false);	
			} else if (cmd.equals("Load initial grammar")) {
				loadInitialGrammar();
			} else if (cmd.equals("Parse single sentence")) {
				parseSingleSentence();
			} else if (cmd.equals("Import corpus")) {
				importCorpus();
			} else if (cmd.equals("Import tokens")) {
				importTokens();
			} else if (cmd.equals("Process test token")) {
				processTestToken(); 
			}
			repaint();
		} catch (Exception e) {
			// Any exception from a branch ends here instead of reaching Swing, including one from
			// a cancelled or non-numeric Params dialog.
			write(e.toString());
			e.printStackTrace();
		}
	}

	void clear() {
	}

	void loadXY(String xyfilename) throws Exception {
		// The name is resolved in order: the argument, then the "xyfile" parameter, then "kbfile"
		// with ".xy" appended (kbfile "toy" gives "toy.xy"); if none of them is set, an Exception
		// is thrown.
		if (xyfilename == null) {
			// first check in parameters
			xyfilename = (String) parameters.get("xyfile");
			if (xyfilename == null) {
				// check  knowledge base file name
				String kbfilename = (String) parameters.get("kbfile");
				if (kbfilename == null) {
					// give up
					throw new Exception("No .xy file specified");
				}
				// guess and hope and append suffix ".xy" to kbfilename
				xyfilename = kbfilename + ".xy";
			}
		}
		// Only the chosen name is reported; no file is read here.
		write("Loading coordinates from " + xyfilename);
	}

	void loadEXT(String extfilename) throws Exception {
		// Same lookup as loadXY, using the "extfile" key and the ".ext" suffix.
		if (extfilename == null) {
			// first check in parameters
			extfilename = (String) parameters.get("extfile");
			if (extfilename == null) {
				// check  knowledge base file name
				String kbfilename = (String) parameters.get("kbfile");
				if (kbfilename == null) {
					// give up
					throw new Exception("No .ext file specified");
				}
				// guess and hope and append suffix ".ext" to kbfilename
				extfilename = kbfilename + ".ext";
			}
		}
		write("Getting external variables from " + extfilename);
	}

	void loadInitialGrammar()
    {
    	String grammarPath = model.getGrammarPath();
    	JFileChooser fc = new JFileChooser(grammarPath);
		
        // Directories can be chosen too, so the File passed to readGrammarFromFile may be a
        // directory.
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int returnVal = fc.showOpenDialog(this);

        // Any result other than approve, including a dialog error, is reported as a cancel.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            write("Loading initial grammar: " + file.getName()+"."+"\n");
            Grammar g = model.readGrammarFromFile(file);
            // The grammar is read before it is made current, so a read that throws leaves the
            // current grammar unchanged.
            model.setCurrentGrammar(g,file);
        } else {
            write("Open command cancelled by user.\n");
        }
	}
	
	void parseSingleSentence(){
		System.out.println("NOW PARSING SINGLE SENTENCE.");
		String sent = JOptionPane.showInputDialog("Please input a sentence to analyze");
		AnalysisL an = model.analyzeSentence(sent);
		// The result goes to the Analysis pane, not the Text pane.
		write(parsingText,"Best analysis is: " + an.toString());
	}
	
	@Override
	void importCorpus()
    {
    	String corpusPath = model.getDataPath();
    	JFileChooser fc = new JFileChooser(new File(corpusPath));
		int returnVal = fc.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            write("Parsing text corpus: " + file.getName()+"."+"\n");
            try {
				// This window is passed to the parser, and the returned sentences are wrapped in a
				// Corpus named "test" and "current" before the model gets them.
				Vector sVector = CorpusParser.parseCorpusFile(file, this);
				model.setCorpus(new Corpus("test","current",sVector));
			} catch (IOException e) {
				// Only IOException is reported here; other exceptions propagate to the catch in
				// actionPerformed.
				write("Problem importing corpus: " + e);
			}
        } else {
            write("Open command cancelled by user.\n");
        }
	}

	@Override
	void importTokens()
    {
    	String dataPath = model.getDataPath();
    	JFileChooser fc = new JFileChooser(new File(dataPath));
		int returnVal = fc.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            String filename = file.getName();
            write("Parsing corpus: " + filename+"."+"\n");
            try {
				// Unlike importCorpus, here the Corpus constructor reads the file itself.
				Corpus c = new Corpus(file);
				
				model.setCorpus(c);
			} catch (IOException e) {
				write("Problem importing corpus: " + e);
			}
        } else {
            write("Open command cancelled by user.\n");
        }
	}
	void setVerbose(boolean b) {
		// Max is 5 and min is 0, the two ends of the slider range in ParameterPane.
		if (b)
			verbosity = 5;
		else verbosity = 0;
		model.setVerbosity(verbosity);
		
		String s1 = "Max Verbosity";
		String s2 = "Min Verbosity";
		// The Text menu has one item that flips its label. Choosing "Min Verbosity" renames it
		// "Max Verbosity", and the reverse. Because the action command is the label, the next
		// click sends the opposite command.
		for (int i = 0; i < menus.getMenuCount(); i++) {
			JMenu menu = menus.getMenu(i);
			if (menu.getText().equals("Text")) {
				for (int j = 0; j < menu.getItemCount(); j++) {
					JMenuItem item = menu.getItem(j);
					// separators come back as null items
					if (item != null && item.getText().equals(b ? s1 : s2)) {
						item.setText(b ? s2 : s1);
					}
				}
			}
		}
	}

    @Override
    public void setVerbosity(int v) {
        // Unlike setVerbose, this sets the Output level and does not call the model.
        verbosity = v;
        Output.verbosityLevel(verbosity);
        write("Verbosity level set to: " + v);
    }


	void setFileOutput(boolean b){
		// Only writes a message and swaps which of the two Text menu items is enabled, so just the
		// opposite command can be chosen next.
		if(b){
			try{
                write("Output files created.");
                menus.enableItem("Text", "Disable file output");
                menus.disableItem("Text", "Enable file output");                
            } catch (Exception e){
                write("Output files not created");
            }
		} else {
            menus.enableItem("Text", "Enable file output");
            menus.disableItem("Text", "Disable file output");
			write("File output terminated.");
		}
			
			
	}
	public void refresh() {
	}
	// Initialize view state
	private void initializeGlobalViewState() {
	}

	@Override
	void processTestToken() {
		write(learnerText, "TESTING TOKEN: \n");
		// Uses the first input token of the model's current corpus, so a corpus has to be imported
		// first.
		model.processToken(model.getCorpus().getInputToken(0));
		
	}


	@Override
	public void refreshCorpusDisplay(Corpus c) {
		write(dataText,"Got corpus: \n"+c.toOutputFormat());
	}

	/**
	 * Opens the window. @param args [0] optional parameter file
	 */
	public static void main(String[] args) {
		// The window is built on the event dispatch thread, and the first argument, if given, is
		// the parameter file.
		SwingUtilities.invokeLater(() -> new OriginalLearnerGUI(args.length > 0 ? args[0] : null));
	}

}
