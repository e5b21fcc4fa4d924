/*
 * Pins the exact results of the string helpers at their edges. It covers whether the matched
 * character is kept, what comes back when nothing matches or the input is empty, and that a quoted
 * feature value survives a write and read round trip.
 */
package ecgs.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The cutting rules the transcript and annotation parsers rely on. */
class StringUtilTest {

    @Test
    void commentStartsOnlyAtLineStartOrAfterSpace() {
        // The "//" inside "[//]" follows a bracket, not a space, so it is kept. The trailing space
        // before the real comment stays.
        assertEquals("*CHI: throw [//] throw it . ", StringUtil.removeComment("*CHI: throw [//] throw it . // retraced"));
        assertEquals("", StringUtil.removeComment("// whole line"));
    }

    @Test
    void cutsKeepOrDropTheMatchAsTheCallersExpect() {
        // discardUntilChar keeps the matched '-', while consumeUntilChar returns only the part
        // before it. With no match, the first gives "" and the second the whole string.
        assertEquals("-3P", StringUtil.discardUntilChar("C/Q-3P", "=_+-"));
        assertEquals("", StringUtil.discardUntilChar("C", "=_+-"));
        assertEquals("C/Q", StringUtil.consumeUntilChar("C/Q-3P", "=_+-"));
        assertEquals("C", StringUtil.consumeUntilChar("C", "=_+-"));
        // No match gives the string's length, 3, not -1.
        assertEquals(3, StringUtil.indexOfMultiple("abc", ".?!"));
        assertEquals("Pred", StringUtil.getSuffixPostSeparator("ecgs.fstruct.Pred", '.'));
        // With no separator the suffix is null, while discardSuffixPostSeparator returns the input
        // unchanged.
        assertNull(StringUtil.getSuffixPostSeparator("throw", '/'));
        assertEquals("example", StringUtil.discardSuffixPostSeparator("example", '.'));
        assertEquals('\0', StringUtil.getFirst(""));
    }

    @Test
    void featvalToStringIsReadBackByReadFeatVals() {
        // Quotes inside the value must be escaped so that readFeatVals recovers them and the id
        // pair after it.
        String s = StringUtil.featvalToString("text", "throw the \"ball\"") + " " + StringUtil.featvalToString("id", "a.1");
        java.util.HashMap<String, String> hm = Input.readFeatVals(s, null);
        assertEquals("throw the \"ball\"", hm.get("text"));
        assertEquals("a.1", hm.get("id"));
    }
}
