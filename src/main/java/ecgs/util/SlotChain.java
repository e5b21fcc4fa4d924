package ecgs.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A path of slot names separated by periods, such as "self.m.goal". */
public class SlotChain implements Cloneable {
    private static final String SEPARATOR = ".";

    protected List<String> slots;
    protected int numSlots;

    public SlotChain(String s) {
        slots = new ArrayList<String>(Arrays.asList(s.split("\\.", -1)));
        numSlots = slots.size();
    }

    public String getFirst() { return slots.get(0); }

    public void setFirst(String s) { slots.set(0, s); }

    /** The slots after the first, joined by periods; "" for a chain of one slot. */
    public String getRest() {
        return String.join(SEPARATOR, slots.subList(1, numSlots));
    }

    public int numSlots() { return numSlots; }

    public String getElement(int i) { return slots.get(i); }

    /** A copy with its own slot list. */
    public Object clone() {
        try {
            SlotChain c = (SlotChain) super.clone();
            c.slots = new ArrayList<String>(slots);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public String toString() { return String.join(SEPARATOR, slots); }

    /** The text before the first period, or the whole string if there is none. */
    public static String getPreSeparatorString(String s) {
        int i = s.indexOf(SEPARATOR);
        return (i < 0) ? s : s.substring(0, i);
    }

    /** The text after the first period, or "" if there is none. */
    public static String getPostSeparatorString(String s) {
        int i = s.indexOf(SEPARATOR);
        return (i < 0) ? "" : s.substring(i + 1);
    }
}
