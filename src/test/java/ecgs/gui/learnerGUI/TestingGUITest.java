package ecgs.gui.learnerGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TestingGUITest {

    /** The first visible frame with the given title, or null. */
    static JFrame findFrame(String title) {
        for (Frame f : Frame.getFrames())
            if (f.isVisible() && title.equals(f.getTitle()))
                return (JFrame) f;
        return null;
    }

    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    void mainShowsDemoWindowWithThreeTabs() throws Exception {
        testingGUI.main(new String[0]);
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
            frame.dispose();
        }
    }
}
