package ecgs;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.function.Predicate;

/** What the tests share: what a job prints on standard output, and a window's component by type. */
public final class TestSupport {

    public interface Job { void run() throws Exception; }

    /** Runs the job and returns what it printed on standard output. */
    public static String capture(Job job) throws Exception {
        return capture(null, job);
    }

    /** Runs the job with the given standard input (the current one if null) and returns what it printed. */
    public static String capture(String input, Job job) throws Exception {
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        if (input != null) System.setIn(new ByteArrayInputStream(input.getBytes()));
        try {
            job.run();
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        return buf.toString("UTF-8").replace("\r\n", "\n");
    }

    public static <T> T find(Container c, Class<T> type) {
        return find(c, type, t -> true);
    }

    /** The first component below c, depth first, of the type and passing p; null if there is none. */
    public static <T> T find(Container c, Class<T> type, Predicate<T> p) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && p.test(type.cast(k))) return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type, p);
                if (t != null) return t;
            }
        }
        return null;
    }
}
