package ecgs.learner.corpusChecker;

import ecgs.analyzer.Engine;
import ecgs.formalism.Grammar;
import ecgs.instances.SemSpec;
import ecgs.learner.corpus.Corpus;
import ecgs.learner.corpus.InputToken;
import ecgs.learner.corpus.SemanticAnnotation;
import ecgs.learner.corpusLocalization.Localizer;
import ecgs.util.Assert;
import ecgs.util.Input;
import ecgs.util.Output;
import ecgs.util.ParseException;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Runs an Analysis Engine over a Corpus, and compares the results with the
 * "correct" annotations in the corpus.
 */
public abstract class CorpusChecker {
    
    /** true if we also score things on the scene side */
    boolean checkScene = true;    
    /** true if we also score things on the discourse side */
    boolean checkDiscourse = true;
    /** 
     * list constructions, features and roles to be scored.
     */
    protected static String[] toScore;
    /**
     * If true, only the simple text of the tokens is analyzed.
     */
    boolean simpleText = true;
    
    /** token index to its score info */
    HashMap<Integer, ScoreInfo> scores;
    /** scene name to the score info for that scene type */
    HashMap<String, ScoreInfo> sceneScores; 
    /** corpus total score info */
    ScoreInfo corpusScoreInfo;
    
    /** corpus to be tested */
    Corpus corpus;
    Grammar grammar;
    Engine engine;
    Localizer localizer;

    /** creates a new instance of CorpusChecker */
    public CorpusChecker(Corpus corp, Grammar gr) {
	this(true, true, corp, gr);
    }
    
    public CorpusChecker(Corpus corp, Grammar gr, int maxlevel) {
	this(true, true, corp, gr, maxlevel);
    }    
    
    /** creates a new instance of CorpusChecker */
    public CorpusChecker(boolean scene, boolean discourse, Corpus corp,
	Grammar gr) {
	this(scene, discourse, corp, gr, Integer.MAX_VALUE);
    }    
    
    public CorpusChecker(boolean scene, boolean discourse, Corpus corp,
	Grammar gr, int maxlevel) {
	checkScene = scene;
	checkDiscourse = discourse;
	corpus = corp;
	// Integer.MAX_VALUE means the given grammar is used as is. Any other level builds a new
	// Grammar from gr and maxlevel.
	if (maxlevel == Integer.MAX_VALUE) {
	    grammar = gr;
	} else {
	    grammar = new Grammar(gr, maxlevel);
	}
	// The engine is built from whichever grammar was chosen above, so it must come after that
	// choice.
	engine = new Engine(grammar);	
	scores = new HashMap<Integer, ScoreInfo>();
	sceneScores = new HashMap<String, ScoreInfo>();
	corpusScoreInfo = new ScoreInfo();
    }
    
    
    /** 
     * goes through each token object in the corpus checking the annotations
     * on each, creating an ScoreInfo for each token, and storing each such
     * ScoreInfo in the scores hash map, indexed by token index
     */
    public void processCorpus(Corpus c) {
	// Written to the working directory as "<corpus id>.check"; an existing file of that name
	// is overwritten. The file is closed however processing ends.
	String checkfile = c.getId() + ".check";
	try (FileWriter fw = new FileWriter(checkfile)) {
	    //add corpus id header to check file
	    String heading = "Correct answers for corpus " + c.getId() + "\n\n";
	    fw.write(heading, 0, heading.length());
	    Iterator iter = c.iterator();
	    while (iter.hasNext()) {
		InputToken it = (InputToken) iter.next();
		// The TokenInfo must be attached before analyzeToken, which fetches it from the token, and
		// before checkToken, which stores the score in it.
		TokenInfo ti = new TokenInfo(it);
		it.setTokenInfo(ti);
		write(2, "Checking token " + it.getIndex() + "...");
		analyzeToken(it);
		checkToken(it);
		// Taken after both steps, so the text covers the analysis and the score.
		String results = ti.toString();
		fw.write(results, 0, results.length());
		write(2, results);
	    }
	    System.out.println("=================================\nSCORE FOR CORPUS\n" + 
		    corpusScoreInfo.toString());
	    
	    //print f statistics
	    FMeasure fm = new FMeasure(corpusScoreInfo);
	    System.out.println(fm.toString());
	    
	    //print excel-style summary
	    Iterator iter2 = sceneScores.keySet().iterator();
	    // After checking, every type in toScore has an entry here, even a type no token had
	    // schemas for.
	    while (iter2.hasNext()) {
		System.out.println(((SceneScoreInfo)sceneScores.get((String)iter2.next())).toExcelString());
	    }
	    
	    StringBuffer stat = new StringBuffer();
	    stat.append("\nStatistics for corpus:\n");
	    stat.append(corpusScoreInfo.toString());
	    fw.write(stat.toString());
	    fw.write("\n");
	    fw.write(fm.toString());

	    fw.close();
	    write("Checked corpus; results saved in " + checkfile);;
	} catch (IOException e) {
	    // An IOException ends the loop at the current token, so later tokens are not checked and
	    // no totals are printed.
	    write("Error checking Corpus in CheckCorpus.checkCorpus(): " + e);
	}
    }
    
