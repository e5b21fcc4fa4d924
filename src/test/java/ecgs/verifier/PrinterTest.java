/*
 * Runs the grammar printer on a file or a directory and checks the text it prints for
 * constructions, schemas, evokes, roles and constraints, where tab depth marks nesting. A parent
 * that is never defined is printed as named without stopping the run. In a directory,
 * subdirectories are skipped and every file is closed. A syntax error in any file stops all
 * printing.
 */
package ecgs.verifier;

import static ecgs.TestSupport.capture;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrinterTest {

	/**
	 * Collects everything Printer.main prints for one path argument.
	 */
	static String run(String arg) throws Exception {
		return capture(() -> Printer.main(new String[] { arg }));
	}

	@Test
	void printsEveryStructureOfAFileAsGrammarText() throws Exception {
		String out = run("examples/example.ecg");
		assertTrue(out.contains("Construction NP\n") && out.contains("Schema Word\n"), out);
		assertTrue(out.contains("\t\tevokes Discourse-Space as ds\n"), out);
		assertTrue(out.contains("\t\t\tn:Noun[Entity]\n"), out);
		assertTrue(out.contains("\t\tself.f.orth <-- \"ball\"\n"), out);
	}

	@Test
	void anUndefinedParentDoesNotStopPrinting(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("u.ecg");
		// Mythical is never defined, yet both Unicorn and the following Horse must print.
		Files.writeString(f, "schema Schematic-Form\nschema Unicorn subcase of Mythical\nschema Horse\n");
		String out = run(f.toString());
		assertTrue(out.contains("Schema Unicorn\n\t\t\t\tSUBCASE OF Mythical\n") && out.contains("Schema Horse\n"), out);
	}

	@Test
	void directorySkipsSubdirectoriesClosesItsFilesAndSyntaxErrorStopsPrinting(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("a.ecg"), "schema A roles r : A");
		Files.createDirectory(dir.resolve("sub"));
		String out = run(dir.toString());
		assertTrue(out.contains("Schema A\n\n\t\tROLES\n\t\t\tr:A\n"), out);

		// On Linux, /proc/self/fd lists this JVM's open descriptors. An unchanged count after the
		// run shows that each file opened was closed.
		int open = new File("/proc/self/fd").list().length;
		Files.writeString(dir.resolve("b.ecg"), "schema B roles r :");
		out = run(dir.toString());
		assertEquals(open, new File("/proc/self/fd").list().length);
		assertTrue(out.contains("Syntax errors in b.ecg"), out);
		assertTrue(out.contains("Printing ended before instances created because of syntax errors"), out);
		// Even a.ecg, which parses, is not printed, because the error ends the run before any
		// instances are made.
		assertFalse(out.contains("Schema A"), out);
	}
}
