/*
 * Uses the example grammar to check how constructs and schema instances unify, share slots and
 * copy. The grammar is read and "throw the ball" is analyzed once before all tests, and the
 * resulting chart is shared in static fields, so each test must leave the chart's analysis
 * unchanged. The copy test changes only the copied structure and then checks that the original
 * still prints as before.
 */
package ecgs.instances;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ecgs.analyzer.Chart;
import ecgs.analyzer.Engine;
import ecgs.formalism.Grammar;
import ecgs.fstruct.Atom;
import ecgs.fstruct.Fstruct;
import ecgs.util.Input;
import ecgs.util.Output;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConstructTest {

	static Grammar g;
	static Chart chart;

	@BeforeAll
	static void analyze() throws Exception {
		// Verbosity 0 keeps the grammar reading and the analysis from printing during the tests.
		Output.verbosityLevel(0);
		g = Input.readGrammar("examples/example.ecg");
		Engine e = new Engine(g);
		// The engine fills the chart it is given, and that chart is the one kept for the tests.
		chart = e.analyze("throw the ball", new Chart("throw the ball", g, e));
	}

	@Test
	void unificationFailsOnUnrelatedTypes() throws Exception {
		SchemaInstance ball = g.getSchema("Ball").makeInstance();
		assertFalse(ball.unify(g.getSchema("Person").makeInstance()));
		SchemaInstance entity = g.getSchema("Entity").makeInstance();
		// Ball and Person do not unify, but Entity unifies with Ball and takes on the more
		// specific Ball type.
		assertTrue(entity.unify(ball));
		assertEquals("Ball", entity.getType());
		// a constraint binding a Ball to a Person role makes the fill fail
		Construct give = new Construct(g.getConstruction("Give"), null, null);
		SchemaInstance recipient = (SchemaInstance) give.followSlotChainToValue("m.recipient");
		assertFalse(Fstruct.identify(recipient.getParentSlot(), ball.getParentSlot(), null, null));
		// The failed identification leaves the recipient still typed Person, so a failure does not
		// half-bind the slot.
		assertEquals("Person", give.followSlotChainToValue("m.recipient").getType());
	}

	@Test
	void identificationJoinsSlotsAcrossConstituents() throws Exception {
		Construct imp = chart.getConstructByID("Imperative1");
		Construct np = imp.getConstituentByName("o");
		// Identification makes slots share one value object, so identity checks hold across the
		// verb, the NP and the noun.
		assertSame(imp.followSlotChainToValue("m.mover"), np.getSemSpecValue());
		assertSame(np.getSemSpecValue(), np.getConstituentByName("n").getSemSpecValue());
		assertEquals("Ball", np.getCat());
		assertSame(imp.getSemSpecValue(), imp.getConstituentByName("v").getSemSpecValue());
		// All constituents share a single SemSpec, whose only root is the Imperative construct.
		assertSame(imp.getSemSpec(), np.getSemSpec());
		assertEquals(1, imp.getSemSpec().getRootConstructs().size());
	}

	@Test
	void copyKeepsIdsAndSharesNothing() throws Exception {
		Construct imp = chart.getConstructByID("Imperative1");
		Construct c = (Construct) imp.copy();
		assertNotSame(imp, c);
		assertEquals(imp.getID(), c.getID());
		assertEquals(imp.toStringInBrief(), c.toStringInBrief());
		assertEquals(imp.getSemSpec().prettyPrintSemSpec2(), c.getSemSpec().prettyPrintSemSpec2());
		// The copy's SemSpec is rebuilt around the copy, so its root is the copy itself and not
		// the original.
		assertSame(c, c.getSemSpec().getRootConstructs().get(0));
		SchemaInstance mover = (SchemaInstance) c.followSlotChainToValue("m.mover");
		assertEquals(imp.followSlotChainToValue("m.mover").getID(), mover.getID());
		assertNotSame(imp.followSlotChainToValue("m.mover"), mover);
		// IDs are kept but the nodes are new, and looking an ID up in the copy's SemSpec finds the
		// copy's node.
		assertSame(mover, Fstruct.findID(mover.getID(), c.getSemSpec()));
		// binding in the copy leaves the original alone
		mover.setValue("category", new Atom("red"));
		assertEquals("red", c.followSlotChainToValue("m.mover.category").toString());
		assertNull(imp.followSlotChainToValue("m.mover.category"));
		// Copying a SemSpec on its own preserves its printed form as well.
		assertEquals(imp.getSemSpec().prettyPrintSemSpec2(), ((SemSpec) imp.getSemSpec().copy()).prettyPrintSemSpec2());
	}
}