    /**
     * Analyzes token and sets up the TokenInfo for that token.
     */
    protected void analyzeToken(InputToken inputToken) {
	TokenInfo tinfo = inputToken.getTokenInfo();
	String toAnalyze = cleanUpString(inputToken.getSimpleText());	
	write(2, inputToken.getIndex() + ":  " + toAnalyze);	
	// The engine sees the simple text after the cleanUpString hook, not the raw token.
	SemSpec ss = engine.analyzeAndReturnBestSemSpec(toAnalyze);
	tinfo.setSemSpec(ss);
	tinfo.setNumAnalyses(engine.numAnalyses());
	// A sentence with no analysis is left unanalyzed; checkToken still scores it.
	if (ss == null) {
	    return;
	}
	// Counts only schemas of type "Predication" in the best SemSpec.
	Vector preds = ss.getAllSchemasOfType("Predication");
	tinfo.setNumPreds(preds.size());
	tinfo.setNumRoots(ss.getRootConstructs().size());
	tinfo.setTokenAnalyzed();
    }
    
    /**
     * checks the analysis stored in the token info against the annotation
     * in the token, and computes scores.
     */
    protected void checkToken(InputToken inputToken) {
	int tokenIndex = inputToken.getIndex();
	ScoreInfo tokenTotal = new ScoreInfo();
	ScoreInfo extras = new ScoreInfo();
	SceneScoreInfo sceneTotal = new SceneScoreInfo();
	System.out.println("\nChecking token " + inputToken.getIndex() + ":");
	// Tokens without extended annotations are skipped entirely: no entry in scores, no ScoreInfo
	// on their TokenInfo, no effect on the corpus total.
	if (inputToken.hasExtendedAnnotations()) {
	    SemanticAnnotation semAnn = inputToken.getSemAnnotation();
	    // toScore is static and must be set, normally by a subclass, before any token is checked.
	    for (int i = 0; i < toScore.length; i++) {
		List schemas = semAnn.getAllSchemasOfType(toScore[i]);
		if (!schemas.isEmpty()) {
		    try {
			sceneTotal = scoreScene(inputToken, schemas,
				toScore[i]);
		    } catch (CorpusCheckerException e) {
			System.err.println(e);
		    } 
		    // If scoreScene throws, sceneTotal still holds the previous, already reset object, and
		    // that is what gets added.
		    tokenTotal.incrStats(sceneTotal);
		}
		// create the per-scene total the first time this scene type is seen
		if (!sceneScores.containsKey(toScore[i])) {
		    // Only SceneScoreInfo objects are ever put in this map, which keeps the cast below
		    // valid.
		    sceneScores.put(toScore[i], new SceneScoreInfo(toScore[i]));
		}
		((SceneScoreInfo)sceneScores.get(toScore[i])).incrStats(sceneTotal);	
		// Cleared so the next schema type does not add this type's counts again; the object has
		// already been added to both totals above.
		sceneTotal.reset();
	    }
	    try {
		extras = scoreExtras(inputToken, semAnn);
	    } catch (CorpusCheckerException e) {
		System.err.println(e);
	    }
	    // If scoreExtras throws, extras is still the empty ScoreInfo created above.
	    tokenTotal.incrStats(extras);
	    System.out.println("=====================\nToken Total: "+tokenTotal.toString());
	    scores.put(new Integer(tokenIndex), tokenTotal);
	    inputToken.getTokenInfo().setScoreInfo(tokenTotal);
	    //increment corpusTotal by the latest score
	    corpusScoreInfo.incrStats(tokenTotal);
	}
    }

