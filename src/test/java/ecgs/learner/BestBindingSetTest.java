/*
 * Checks the learner's binding sets: how Unifier picks the best of several sets, how a copied set
 * keeps its lookup index and rejects an out-of-range dimension, and how constructional binding
 * sets measure the overlap between two constructions.
 */
package ecgs.learner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ecgs.formalism.Grammar;
import ecgs.formalism.RoleInfo;
import ecgs.util.Input;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BestBindingSetTest {

    @Test
    void largestSetWinsAndEqualBindingsStayApart() {
        // Each set is built with 2 dimensions, so a binding is indexed by its element in dimension
        // 0 and in dimension 1.
        BindingSet one = new BindingSet(2);
        one.addBinding(new Binding("a", "x"));
        BindingSet two = new BindingSet(2);
        two.addBinding(new Binding("a", "x"));
        // Adding an equal binding a second time stores a second binding instead of merging them,
        // so this set holds 2 and wins over 1 and 0.
        two.addBinding(new Binding("a", "x"));
        BindingSet empty = new BindingSet(2);
        assertSame(two, Unifier.getBestBindingSet(Arrays.asList(one, two, empty)));
    }

    @Test
    void aCopyKeepsTheIndexAndAnOutOfRangeDimensionFailsTheAssertion() {
        BindingSet set = new BindingSet(2);
        Binding b = new Binding("a", "x");
        set.addBinding(b);
        // The copy finds the same binding object through element "x" in dimension 1.
        assertSame(b, new BindingSet(set).getBinding("x", 1));
        // Dimension 2 is outside a 2-dimension set, and the lookup fails with an Error rather than
        // returning null.
        assertThrows(Error.class, () -> set.getMap(2));
    }

    @Test
    void overlapListsEachUnsharedConstraintOnceAndUndirectedBindingsStayRelated() {
        Grammar g = Input.readGrammar("examples/example.ecg", new PrintStream(new ByteArrayOutputStream()));
        CBindingSet cbs = new CBindingSet();
        cbs.addBinding(new CBinding("self", "self", new RoleInfo("S"), 0, 0));
        cbs.addBinding(new CBinding("n", "v", new RoleInfo("X"), 0, 0));
        // With a self-to-self binding and an undirected n-to-v binding, every constituent counts
        // as related.
        assertTrue(cbs.allRelated());
        // shared: self.m <--> n.m and self.m <--> v.m; unshared: d meets n; v before o, self.m.mover <--> o.m
        cbs.calculateOverlap(g.getConstruction("NP"), g.getConstruction("Imperative"));
        assertEquals(1, cbs.getNumShared());
        assertEquals("[d meets n]", cbs.getUnsharedConstraints(0).toString());
        assertEquals(2, cbs.getUnsharedConstraints(1).size());
        // Of the unshared constraints, 1 belongs to NP and 2 to Imperative, 3 in all.
        assertEquals(3, cbs.getUnsharedConstraints().size());
    }
}
