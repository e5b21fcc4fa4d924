package ecgs.analyzer;

import ecgs.formalism.Constraint;
import ecgs.formalism.Construction;
import ecgs.formalism.FormalismException;
import ecgs.formalism.Grammar;
import ecgs.fstruct.Identification;
import ecgs.fstruct.Value;
import ecgs.instances.Construct;
import ecgs.instances.SemSpec;
import ecgs.util.Assert;
import ecgs.util.Input;
import ecgs.util.Output;
import ecgs.util.Parameters;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** Class Engine:  This calls the analyzer to analyze a string w.r.t. a grammar. **/

public class Engine {
	/** levels:  vector of vectors of recognizers; each level is a vector of recognizers **/
	Vector<Vector<Recognizer>> levels;
	/** mlevel: vector of recognizers: morphological recognizers for a word. **/
	Vector<Recognizer> mlevel;
	/** lexical:  hashtable of lexical constructions accessed by string.  
	 * These are Construction entries and not Recognizers. **/
	Hashtable<String, Vector<Construction>> lexical;
	/** Grammar the engine was built from. **/
	Grammar grammar;
	/** params: parameters item **/
	Parameters params;
	
	/** chart:  the chart of analyses from the most recent call of analyze **/
	Chart chart;  
	/** unknowns: an arraylist of words we couldn't parse */
	ArrayList<String> unknowns = new ArrayList<String>();
/** Constructor with grammar object. **/
	public Engine(Grammar g) {
		// Parameters are null here, so the other constructor creates a fresh Parameters object
		// with the default values.
		this(g, null);
	}


/** CONSTRUCTOR that just creates an empty engine **/
	public Engine(Parameters p) {
		levels = new Vector<Vector<Recognizer>>();
		mlevel = new Vector<Recognizer>();
		lexical = new Hashtable<String, Vector<Construction>>();
		
		this.params = p;
		// From here on params is never null. All getters below rely on the defaults set by
		// initParameters.
		if (params == null) params = new Parameters();
		// Set defaults on parameters
		initParameters();
	}
	
/** Engine constructor with constructions as parameter **/

	public Engine(Vector g, Parameters p) {
		this(new Grammar("Default", g), p);
	}
	
	/** Engine constructor with grammar as parameter **/
	public Engine(Grammar g, Parameters p) {
		this(p);
		// The grammar must be set before addConstructions, because each Recognizer is built with
		// it. An engine built only from Parameters keeps a null grammar.
		grammar = g;
		Output.write("Analyzer engine created based on grammar: "+g.getId());
		addConstructions(grammar.getAllConstructions());
	}
	
	/** Set defaults on the parameters **/
	void initParameters() {
		// By default, mergeStructures is false
		params.setParameterDefault("mergeStructures", false);
		// randomSelection indicates that the best parse should be randomly selected, rather than by
		// score.
		params.setParameterDefault("randomSelection", false);
		// numSkippable is set to zero by default
		params.setParameterDefault("numSkippable", 0);
	}
	
	
/** return result of the last call to analyze **/
	public Chart getChart() {
		return chart;
	}

/** return the number of analyses for the most recently analyzed string. **/
	public int numAnalyses() {
		// -1 means no chart is stored. Only analyzeAndScore and analyzeAndReturnBestSemSpec store
		// one; analyze returns its chart without keeping it.
		if (chart == null) return -1;
		else return chart.numMinSpanningAnalyses();
	}

/**  return list of unknown words **/
	public String getUnknowns() {
		return unknowns.toString();
	}

/** return a vector of lexical constructions of the given lexeme **/
	// Returns all constructions whose form orth fields have the designated string
	public Vector getLexicalType(String lexeme) {
		// Returns null for a word never seen. After an unknown word is met, it returns a vector
		// holding the Unknown construction.
		return (Vector) lexical.get(lexeme);
	}

//-------- Convenience operations for setting and getting parameters	

	public void setMergeStructures(boolean val) {
		params.put("mergeStructures", val);
	}
	
	public void setRandomSelection(boolean val) {
		params.put("randomSelection", val);
	}
	
	public void setNumberSkippable(Integer val) {
		params.put("numSkippable", val);
	}
	
