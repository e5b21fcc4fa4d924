/*
 * Checks the printed output of the main methods of Grammar, SchemaSet and ECGSet on the example
 * grammar, hierarchy queries on its CxnSet, and that clone gives copies whose changes do not reach
 * the original. example() reads the grammar with its messages sent to a discarded stream. Main
 * output is captured from standard output, and the expected counts are those of the example file.
 */
package ecgs.formalism;

import static ecgs.TestSupport.capture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ecgs.util.Input;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class GrammarTest {

	static final String EXAMPLE = "examples/example.ecg";
	static final String[] ARGS = { EXAMPLE };

	static Grammar example() {
		return Input.readGrammar(EXAMPLE, new PrintStream(new ByteArrayOutputStream()));
	}

	@Test
	void grammarMainPrintsSummaryAndLexicalGrammar() throws Exception {
		String out = capture(() -> Grammar.main(ARGS));
		// The example grammar has 22 constructions and 18 schemas; the SchemaSet summary below
		// shows the same 18.
		assertTrue(out.contains("Grammar: example.ecg (22 cxns, 18 schemas)"), out);
		assertTrue(out.contains("Lexical grammar...\n"), out);
		assertTrue(out.contains("Construction Ball-Noun\n"), out);
		// The lexical listing must include the word construction Ball-Noun but not the phrasal NP.
		assertTrue(!out.contains("Construction NP\n") && out.contains("Total grammar cost: "), out);
	}

	@Test
	void schemaSetMainPrintsTheSchemaSet() throws Exception {
		String out = capture(() -> SchemaSet.main(ARGS));
		assertTrue(out.contains("SchemaSet: example.ecg-schs (size = 18)"), out);
		assertTrue(out.contains("    CausedMotion\n"), out);
	}

	@Test
	void ecgSetMainPrintsTheConstructionHierarchy() throws Exception {
		String out = capture(() -> ECGSet.main(ARGS));
		assertTrue(out.contains("Ref-Expr: [Noun, Pronoun, NP]"), out);
		assertTrue(out.contains("Motion-Verb: [Throw, Give, Get, Fall]"), out);
	}

	@Test
	void hierarchyQueriesOnLeavesAndRelatedTypes() throws Exception {
		CxnSet cs = example().getCxnSet();
		// A leaf's descendent list holds only the leaf itself.
		assertEquals(List.of("Ball-Noun"), cs.getDescendents("Ball-Noun"));
		// pickAncestor gives Ref-Expr when one type lies above the other, and Noun, the nearest
		// type above both, for the two nouns Ball-Noun and Mommy.
		assertEquals("Ref-Expr", cs.compare("Ball-Noun", "Ref-Expr").pickAncestor());
		assertEquals("Noun", cs.compare("Ball-Noun", "Mommy").pickAncestor());
		// Every construction is a subcase of top; Noun is not a subcase of NP.
		assertTrue(cs.subcase("NP", "top") && !cs.subcase("Noun", "NP"));
	}

	@Test
	void copiesAreIndependentOfTheOriginal() {
		Grammar g = example();
		SchemaTemplate person = g.getSchema("Person");
		// The clone gets a parent and a role, and the original's lists must stay as they were.
		SchemaTemplate pc = (SchemaTemplate) person.clone();
		pc.addParentNames("Child");
		pc.addRoles(new RoleInfo("age"));
		assertEquals("[Entity]", person.getParentNames().toString());
		assertTrue(person.getRoles().isEmpty());

		Construction np = g.getConstruction("NP");
		Construction nc = (Construction) np.clone();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("n", "noun");
		// rewrite renames constituent n to noun in the clone, including inside its meaning
		// constraints, while np keeps n.
		nc.rewrite(map);
		nc.changeConstituentCxnType("noun", "Ref-Expr");
		assertEquals("[d, n]", np.getConstituentNames().toString());
		assertEquals("Noun", np.getConstituent("n").getConstructionalType());
		assertEquals("self.m <--> noun.m", nc.getMeaningConstraints().get(0).toString());
		assertEquals("self.m <--> n.m", np.getMeaningConstraints().get(0).toString());

		// The cloned grammar's sets must point back to the copy, and its CxnSet must be a new
		// object.
		Grammar copy = (Grammar) g.clone();
		assertSame(copy, copy.getCxnSet().getGrammar());
		assertSame(copy, copy.getSchemaSet().getGrammar());
		assertNotSame(g.getCxnSet(), copy.getCxnSet());
		assertTrue(person.toHtmlLink().contains("type=\"schema\""));
	}
}
