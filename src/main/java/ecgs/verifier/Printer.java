/*
 * Command-line tool that parses ECG definitions from one file, or from every plain file in a
 * directory, and prints each parsed structure. Each file is read by a Yylex scanner feeding an
 * ECGReader, and both are given the file name. A file with syntax errors adds nothing to the
 * collected contents and sets a flag. Once every file has been read, that flag stops printing.
 */
package ecgs.verifier;

import ecgs.ecgreader.ECGReader;
import ecgs.ecgreader.Yylex;
import ecgs.formalism.Grammar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Vector;

import java_cup.runtime.Symbol;

class Printer {

	public static void main(String[] args) throws Exception {
		String file = args[0];
		Symbol ecgrtree = null;
		Vector<Object> contents = new Vector<Object>();
		boolean errors = false;

		File f = new File(file);

		// Read grammar
		if (f.isDirectory()) {
			File[] fs = f.listFiles();

			for (int i=0; i < fs.length; i++) {
				File fi = fs[i];
				String fin = fi.getName();

				// Skip emacs backup and auto-save files, and subdirectories
				if (fi.getName().indexOf('~') != -1 || fi.getName().indexOf('#') != -1 || fi.isDirectory()) {
					continue;
				}

				System.out.println("Reading file " + fin);

				BufferedReader br = new BufferedReader (new FileReader (fi));
				Yylex scanner = new Yylex (br);
				scanner.file=fin;
				ECGReader ecgr = new ECGReader (scanner);
				ecgr.file=fin;
				ecgrtree = ecgr.parse ();
				br.close();
				if (ecgr.syntaxErrorsInFile) {
					System.out.println("Syntax errors in "+ fin);
					errors = true;
				} else {
					// The parse result's value is cast to a Vector of structures, and its elements
					// are appended only when the file parsed without syntax errors.
					contents.addAll((Vector) ecgrtree.value);
				}
			}
		} else if (f.isFile()) {
			System.out.println("Reading file " + file);

			BufferedReader br = new BufferedReader (new FileReader (f));
			Yylex scanner = new Yylex (br);
			scanner.file=file;
			ECGReader ecgr = new ECGReader (scanner);
			ecgr.file=file;
			ecgrtree = ecgr.parse ();
			br.close();
			if (ecgr.syntaxErrorsInFile) {
				System.out.println("Syntax errors in "+ file);
				errors = true;
			} else {
				contents.addAll((Vector) ecgrtree.value);
			}
		} else {
			// A path that is neither a file nor a directory leaves contents empty and errors
			// false, so a grammar is still built below and the loop prints nothing.
			System.out.println("ERROR: cannot read file " + file);
		}

		if (errors) {
			System.out.println("Printing ended before instances created because of syntax errors");
			return;
		} else {
			// A grammar gives each structure the sets its printing looks types up in.
			new Grammar(f.getName(), contents);
			for (Enumeration e=contents.elements(); e.hasMoreElements(); ) {
				System.out.println(e.nextElement());
			}
		}

	}
}
