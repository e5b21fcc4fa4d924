/*
 * Starts the three-tab demo window through testingGUI.main and checks where its tabs sit, how many
 * there are and what they are called. It also provides findFrame, which the learner window tests
 * use to locate a frame by its exact title.
 */
package ecgs.gui.learnerGUI;

import static ecgs.TestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TestingGUITest {

    /** The first visible frame with the given title, or null. */
    static JFrame findFrame(String title) {
        // All frames are scanned and the first visible one whose title matches is returned, cast
        // to JFrame; hidden or disposed frames with the same title are skipped.
        for (Frame f : Frame.getFrames())
            if (f.isVisible() && title.equals(f.getTitle()))
                return (JFrame) f;
        return null;
    }

    @Test
    void mainShowsDemoWindowWithThreeTabs() throws Exception {
        testingGUI.main(new String[0]);
        // The empty task lets the window that main queued become visible before it is searched
        // for.
        SwingUtilities.invokeAndWait(() -> { });
        JFrame frame = findFrame("Demo");
        assertNotNull(frame);
        try {
            JTabbedPane tabs = find(frame.getContentPane(), JTabbedPane.class);
            assertEquals(JTabbedPane.BOTTOM, tabs.getTabPlacement());
            assertEquals(3, tabs.getTabCount());
            assertEquals("Analysis mode", tabs.getTitleAt(0));
            assertEquals("Learning mode", tabs.getTitleAt(1));
            assertEquals("Compare Grammar", tabs.getTitleAt(2));
        } finally {
            // Disposing in finally closes the demo window even when an assertion fails.
            frame.dispose();
        }
    }
}
