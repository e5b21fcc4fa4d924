/*
 * Launches the learner window through its static main, once with a parameter file and once with
 * the analyzer flag, and checks the tab set each launch builds. The window is found by its title
 * through TestingGUITest.findFrame and is disposed in a finally block, so a failed assertion does
 * not leave a frame open for later tests.
 */
package ecgs.gui.learnerGUI;

import static ecgs.TestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class LearnerGUIMainTest {

    @Test
    void mainOpensWindowWithGrammarFromParameterFile() throws Exception {
        LearnerGUI.main(new String[] {"examples/example.lrn"});
        LearnerGUI gui = (LearnerGUI) TestingGUITest.findFrame("Construction Learner");
        assertNotNull(gui);
        try {
            JTabbedPane tabs = find(gui.getContentPane(), JTabbedPane.class);
            assertEquals(5, tabs.getTabCount());
            assertEquals("Analyzer", tabs.getTitleAt(0));
            // The model's current grammar comes from the parameter file handed to main, so it must
            // resolve to example.ecg.
            assertEquals("example.ecg", gui.getModel().getCurrentGrammarFile().getName());
        } finally {
            gui.dispose();
        }
    }

    @Test
    void analyzerFlagOpensAnalyzerOnlyWindow() {
        LearnerGUI.main(new String[] {"-analyzer"});
        LearnerGUI gui = (LearnerGUI) TestingGUITest.findFrame("Construction Learner");
        try {
            JTabbedPane tabs = find(gui.getContentPane(), JTabbedPane.class);
            // With "-analyzer" and no parameter file, the window builds two tabs instead of five.
            assertEquals(2, tabs.getTabCount());
        } finally {
            gui.dispose();
        }
    }
}
