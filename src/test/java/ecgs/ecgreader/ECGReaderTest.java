/*
 * Tests reading ECG grammar text into Grammar structures, and that printed structures read back
 * the same. Grammars come from the example file, from temporary files that append MORE to it, or
 * from directory trees; QUIET swallows the reader's messages. print and assertSameStructures make
 * a round trip: print writes every schema and construction through toString, and
 * assertSameStructures compares the names and the toString output of two grammars. Other tests
 * cover syntax errors and which files a directory read takes.
 */
package ecgs.ecgreader;

import static ecgs.TestSupport.capture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ecgs.formalism.Construction;
import ecgs.formalism.Grammar;
import ecgs.formalism.RoleInfo;
import ecgs.formalism.SchemaTemplate;
import ecgs.util.Input;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ECGReaderTest {

	static final String EXAMPLE = "examples/example.ecg";
	/**
	 * Collects into a buffer that is never read, so messages passed to it are not shown anywhere.
	 */
	static final PrintStream QUIET = new PrintStream(new ByteArrayOutputStream());

	/** Writes every schema and construction but top as grammar text. */
	static String print(Grammar g, boolean schemas, boolean cxns) {
		// assertSameStructures still expects top in both key sets, so reading the printed text
		// must supply top without it being written.
		StringBuilder sb = new StringBuilder();
		if (schemas) for (SchemaTemplate s : g.getAllSchemas())
			if (!s.getName().equals("top")) sb.append(s).append("\n");
		if (cxns) for (Construction c : g.getAllConstructions())
			if (!c.getName().equals("top")) sb.append(c).append("\n");
		return sb.toString();
	}

	/**
	 * The key sets are compared first, so every name looked up in b below exists there, and
	 * checking a's items against b is then enough for both directions.
	 */
	static void assertSameStructures(Grammar a, Grammar b) {
		assertEquals(a.getSchemaSet().keySet(), b.getSchemaSet().keySet());
		assertEquals(a.getCxnSet().keySet(), b.getCxnSet().keySet());
		for (SchemaTemplate s : a.getAllSchemas())
			assertEquals(s.toString(), b.getSchema(s.getName()).toString());
		for (Construction c : a.getAllConstructions())
			assertEquals(c.toString(), b.getConstruction(c.getName()).toString());
	}

	@Test
	void readsExampleIntoTheRightStructures() {
		Grammar g = Input.readGrammar(EXAMPLE, QUIET);
		Construction np = g.getConstruction("NP");
		assertEquals(1, np.getLevel());
		assertEquals("[Ref-Expr]", np.getParentNames().toString());
		RoleInfo n = np.getConstituent("n");
		assertEquals("Noun", n.getConstructionalType());
		assertEquals("Entity", n.getSemanticType());
		assertEquals("d meets n", np.getFormConstraints().get(0).toString());
		assertEquals("Entity", np.getMeaningPoleType());
		Construction ball = g.getConstruction("Ball-Noun");
		assertTrue(ball.isLexicalCxn());
		// The right-hand side keeps the quotes of the string literal.
		assertEquals("\"ball\"", ball.getFormBlock().getConstraints().get(0).getRightHandSide());
		SchemaTemplate want = g.getSchema("Want");
		assertEquals("[top]", g.getSchema("Entity").getParentNames().toString());
		assertEquals("Discourse-Space", want.getEvoked().get(0).getSemanticType());
		assertEquals("Person", want.getRoles().get(0).getSemanticType());
		assertTrue(g.getSchema("Word").isFormSchema());
	}

	/** Everything the printers can write, beyond what the example grammar uses. */
	static final String MORE = "/* more */ Schema Path SUBCASE OF Entity, Schematic-Form\n"
			+ " EVOKES Entity AS via ROLES points* : Entity  start CONSTRAINTS s: start <-* via\n"
			+ "Construction Path-Cxn LEVEL 3 CONSTRUCTIONAL : Path EVOKES NP AS e\n"
			+ " CONSTITUENTS a : NP b [Entity] CONSTRAINTS a <-*-> b\n"
			+ " FORM : Path EVOKES Word AS w ELEMENTS x : Word CONSTRAINTS a before b\n"
			+ " MEANING EVOKES Ball AS o ROLES r : Ball CONSTRAINTS p: near(self.m, \"x\") r <-- \"y\"\n";

	@Test
	void printedGrammarReadsBackFromFileAndDirectory(@TempDir Path dir) throws Exception {
		Path example = dir.resolve("example.ecg");
		// MORE writes its keywords in upper and mixed case and uses a list role, evoked structures
		// and a named predicate constraint, so reading it covers what the example file does not.
		Files.writeString(example, Files.readString(Path.of(EXAMPLE)) + MORE);
		Grammar g = Input.readGrammar(example.toFile(), QUIET);
		// The star in "points*" makes Path's first role a list type.
		assertTrue(g.getSchema("Path").getRoles().get(0).isListType());
		assertEquals("near(self.m, \"x\")", g.getConstruction("Path-Cxn").getMeaningConstraints().get(0).getPred());
		Path one = dir.resolve("one.ecg");
		// One file holds every schema followed by every construction.
		Files.writeString(one, print(g, true, true));
		assertSameStructures(g, Input.readGrammar(one.toFile(), QUIET));

		// In the directory, schemas sit in a .sch file at the top and constructions in a .CXN file
		// one level down, so both the descent into subdirectories and the upper-case extension are
		// exercised.
		Path d = Files.createDirectory(dir.resolve("grammar"));
		Files.writeString(d.resolve("schemas.sch"), print(g, true, false));
		Files.createDirectory(d.resolve("sub"));
		Files.writeString(d.resolve("sub/cxns.CXN"), print(g, false, true));
		assertSameStructures(g, Input.readGrammar(d.toFile(), QUIET));
	}

	@Test
	void syntaxErrorSetsFlagAndAddsNothing() throws Exception {
		// The last constraint, "a <-->", has no right side, so parsing fails at the end of input.
		ECGReader r = new ECGReader(new Yylex(new StringReader("schema A\n  roles\n    a : B\n  constraints\n    a <--> \n")));
		r.file = "bad.ecg";
		String out = capture(() -> r.parse());
		assertTrue(r.syntaxErrorsInFile);
		assertTrue(out.startsWith("bad.ecg:6:1: syntax error"), out);
		// "level x" is not a number, so nothing is returned at all, not even the valid schema Ok
		// that comes before it.
		assertTrue(Input.readECG("schema Ok construction C level x", QUIET).isEmpty());
		// Two parents, a starred role and a named constraint still give one item.
		Vector<Object> ok = Input.readECG("SCHEMA S SUBCASE OF A, B ROLES r*:T CONSTRAINTS s: r <-*-> x", QUIET);
		assertEquals(1, ok.size());
	}

	@Test
	void directorySkipsBackupsOtherExtensionsAndCVSAndClosesItsFiles(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("a.ecg"), "schema A");
		Files.writeString(dir.resolve("b.ecg~"), "schema B");
		Files.writeString(dir.resolve("c.txt"), "schema C");
		Files.writeString(dir.resolve("d.grm"), "construction D");
		Files.createDirectory(dir.resolve("CVS"));
		Files.writeString(dir.resolve("CVS/e.ecg"), "schema E");
		// Only a.ecg and d.grm should be read: the backup b.ecg~, the .txt file and anything under
		// CVS are skipped.
		Grammar g = Input.readGrammar(dir.toFile(), QUIET);
		assertTrue(g.getSchema("A") != null && g.getConstruction("D") != null);
		assertNull(g.getSchema("B"));
		assertNull(g.getSchema("C"));
		assertNull(g.getSchema("E"));
		// On Linux /proc/self/fd lists this process's open descriptors; an equal count after a
		// second read means each file read was closed.
		int open = new File("/proc/self/fd").list().length;
		Input.readGrammar(dir.toFile(), QUIET);
		assertEquals(open, new File("/proc/self/fd").list().length);
	}
}
