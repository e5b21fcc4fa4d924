/*
 * Runs the Output demo and checks its space-indented text, its tab-indented lines, and that the
 * debug message prints only after debugging is turned on.
 */
package ecgs.util;

import static ecgs.TestSupport.capture;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OutputTest {

    @Test
    void mainPrintsIndentationAndMessageDemo() throws Exception {
        String out = capture(() -> Output.main(new String[0]));
        // Each nesting level adds four spaces, so the second level is indented by eight.
        assertTrue(out.contains("Indented: \n    The cat in the hat.\n    Ate a big rat.\n"
                + "        The cat in the hat.\n"), out);
        assertTrue(out.contains("\t\tThe cat in the hat.\n\t\tAte a big rat.\n"), out);
        assertTrue(out.contains("Debug is false: \nNow Debug is true, so this SHOULD be printed: Yes!"), out);
    }
}
