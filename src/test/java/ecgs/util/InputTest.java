/*
 * Runs Input.main on a list of feature-value pairs and on a single pair, and checks the map and
 * the pair it prints.
 */
package ecgs.util;

import static ecgs.TestSupport.capture;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class InputTest {

    @Test
    void mainPrintsFeatureValueMapAndPair() throws Exception {
        // The first argument is parsed as a list of pairs, the second as one pair.
        String out = capture(() -> Input.main(new String[] {"f1 = v1 f2 = v2", "f = v"}));
        assertTrue(out.contains("Got featvals: {f1=v1, f2=v2}"), out);
        assertTrue(out.contains("Got featval: [f, v]"), out);
        // a pair without '=' ends the list; the pairs before it are kept
        out = capture(() -> Input.main(new String[] {"size = big color red", "f = v"}));
        assertTrue(out.contains("Got featvals: {size=big}"), out);
    }
}
