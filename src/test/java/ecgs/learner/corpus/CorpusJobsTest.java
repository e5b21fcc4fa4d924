/*
 * Exercises the corpus jobs end to end: a transcript is turned into a corpus file, loaded back,
 * and split by scene, and annotation lines, token strings and malformed corpus files are parsed.
 * Test inputs are written under the JUnit temporary directory. The transcript and subcorpus jobs
 * write their results to the working directory instead, so those files are removed in finally
 * blocks. The printed output of each main method is gathered through capture and checked by
 * substring or regex.
 */
package ecgs.learner.corpus;

import static ecgs.TestSupport.capture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The corpus jobs, run through their main methods, and the transcript rules they rest on. */
class CorpusJobsTest {

    /**
     * JUnit injects a fresh directory for each test and deletes it afterwards, so inputs never
     * carry over between tests.
     */
    @TempDir
    Path tmp;

    @Test
    void transcriptBecomesCorpusThatLoadsBackAndSplitsByScene() throws Exception {
        // The file name's stem becomes the corpus id and the output name, as the "Saved corpus"
        // message checked below shows.
        Path cha = tmp.resolve("de-test-example.cha");
        Files.copy(new File("examples/transcript.cha").toPath(), cha);
        // Both files land in the working directory, not in tmp, which is why the finally block
        // deletes them.
        File saved = new File("de-test-example.corpus");
        File sub = new File("de-test-example-SelfMotion.corpus");
        try {
            String out = capture(() -> CorpusParser.main(new String[] { cha.toString() }));
            assertTrue(out.contains("Saved corpus: de-test-example.corpus"), out);
            // Rebuilds the same corpus in memory, with id and schema set given explicitly, as the
            // reference for the saved file.
            Corpus made = CorpusParser.makeCorpusFromOriginalFile(cha.toString(), "de-test-example", "default");
            Corpus loaded = new Corpus(saved.getPath());
            assertEquals(9, loaded.size());
            // A save and reload must keep each token's output form, intonation and plain text
            // unchanged.
            for (int i = 0; i < made.size(); i++) {
                assertEquals(made.get(i).toSimpleOutputFormat(), loaded.get(i).toSimpleOutputFormat());
                assertEquals(loaded.get(i).getUtteranceIntonation(), made.get(i).getUtteranceIntonation());
                assertEquals(loaded.get(i).getSimpleText(), made.get(i).getSimpleText());
            }
            // the two clauses of "mommy get the ball # you throw it ." keep their own annotations
            assertEquals("|M get I+3 Vc", loaded.get(5).getAnnotationText());
            assertEquals("|M throw C=2 Vc", loaded.get(6).getAnnotationText());
            assertEquals("Get", loaded.get(5).getAction());

            // The subcorpus file name is the corpus id with the scene name appended.
            out = capture(() -> Corpus.main(new String[] { saved.getPath(), "0", "SelfMotion" }));
            assertTrue(out.contains("Saved subcorpus: de-test-example-SelfMotion.corpus"), out);
            Corpus scene = new Corpus(sub.getPath());
            assertEquals(1, scene.size());
            // The participants table from the header is carried into the subcorpus.
            assertEquals("Naomi", scene.getParticipants().get("CHI"));
        } finally {
            saved.delete();
            sub.delete();
        }
    }

    @Test
    void annotationFileCountsBadLinesAsProblems() throws Exception {
        Path ann = tmp.resolve("ann.txt");
        // Of the four lines, only the one lacking the leading bar is malformed, so exactly one
        // problem is expected.
        Files.write(ann, List.of("// comment", "|M throw C=2 Vc", "M throw C=2 Vc", "|M fall Vs"));
        // With "false" as the second argument, the debugging banner must not be printed.
        String out = capture(() -> Annotation.main(new String[] { ann.toString(), "false" }));
        // The parsed and skipped counts are left open, and only the problem count is pinned.
        assertTrue(out.matches("(?s).*\\d+ parsed, \\d+ skipped, 1 problems.*"), out);
        assertFalse(out.contains("Debugging and high verbosity!"), out);
        // with no speech act the scene code is still read
        assertEquals("SelfMotion", new Annotation("|M fall Vs").scene);
    }

    @Test
    void tokenStringPrintsItsOwnFields() throws Exception {
        String out = capture(() -> InputToken.main(new String[] { "1",
                "source={srcId=t.1} scene={causer=Sue mover=Ball} embscene={sceneType=Motion mover=Kim}" }));
        assertTrue(out.contains("srcId=t.1"), out);
        // Roles not given in a block print as null, so the embedded scene shows action and causer
        // as null.
        assertTrue(out.contains("embscene \t= {sceneType=Motion action=null causer=null mover=Kim}"), out);
        // a "//" comment inside a block ends before its brace; a malformed pair fails the token
        out = capture(() -> InputToken.main(new String[] { "1", "source={srcId=t.2 // clip} scene={mover=Ball}" }));
        assertTrue(out.contains("Got token:     {srcId=t.2}{}{mover=Ball}"), out);
        assertThrows(RuntimeException.class, () -> InputToken.main(new String[] { "1", "scene={mover=Ball} form {text=a}" }));
    }