	public boolean getMergeStructures() {
		if (params == null) Output.write("Params null in.");
		return (Boolean) params.get("mergeStructures");
	}
	
	public boolean getRandomSelection() {
		return (Boolean) params.get("randomSelection");
	}
	
	public int getNumberSkippable() {
		// Falls back to 0 when the parameter is absent.
		return params.getIntParameter("numSkippable", 0);
	}
		
	/** Add the given constructions to the analyzer. **/
	public void addConstructions(Vector<Construction> constructions) {
		int highestLevel = findHighestLevel(constructions);
		// Level n is stored at index n-1, so a highest level of 3 needs indices 0..2. The table
		// only grows; it never shrinks.
		for (int i = levels.size(); i < highestLevel; i++) levels.add(new Vector());
		for (Construction c : constructions) {
			// Typing-only constructions get neither a recognizer nor a lexical entry.
			if (c.typingOnly()) continue;
			if (c.isLexicalCxn()) processLexicalConstruction(c);
			else {
				try {
					Recognizer newRec = new Recognizer(c, grammar);
					Vector<Recognizer> recV = levels.get(c.getLevel() - 1); // Subtract 1 b/c java arrays index from 0 but first level starts at 1
					recV.add(newRec);
				} catch (Exception fe) {
					Output.write("Problem creating recognizer for "+c.getName()+": "+fe.toString());
				}
			}
		}
	}
	
	/** removeConstructions removes recognizers corresponding to the given constructions. **/
	public void removeConstructions(Vector<Construction> constructions) {
		for (Construction c : constructions) {
			int clevel = c.getLevel() - 1; // levels are stored from index 0 but start at 1
			if (clevel < 0 || clevel >= levels.size()) continue;
			// Only recognizers are removed. Lexical entries and morphological recognizers stay.
			for (Recognizer r : levels.get(clevel)) {
				if (r.getConstruction().getName().equals(c.getName())) {
					levels.get(clevel).remove(r);
					// Stop after the first match; iterating further over the vector just modified
					// would throw ConcurrentModificationException. At most one recognizer is
					// removed per construction.
					break;
				}
			}
		}
	}

/** Private method does a pass first to find out the highest level of the given construction array; this is needed
 to create the right number of levels in the level vector of vectors of constructions.  **/

	int findHighestLevel(Vector<Construction> grV) {
		int highestLevel = 0, cLevel;
		for (Construction c0 : grV) {
			cLevel = c0.getLevel();
			// Levels of 0 or below are ignored, so an empty or all-lexical input gives 0.
			if (cLevel>0 && cLevel>highestLevel) {
				highestLevel = cLevel;
				Output.write(5, "** Highest level changed to "+highestLevel);
			}
		}
		return highestLevel;
	}

/** Process a lexical construction by finding orth in the constraints.  If
 orth not found, the construction is treated as morphological if it has morphology;
 otherwise a message is written. **/

	void processLexicalConstruction(Construction c) {
		String orth = null;
		for (Constraint cons : c.getFormBlock().getConstraints()) {
			if (cons.getLeftHandSide().equals("self.f.orth")) {
				// The first orth constraint wins. It is lower-cased to match the lower-cased
				// sentence in analyze.
				orth = cons.getRightHandSide().toLowerCase().trim();
				break;
			}
		}
		// The inner if/else is the whole body of this if, so the last else pairs with orth==null.
		if (orth==null) 
			if (!c.hasMorphology())
				Output.write(c.getName()+" does not have a '"+"self.f.orth"+"' feature in its form pole.");
			else {
				try {
					mlevel.add(new Recognizer(c, grammar));
				} catch (FormalismException fe) {
					Output.write("Problem creating recognizer for morphological construction "+c.getName());
				}
			}
		else {
			// If a quote appears anywhere, the first and last characters are dropped: "\"dog\""
			// becomes dog.
			if (orth.indexOf('\"')!=-1) orth = orth.substring(1, orth.length()-1); // Strip the double-quotes around strings
			// Several constructions can share one orth; they accumulate in the order added.
			if (lexical.get(orth)==null) {
				Vector<Construction> v = new Vector<Construction>();
				v.add(c);
				lexical.put(orth, v);
			} else {
				Vector<Construction> v = (Vector) lexical.get(orth);
				v.add(c);
				lexical.put(orth, v);
			}
		}
	}
	
