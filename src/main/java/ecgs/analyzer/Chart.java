/*
 * Collects the constructs the analyzer builds over one utterance, with one ChartEntry per word
 * position. addState keeps the entries, an ID index, a type index, a count and the highest level
 * in step. getCandidateAnalyses runs a memoised search, once, for the fewest adjacent constructs
 * that cover the utterance end to end. getBestAnalysis turns each resulting ID list back into an
 * Analysis and returns the highest-scoring one, or a random one. The chart can also render itself
 * as an HTML table with one band of rows per construction level.
 */
package ecgs.analyzer;

import ecgs.formalism.Grammar;
import ecgs.fstruct.CannotCopyValueException;
import ecgs.instances.Construct;
import ecgs.instances.SemSpec;
import ecgs.util.Assert;
import ecgs.util.Fmt;
import ecgs.util.HashMapList;
import ecgs.util.Misc;
import ecgs.util.Output;
import ecgs.util.StringUtil;
import ecgs.util.html.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Chart implements Cloneable {

	/**
	 * The spanning search treats the constructs found at entry p as those that begin at word p.
	 */
	ChartEntry chart[]; // of size length
	InputUtterance utterance;
	int numWords; // length of utterance
	/**
	 * Counts every addState call, including constructs whose ID was already present.
	 */
	int numStates = 0;
	/**
	 * Used by makeAnalysisFromAnalysisString to turn the IDs in an analysis string back into
	 * constructs.
	 */
	Hashtable<String,Construct> idToState = new Hashtable<String,Construct>();
	/**
	 * Its key set is the type list that getSpanningAnalyses searches with.
	 */
	HashMapList<String,Construct> typesToStates = new HashMapList<String,Construct>();
	/**
	 * Memo table for the spanning search. Slot [numRoots-1][chartPos] holds every analysis of
	 * numRoots adjacent constructs that covers chartPos through the last word. Only
	 * findMinSpanningAnalyses allocates it and clears it.
	 */
	Vector<AnalysisStr> analTable[][];
	/**
	 * Stays null until the first search, so getCandidateAnalyses can tell whether the search has
	 * already run.
	 */
	Vector<AnalysisStr> minSpanningAnalyses;
	int minSpanningRootNumber;
	Grammar grammar;
	Engine engine;
	/**
	 * Starts at 0, so toHtml always tries level 0 even if no construct has that level.
	 */
	int maxCxnLevel=0;

    public Chart(String sent, Grammar gr, Engine eng) {
        grammar = gr;
        numWords = StringUtil.numTokens(sent);
        utterance = new InputUtterance(sent);
        chart = new ChartEntry[this.numWords]; // tokens
        for (int i=0; i < this.numWords; i++) {
        	chart[i] = new ChartEntry(grammar, i);
        }
        engine = eng;
	}

    /**
     * Each entry, the type table and the id table get their own copies. Fields not reassigned
     * here are shared with the original, as super.clone() copies them by reference.
     */
    @Override
	public synchronized Object clone() {
        Chart copy = null;
        try {
            copy = (Chart)super.clone();
            copy.chart = new ChartEntry[numWords];
            copy.typesToStates = (HashMapList<String,Construct>) typesToStates.clone();
            for (int i=0; i<this.numWords; i++) {
                copy.getChart()[i] = (ChartEntry)this.chart[i].clone();
                copy.setIdToState(new Hashtable<String,Construct>(this.idToState));
            }
            return copy;
        } catch (CloneNotSupportedException e1) {
            e1.printStackTrace();
        }
        return copy;
	}

    public void addState(int entry, Construct c) {
    	// The entry index is the chart position. All five updates happen together so the
    	// per-position and global views agree; a repeated ID replaces the earlier construct in
    	// idToState only.
    	chart[entry].addState(c);
    	numStates++;
    	idToState.put(c.getID(), c);
    	typesToStates.putInList(c.getType(), c);
    	int lev = c.getCxnLevel();
    	if (lev > maxCxnLevel) {
    		maxCxnLevel = lev;
    	}
    	Output.write(3,"Added construct " + c.summary() + " at position " + entry);
    }

    void setIdToState(Hashtable<String,Construct> its) {
    	idToState = its;
    }

    private String getWord(int pos) {
    	return utterance.getWord(pos);
    }

    ChartEntry[] getChart() {
    	return chart;
    }

    public int getMaxCxnLevel() {
    	return maxCxnLevel;
    }

    public int getNumStates() {
        return numStates;
    }

    public int length() {
        return numWords;
    }

    public Vector<String> getAllTypes() {
        return new Vector<String>(typesToStates.keySet());
    }

    public Construct getConstructByID(String id) {
    	return idToState.get(id);
    }

    public Vector<Construct> getConstructs() {
    	// The full int range disables the level filter.
    	return getConstructs(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public Vector<Construct> getConstructs(int level) {
    	return getConstructs(level, level);
    }

    public Vector<Construct> getConstructs(int minlevel, int maxlevel) {
    	// End is passed as numWords, one past the last word index, so every stored span passes
    	// inRange.
    	return getConstructs(minlevel, maxlevel, 0, utterance.numWords);
    }

    public Vector<Construct> getStates(int start, int end, String type) {
    	// Both bounds are inclusive. Positions at or past numWords are skipped, so a query at
    	// numWords, just after the last word, returns an empty vector instead of failing.
    	Vector<Construct> states = new Vector<Construct>();
    	for (int i=start; i<=end; i++) {
    		if (i<numWords) {
        		Vector<Construct> all = chart[i].getStates(type);
        		Assert.debug("Chart.getStates: from " + start + " to " + end
    					+ "of type " + type + ": " + all.toString());
    			states.addAll(all);
    		}
    	}
    	return states;
    }

    public Vector<Construct> getStates(int start, int end, Vector<String> types) {
    	Assert.debug("Chart.getStates: from " + start + " to " + end
    			+ " for types: " + types);
    	Vector<Construct> states = new Vector<Construct>();
    	Iterator it = types.iterator();
    	while (it.hasNext()) {
    		String type = (String)it.next();
    		// One construct can match several listed types through subcasing, so the contains
    		// check keeps each construct once, in first-match order.
    		for (Construct c : getStates(start, end, type))
    			if (!states.contains(c))
    				states.add(c);
    	}
    	return states;
    }

    public Vector<Construct> getConstructs(int minlevel, int maxlevel,
    		int start, int end) {
    	Vector<Construct> v = new Vector<Construct>();
    	// Every entry is scanned whatever start and end are; the span filter is applied per
    	// construct by inRange.
    	for (int i=0; i<numWords; i++) {
    		ChartEntry ce = chart[i];
    		Vector<Construct> cs = ce.getConstructs();
    		Iterator it = cs.iterator();
    		while (it.hasNext()) {
    			Construct c = (Construct)it.next();
    			int l = c.getCxnLevel();
    			if (minlevel <= l && l <= maxlevel
    					&& inRange(c,start,end)) {
    				v.add(c);
    			}
    		}
    	}
    	return v;
    }

    private boolean inRange(Construct c, int start, int end) {
        // Both ends are inclusive: a construct over words 1 to 2 is in range 0..2 but not in 0..1.
        if (start <= c.getStart() && c.getEnd() <= end) {
            return true;
        } else {
            return false;
        }
    }

    public Vector<Construct> getConstructsLevelPos(int level, int pos,
    		boolean startEnd) {
    	Vector<Construct> v = getConstructs(level);
    	Vector<Construct> v2 = new Vector<Construct>();
    	Iterator it = v.iterator();
    	while (it.hasNext()) {
    		Construct c = (Construct)it.next();
    		// startEnd true matches on the start position, false on the end position.
    		if ((startEnd && c.getStart()==pos) ||
    				(!startEnd && c.getEnd()==pos))
    			v2.add(c);
    	}
    	return v2;
    }

    public Vector<Construct> getConstructsLevelMinStart(int level, int minStartPos) {
    	Vector<Construct> v = new Vector<Construct>();
    	// Each call rescans the whole chart for the level, so cost grows with positions times
    	// constructs.
    	for (int i=minStartPos; i<numWords; i++) {
            v.addAll(getConstructsLevelPos(level, i, true));
    	}
    	return v;
    }

    public Vector<Construct> getLexicalConstructs() {
    	Vector<Construct> v = new Vector<Construct>();
    	Vector<Construct> cs = getConstructs();
    	Iterator it = cs.iterator();
    	while (it.hasNext()) {
    		Construct c = (Construct)it.next();
    		if (c.isLexical())
    			v.add(c);
    	}
    	return v;
    }

    public Vector<Construct> getNonLexicalConstructs() {
    	Vector<Construct> v = new Vector<Construct>();
    	Vector<Construct> cs = getConstructs();
    	Iterator it = cs.iterator();
    	while (it.hasNext()) {
    		Construct c = (Construct)it.next();
    		if (c.isNonLexical())
    			v.add(c);
    	}
    	return v;
    }

    // at least one construct of the given type is
    // at position i

    public boolean viableReduction(int i, Vector<String> types) {
    	Iterator it = types.iterator();
    	while (it.hasNext()) {
    		String type = (String)it.next();
    		// Type matching uses grammar subcasing through ChartEntry.getStates; the loop stops at
    		// the first type with any match.
    		if (chart[i].getStates(type).size() > 0) {
    			Assert.debug("Viable reduction at " + i + " of type " + type);
    		    return true;
    		}
    	}
    	return false;
    }

    public int getMinSpanningRootNumber() {
    	return minSpanningRootNumber;
    }

    public Vector<AnalysisStr> getMinSpanningAnalyses() {
    	return minSpanningAnalyses;
    }

    public int numMinSpanningAnalyses () {
    	// Null means the search has not run yet.
    	if (minSpanningAnalyses == null)
    		return 0;
    	else return minSpanningAnalyses.size();
    }

    /**
     * Tries 1, 2, 3 ... roots (at most one per word) and keeps the first count that yields any
     * analysis, so the result uses the fewest roots. The memo table lives only for this search.
     */
    public void findMinSpanningAnalyses() {
    	int numRoots = 0;
    	boolean foundSpanning = false;
    	Vector<AnalysisStr> v = new Vector<AnalysisStr>();
    	// The first index runs up to numWords-1 because at most numWords roots are tried. The
    	// second reaches numWords because a construct ending on the last word continues at
    	// position numWords.
    	analTable = new Vector[numWords][numWords+1];
    	// Example with three words: one root needs a construct at position 0 ending at word 2. If
    	// there is none, two roots pair a construct at 0 with one that runs from its end+1 to word
    	// 2. The loop stops at numWords roots, one per word.
    	while (!foundSpanning && numRoots < numWords) {
    		numRoots++;
    		// Level-6 output is silenced during each attempt and restored afterwards.
    		Output.suppressOutput(6);
    		try {
				v = getSpanningAnalyses(numRoots);
			} catch (AnalyzerException e) {
				Output.write("Problem getting spanning analysis for " + numRoots + " roots: " + e.toString());
				e.printStackTrace();
			}
    		Output.unsuppressOutput(6);
    		if (v.size() > 0) {
    			foundSpanning = true;
    		}
    	}
    	// If no root count up to numWords works, v is empty and numRoots ends at numWords.
    	minSpanningAnalyses = v;
    	minSpanningRootNumber = numRoots;
    	// The table's entries hold only for this search's type list and chart contents, so it is
    	// dropped rather than reused.
    	analTable = null;
    }

    public Vector<AnalysisStr> getSpanningAnalyses(int numRoots)
    throws AnalyzerException {
    	// Root counts outside 1..length give an empty result. Otherwise analTable must already be
    	// allocated, as findMinSpanningAnalyses does.
    	if (numRoots <= 0 || numRoots > this.length())
    		return new Vector<AnalysisStr>();
    	// All types are searched, so any construct at a position can serve as a root.
    	Vector<String> types = getAllTypes();
    	Assert.debug("Chart.getSpanningAnalyses with "
    			+ numRoots + " roots; at 0 types are: " + types);
    	return getSpanningAnalysesHelper(numRoots, 0, types);
    }

    // returns the analysis strings of numRoots adjacent constructs covering
    // the interval from chartPos to the end of the utterance

    Vector<AnalysisStr> getSpanningAnalysesHelper(int numRoots, int chartPos,
    		Vector<String> types) {
    	Assert.debug("Chart.helper: nr: " + numRoots + " chartPos: " + chartPos);
    	// chartPos may equal numWords, just after the last word; only positions beyond that return
    	// null.
    	if (chartPos > numWords) // safety check
    		return null;
    	Vector<AnalysisStr> lookup = analTable[numRoots-1][chartPos];
    	Vector<AnalysisStr> found;
    	// Cached empty vectors count as hits too, so a dead-end position is not explored twice.
    	if (lookup != null) {
    		Assert.debug("Found in table: " + lookup);
    		return lookup;
    	}
    	Vector<Construct> candidates = getStates(chartPos, chartPos, types);
    	// A single root must itself reach the last word.
    	if (numRoots == 1) { // must be complete
    		found = getFullSpanningConstructs(chartPos, types, candidates);
    	} else {
    		found = addConstructsFromPosition(numRoots,
    				chartPos, types, candidates);
    	}
    	analTable[numRoots-1][chartPos] = found;
    	Assert.debug("helper: added to table["+(numRoots-1)+"]["+chartPos+"]"
    			+ ";  NR=" + numRoots);
    	Assert.debug("Chart.helper: found/put in table = " + found);
    	return found;
    }

 private Vector<AnalysisStr> addConstructsFromPosition(int numRoots,
    		int chartPos, Vector<String> types, Vector<Construct> candidates) {
    	Assert.debug("Chart.addConstructsFromPosition: nr: " + numRoots + " chartPos: " + chartPos);
    	Vector<AnalysisStr> analyses = new Vector<AnalysisStr>();
    	Iterator it = candidates.iterator();
    	while (it.hasNext()) {
    		Construct c = (Construct)it.next();
    		Assert.debug("Chart.addCsFromPos: for construct " + c.getType() + c.getID());
    		// Recurses from the word after c. When c ends on the last word this is numWords, where
    		// getStates finds nothing and the result is empty.
    		Vector<AnalysisStr> remaining = getSpanningAnalysesHelper(numRoots-1, c.end+1, types);
    		if (remaining.size() == 0) // no possible continuations
    		    continue;
    		Assert.debug("... adding to each remaining analysis: " + c.getID());
    		Iterator it2 = remaining.iterator();
    		while (it2.hasNext()) {
    			AnalysisStr v = (AnalysisStr)it2.next();
    			// The ID goes onto a clone, not onto the string held in the table, because other
    			// prefixes reuse that cached continuation.
    			AnalysisStr w = (AnalysisStr)v.clone();
    			w.add(c.getID());
    			analyses.add(w);
    		}
    	}
    	return analyses;
    }

    // check whether any candidates count as full constructs
    // if so, create an analysis string for each consisting of
    // the single construct
    private Vector<AnalysisStr> getFullSpanningConstructs(int chartPos,
    		Vector<String> types, Vector<Construct> candidates) {
    	Assert.debug("Chart.getFullSpanningConstructs from pos: " + chartPos);
    	Vector<AnalysisStr> spanners = new Vector<AnalysisStr>();
    	Iterator it = candidates.iterator();
    	while (it.hasNext()) {
    		Construct c = (Construct)it.next();
    		// Ends are inclusive word indexes, so numWords-1 is the last word.
    		if (c.end == numWords-1) {
    		    Assert.debug("Chart.getFullSpanningConstructs: got " + c.getName());
     			AnalysisStr v = new AnalysisStr();
    			v.add(c.getID());
    			spanners.add(v);
    		}
    	}
        return spanners;
    }

    private Analysis makeAnalysisFromAnalysisString(AnalysisStr v) {
    	// The first ID supplies a copy of its construct's SemSpec as the base, and each later ID
    	// adds a copy of its construct as another root. If a copy fails the ID is logged and
    	// skipped; if that was the first, the next ID becomes the base, and a stays null only if
    	// all fail.
    	Analysis a = null;
    	Iterator it = v.iterator();
    	while (it.hasNext()) {
    	    String e = (String)it.next();
    	    Construct c = getConstructByID(e);
    	    try {
    	        if (a == null) {
    	            a = new Analysis((SemSpec)c.getSemSpec().copy(), engine);
    	        } else { // must be a Construct
    	        	Assert.debug(c instanceof Construct, "c not a construct!");
    	            a.addRootConstruct((Construct)c.copy());
    	        }
    	    } catch (CannotCopyValueException e1) {
    	        Output.write("Problem making analysis from construct names: " + e1.toString());
    	        e1.printStackTrace();
    	    } catch (AnalyzerException e2) {
    	        Output.write("Problem making analysis from construct names: " + e2.toString());
    	        e2.printStackTrace();
    	    }
    	}
    	return a;
    }

    public Vector<AnalysisStr> getCandidateAnalyses() {
    	if (minSpanningAnalyses == null) {
    		// Runs once; later calls reuse the stored result even if constructs are added
    		// afterwards.
    		findMinSpanningAnalyses();
            Assert.debug("Min spanning analyses: " + minSpanningAnalyses);
    	}

    	Assert.debug(minSpanningAnalyses.size() + " total analyses with "
    			+ minSpanningRootNumber + " roots.");

        return minSpanningAnalyses;
    }

    public Analysis getBestAnalysis () {
    	Vector<AnalysisStr> candidates = getCandidateAnalyses();
    	if (candidates.size() == 0) {
    	    Output.write("No candidate analyses.");
    	    return null;
    	} else if (candidates.size() == 1) {
    		Output.write("Single candidate analysis.");
    	    return makeAnalysisFromAnalysisString(candidates.get(0));
    	} else {
    		Output.write(candidates.size()
    				+ " candidate analyses.");
    		Output.write(candidates.toString());
    		// When the engine asks for random selection, scoring is skipped entirely.
    		if (engine.getRandomSelection()) {
    			// floor(random * size) gives an index from 0 to size-1; for example, size 3 and
    			// random 0.7 give 2.
    			int i = (int)Math.floor(Math.random() * candidates.size());
    			Output.write("Selecting analysis " + i + " at random.");
    			return makeAnalysisFromAnalysisString(candidates.get(i));
    		} else {
    			Output.write("Choosing best analysis...");
    			Analysis bestA = null;
    			// Starting at -1 means only a score above -1 can be chosen, and on equal scores
    			// the earlier analysis is kept.
    			double bestSD = -1;
    			// This is the same vector as candidates, since getCandidateAnalyses returns
    			// minSpanningAnalyses.
    			Iterator it = minSpanningAnalyses.iterator();
    			while (it.hasNext()) {
    	            AnalysisStr as = (AnalysisStr)it.next();
    	            Output.write("Evaluating analysis: " + as.toString());
    	            Analysis a = makeAnalysisFromAnalysisString(as);
    	            double score = a.getScore();
    				Output.write("Analysis score for " + as + ": "
    						+ Fmt.dbl(score, 3));
    				if (score > bestSD) {
    				    bestSD = a.getScore();
    				    bestA = a;
    				}
    			}
        		return bestA;
    		}
    	}
    }

    public SemSpec getBestSemSpec() {
    	Analysis a = getBestAnalysis();
    	if (a != null) {
    		Output.write(3,"Best analysis: " + a.getID() + ":" + a.getScore());
        	// Null means there was no candidate analysis.
        	return a.getCommonSemSpec();
    	} else return null;
    }

    @Override
	public String toString() {
    	Assert.debug("Printing Chart...");
    	String s = "";
    	for (int i=0; i<numWords; i++) {
    		ChartEntry ce = chart[i];
    		s += "Chart Entry " + i + ":" + '\n' + ce.toString();
    	}
    	return s;
    }

    /**
     * Builds the table rows for one level, or returns null when the level has no constructs, so
     * toHtml skips it. Rows start with one empty row and are reversed at the end, so rows added
     * later print above earlier ones.
     */
    private List getRows(int level) {
    	Assert.debug("Getting html rows for level " + level);
    	List<TableRow> rows = new ArrayList<TableRow>();
    	TableRow tr = new TableRow(numWords);
    	rows.add(tr);
    	Vector v = getConstructs(level);
    	if (v.size() == 0) {
    		return null;
    	}
    	Iterator it = Misc.getIterator(v);
    	while (it.hasNext()) {
    		Construct c = (Construct)it.next();
    		Assert.debug("Placing Construct " + c.getName());
    		placeConstruct(c,rows);
    	}
    	Collections.reverse(rows);
    	return rows;
    }

    /**
     * First-fit placement: the construct goes into the first row whose isOpen accepts its
     * start..end span. Otherwise a new row is appended.
     */
    private void placeConstruct(Construct c, List<TableRow> rows) {
    	Iterator it;
        for (it = rows.iterator(); it.hasNext();) {
        	TableRow tr = (TableRow)it.next();
        	if (tr.isOpen(c.getStart(),c.getEnd())) {
        		tr.fill(c);
        		return;
        	}
        }
        TableRow t = new TableRow(numWords);
        t.fill(c);
        rows.add(t);
    }

    public String toHtml() {
      return toHtml(null);
    }

    public String toHtml(Analysis anal) {
      Assert.debug("Chart: Getting html for analysis.");
      Tag html = new Tag("html");
      Tag head = new Tag("head");
      head.add(new Tag("link", "rel=stylesheet type=text/css href=data/styles.css"));
      html.add(head);
      Tag body = new Tag("body");
      Tag center = new Tag("center");
      body.add(center);
      Tag table = new Tag("table", "border=1 cellpadding=0 cellspacing=0");
      center.add(table);
      int max = getMaxCxnLevel();
      // Levels run from the highest down to 0, so higher-level constructs print above lower ones.
      for (int i=max; i>=0; i--) {
        List levRows = getRows(i);
        if (levRows != null) {
          table.add(levelToHtml(levRows, i, anal));
        }
      }
      // The bottom row heads the level column with "Level", then shows each word prefixed by a
      // non-breaking space.
      Tag lexRow = new Tag("tr");
      Tag cell = new Tag("td");
      cell.add("Level");
      lexRow.add(cell);
      for (int i=0; i<numWords; i++) {
        Tag word = new Tag("td");
        Tag pre = new Tag("pre");
        pre.add("&nbsp;" + getWord(i));
        word.add(pre);
        lexRow.add(word);
      }
      table.add(lexRow);
      body.add(new Tag("br", false));
      html.add(body);
      Assert.debug(html.toString());
      return html.toString();
    }

    String levelToHtml(List rows, int levelNum, Analysis anal) {
      String level = "";
      int numRows = rows.size();
      // The level number cell spans all rows of the level and is added to the first row only.
      Tag levelCell = new Tag("td",
        "rowspan=" + numRows);
      levelCell.add("<center>" + levelNum + "</center>");
      for (int i=0; i<numRows; i++) {
        Tag row = new Tag("tr");
        if (i == 0) {
          row.add(levelCell);
        }
        TableRow tr = (TableRow)rows.get(i);
        row.add(tr.rowToHtml(anal));
        level += row.toString();
      }
      return level;
    }
}