    @Test
    void tokenWithMalformedPairIsCountedAsErrorAndLeftOut() throws Exception {
        // Token 2 writes "misc {verb=drop}" without '=', so only token 1 should survive loading.
        Path mine = tmp.resolve("mine.corpus");
        Files.write(mine, List.of("corpus = {id=kitchen schemaset=default participants={}}",
                "token 1 { form = {text=\"the ball drop .\"} }",
                "token 2 { form = {text=\"the cup drop .\"} misc {verb=drop} scene = {sceneType=SelfMotion} }"));
        // A one-element array holds the result because the lambda can only assign through an
        // effectively final reference.
        Corpus[] loaded = new Corpus[1];
        String out = capture(() -> loaded[0] = new Corpus(mine.toString()));
        assertTrue(out.contains("Processed corpus with 1 errors"), out);
        assertEquals(1, loaded[0].size());
        assertEquals("the ball drop .", loaded[0].get(0).getSimpleText());
    }

    @Test
    void corpusWithoutHeaderIsRefusedWithoutACrash() throws Exception {
        Path bad = tmp.resolve("bad.corpus");
        Files.write(bad, List.of("token 1 {form={text=\"a .\"}}"));
        // The first line is not a "corpus = {...}" header, so the constructor throws IOException
        // instead of failing some other way.
        assertThrows(IOException.class, () -> new Corpus(bad.toString()));
    }

    @Test
    void oddTranscriptStillGivesItsTokens() throws Exception {
        // The transcript has no @End line, and it includes a filler-only utterance, a retraced one
        // and two-clause utterances with segment numbers on sem tiers.
        Path cha = tmp.resolve("odd.cha");
        Files.write(cha, List.of("@Begin", "@Participants:\tCHI Naomi Target_Child, MOT Mommy Mother",
                "*MOT:\tyeah # okay .", "|M throw C=2 Vc",
                "*MOT:\tthrow the ball # you throw it .", "|M throw C=2 Vc",
                "%sem:\tcm1:CausedMotion[causer=Child mover=Ball] !segnum=2",
                "*MOT:\tyou throw it .", "|M throw C=2 Vc", "%sem:\tcm1:CausedMotion[mover=Ball] !segnum=3",
                "*MOT:\tthrow [//] throw [//] throw the ball .", "|M throw C=2 Vc",
                "*MOT:\tgo up # go down .", "|M go/down I=2 VsP"));
        // no @End: the parse must still end
        Corpus c = assertTimeoutPreemptively(Duration.ofSeconds(20),
                () -> CorpusParser.makeCorpusFromOriginalFile(cha.toString(), "odd", "default"));
        // the filler-only utterance, clause 2 of the second one and the last two; segment 3 of a
        // one-clause utterance is refused
        assertEquals(4, c.size());
        // Index 1 is clause 2 of "throw the ball # you throw it .", picked by its segment number
        // 2.
        assertEquals("you throw it .", c.get(1).getSimpleText());
        // of two clauses with the verb, the one with the verb complex's "down" is chosen
        assertEquals("go down .", c.get(3).getSimpleText());
        // A corpus built from an odd transcript must still save and reload with all four tokens.
        Path saved = tmp.resolve("odd.corpus");
        c.saveCorpusAs(saved.toString());
        assertEquals(4, new Corpus(saved.toString()).size());
    }

    @Test
    void strayLinesOfTranscriptsAndCorpusFiles() throws Exception {
        Path cha = tmp.resolve("stray.cha");
        String who = "@Participants:\tCHI Naomi Target_Child, MOT Mommy Mother";
        // Bare "@" lines around the first session are ignored, and its apostrophe stays in the
        // text.
        Files.write(cha, List.of("@", "@Begin", who, "*MOT:\tthrow ' the ball .", "|M throw C=2 Vc", "@", "@End",
                // a tier in the header: the session is refused
                "@Begin", who, "%com:\tstray", "*MOT:\tthrow the ball .", "|M throw C=2 Vc", "@End"));
        Corpus c = CorpusParser.makeCorpusFromOriginalFile(cha.toString(), "stray", "default");
        // Only the first session's token is kept, because the second session is refused.
        assertEquals(1, c.size());
        assertEquals("throw ' the ball .", c.get(0).getSimpleText());

        // a broken corpus file fails to load, and is closed
        Path bad = tmp.resolve("bad.corpus");
        // The "oops" line is neither a header nor a token, so loading fails after the file has
        // been opened.
        Files.write(bad, List.of("corpus = {id=bad schemaset=default participants={}}", "token 1 {form={text=\"go\"}}", "oops"));
        assertThrows(IOException.class, () -> new Corpus(bad.toString()));
        // On Linux each entry in /proc/self/fd is a link to a file this JVM holds open. No entry
        // may resolve to the bad file, which proves the reader was closed on failure. toRealPath
        // resolves any links in tmp so that the two paths compare alike.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(bad.toRealPath().toString(), fd.getCanonicalPath());
        }
    }
}
