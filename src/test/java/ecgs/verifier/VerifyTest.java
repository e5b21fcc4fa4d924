/*
 * Feeds the verifier a grammar with two faulty structures: a schema constraint on an undeclared
 * role, and a construction constraint on a meaning role that Motion lacks. Checks the problems
 * reported, that the valid construction still instantiates, and that the prompt prints instances
 * named on standard input. A second test sends the problems to a log stream instead.
 */
package ecgs.verifier;

import static ecgs.TestSupport.capture;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ecgs.util.Output;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VerifyTest {

	static final String BAD = "schema Entity roles category\n"
		+ "schema Motion roles mover : Entity\n"
		+ "schema Broken roles x : Entity constraints y <--> x\n"
		+ "construction Rolls level 0 form constraints self.f.orth <-- \"rolls\" meaning : Motion\n"
		+ "construction Odd level 0 form constraints self.f.orth <-- \"odd\"\n"
		+ "  meaning : Motion constraints self.m.speed <-- \"fast\"\n";

	@Test
	void reportsFailingStructuresAndAnswersPrompt(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("bad.ecg");
		Files.writeString(f, BAD);
		// Standard input asks for the Rolls and Motion instances, then "q" ends the prompt.
		String out = capture("Rolls\nMotion\nq\n", () -> Verify.main(new String[] { f.toString() }));
		assertTrue(out.contains("Problem instantiating schema Broken") && out.contains("no role y"), out);
		assertTrue(out.contains("Problem instantiating construction Odd") && out.contains("no role self.m.speed"), out);
		assertFalse(out.contains("Problem instantiating construction Rolls"), out);
		int p = out.indexOf("Construction Rolls");
		// The Rolls instance must show its meaning slot filled by a Motion instance.
		assertTrue(p > 0 && out.indexOf("m: {", p) > 0 && out.indexOf(":Motion <Rolls", p) > 0, out);
		// Instances print with numeric ids, and Motion's mover is filled by an Entity.
		assertTrue(out.matches("(?s).*Schema Motion.*\\d+:Motion \\[mover: \\{\\d+:Entity\\}\\].*"), out);
		// With no argument the verifier prints its usage line.
		assertTrue(capture(() -> Verify.main(new String[0])).contains("The verifier takes one argument"));
	}

	@Test
	void problemsGoToTheLog(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("bad.ecg");
		Files.writeString(f, BAD);
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Sets the shared verbosity level to 0 for this test.
		Output.verbosityLevel(0);
		// Given a log stream, verify writes its problems there and none to standard output.
		String out = capture(() -> Verify.verify(f.toFile(), new PrintStream(log)));
		assertTrue(log.toString().contains("Problem instantiating schema Broken"), log.toString());
		assertFalse(out.contains("Problem"), out);
	}
}
