package ecgs.verifier;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ecgs.util.Output;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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

	static String main(String input, String... args) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		InputStream oldIn = System.in;
		System.setOut(new PrintStream(out));
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		try {
			Verify.main(args);
		} finally {
			System.setOut(old);
			System.setIn(oldIn);
		}
		return out.toString();
	}

	@Test
	void reportsFailingStructuresAndAnswersPrompt(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("bad.ecg");
		Files.writeString(f, BAD);
		String out = main("Rolls\nMotion\nq\n", f.toString());
		assertTrue(out.contains("Problem instantiating schema Broken") && out.contains("no role y"), out);
		assertTrue(out.contains("Problem instantiating construction Odd") && out.contains("no role self.m.speed"), out);
		assertFalse(out.contains("Problem instantiating construction Rolls"), out);
		int p = out.indexOf("Construction Rolls");
		assertTrue(p > 0 && out.indexOf("m: {", p) > 0 && out.indexOf(":Motion <Rolls", p) > 0, out);
		assertTrue(out.matches("(?s).*Schema Motion.*\\d+:Motion \\[mover: \\{\\d+:Entity\\}\\].*"), out);
		assertTrue(main("").contains("The verifier takes one argument"));
	}

	@Test
	void problemsGoToTheLog(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("bad.ecg");
		Files.writeString(f, BAD);
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out));
		try {
			Output.verbosityLevel(0);
			Verify.verify(f.toFile(), new PrintStream(log));
		} finally {
			System.setOut(old);
		}
		assertTrue(log.toString().contains("Problem instantiating schema Broken"), log.toString());
		assertFalse(out.toString().contains("Problem"), out.toString());
	}
}
