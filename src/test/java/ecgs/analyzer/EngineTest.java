/*
 * Checks the analyzer Engine from end to end: what its command-line entry point prints and asks,
 * the chart it builds around an unknown word, how the best analysis is picked and counted, and the
 * chart's HTML. Each test reads a grammar, sets the shared static output verbosity to 0, builds an
 * Engine and then inspects the Chart the engine returns or keeps. Small grammars such as AMBIGUOUS
 * go through the engine helper, which writes them to a temporary file first.
 */
package ecgs.analyzer;

import static ecgs.TestSupport.capture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ecgs.formalism.Grammar;
import ecgs.instances.Construct;
import ecgs.util.Input;
import ecgs.util.Output;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EngineTest {

	/** Two constructions span "throw ball"; only Bound binds the mover. */
	static final String AMBIGUOUS = "schema Entity roles category\n"
		+ "schema Ball subcase of Entity\n"
		+ "schema Motion roles mover : Entity\n"
		+ "construction Throw level 0 form constraints self.f.orth <-- \"throw\" meaning : Motion\n"
		+ "construction Ball-N level 0 form constraints self.f.orth <-- \"ball\" meaning : Ball\n"
		+ "construction Sub-Ball subcase of Ball-N level 0 form constraints self.f.orth <-- \"sub\" meaning : Ball\n"
		+ "construction Loose level 1 constructional constituents v : Throw o : Ball-N\n"
		+ "  form constraints v meets o meaning : Motion constraints self.m <--> v.m\n"
		+ "construction Bound level 1 constructional constituents v : Throw o : Ball-N\n"
		+ "  form constraints v meets o meaning : Motion constraints self.m <--> v.m self.m.mover <--> o.m\n";

	/**
	 * Writing to the same g.ecg each time lets a test call this again in one directory with a
	 * changed grammar, which replaces the earlier file.
	 */
	static Engine engine(Path dir, String grammar) throws Exception {
		Path f = dir.resolve("g.ecg");
		Files.writeString(f, grammar);
		Output.verbosityLevel(0);
		return new Engine(Input.readGrammar(f.toString()));
	}

	@Test
	void mainPrintsChartAndAnswersPrompt() throws Exception {
		// The scripted input answers the prompt main shows after the chart: "ss", then "NP2", then
		// an empty line, then "q". Only the printed text is checked.
		String out = capture("ss\nNP2\n\nq\n", () -> Engine.main(new String[] { "examples/example.ecg", "throw the ball" }));
		// Verbosity is static and shared, so it is reset after main for the tests that run later
		// in the same JVM.
		Output.verbosityLevel(0);
		assertTrue(out.contains("Chart Entry 0:\nThrow1: Throw [0-0] \"throw\""), out);
		assertTrue(out.contains("Imperative1: Imperative [0-2] \"throw the ball\" (v=Throw1, o=NP2)"), out);
		// CausedMotion must appear after the "Best SemSpec:" heading, not merely somewhere in the
		// chart; best > 0 also rules out a missing heading.
		int best = out.indexOf("Best SemSpec:");
		assertTrue(best > 0 && out.indexOf("CausedMotion", best) > 0, out);
		// (?s) lets .* cross newlines, and \d+ accepts whatever numeric id the Ball instance is
		// given.
		assertTrue(out.matches("(?s).*Best SemSpec:.*mover: \\{\\d+:Ball\\}.*"), out);
		assertTrue(out.contains("The final analysis:"), out);
		// With a grammar but no sentence, main prints its usage message instead of analysing.
		assertTrue(capture(() -> Engine.main(new String[] { "examples/example.ecg" })).contains("Incorrect usage"));
	}

	@Test
	void unknownWordGivesUnknownConstructAndSeveralRoots() throws Exception {
		Output.verbosityLevel(0);
		Grammar g = Input.readGrammar("examples/example.ecg");
		Engine e = new Engine(g);
		Chart ch = new Chart("give the zorp", g, e);
		Chart filled = e.analyze("give the zorp", ch);
		// analyze fills and returns its own chart; the sum of states and the entries at index 2
		// shows that the chart the caller passed in is still empty.
		assertEquals(0, ch.getNumStates() + ch.getChart()[2].size(), "caller's chart changed");
		// "zorp" is word 2, so its Unknown construct spans [2-2].
		assertEquals("Unknown", filled.getStates(2, 2, "Unknown").get(0).getType());
		assertTrue(e.getUnknowns().contains("zorp"));
		// No single construct spans "give the zorp", so the best analysis is expected to be made
		// of 3 roots instead of one.
		assertEquals(3, filled.getBestAnalysis().getRootConstructs().size());
		// assertTimeoutPreemptively stops the call after 10 seconds, so a blank sentence that
		// hangs fails the test instead of blocking it.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertNull(e.analyzeAndReturnBestSemSpec(" ")));
	}

	@Test
	void bestAnalysisIsTheHighestScoringAndCountedOnce(@TempDir Path dir) throws Exception {
		Engine e = engine(dir, AMBIGUOUS);
		e.analyzeAndScore("throw ball");
		Chart ch = e.getChart();
		// Loose and Bound each span "throw ball", giving two analyses.
		assertEquals(2, e.numAnalyses());
		Analysis best = ch.getBestAnalysis();
		// Bound adds the mover binding, and its analysis must be the one ranked best.
		assertEquals("Bound", ((Construct) best.getRootConstructs().get(0)).getType());
		// Each level-1 construct, scored as an analysis of its own, must score no higher than the
		// best analysis.
		for (Construct c : ch.getConstructs(1))
			assertTrue(new Analysis(c.getSemSpec(), e).getScore() <= best.getScore());
		// Sub-Ball is both of its own type and of type Ball-N: one analysis, not two
		e.analyzeAndScore("ball sub");
		assertEquals(1, e.numAnalyses());
		// Loose with its order stated twice (v meets o, v before o) and a predicate is still recognized
		e = engine(dir, AMBIGUOUS.replace("v meets o meaning : Motion constraints self.m <--> v.m\n",
			"v meets o v before o near(v, o) meaning : Motion constraints self.m <--> v.m\n"));
		// The replaced text ends in "self.m <--> v.m" and a newline, which only Loose's line has;
		// Bound's line goes on to its mover binding. So only Loose gains the repeated order and
		// the near predicate, and both still have to be found.
		e.analyzeAndScore("throw ball");
		assertEquals(2, e.numAnalyses());
	}

	@Test
	void chartHtmlHasLevelsLinksAndHighlightsTheBestAnalysis() throws Exception {
		Output.verbosityLevel(0);
		Grammar g = Input.readGrammar("examples/example.ecg");
		Engine e = new Engine(g);
		e.analyzeAndScore("mommy throw the ball");
		String html = e.getChart().toHtml(e.getChart().getBestAnalysis());
		// In the level-2 row, one empty cell stands for "mommy"; Imperative2 then spans the three
		// columns of "throw the ball" and carries the best analysis' colour.
		assertTrue(html.contains("<td rowspan=\"1\"><center>2</center></td><td colspan=\"1\">&nbsp;</td>"
			+ "<td colspan=\"3\" bgcolor=\"#66CCCC\"><center><a type=\"construct\" op=\"\" href=\"Imperative2\">"), html);
		assertTrue(html.contains("bgcolor=\"#CCFFFF\"><center><a type=\"construct\" op=\"\" href=\"NP3\">"), html);
		// The header row labels the level column and puts each word in a pre cell, after a
		// non-breaking space.
		assertTrue(html.contains("<td>Level</td><td><pre>&nbsp;mommy</pre></td>"), html);
	}
}
