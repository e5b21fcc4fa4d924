/*
 * Drives the learner window's AnalysisPane through its methods and fields: loading, editing,
 * verifying and saving grammars, analysing sentences, following links and applying the parameter
 * dialog. Each test opens a LearnerGUI, with or without a parameter file, and disposes it
 * afterwards. Grammars that get changed are first copied into the temporary directory, so
 * examples/example.ecg is never written. Modal dialogs are answered from a second thread or
 * through LearningJobsTest.openDialog, and links are followed by sending ACTIVATED events straight
 * to a listener.
 */
package ecgs.gui.learnerGUI;

import static ecgs.TestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ecgs.formalism.Grammar;
import ecgs.gui.util.TextEditor;
import ecgs.util.Input;
import ecgs.util.Output;

/** The learner window's Grammar menu, Analyzer tab and Settings dialog, driven through AnalysisPane. */
class AnalysisPaneTest {

    LearnerGUI gui;

    @TempDir
    Path dir;

    @AfterEach
    void close() {
        if (gui != null) gui.dispose();
    }

    /**
     * Keeps the window in gui so close can dispose it, and returns its analysis pane.
     */
    AnalysisPane open(String paramFile) {
        gui = new LearnerGUI(paramFile, "G1 test", true);
        return gui.analysisPane;
    }

    /**
     * Reads the document's plain text, not its HTML source, trimmed at both ends.
     */
    static String text(JEditorPane p) throws Exception {
        return p.getDocument().getText(0, p.getDocument().getLength()).trim();
    }

