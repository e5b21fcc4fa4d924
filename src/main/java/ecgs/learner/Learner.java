package ecgs.learner;

import ecgs.analyzer.Engine;
import ecgs.formalism.Construction;
import ecgs.formalism.CxnSet;
import ecgs.formalism.Grammar;
import ecgs.formalism.SchemaSet;
import ecgs.gui.learnerGUI.LearnerGUI;
import ecgs.learner.corpus.Corpus;
import ecgs.learner.corpus.InputToken;
import ecgs.learner.graph.FMDomainPair;
import ecgs.learner.graph.FMMap;
import ecgs.learner.graph.ValueL;
import ecgs.util.Assert;
import ecgs.util.Consts;
import ecgs.util.Input;
import ecgs.util.Output;
import ecgs.util.Parameters;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Learner.  This is the driver for the grammar learning process. It
 * incorporates the programs that maintain the database of
 * <code>Constructs</code>, <code>Schemas</code> and
 * <code>Constructions</code>; checks the current
 * <code>Constructions</code> against new
 * <code>InputTokens</code>, and postulates new <code>Constructions</code>
 * that improve the analysis.
 */

public class Learner {
	// Variables and default values
	Parameters parameters = new Parameters();
	public Boolean COMPLEX_COST = false; // complex cost model
	static ecgs.gui.learnerGUI.LearnerGUI gui;
	Grammar initGrammar, currentGrammar;
	SchemaSet schs;
	CxnSet cxns;
	Corpus corp;
	Engine analyzer;
	String ecgsPath, projectPath, grammarPath, dataPath; 
	private static boolean verbose;
	File currentGrammarFile, currentDataFile;
	int verbosity = 3;
	int skippable = 1;

	
	// CONSTRUCTORS and INITIALIZATION
	
	/**
	 * Initializes the learning engine with the <code>GUI</code> and
	 * the learner file (or <code>Properties</code> file) that
	 * contains parameters for the run.
	 */
	public Learner(String paramFile, ecgs.gui.learnerGUI.LearnerGUI g) {
		// gui is static, so assigning it here changes the GUI seen by every Learner instance.
		gui = g;
		// parameters must be in place before init, which reads verbosity and paths from them.
		parameters = readParameters(paramFile);
		init();
	}
	
	/**
	 * Initializes the learning engine with the <code>GUI</code> and
	 * the <code>Parameters</code>.
	 */
	public Learner(Parameters params, ecgs.gui.learnerGUI.LearnerGUI g) {
		gui = g;
		parameters = params;
		init();
	}
	
	
	// MAIN LEARNING
	// Main process
	
	/**
	 * Main processing calls for <code>Learner</code>
	 */
	public void learn() {
		// corp must be set first; it stays null when loadData is false or reading fails.
		ListIterator ci = corp.listIterator();
		// score is never changed inside the loop, so learning runs until the corpus is exhausted
		// unless stopThreshold is at least 100000.0.
		double score = 100000.0;
		double stop = parameters.getStopThreshold();
		while (ci.hasNext() && score > stop) {
			InputToken input = (InputToken) ci.next();
			// Counts and reorganization run only after a token has added new constructions.
			if (processToken(input)) {
				updateCounts();
				reorganizeCxns();
			}
		}
	}
	
	/**
	 * Process one <code>InputToken</code>.
	 * @return true if processed successfully, otherwise false.
	 */
	public boolean processToken(InputToken token) {
		write(Output.SEPARATOR);
		write(3, "Processing InputToken " + token.getId());
		write(4, token.toString());
		// Needs a current grammar; without one analyzeSentence returns null and the isAnalyzed
		// call fails.
		AnalysisL anal = analyzeAndResolve(token);
		if (anal.isAnalyzed()) {
			CxnSet newCxns = hypothesize(anal);
			// Candidates are added only if re-analysis beats the old score by more than the
			// threshold.
			if (improvedAnal(anal, newCxns)) {
				addNewCxns(newCxns);
				write(4, "InputToken successfully processed.");
				return true;
			} else {
				return false;
			}
		} else {
			write("Token processing not successful; skipping token.");
			return false;
		}
	}
	