	/** Method to analyze given string and return the complete chart.
	 All levels of the grammar are used. **/
	public Chart analyze(String sentence, Grammar gr) throws AnalyzerException {
		Chart ch = new Chart(sentence, gr, this);
		// The levels vector's size, passed as an inclusive endLevel, covers every level.
		return analyze(sentence, ch, 0, levels.size());
	}
	
/** Method to analyze given string and return the complete chart.
Starting chart parameter is given; all levels of the grammar are used. **/
public Chart analyze(String sentence, Chart ch) throws AnalyzerException {
	return analyze(sentence, ch, 0, levels.size());
}
	/** Method to analyze given string  and return the complete chart.
	Starting chart parameter is given; second chart is analyzed.  **/
	public Chart analyze(String sentence, Chart ch, int startLevel, int endLevel) throws AnalyzerException {
		return analyze(sentence, ch, startLevel, endLevel, getNumberSkippable());
	}
	/** Method to analyze given string relative to the given chart
	 * across the given range of levels.  Both startLevel and endLevel are inclusive.
	 * 0th level is the lexical level.
	 * The lexical items are added to the chart if startLevel==0.
	 * The sentence is lower-cased before analysis. */
	public Chart analyze(String sentence, 
			Chart ch, 
			int startLevel, 
			int endLevel, 
			int skippable) 
	throws AnalyzerException {
		// Lexical keys were lower-cased when stored, so lookups only match after lower-casing.
		sentence = sentence.toLowerCase();
		// Each analysis numbers its values and identifications from the start again.
		Value.resetID();
		Value.resetIDCounts();
		Identification.resetIdentificationID();
		Output.write(Output.SEPARATOR);
		Output.write(3, "ANALYZING: "+sentence);

		// copy the chart so that the parser starts with it
		ch = (Chart) ch.clone();
		// put the lexical items on the chart
		if (startLevel == 0) {
			Output.write(3, "Adding lexical states...");
			// Only spaces separate words. Each token's index is its chart position.
			StringTokenizer st = new StringTokenizer(sentence, " ");
			int i = 0;
			while (st.hasMoreTokens()) {
				addLexStates(st.nextToken(), i, ch);
				i++;
			}
			// Level 1 is at index 0. Example: startLevel 0, endLevel 2 adds the words, then runs
			// indices 0 and 1, i.e. levels 1 and 2.
			startLevel++; // Advanced past the lexical level
		}
		// run each recognizer at each level on each position
		Output.write(3, "Running construction recognizers...");
		for (int i = startLevel-1; i < levels.size() && i < endLevel; i++) {
			Output.write(4, "Level " + (i + 1) + " constructions:"); // Add 1 because arrays index from 0 and levels start at 1
			Output.incIndent();
			boolean runrecs = true;
			int ns = ch.numStates;
			// A state found in one pass can let a recognizer at the same level match in the next
			// pass. Passes repeat until one adds no state.
			while (runrecs) {
				Vector<Recognizer> recognizers = levels.get(i);
				for (Recognizer r : recognizers) {
					Output.write(4, "Running recognizer " + r.template.getName());
					for (int j = 0; j < ch.length(); j++) {
						Output.write(5, "...from position:  " + j);
						Output.incIndent();
						r.recognize(ch, j, skippable);
						Output.decIndent();
					}
				}
				if (ch.numStates == ns) runrecs = false;
				ns = ch.numStates;
			}
			Output.decIndent();
		}
		return ch;
	}

	// Add the lexical states to the chart, using the string passed in
	void addLexStates(String s, int pos, Chart ch) {
		// A token containing '+' is first looked up whole; morphology is tried only when there is
		// no lexical entry.
		Vector v = (Vector) lexical.get(s);
		if (v != null) {
			for (Enumeration e = v.elements(); e.hasMoreElements();) {
				Construction cxn = (Construction) e.nextElement();
				addLexState(cxn, pos, s, ch);
			}
		} else if (s.indexOf("+")>-1) {
			addMorphState(s, pos, ch);
		} else {
			addUnknownLexState(s, pos, ch);
		}
	}

