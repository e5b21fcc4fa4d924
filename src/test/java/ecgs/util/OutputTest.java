package ecgs.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class OutputTest {

    static String runMain(Runnable main) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            main.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString().replace("\r\n", "\n");
    }

    @Test
    void mainPrintsIndentationAndMessageDemo() {
        String out = runMain(() -> Output.main(new String[0]));
        assertTrue(out.contains("Indented: \n    The cat in the hat.\n    Ate a big rat.\n"
                + "        The cat in the hat.\n"), out);
        assertTrue(out.contains("\t\tThe cat in the hat.\n\t\tAte a big rat.\n"), out);
        assertTrue(out.contains("Debug is false: \nNow Debug is true, so this SHOULD be printed: Yes!"), out);
    }
}
