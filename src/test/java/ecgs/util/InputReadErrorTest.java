/*
 * Checks that when the reader given to the grammar parser fails on its first read, the failure is
 * logged as a syntax error for that file name and no structures are added to the result vector.
 */
package ecgs.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class InputReadErrorTest {

	@Test
	void readerFailureIsReportedAndAddsNothing() {
		Reader broken = new Reader() {
			// Every read fails, so the parser never gets a single character.
			public int read(char[] b, int off, int len) throws IOException { throw new IOException("disk"); }
			public void close() { }
		};
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		Vector<Object> v = new Vector<Object>();
		PrintStream err = System.err;
		// Parser messages on standard error go to a discarded buffer, and the stream is restored
		// in finally.
		System.setErr(new PrintStream(new ByteArrayOutputStream()));
		try {
			Input.callJCUP(v, broken, "broken.ecg", new PrintStream(log));
		} finally {
			System.setErr(err);
		}
		assertTrue(v.isEmpty());
		assertTrue(log.toString().contains("Syntax errors in broken.ecg"), log.toString());
	}
}