	// Add morphological states based on the system's morphological analysis of the string s
	void addMorphState(String s, int pos, Chart ch) {
		Chart morphChart = null;
		try {
			morphChart = analyzeMorphology(s);
		} catch (AnalyzerException e) {
			System.out.println("Error in analyzing "+s);
			e.printStackTrace();
		}
		if (morphChart!=null) {
			morphChart.findMinSpanningAnalyses();
			Vector analyses = morphChart.getMinSpanningAnalyses();
			for (Enumeration e = analyses.elements(); e.hasMoreElements();) {
				Vector v = (Vector) e.nextElement();
				for (Enumeration e1 = v.elements(); e1.hasMoreElements();) {
					String id = (String) e1.nextElement();
					Construct c = morphChart.getConstructByID(id);
					// A morphological construct covering several morphemes is collapsed onto the
					// single word position pos.
					c.start = pos;
					c.end = pos;
					c.input = s;
					ch.addState(pos, c);
				}
			}			
		}
	}

	// Handle unknown lexical entries.
	// Using Unknown cxn instead of the lexical cxn that would normally be used for this type of word.
	// Original string is used as input.
	void addUnknownLexState(String s, int pos, Chart ch) {
		Output.write("Input item \""+ s +"\" not declared as a lexical (level = 0) construction.");
		// Unknowns accumulate across analyses and are never cleared.
		unknowns.add(s);
		Construction unknown = grammar.getConstruction("Unknown");
		// The Unknown construction is created at most once, then found in the grammar.
		if (unknown==null) {
			Output.write(4, "Grammar has no Unknown construction; creating...");
			Vector<String> parents = new Vector<String>();
			parents.add(Construction.TOP);
			unknown = new Construction("Unknown", parents, null, null, null);
			grammar.addConstruction(unknown);
		}
		Vector<Construction> v = new Vector<Construction>();
		v.add(unknown);
		// Later occurrences of the word hit the lexical table, so they are not logged or listed
		// again.
		lexical.put(s, v); // add the cxn to the table with s as a key for future instances of the word
		addLexState(unknown, pos, s, ch); // add this instance of the unknown word to the chart
	}

	/** Add a state for cxn at position pos with input s.  If the construction 
	 can't be instantiated, catch the exception and ignore the construction. **/
	
	void addLexState(Construction cxn, int pos, String s, Chart ch) {
		Output.write(4,  "  Adding lexical state: "+ cxn.getName());
		// Suppress output for instantiating the lexical construction
		Output.suppressOutput(7);
		try {
			Construct c = new Construct(cxn, null, null);
			// A lexical state spans exactly one word: start equals end.
			c.start = pos;
			c.end = pos;
			c.input = s;
			Assert.debug("Engine.addLexState: Set input to "+s);
			ch.addState(pos, c);
		} catch (FormalismException e) {
			System.out.println("Could not instantiate construction "+cxn.getName());
			e.printStackTrace();
		} finally { 
			//Make sure output is reset to normal under any circumstances
			Output.unsuppressOutput(7);
		}		
	}

	/** Morphological analysis of a word whose parts are separated by '+'.  The morphological
	rules are stored in the mlevel array. **/
	// Parse  string from left to right, attempting to recognize constructions
	// Return final chart, with constructions starting/ending at varying 
	// positions in the string
	public Chart analyzeMorphology(String word) throws AnalyzerException { 
		// Replacing '+' with spaces keeps chart positions equal to morpheme indices: "walk+ed"
		// becomes "walk ed", with walk at 0 and ed at 1.
		Chart morphChart = new Chart(word.replace('+',' '), grammar, this); 
		StringTokenizer st = new StringTokenizer(word, "+");
		int pos = 0;
		while (st.hasMoreTokens()) {
			try {
				// A morpheme cannot contain '+', so it never recurses into morphology. Without a
				// lexical entry it becomes Unknown.
				addLexStates(st.nextToken(), pos, morphChart);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure here ends the whole program.
				System.exit(-1);
			}
			pos++;
		}
		// Run the recognizers in the morphological level
		int numStates = morphChart.numStates;
		boolean recognize = true;
		while (recognize) {
			for (Enumeration rec = mlevel.elements(); rec.hasMoreElements();) {
				Recognizer r = (Recognizer) rec.nextElement();
				// Morphological recognizers run without a skippable count.
				for (int i = 0; i < morphChart.length(); i++) r.recognize(morphChart, i);
			}
			if (morphChart.numStates == numStates) recognize = false;
			numStates = morphChart.numStates;
		}
		return morphChart;
	}

