package ecgs.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A queue of objects ranked by a numeric priority; the object with the highest priority comes out
 * first, and among equal priorities the one inserted first.
 */
public class PriorityQueue {
    private final List<Object> items = new ArrayList<Object>();
    private final List<Double> priorities = new ArrayList<Double>();

    public PriorityQueue() {
    }

    public void insert(Object o, double priority) {
        // keep the lists sorted by descending priority
        int i = 0;
        while (i < priorities.size() && priorities.get(i) >= priority)
            i++;
        items.add(i, o);
        priorities.add(i, priority);
    }

    /** Removes and returns the object with the highest priority, or null if the queue is empty. */
    public Object remove() {
        if (items.isEmpty())
            return null;
        priorities.remove(0);
        return items.remove(0);
    }
}