    /** Activates the first link in the pane whose href is the given one. */
    static void click(HyperlinkListener l, JEditorPane pane, String href) {
        // In Swing's HTML documents a link shows up as an A attribute set on the elements it
        // covers, holding the HREF.
        ElementIterator it = new ElementIterator(pane.getDocument());
        for (Element e = it.first(); e != null; e = it.next()) {
            Object a = e.getAttributes().getAttribute(HTML.Tag.A);
            if (a instanceof AttributeSet && href.equals(((AttributeSet) a).getAttribute(HTML.Attribute.HREF))) {
                l.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, href, e));
                return;
            }
        }
        throw new AssertionError("no link to " + href);
    }

    @Test
    void grammarMenuLoadsEditsVerifiesAndSavesTheGrammar() throws Exception {
        AnalysisPane p = open(null);
        ECGMenuBar mb = gui.getAnalysisMenuBar();
        // With no grammar loaded, Save is disabled.
        assertFalse(mb.getMenuItem(ECGMenuBar.GRAMMAR_MENU, "Save").isEnabled());

        Path copy = dir.resolve("g.ecg");
        Files.copy(Path.of("examples/example.ecg"), copy);
        p.loadGrammar(copy.toFile());
        // The first JTree in the grammar browser shows the schema hierarchy rooted at top.
        JTree schemas = find(p.grammarGUI, JTree.class);
        assertEquals("top", schemas.getModel().getRoot());
        assertTrue(schemas.getModel().getChildCount("top") > 0);
        assertTrue(p.grammarLabel.getText().contains(copy.toString()));
        assertTrue(mb.getMenuItem(ECGMenuBar.GRAMMAR_MENU, "Save").isEnabled());

        // The recent-grammar list brings back a grammar loaded before.
        p.loadGrammar(new File("examples/example.ecg"));
        // Picking the copy's file name from the recent-grammar list must make the copy the current
        // grammar again.
        p.grList.setSelectedItem("g.ecg");
        assertEquals(copy.toFile(), gui.getModel().getCurrentGrammarFile());

        // Edit: append a schema in the editor and press its Save; the window then reloads the file.
        Thread clicker = new Thread(() -> {
            try {
                JDialog d = null;
                while (d == null) {
                    Thread.sleep(50);
                    for (Window w : Window.getWindows())
                        if (w.isShowing() && w instanceof JDialog && "Grammar editor".equals(((JDialog) w).getTitle()))
                            d = (JDialog) w;
                }
                JDialog editor = d;
                SwingUtilities.invokeAndWait(() -> {
                    find(editor.getContentPane(), JTextArea.class).append("schema Extra\n");
                    editor.getRootPane().getDefaultButton().doClick();
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        clicker.start();
        p.editGrammar();
        clicker.join(10000);
        // The file must end with the appended schema, and the reloaded grammar must contain it.
        assertTrue(Files.readString(copy).endsWith("schema Extra\n"));
        assertTrue(gui.getModel().getCurrentGrammar().getSchemaSet().containsKey("Extra"));

        // Verify: the verifier's log, then the errors, in the analysis pane.
        p.verifyGrammar();
        String verified = text(p.analysisArea);
        assertTrue(verified.startsWith("Verifying grammar: " + copy), verified);
        // The log must begin with the verified file's path and report no errors in the
        // construction set.
        assertTrue(verified.contains("No errors in CxnSet"), verified);

        // Save as: the file loads back as the same grammar.
        File saved = dir.resolve("saved.ecg").toFile();
        p.saveGrammarAs(saved);
        Grammar before = gui.getModel().getCurrentGrammar();
        Grammar after = Input.readGrammar(saved);
        // Schemas are compared by name only; constructions also by their printed form.
        assertEquals(new TreeSet<>(before.getSchemaSet().keySet()), new TreeSet<>(after.getSchemaSet().keySet()));
        assertEquals(new TreeSet<>(before.getCxnSet().keySet()), new TreeSet<>(after.getCxnSet().keySet()));
        for (String c : before.getCxnSet().keySet())
            assertEquals(before.getConstruction(c).toString(), after.getConstruction(c).toString());
    }

    @Test
    void failedSaveKeepsTheEditorOpenAndNoInTheSavePromptShowsTheSavedGrammar() throws Exception {
        Path g = dir.resolve("g.ecg");
        Files.copy(Path.of("examples/example.ecg"), g);
        // The editor is created on a real copy; the file is then replaced by a link to /dev/full,
        // where writes fail.
        TextEditor te = new TextEditor("Grammar editor", null, g.toFile());
        Files.delete(g);
        Files.createSymbolicLink(g, Path.of("/dev/full")); // the disk is full
        JRootPane editor = LearningJobsTest.openDialog(te::showDialog, JRootPane.class);
        SwingUtilities.invokeAndWait(() -> editor.getDefaultButton().doClick());
        // A failed save must leave the editor showing; its window is then disposed by hand.
        assertTrue(editor.isShowing());
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(editor).dispose());

        AnalysisPane p = open(null);
        p.loadGrammar(new File("examples/example.ecg"));
        JOptionPane prompt = LearningJobsTest.openDialog(p::promptSave, JOptionPane.class);
        // Answering No in the save prompt must show the saved grammar's text in the analysis area.
        SwingUtilities.invokeAndWait(() -> prompt.setValue("No"));
        // An empty task on the event thread makes the events queued by the answer run before the
        // area is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(text(p.analysisArea).contains("construction NP\n  subcase of Ref-Expr"), text(p.analysisArea));
    }

    @Test
    void analyzerShowsBestSemSpecAndChartAndFollowsLinks() throws Exception {
        AnalysisPane p = open("examples/example.lrn");
        p.sentenceField.setText("throw the ball");
        // postActionEvent fires the field's action as pressing Enter would.
        p.sentenceField.postActionEvent();
        String best = text(p.analysisArea);
        assertTrue(best.startsWith("Best SemSpec for: throw the ball"), best);
        assertTrue(best.contains("CausedMotion <"), best);
        assertTrue(text(p.chartPane).contains("Imperative1"));

        // The pane itself is the chart's link listener: following Imperative1 shows that
        // construct's SemSpec and its construction in the grammar browser.
        click(p, p.chartPane, "Imperative1");
        assertTrue(text(p.analysisArea).startsWith("SemSpec for construct Imperative1"));
        JEditorPane browser = find(p.grammarGUI, JEditorPane.class);
        assertTrue(text(browser).startsWith("construction Imperative"), text(browser));

        // The browser's own listener follows a schema link to CausedMotion's definition.
        click(p.grammarGUI, browser, "CausedMotion");
        assertTrue(text(browser).startsWith("schema CausedMotion"), text(browser));

        // a predicate constraint is shown as written
        p.loadGrammar(Files.writeString(dir.resolve("p.ecg"),
                "schema S roles a b constraints near(a, b)\nschema U subcase of Undefined\n").toFile());
        // The predicate constraint must appear as written, at the end of S's text.
        p.grammarGUI.displaySchema("S");
        assertTrue(text(browser).endsWith("near(a, b)"), text(browser));
        // a schema whose parent is undefined is still shown
        p.grammarGUI.displaySchema("U");
        // U's parent is not defined, yet displaySchema must still show it.
        assertTrue(text(browser).startsWith("schema U"), text(browser));
    }

    @Test
    void analyzingWithoutGrammarTellsSoInTheStatusBar() throws Exception {
        AnalysisPane p = open(null);
        p.analyzeSentence("throw the ball");
        assertTrue(gui.statusLabel.getText().contains("No grammar loaded"));
        // Without a grammar, the status bar says so and the chart stays empty.
        assertEquals("", text(p.chartPane).trim());
    }

    @Test
    void parameterDialogSetsVerbosityAndSkippingForTheNextAnalysis() throws Exception {
        AnalysisPane p = open("examples/example.lrn");
        // With nothing skipped, no analysis spans the sentence, so the ball is not the mover.
        String moverIsBall = "(?s).*mover: \\{\\d+:Ball\\}.*";
        // The doubled "the" leaves no analysis spanning the whole sentence while nothing may be
        // skipped.
        p.analyzeSentence("throw the the ball");
        assertFalse(text(p.analysisArea).matches(moverIsBall));

        ECGParamDialog d = new ECGParamDialog(gui);
        JSlider verbosity = find(d.getContentPane(), JSlider.class);
        verbosity.setValue(4);
        // The verbosity slider sits two containers below the rows panel; the second row holds the
        // skipping slider, set to 1.
        Container rows = verbosity.getParent().getParent();
        find((Container) rows.getComponent(1), JSlider.class).setValue(1);
        // The default button applies the values and closes the dialog; the verbosity is then both
        // in the parameters and in the shared output level.
        d.getRootPane().getDefaultButton().doClick();
        assertFalse(d.isDisplayable());
        assertEquals(4, gui.getModel().getParameters().getVerbosity());
        assertEquals(4, Output.getVerbosityLevel());
        assertEquals(1, gui.getSkippable());

        p.analyzeSentence("throw the the ball");
        // With one word skippable, the extra "the" can be skipped, and the ball becomes the mover.
        assertTrue(text(p.analysisArea).matches(moverIsBall), text(p.analysisArea));
    }
}