	/** Creates an engine from the grammar read from the given location. **/
	public static Engine makeEngine(String dir) {
		Grammar gr = Input.readGrammar(dir);
		return new Engine(gr);
	}

	//	Arguments: grammar file and sentence; an optional third argument is the verbosity level.
	// Reads the grammar, analyzes the sentence and lets the user inspect the results.
	public static void main (String[] args) throws Exception {
		Output.indentLevel(0);
		Output.verbosityLevel(0);
		if (args.length<2) {
			System.out.println("Incorrect usage; use: <grammarfile> <sentence (in double quotes)> (optional <verbosity-level>)");
			return;
		}
		if (args.length>=3) {// Verbosity level given
			// A non-numeric third argument throws NumberFormatException.
			int vlevel = Integer.valueOf(args[2]).intValue();
			Output.verbosityLevel(vlevel);
			// Debug output is enabled only above verbosity 5.
			if (vlevel>5) Assert.debugLevel(vlevel);
		}
		String grfile = args[0];
		String sent = args[1];
		System.out.println("Creating grammar");
		Grammar gr = Input.readGrammar(grfile);
		System.out.println(gr.toString());	
		System.out.println("Finished creating grammar; Creating Engine");
		Engine e = new Engine(gr);
		System.out.println("Finished creating engine; analyzing...");
		Chart chart = e.analyze(sent, gr);
		System.out.println("\nChart for sentence \""+sent+"\":\n"+chart.toString()+"\n");
		System.out.println("Finished analyzing; Finding best Semspec");

		SemSpec ss = chart.getBestSemSpec();
		String request = "";
		boolean moreViewing = true;
		Output.verbosityLevel(5);
		BufferedReader in =
			new BufferedReader(
					new InputStreamReader(
							System.in));
		while (moreViewing) {
		    System.out.print("Enter the construct entry to inspect, 'ss' for the best semspec or 'q' to quit: ");
		    request = in.readLine(); 
		    // End of input ends the loop just like 'q'.
		    if (request==null || request.equals("q")) {
		    	moreViewing = false;
		    	continue;
		    }
		    if (request.equals("ss")) {
		    	if (ss!=null) {
		    		System.out.println("\nBest SemSpec:");
		    		System.out.println(ss.prettyPrintSemSpec2());
		    	} else System.out.println("\nNo best SemSpec. \n");
		    } else if (chart.getConstructByID(request)==null) System.out.println("That construct entry doesn't exist.");
		    else {
		    	Construct c = chart.getConstructByID(request);
			    System.out.println(c.getSemSpec().prettyPrintSemSpec2());
			    System.out.print("\nHit enter to display analysis and continue. ");
			    request = in.readLine();
		    	System.out.println("\nThe final analysis:");
		    	System.out.println(chart.toString());
		    }
		}
		
	}

	/** Convenience method to get the score of the best analyis. **/
	public double analyzeAndScore(String sent) {
		// Stays negative infinity when no analysis is found; becomes 0 after an exception.
		double val = Double.NEGATIVE_INFINITY;
		try {
			Chart ch = new Chart(sent, grammar, this);
			this.chart = this.analyze(sent, ch);
			Analysis a = this.chart.getBestAnalysis();
			if (a!=null) val = a.getScore();
			else Output.write("Null analysis!");
		} catch (Exception e) {
			Output.write("Exception in analyzeAndReturnBestSemSpec: "+e);
			e.printStackTrace();
			val = 0;
		}
		return val;
	}	
		
	/** Convenience method to get the best semspec. **/
	public SemSpec analyzeAndReturnBestSemSpec(String sent) {
		// Stays null when there is no best SemSpec or analysis throws.
		SemSpec ss = null;
		try {
			Chart ch = new Chart(sent, grammar, this);
			this.chart = this.analyze(sent, ch);
			ss = this.chart.getBestSemSpec();
		} catch (Exception e) {
			Output.write("Exception in analyzeAndReturnBestSemSpec: "+e);
			e.printStackTrace();
		}
		return ss;
	}
}