	/**
	 * Analyze the <code>InputToken</code> and resolve the
	 * resulting <code>Analysis</code> against the input tokens
	 * <code>FMDomainPair</code>.
	 * 
	 * @param token the input to analyze
	 * @return the final <code>Analysis</code>.
	 */
	public AnalysisL analyzeAndResolve(InputToken token) {
		FMDomainPair fmdp = new FMDomainPair(token, this);
		write(4, "Got FMDomainPair: \n" + fmdp.toString());
		// the form graph is built from the same text, so chart positions index its form vertices
		String sentence = token.getUtteranceForm();
		write(2, "Analyzing sentence: " + sentence);
		AnalysisL anal = this.analyzeSentence(sentence);
		if (!anal.isAnalyzed()) {
			write("Analysis unsuccessful.");
			return anal;
		}
		// The unresolved score is captured before resolve so the resolved score can be compared
		// against it.
		double anal_score = anal.getScore();
		write(2, "Got analysis with score = " + anal_score + ": \n" + anal.toString());
		write(Output.SEPARATOR);
		write(2, "Resolving analysis against InputToken...");
		anal.resolve(fmdp);
		write(Output.SEPARATOR);
		write(2, "Resolved Input: " + anal.getResolved());
		write(2, "CxnGraph: " + anal.getCxnGraph());
		if (anal.getResolvedScore() > anal_score) {
			write("Resolved with improvement: " + anal_score + ": \n" + anal.toString());
		}
		return anal;
	}

	private boolean improvedAnal(AnalysisL oldAnal, CxnSet newCxns) {
		// An empty candidate set counts as no improvement and skips the costly re-analysis.
		if (newCxns.size() == 0) {
			write("InputToken processed with no new constructions hypothesized.");
			return false;
		}
		AnalysisL newAnal = testAnalyzeSentence(oldAnal.getSentence(), newCxns);
		double deltaScore = newAnal.getScore() - oldAnal.getScore();
		// With the default 0.0, any strictly positive gain is accepted; an equal score is
		// rejected.
		double threshold = parameters.getDoubleParameter("analysisUpdateThreshold", 0.0);
		if (deltaScore > threshold) {
			write(3, "Analysis improved by " + deltaScore +
			"; adding constructions:\n");
			return true;
		} else {
			write("InputToken processed with no new and useful hypothesized constructions.");
			return false;
		}
	}

	
	// ANALYSIS
	// Analysis methods
	
	/**
	 * Analyzes a sentence.
	 * @return <code>Analysis</code>, or null if there is no current grammar
	 */
	public AnalysisL analyzeSentence(String sentence) {
		if (getCurrentGrammar() == null) {
			write("No current grammar! Aborting...");
			return null;
		}
		return new AnalysisL(sentence, getCurrentGrammar(), this);
	}

	/**
	 * Analyzes a sentence with a hypothesized
	 * <code>CxnSet</code>.
	 * @param sentence the sentence to analyze
	 * @param newCxns candidate constructions added to the current ones
	 * @return the new analysis
	 */
	public AnalysisL testAnalyzeSentence(String sentence, CxnSet newCxns) {
		write("Re-analyzing sentence with candidate new constructions...");
		CxnSet newCombined = cxns.copy();
		newCombined.addCxnSet(newCxns);
		// A temporary grammar over the combined set and the current schemas; currentGrammar is not
		// replaced.
		Grammar tempGr = new Grammar("newGrammar", newCombined, schs);
		AnalysisL newAnal = new AnalysisL(sentence, tempGr, Integer.MAX_VALUE, this);
		write(2, "Got analysis with score = " + newAnal.getScore() + ": \n" + newAnal.toString());
		return newAnal;
	}

	/**
	 * Find candidate constructions that might improve the
	 * <code>Analysis</code>.
	 * @param anal the analysis to improve
	 * @return the candidate constructions, keyed by name
	 */
	public CxnSet hypothesize(AnalysisL anal) {
		write("Hypothesizing candidate new constructions...");
		CxnSet newCxns = new CxnSet();
		List newMaps = anal.findNewRelationalMaps();
		for (Iterator it = newMaps.iterator(); it.hasNext(); ) {
			FMMap newMap = (FMMap) it.next();
			// area 0 is the GUI's relation-map (hypothesis) area
			write(2, newMap.toString(), 0);
			Construction newCxn = newMap.makeConstruction();
			newCxns.put(newCxn.getName(), newCxn);
		}
		return newCxns;	
	}
	
