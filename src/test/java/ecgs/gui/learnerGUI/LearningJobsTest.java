/*
 * Drives the learner window's menus, its corpus, learning and comparison panes, the stand-alone
 * corpus browser and the older learner window as a user would: by clicking items, firing action
 * commands and answering the modal choosers and input dialogs they open. Modal dialogs are handled
 * by queueing the command on the event thread and polling from the test thread until the dialog
 * shows, then acting on it inside invokeAndWait. Each test stores the frame it opens in a shared
 * field, which the after-each hook disposes.
 */
package ecgs.gui.learnerGUI;

import static ecgs.TestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ecgs.learner.Learner;
import ecgs.learner.corpus.Corpus;
import ecgs.util.Assert;

/**
 * The learner window's Data, Analyze and Learn menus, its Corpus, Learning and Comparison tabs, the
 * corpus browser and the older learner window, driven as a user would (menus, buttons, choosers).
 */
class LearningJobsTest {

    /**
     * The window the current test opened; it is null if the test opened none, and the after-each
     * hook disposes it.
     */
    JFrame gui;

    @AfterEach
    void close() throws Exception {
        // Disposal runs on the event thread and waits there, so the frame is gone before the next
        // test looks frames up by title.
        if (gui != null) SwingUtilities.invokeAndWait(gui::dispose);
    }

    LearnerGUI open() {
        // The false argument is passed straight to the constructor, and the title given here is
        // the one the window is built with.
        LearnerGUI g = new LearnerGUI("examples/example.lrn", "G2 test", false);
        gui = g;
        return g;
    }

