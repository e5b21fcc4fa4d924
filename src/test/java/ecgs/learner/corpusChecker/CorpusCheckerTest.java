/*
 * Checks the corpus checker's scoring against the example grammar, its word count, how each
 * token's bindings are split into correct and false-positive ones, and that the statistics job
 * runs in a separate JVM. The checker writes a ".check" file, named from the corpus id, into the
 * working directory, so each test deletes it in a finally block.
 */
package ecgs.learner.corpusChecker;

import static ecgs.TestSupport.capture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ecgs.formalism.Grammar;
import ecgs.learner.corpus.Corpus;
import ecgs.learner.corpus.InputToken;
import ecgs.util.Input;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CorpusCheckerTest {

    @TempDir
    Path tmp;

    @Test
    void checkerScoresTheExampleCorpus() throws Exception {
        // The example corpus has the id "transcript", so its answers go to this file, as the
        // header checked below confirms.
        File check = new File("transcript.check");
        try {
            String s = capture(() -> CorpusChecker.main(new String[] { "examples/example.corpus", "examples/example.ecg" }));
            assertTrue(s.contains("SCORE FOR CORPUS"), s);
            assertTrue(s.contains("precision: "), s);
            // The CausedMotion row must hold four tab-separated counts, and the second and third
            // must be nonzero.
            assertTrue(s.matches("(?s).*\nCausedMotion\t\\d+\t[1-9]\\d*\t[1-9]\\d*\t\\d+\n.*"), s);
            assertTrue(s.contains("Excel Friendly Stats"), s);
            assertTrue(Files.readString(check.toPath()).startsWith("Correct answers for corpus transcript"));
        } finally {
            check.delete();
        }
    }

    @Test
    void lonelyApostropheIsAWord() throws Exception {
        Path corpus = tmp.resolve("apos.corpus");
        // The utterance text differs from the form text, which has only three words. The word
        // count is taken from the utterance.
        Files.write(corpus, ("corpus = {id=de-test-apos schemaset=default participants={}}\ntoken 1 {source={utterance="
                + "\"throw ' the ball .\" semAnnotation=\"cm:CausedMotion[mover=Ball]\"} form={text=\"throw the ball\"}}\n").getBytes());
        try {
            String s = capture(() -> CorpusChecker.main(new String[] { corpus.toString(), "examples/example.ecg" }));
            // Counting the lone apostrophe as a word gives four words (throw, ', the, ball) for
            // the one token.
            assertTrue(s.contains("Average Words Per Utterance: 4"), s);
        } finally {
            new File("de-test-apos.check").delete();
        }
    }

    @Test
    void correctFalsePositiveAndUnanalyzedBindings() throws Exception {
        Grammar g = Input.readGrammar("examples/example.ecg");
        Corpus c = new Corpus("de-test-scores", "default");
        // The four tokens cover four cases: text that matches both roles, text naming another
        // object, an annotation with no text, and text with no annotation.
        String[] tokens = {
            "source={semAnnotation=\"cm:CausedMotion[causer=Child mover=Ball]\"} form={text=\"throw the ball\"}",
            "source={semAnnotation=\"cm:CausedMotion[mover=Ball]\"} form={text=\"throw the block\"}",
            "source={semAnnotation=\"cm:CausedMotion[mover=Ball]\"}",
            "form={text=\"throw the ball\"}" };
        for (int i = 0; i < tokens.length; i++) {
            // Token numbers start at 1.
            c.add(new InputToken(tokens[i], c, i + 1));
        }
        CorpusChecker cc = new MandarinSpecificChecker(true, false, c, g);
        try {
            // processCorpus fills each token's TokenInfo and the checker's corpusScoreInfo, which
            // the assertions below read.
            capture(() -> cc.processCorpus(c));
        } finally {
            new File("de-test-scores.check").delete();
        }
        TokenInfo right = c.get(0).getTokenInfo();
        assertEquals(2, right.getNumBindings());
        assertEquals(1, right.getNumCorrect());
        assertEquals(0, right.getNumFalsePositives());
        assertEquals(1, c.get(1).getTokenInfo().getNumFalsePositives());
        assertEquals(0, c.get(1).getTokenInfo().getNumCorrect());
        // no text, so no analysis: its binding is wanted and not found
        TokenInfo none = c.get(2).getTokenInfo();
        assertNull(none.getSemSpec());
        assertEquals(1, none.getNumBindings());
        assertEquals(0, none.getNumCorrect() + none.getNumFalsePositives());
        assertEquals(0, c.get(3).getTokenInfo().getNumBindings());

        // Over all tokens there is 1 correct binding and 1 false positive, so precision is 1/2 =
        // 0.5. The bindings total 2+1+1+0 = 4, so recall is 1/4 = 0.25. The F-measure is
        // 2·0.5·0.25/0.75 = 0.333.
        assertEquals("precision: 0.500\trecall: 0.250\tF-measure: 0.333\n",
                new FMeasure(cc.corpusScoreInfo).toString());
    }

    @Test
    void statisticsTagsTheTestSentencesAndMakesConstructions() throws Exception {
        // Perl exits with 0 only if the tagger module loads. Without it the test is skipped rather
        // than failed.
        assumeTrue(new ProcessBuilder("perl", "-MLingua::EN::Tagger", "-e1").start().waitFor() == 0,
                "the tagger stand-in needs Debian's liblingua-en-tagger-perl");
        // The job resolves me-pos and tagset.tags relative to its working directory, so both are
        // placed in tmp.
        Files.createSymbolicLink(tmp.resolve("me-pos"), new File("stubs/me-pos").getAbsoluteFile().toPath());
        try (InputStream in = getClass().getResourceAsStream("/tagset.tags")) {
            Files.copy(in, tmp.resolve("tagset.tags"));
        }
        // CorpusStatistics runs in a fresh JVM with this classpath, in tmp as its working
        // directory.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), CorpusStatistics.class.getName())
                .directory(tmp.toFile()).redirectErrorStream(true).start();
        // Closing the child's input gives it end of input at once, so it can never wait on stdin.
        p.getOutputStream().close();
        // Reading all output before waiting keeps the child from blocking on a full pipe. The read
        // ends when the child closes its output.
        String s = new String(p.getInputStream().readAllBytes());
        // waitFor returns false if the child is still running after 60 seconds.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue(), s);
        assertTrue(s.contains("do_VB n't_RB stop_VB"), s);
        assertTrue(s.contains("Number of verbs: "), s);
        // For the verb "stop" the job must generate a Stop-Verb construction with the orthography
        // constraint shown.
        assertTrue(s.contains("construction Stop-Verb\n  subcase of Verb\n  level 0\n  form : Word\n"
                + "    constraints\n      self.f.orth <-- \"stop\"\n"), s);
        assertFalse(s.contains("Null table for tag"), s);
    }
}
