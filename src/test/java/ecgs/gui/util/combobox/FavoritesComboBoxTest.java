/*
 * Checks the favourites combo boxes from the class's own demo window and the nested combo box
 * model directly. In the demo, a choice made in one box becomes a recent favourite at the top of
 * the other box of the same kind, and boxes of the other kind are left alone. The nested model
 * test checks that the model keeps a single selection across its inner models and reports inner
 * changes at flat positions.
 */
package ecgs.gui.util.combobox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;

class FavoritesComboBoxTest {

    /**
     * Walks the container tree depth first and gathers every favourites box; a box's own children
     * are not searched.
     */
    static void collect(Container c, List<FavoritesComboBox> boxes) {
        for (Component child : c.getComponents()) {
            if (child instanceof FavoritesComboBox) boxes.add((FavoritesComboBox) child);
            else if (child instanceof Container) collect((Container) child, boxes);
        }
    }

    /**
     * The choice is recorded when focus leaves, so the focus-lost event is delivered to every
     * listener directly instead of moving real focus, which a headless or unfocused window might
     * never give.
     */
    static void chooseAndLeave(FavoritesComboBox box, String item) {
        box.setSelectedItem(item);
        FocusEvent lost = new FocusEvent(box, FocusEvent.FOCUS_LOST, false);
        for (FocusListener l : box.getFocusListeners()) l.focusLost(lost);
    }

    @Test
    void choiceBecomesRecentFavouriteInOtherBoxOfSameType() throws Exception {
        FavoritesComboBox.main(new String[0]);
        SwingUtilities.invokeAndWait(() -> { });
        Frame frame = null;
        List<FavoritesComboBox> boxes = new ArrayList<FavoritesComboBox>();
        for (Frame f : Frame.getFrames()) {
            collect(f, boxes);
            // The demo frame is the first frame whose tree holds exactly four boxes; the list is
            // cleared before the next frame is tried.
            if (boxes.size() == 4) { frame = f; break; }
            boxes.clear();
        }
        try {
            assertEquals(4, boxes.size());
            // Both choices run on the event thread in one task, so the models have updated before
            // the assertions below.
            SwingUtilities.invokeAndWait(() -> {
                chooseAndLeave(boxes.get(0), "Oscar");
                chooseAndLeave(boxes.get(3), "Babe Ruth");
            });
            // Sesame Street #2 now lists Oscar first, as a recent favourite; the Yankees boxes do not
            assertEquals("Oscar", FavoritesRecentComboBoxModel.getReferrent(boxes.get(1).getItemAt(0)));
            assertEquals(11, boxes.get(1).getItemCount());
            assertEquals("Babe Ruth", FavoritesRecentComboBoxModel.getReferrent(boxes.get(2).getItemAt(0)));
            // Yankees box 2 gets Babe Ruth first, but Oscar, a Sesame Street name, is not placed
            // after it, so favourites do not cross between kinds.
            assertNotEquals("Oscar", FavoritesRecentComboBoxModel.getReferrent(boxes.get(2).getItemAt(1)));
            // Making a choice a favourite elsewhere leaves the box it was chosen in still showing
            // that choice.
            assertEquals("Oscar", boxes.get(0).getSelectedItem());
        } finally {
            if (frame != null) frame.dispose();
        }
    }

    @Test
    void nestedModelKeepsOneSelectionAndFlatIndices() {
        DefaultComboBoxModel<String> a = new DefaultComboBoxModel<String>(new String[] {"a0", "a1"});
        // The anonymous subclass exposes a contents-changed event with no real change, to check
        // that such events do not move the selection.
        var b = new DefaultComboBoxModel<String>(new String[] {"b0"}) {
            void refresh() { fireContentsChanged(this, 0, 0); }
        };
        NestedComboBoxModel m = new NestedComboBoxModel(new ComboBoxModel[] {a, b});
        List<Integer> added = new ArrayList<Integer>();
        m.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) { added.add(e.getIndex0()); }
            public void intervalRemoved(ListDataEvent e) { }
            public void contentsChanged(ListDataEvent e) { }
        });
        assertEquals("a0", m.getSelectedItem());
        // Selecting in an inner model moves the nested model's one selection to that item.
        b.setSelectedItem("b0");
        assertEquals("b0", m.getSelectedItem());
        // Indices are flat: model a holds 2 items, so b's item 0 is at index 2.
        assertEquals(2, m.getSelectedIndex());
        b.addElement("b1");
        // b1 is added at b's index 1, which the nested model reports as flat index 2 + 1 = 3.
        assertEquals(List.of(3), added);
        m.setSelectedItem("a1");
        b.refresh();
        // After a1 is chosen through the nested model, b's change event does not pull the
        // selection back to b.
        assertEquals("a1", m.getSelectedItem());
    }
}