	// UNIMPLEMENTED STUBS
	
	public CxnSet addCxns(CxnSet c) {
		return c;
	}
	
	public CxnSet reorganizeCxns() {
		return cxns;
	}
	
	public void updateCounts() {
		return;
	}
	
	
	// INITIALIZING, SETUP, and CONFIGURATION
	
		/**
		 * Sets up verbosity and paths, then loads the grammar and,
		 * if requested, the corpus.
		 */
		public void init() {
			write("Learner: Initializing model.");
			// Static registration, so the most recently initialized Learner is the one ValueL
			// sees.
			ValueL.setModel(this);
			setVerbosity(parameters.getVerbosity());
			setPaths();
			Assert.debug(gui != null, "Gui is null!");
			String grfile = getGrammarPath();
			// A grammarfile parameter, joined to projectPath, takes priority over grammarpath.
			if (grfile != null) {
				write("Trying to read in grammarfile: " + grfile);
				File gf = new File(grfile);
				Grammar g = readGrammarFromFile(gf);
				setCurrentGrammar(g, gf);
			}
			// A corpus failure is only logged, so init completes with corp unset.
			try {
				String dfile = getDataPath();
				if (parameters.getBooleanParameter("loadData", false)) {
					write("Trying to read in corpus from file: " + dfile);
					setCorpus(readDataFromFile(dfile));
				}
			} catch (Exception e) {
				write(e.toString() + ": Failed to read in Corpus");
			}

		}

		// Path and parameter methods
		
		public Parameters getParameters() {
			return parameters;
		}
		
		public Object getParameter(String key) {
			return parameters.get(key);
		}
		
		public Parameters readParameters(String paramFile) {
			return new Parameters(paramFile);
		}
		
		public String getECGSpath() {
			return ecgsPath;
		}
		
		public String getProjectPath() {
			return projectPath;
		}
		
		public String getDataPath() {
			if (dataPath == null) {
				// With no datapath, the default is the datafile parameter, or "data", under
				// projectPath.
				return projectPath + Consts.FILE_SEPARATOR + 
				parameters.getStringParameter("datafile", "data");
			} else {
				return dataPath;
			}
		}
		
		public String getGrammarPath() {
			String gfile = (String) parameters.getParameter("grammarfile");
			if (gfile != null) {
				return projectPath + Consts.FILE_SEPARATOR + gfile;
			} else {
				return grammarPath;
			}
		}
		
		public void setPaths() {
			ecgsPath = 
				parameters.getStringParameter("ecgspath", 
						System.getProperties().getProperty("user.dir"));
			projectPath = 
				parameters.getStringParameter("projectpath", "~");
			dataPath = (String) parameters.getParameter("datapath");
			grammarPath = (String) parameters.getParameter("grammarpath");
			if (gui != null) {
				gui.setWorkingDir(projectPath);
			}
		}
	
		
		// misc
		
	public Grammar readGrammarFromFile() {
		// Unlike getGrammarPath, this uses grammarfile as given, not joined to projectPath.
		String grfile = (String)parameters.get("grammarfile");
		if (grfile != null) {
			return readGrammarFromFile(new File(grfile));
		} else {
			write("No grammar file specified.");
			return null;
		}
	}
	
	public Grammar readGrammarFromFile(String filename) {
		return readGrammarFromFile(new File(filename));
	}
	
	public Grammar readGrammarFromFile(File gfile) {
		write("Processing grammar: " + gfile.getName());
		Grammar gr = Input.readGrammar(gfile);
		// Reading a grammar always makes it the current grammar as well.
		setCurrentGrammar(gr, gfile);
		return gr;
	}
	
	public Corpus readDataFromFile(String filename) {
		return readDataFromFile(new File(filename));
	}
	
	public Corpus readDataFromFile(File dfile) {
		write("Processing corpus: " + dfile.getName());
		try {
			Corpus c = new Corpus(dfile);
			currentDataFile = dfile;
			return c;
		} catch (IOException e) {
			write(e.toString());
			// Returns null on IOException; setCorpus then fails on c.toString, which init catches.
			return null;
		}			
	}
	
	// GET methods
	
	public LearnerGUI getGUI() {
		return gui;
	}
	