    /**
     * Hook for implementing approximate matches, ignoring punctuation, etc.
     */
    protected String cleanUpString(String toAnalyze) {
	return toAnalyze;
    }
    
    /**
     * scores the features on the SceneManager Side in the given schemas. The
     * given string is the type of schema the schemas are.
     */
    protected abstract SceneScoreInfo scoreScene(InputToken inputToken,
        List schemas, String type) throws CorpusCheckerException;

    /**
     * scores other features provides as extras. Override this method to provide
     * score for some additional features not presented in the scene side. This
     * can be for instance, Part of  Speech, POSTag in the parse tree etc.
     */
    protected abstract ScoreInfo scoreExtras(InputToken inputToken, 
	    SemanticAnnotation semAnn) throws CorpusCheckerException;
    
    /**
     * Returns the detailed score for the corpus.
     */
    String getFinalStats() {
	StringBuffer ret = new StringBuffer();
	
	ret.append("SCORE FOR CORPUS: " + 
		corpusScoreInfo.toDetailedString());
	
	return ret.toString();
    }
    
    protected static void write(String s) {
	Output.write(s);
    }
    
    protected static void write(int level, String s) {
	Output.write(level, s);
    }
    
    protected static void debug(String s) {
	Assert.debug(s);
    }

    protected static void debug(int level, String s) {
	Assert.debug(level, s);
    }    
    
    /**
     * @param args the command line arguments
     * 
     * @arg 0 is the corpus file
     * @arg 1 is the grammar file
     * @arg 2 is the debug level (optional)
     *
     */
    public static void main(String[] args) throws IOException, ParseException {
	
	System.out.println("\nParsing corpus and checking input tokens file ..." +"\n\n");
	
	int dlevel = 0;
	if (args.length >= 3) {
	    // The third argument sets both the debug and the verbosity level. A non-integer throws
	    // NumberFormatException.
	    dlevel = Integer.valueOf(args[2]).intValue();
	    Assert.debugLevel(dlevel);
	    write("Debug level = " + dlevel);
	    
	    Output.verbosityLevel(dlevel);
	    write("Verbosity level = " + dlevel);
	}
	
	boolean mergeStructures = false;
	boolean randomSelection = false;
	if (args.length >= 4) {
	    System.out.println("The arg 3 string is : " + args[3]);
	    // On only when the fourth argument is exactly "mergeStructures". randomSelection needs
	    // exactly five arguments, the fifth being "randomSelection".
	    mergeStructures = args[3].equals("mergeStructures");
	    System.out.println("The mergeStructures value is : " + mergeStructures);
	}
	if (args.length == 5) {
	    randomSelection = args[4].equals("randomSelection"); 
	}

	
	Corpus c = new Corpus(args[0]);
	System.out.println("Got corpus: " + c.getId());
	if (dlevel > 1) {
	    System.out.println(c.toOutputFormat(true));
	}
	
	String grfile = args[1];
	Grammar gr = Input.readGrammar(grfile);
	
	System.out.println("Got grammar: " + gr.toString());
	
	System.out.println("\nNow checking input tokens: \n");
	CorpusChecker cc =
	    new MandarinSpecificChecker(true, false, c, gr);
	
	//set mergeStructures flag
	cc.engine.setMergeStructures(mergeStructures);
	// Both engine flags must be set before processCorpus runs the engine.
	cc.engine.setRandomSelection(randomSelection);
	System.out.println("Merging Structures is: " + mergeStructures);
	System.out.println("Random Selection is: " + randomSelection);
	
	cc.processCorpus(c);
	
	//print a few more stats
	c.makeExcelFriendlyStats();
    }
}
