package ecgs.learner;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BestBindingSetTest {

    @Test
    void largestSetWinsAndEqualBindingsStayApart() {
        BindingSet one = new BindingSet(2);
        one.addBinding(new Binding("a", "x"));
        BindingSet two = new BindingSet(2);
        two.addBinding(new Binding("a", "x"));
        two.addBinding(new Binding("a", "x"));
        BindingSet empty = new BindingSet(2);
        assertSame(two, Unifier.getBestBindingSet(Arrays.asList(one, two, empty)));
    }
}
