package ecgs.formalism;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class SlotChainRewriteTest {

    @Test
    void rewriteChangesTheCopyOnly() {
        ECGSlotChain sc = new ECGSlotChain("np.m.category");
        HashMap<String, String> subst = new HashMap<String, String>();
        subst.put("np", "NP1");
        ECGSlotChain r = sc.rewrite(subst);
        assertEquals("NP1.m.category", r.toString());
        assertEquals("np.m.category", sc.toString());
        assertEquals("np", sc.getFirst());
    }
}