	public Grammar getCurrentGrammar() {
		return currentGrammar;
	}
	
	public Grammar getInitGrammar() {
		return initGrammar;
	}
	
	public Corpus getCorpus() {	
		return corp;
	}
	
	public SchemaSet getSchemaSet() {
		return schs;
	}
	
	public CxnSet getCxnSet() {
		return cxns;
	}
	
	public File getCurrentGrammarFile() {
		return currentGrammarFile;
	}
	
	// SET methods
	
	public void setCurrentGrammarFile (File f) {
		currentGrammarFile = f;
	}
	
	public void setSkippable(int n) {
		parameters.setNumSkippable(n);
	}
	
	public void setVerbose(boolean b) {
		verbose = b;
	}

	public boolean verboseOutput() {
		return verbose;
	}

	public void setGUI(LearnerGUI lg) {
		gui = lg;
	}
	
	public void setCurrentGrammar(Grammar g) {
		setCurrentGrammar(g, null);
	}
	
	public void setCurrentGrammar(Grammar g, File f) {
		// initGrammar keeps a copy of the first grammar ever set, so that constructions learned
		// later are added to the current grammar only. g must be non-null, since its sets are
		// read next.
		if (initGrammar == null) {
			initGrammar = (Grammar) g.clone();
		}
		currentGrammar = g;
		schs = g.getSchemaSet();
		cxns = g.getCxnSet();
		setCurrentGrammarFile(f);
		if (gui != null) {
			gui.updateGrammar(g, f != null ? f.getAbsolutePath() : null);
		}
	}
	
	public void addNewCxns(CxnSet newCxns) {
		cxns.addCxnSet(newCxns);
	}
	
	public void updateGrammar(CxnSet newCxnSet) {
		cxns = newCxnSet;
		// Requires a current grammar to have been set.
		currentGrammar.setCxnSet(cxns);
		write("Updated construction set to " + cxns.getId());
	}
	
	public void setCorpus(Corpus c) {
		corp = c;
		if (gui != null) {
			gui.refreshCorpusDisplay(c);
		}
		write("Set corpus to: " + c.toString(true));
	}
	
	public void setVerbosity(int v) {
		parameters.setVerbosity(v);
		Output.verbosityLevel(v);
	}
	
	
	// OUTPUT
	
	public void write(String s) {
		if (gui != null) {
			gui.write(s);
		} else {
			Output.write(s);
		}
	}
	
	/**
	 * The GUI gets the levelled message. The console gets it unfiltered when verbose, or
	 * level-filtered when there is no GUI.
	 */
	public void write(int l, String s) {
		if (gui != null) {
			gui.write(l, s);
		} 
		if (verboseOutput()) {
			Output.write(s);
		} else if (gui == null) {
			Output.write(l, s);
		}
	}
	
	public void write(int l, String s, int area) {
		if (gui != null) {
			gui.write(l, s, Integer.valueOf(area));
		} else {
			write(l, s);
		}
	}
	
	public void write(String s, int area) {
		if (gui != null) {
			gui.write(s, Integer.valueOf(area));
		} else {
			write(s);
		}
	}
	

	// TESTING and MAIN
	// TESTING
	
	public static void testAnalysis(String gr, String sent, int level) {
		File gfile = new File(gr);
		System.out.println("Processing grammar: " + gfile.getName());
		Grammar g = Input.readGrammar(gr);
		System.out.println("Analyzing to maximum construction level of "+level);
		AnalysisL an = new AnalysisL(sent, g, level);
		System.out.println("Chart: " + an.getChart().toString());
		System.out.println("SemSpec: " + an.toString());
	}
	
	// MAIN
	
	/**
	 * Entry point for testing the analysis capacity of a grammar.
	 * Given a Grammar file, a sentence String and optionally a
	 * maximum construction level, analyzes the sentence and prints
	 * the chart and the SemSpec.
	 */
	public static void main(String[] argv) {
		System.out.println("\nECG construction learner...\n\n");
		// The third argument is the maximum construction level; with two arguments -1 is passed.
		// Fewer than two arguments does nothing.
		if (argv.length >=3) {
			testAnalysis(argv[0], argv[1], Integer.valueOf(argv[2]).intValue());
		} else if (argv.length >= 2) {
			testAnalysis(argv[0], argv[1], -1);
		}
	}

}