    /**
     * Runs the action on the event thread and blocks until it is done, so later assertions see the
     * components it changed.
     */
    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Runs a command that opens a modal dialog, then waits for the dialog's component of the type. */
    static <T> T openDialog(Runnable command, Class<T> type) throws Exception {
        // invokeLater rather than invokeAndWait, because the command blocks inside the modal
        // dialog until the dialog closes, so waiting on it would hang the test thread.
        SwingUtilities.invokeLater(command);
        // Polls 200 times at 50 ms, about ten seconds, before failing.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // Frames are skipped so that a component of the same type inside the main window
                // cannot match; only showing dialogs and other non-frame windows are searched.
                T t = w.isShowing() && !(w instanceof Frame) ? find(w, type) : null;
                if (t != null) return t;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName());
    }

    /** Picks the file in the chooser that the command opens. */
    static void choose(Runnable command, String path) throws Exception {
        JFileChooser fc = openDialog(command, JFileChooser.class);
        edt(() -> {
            // The chooser's current filter must accept the path, so a chooser that opened with the
            // wrong filter fails here rather than loading the file anyway.
            assertTrue(fc.getFileFilter().accept(new File(path)), path);
            fc.setSelectedFile(new File(path));
            fc.approveSelection();
        });
        // The empty task waits until the events queued by approving, including the rest of the
        // command that opened the chooser, have run.
        edt(() -> { });
    }

    static JMenuItem item(LearnerGUI g, String menu, String name) {
        // Items are found by menu title and item label through the analysis menu bar, so renaming
        // either label breaks these lookups.
        return g.getAnalysisMenuBar().getMenuItem(menu, name);
    }

    @Test
    void loadCorpusShowsTokensAndEvaluatesTheSelectedOne() throws Exception {
        LearnerGUI g = open();
        // Load corpus is a submenu: item 0 reads a corpus file and item 1 reads a transcript, as
        // the two calls below show.
        JMenu load = (JMenu) item(g, "Data", "Load corpus...");
        choose(() -> load.getItem(1).doClick(), "examples/transcript.cha");
        Corpus fromTranscript = g.getModel().getCorpus();
        // The example transcript yields 9 tokens.
        assertEquals(9, fromTranscript.size());
        choose(() -> load.getItem(0).doClick(), "examples/example.corpus");
        Corpus c = g.getModel().getCorpus();
        // Loading a second corpus replaces the model's corpus object rather than refilling the
        // first one.
        assertNotSame(fromTranscript, c);

        CorpusBrowser browser = g.corpusPane.corpusGUI;
        assertEquals(c.size(), browser.list.getModel().getSize());
        assertTrue(g.learningPane.tokensArea.getText().contains("mommy throw the ball"));
        // Selecting index 1 on the event thread makes the browser show that token, here the "mommy
        // throw the ball ." utterance.
        edt(() -> browser.list.setSelectedIndex(1));
        assertTrue(browser.displayArea.getText().contains("utterance=\"mommy throw the ball .\""));

        // The Evaluate button is matched by the start of its label, and clicking it scores the
        // selected token and fills both displays.
        edt(() -> find(g.corpusPane, JButton.class, b -> b.getText().startsWith("Evaluate")).doClick());
        assertTrue(g.corpusPane.ssDisplay.getText().contains("CausedMotion"));
        assertTrue(g.corpusPane.rssDisplay.getText().contains("Resolved score"));
    }

    @Test
    void analyzeMenuAnalyzesCorpusTokensAndSetsEngineParameters() throws Exception {
        LearnerGUI g = open();
        AnalysisPane a = g.analysisPane;
        Corpus c = g.getModel().getCorpus();

        edt(() -> a.sentenceField.setText("throw"));
        // The undo action accepts a null event, and it clears the text typed into the sentence
        // field.
        edt(() -> g.getAnalysisMenuBar().undoAction.actionPerformed(null));
        assertEquals("", a.sentenceField.getText());

        edt(() -> item(g, "Analyze", "Analyze next token").doClick());
        edt(() -> item(g, "Analyze", "Analyze next token").doClick());
        // Each click moves to the next corpus token, so the first click takes token 0 and the
        // second takes token 1, whose text then fills the sentence field.
        assertEquals(c.getInputToken(1).getUtteranceText(), a.sentenceField.getText());
        assertTrue(a.chartPane.getText().contains("Mommy"));

        edt(() -> item(g, "Analyze", "Analyze corpus").doClick());
        String all = a.analysisArea.getText();
        // Splitting on the heading and subtracting one counts the headings; there must be exactly
        // one per corpus token.
        assertEquals(c.size(), all.split("Best SemSpec for:").length - 1);

        edt(() -> item(g, "Analyze", "Merge structures").doClick());
        edt(() -> item(g, "Analyze", "Random choice spanning analysis").doClick());
        // One click on each item turns its engine parameter on.
        assertEquals(true, g.getModel().getParameters().get("mergeStructures"));
        assertEquals(true, g.getModel().getParameters().get("randomSelection"));
    }

    @Test
    void learningStepsAreLoggedAndTheComparisonShowsBothGrammars() throws Exception {
        LearnerGUI g = open();
        Learner m = g.getModel();
        LearningPane l = g.learningPane;

        edt(() -> item(g, "Learn", "Learn from next token").doClick());
        // the analyzer's Unknown construction is not learned
        assertFalse(l.detailedLogArea.getText().contains("Learned construction"));
        // Firing the Step command directly moves the learner to the next token, index 1.
        edt(() -> l.actionPerformed(new ActionEvent(l, 0, "Step")));
        String token2 = m.getCorpus().getInputToken(1).getId();
        assertTrue(l.currentTokenLabel.getText().contains(token2));
        assertTrue(l.summaryLogArea.getText().contains(token2 + ": "));

        // Run continues through the rest of the corpus until the summary log reports that learning
        // is finished.
        edt(() -> l.actionPerformed(new ActionEvent(l, 0, "Run")));
        assertTrue(l.summaryLogArea.getText().contains("Learning finished"));
        assertTrue(l.hypothesisArea.getText().contains("FORM"));
        Set<String> learned = new HashSet<String>(m.getCxnSet().keySet());
        learned.removeAll(m.getInitGrammar().getCxnSet().keySet());
        // Learned constructions are those in the current set minus those of the initial grammar,
        // with the analyzer's Unknown construction removed.
        learned.remove("Unknown");
        assertFalse(learned.isEmpty(), "a construction is learned");
        String cxn = learned.iterator().next();
        assertTrue(l.detailedLogArea.getText().contains("Learned construction " + cxn));
        // the browser's path to a learned (parentless) construction ends at it
        assertEquals("[top, " + cxn + "]", m.getCxnSet().getTreePath(cxn).toString());

        // After a refresh, the left panel shows the initial grammar without the learned
        // construction, and the right panel shows the current grammar with it.
        edt(() -> g.comparisonPane.refresh());
        assertFalse(g.comparisonPane.leftPanel.grammarArea.getText().contains("Construction " + cxn + "\n"));
        assertTrue(g.comparisonPane.rightPanel.grammarArea.getText().contains("Construction " + cxn + "\n"));
    }

    @Test
    void corpusBrowserListsTokensAndShowsTheSelectedOne() throws Exception {
        CorpusBrowser.main(new String[] {"examples/example.corpus"});
        // The empty task lets the frame that main queued become visible before the frames are
        // scanned by their title prefix.
        edt(() -> { });
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && f.getTitle().startsWith("Corpus Browser: ")) gui = (JFrame) f;
        // The browser is installed as the frame's content pane, so it is reached by a cast.
        CorpusBrowser b = (CorpusBrowser) gui.getContentPane();
        assertEquals(9, b.list.getModel().getSize());
        edt(() -> b.list.setSelectedIndex(2));
        assertTrue(b.displayArea.getText().contains(b.list.getSelectedValue().toString()));
    }

    @Test
    void originalWindowLoadsParsesImportsAndSwitches() throws Exception {
        OriginalLearnerGUI o = new OriginalLearnerGUI("examples/example.lrn");
        gui = o;
        assertTrue(o.learnerText.getText().contains("Current grammar: Grammar: example.ecg"));
        // The parameter file already loads a grammar and a corpus when the window is constructed.
        assertTrue(o.dataText.getText().contains("srcId=transcript.9"));
        choose(() -> o.actionPerformed(new ActionEvent(o, 0, "Load initial grammar")), "examples/example.ecg");
        // Loading a grammar appends a line ending in the absolute path of the chosen file.
        assertTrue(o.learnerText.getText().endsWith(" from " + new File("examples/example.ecg").getAbsolutePath() + "\n"));

        JOptionPane input = openDialog(() -> o.actionPerformed(new ActionEvent(o, 0, "Parse single sentence")),
                JOptionPane.class);
        // Setting the input value and then the OK value closes the input dialog as if the user
        // typed the sentence and pressed OK.
        edt(() -> { input.setInputValue("mommy throw the ball"); input.setValue(JOptionPane.OK_OPTION); });
        edt(() -> { });
        assertTrue(o.parsingText.getText().contains("Best analysis is: "));

        choose(() -> o.actionPerformed(new ActionEvent(o, 0, "Import tokens")), "examples/example.corpus");
        assertTrue(o.dataText.getText().contains("mommy throw the ball"));
        choose(() -> o.actionPerformed(new ActionEvent(o, 0, "Import corpus")), "examples/transcript.cha");
        assertEquals(9, o.getModel().getCorpus().size());
        assertEquals("test", o.getModel().getCorpus().getId());
        assertTrue(o.dataText.getText().contains("srcId=test.9"));
        choose(() -> o.actionPerformed(new ActionEvent(o, 0, "Import tokens")), "missing.corpus");
        choose(() -> o.actionPerformed(new ActionEvent(o, 0, "Import corpus")), "missing.cha");
        // A split length of 3 means the import problem was logged twice, once for each missing
        // file, and nothing was loaded from either.
        assertEquals(3, o.learnerText.getText().split("Problem importing corpus: java.io.FileNotFoundException").length);

        edt(() -> o.actionPerformed(new ActionEvent(o, 0, "Process test token")));
        assertTrue(o.learnerText.getText().contains("TESTING TOKEN"));
        assertTrue(o.learnerText.getText().contains("Hypothesizing candidate new constructions"));

        edt(() -> o.actionPerformed(new ActionEvent(o, 0, "Max Verbosity")));
        assertEquals(5, o.getModel().getParameters().getVerbosity());
        // Raising verbosity to the maximum sets it to 5 and relabels the first Text menu item so
        // that it now offers the opposite setting.
        assertEquals("Min Verbosity", o.menus.getMenu("Text").getItem(0).getText());
        edt(() -> o.actionPerformed(new ActionEvent(o, 0, "Debugging on")));
        assertEquals(5, Assert.debugLevel(0));
    }
}
