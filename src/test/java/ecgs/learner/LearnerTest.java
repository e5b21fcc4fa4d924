/*
 * Runs the learner on the example parameter file and its corpus, capturing printed output to check
 * what it logs while it analyzes, resolves against the context, hypothesizes and keeps new
 * constructions. Each test builds its own Learner, so constructions learned in one test do not
 * carry into another. The checks read the construction set after processing, where learned
 * constructions are named with a NEWCXN prefix.
 */
package ecgs.learner;

import static ecgs.TestSupport.capture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ecgs.formalism.Construction;
import ecgs.learner.corpus.InputToken;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LearnerTest {

    /**
     * The parameter file every learner here is built from; it names the grammar and the corpus.
     */
    static final String PARAMS = "examples/example.lrn";
    /** A token whose context names its participants, so that the scene's roles are graph nodes. */
    static final String MOMMY_THROW = "form={text=\"mommy throw the ball\" intonation=FALLING}"
        + " participants={mommy=Mother ball=Ball}"
        + " scene={sceneType=CausedMotion causer=mommy mover=ball}";

    /**
     * Gathers the names of learned constructions, which carry the NEWCXN prefix; on a fresh
     * learner the list is empty.
     */
    static List<String> newCxns(Learner l) {
        List<String> names = new ArrayList<String>();
        for (String n : l.getCxnSet().keySet()) {
            if (n.startsWith("NEWCXN")) names.add(n);
        }
        return names;
    }

    @Test
    void mainPrintsChartAndSemSpecUpToTheLevel() throws Exception {
        String all = capture(() -> Learner.main(new String[] {"examples/example.ecg", "throw the ball"}));
        // With no level argument, main analyzes up to level -1, and the chart and the SemSpec are
        // both printed.
        assertTrue(all.contains("Analyzing to maximum construction level of -1"), all);
        assertTrue(all.contains("Chart: "), all);
        assertTrue(all.contains("Imperative1: Imperative [0-2]"), all);
        assertTrue(all.contains("SemSpec: Analysis"), all);
        assertTrue(all.contains("CausedMotion <Throw1>"), all);
        // level 1 keeps NP (level 1) and leaves out Imperative (level 2)
        String one = capture(() -> Learner.main(new String[] {"examples/example.ecg", "throw the ball", "1"}));
        assertTrue(one.contains("NP [1-2]"), one);
        assertFalse(one.contains("Imperative [0-2]"), one);
    }

    @Test
    void processTokenLogsAnalysisBindingsAndHypotheses() throws Exception {
        Learner l = new Learner(PARAMS, null);
        InputToken token = l.getCorpus().getInputToken(1); // "mommy throw the ball ."
        boolean[] added = new boolean[1];
        // The one-element array carries processToken's result out of the lambda, because a
        // captured local must be effectively final.
        String log = capture(() -> added[0] = l.processToken(token));
        assertTrue(log.contains("Analyzing sentence: mommy throw the ball"), log);
        assertTrue(log.contains("Got analysis with score"), log);
        assertTrue(log.contains("Resolved Input: [") && log.contains("(Imperative"), log);
        assertTrue(log.contains("Hypothesizing candidate new constructions"), log);
        assertTrue(log.contains("Re-analyzing sentence with candidate new constructions"), log);
        assertTrue(added[0]);
        // Processing that one token with the default threshold adds exactly one construction.
        assertEquals(1, newCxns(l).size());
        Construction c = (Construction) l.getCxnSet().get(newCxns(l).get(0));
        String text = c.toString();
        // (?s) lets . match across lines, and \\d+ matches the numbered constituent names, so the
        // pattern does not depend on the numbers the learner assigns.
        assertTrue(text.matches("(?s).*mommy\\d+:Mommy.*imperative\\d+:Imperative.*"), text);
        assertTrue(text.matches("(?s).*mommy\\d+ before imperative\\d+.*"), text);
        assertTrue(text.matches("(?s).*imperative\\d+\\.m\\.causer <--> mommy\\d+\\.m.*"), text);
        // the learned construction now spans the utterance
        AnalysisL again = l.analyzeSentence("mommy throw the ball");
        assertNotNull(again.getBestAnal());
        assertEquals(1, again.getBestAnal().getRootConstructs().size());
    }

    @Test
    void learnRunsOverTheCorpusAndStops() throws Exception {
        Learner l = new Learner(PARAMS, null);
        String log = capture(l::learn);
        // Splitting with limit -1 keeps trailing empty parts, so the count of "Analyzing sentence:
        // " equals the number of corpus tokens, one analysis each.
        int n = log.split("Analyzing sentence: ", -1).length - 1;
        assertEquals(l.getCorpus().size(), n, log);
        assertFalse(newCxns(l).isEmpty());
    }

    @Test
    void resolvingBindsConstructsToMeaningNodesAndRoles() throws Exception {
        Learner l = new Learner(PARAMS, null);
        // MOMMY_THROW names its participants, so mommy and ball become graph nodes that constructs
        // can bind to.
        AnalysisL anal = l.analyzeAndResolve(new InputToken(MOMMY_THROW, l.getCorpus(), 0));
        MBindingSet resolved = (MBindingSet) anal.getResolved();
        List<String> direct = new ArrayList<String>();
        List<String> roles = new ArrayList<String>();
        for (Binding b : resolved) {
            MBinding mb = (MBinding) b;
            direct.add(mb.getConstruct().getType() + "=" + mb.getNodeID());
            // A direct binding pairs a construct type with a node id, and its indirect bindings
            // hold role paths as element 0.
            for (Binding ib : mb.getIndirectBindings()) roles.add(ib.getElement(0));
        }
        assertTrue(direct.contains("Mommy=mommy"), direct.toString());
        assertTrue(direct.contains("Ball-Noun=ball"), direct.toString());
        assertTrue(direct.contains("Imperative=CausedMotion"), direct.toString());
        assertTrue(roles.stream().anyMatch(s -> s.matches("Imperative\\d+\\.m\\.causer")), roles.toString());
        // No role path repeats an m step or has an empty step, for example Imperative1.m.m or
        // Imperative1..causer.
        assertFalse(roles.stream().anyMatch(s -> s.matches(".*\\.m\\.m(\\..*|$)") || s.contains("..")), roles.toString());
        // The resolved score equals the number of resolved bindings.
        assertEquals(resolved.size(), anal.getResolvedScore());
    }

    @Test
    void aSceneThatIsNoSchemaInstanceIsStillProcessed() throws Exception {
        // the scene CorpusParser writes for "|M want Q=2 (Block)": no scene type, a participant as mover
        Learner l = new Learner(PARAMS, null);
        String log = capture(() -> l.processToken(new InputToken("form={text=\"you want the block\"}"
            + " participants={Block=Block} scene={sceneType=UNSET mover=Block action=Want}", l.getCorpus(), 0)));
        assertTrue(log.contains("InputToken processed"), log);
        // a scene whose schema has a role of an undefined type: its node has no value
        File f = File.createTempFile("broken", ".ecg");
        f.deleteOnExit();
        Files.writeString(f.toPath(), Files.readString(Path.of("examples/example.ecg"))
            + "\nschema Broken\n  roles\n    part : Nowhere\n");
        // Reading the new grammar file replaces the learner's grammar, so Broken can serve as a
        // scene type.
        l.readGrammarFromFile(f);
        log = capture(() -> l.processToken(new InputToken(MOMMY_THROW.replace("=CausedMotion", "=Broken"), l.getCorpus(), 0)));
        // The node for the Broken scene fails to be built and that is logged, but processing of
        // the token still completes.
        assertTrue(log.contains("Problem creating node based on: Broken") && log.contains("InputToken processed"), log);
    }

    @Test
    void hypothesisIsKeptOnlyWhenItRaisesTheScore() throws Exception {
        // the hypothesis that processTokenLogsAnalysisBindingsAndHypotheses keeps at threshold 0.0
        Learner l = new Learner(PARAMS, null);
        // At threshold 1.0 the re-analysis with the hypothesis scores too low, so processToken
        // returns false and no NEWCXN construction is kept.
        l.getParameters().setParameter("analysisUpdateThreshold", 1.0);
        assertFalse(l.processToken(l.getCorpus().getInputToken(1)));
        assertTrue(newCxns(l).isEmpty());
    }
}
