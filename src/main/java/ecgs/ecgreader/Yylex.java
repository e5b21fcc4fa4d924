/*
 * Turns a whole character stream into Symbols on demand for a CUP-style parser. The first
 * next_token call reads the entire Reader into one string, and later calls move pos through it.
 * Each call skips blanks and comments, then tries a name, a quoted string and an operator in that
 * order, and otherwise returns a one-character error symbol. Blank skipping keeps line and
 * lineStart current, which is what lets every symbol get its column.
 */
package ecgs.ecgreader;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * Scanner for grammar text. Keywords are case-insensitive ("ELEMENTS", the form block's heading,
 * reads as ROLES). Names are letters, digits and '_', '-', '.', '*'. Strings keep their quotes.
 * Comments run from "//" to the end of the line, or between slash-star and star-slash. Each symbol
 * carries its line and column; an unknown character gives an error symbol.
 */
public class Yylex implements Scanner {

	public String file;

	private static final HashMap<String, Integer> KEYWORDS = new HashMap<String, Integer>();
	static {
		String[] words = { "construction", "subcase", "constructional", "schema", "form",
				"meaning", "before", "meets", "evokes", "as", "of", "roles", "elements",
				"constituents", "level", "constraints" };
		int[] codes = { sym.CONSTRUCTION, sym.SUBCASE, sym.CONSTRUCTIONAL, sym.SCHEMA, sym.FORM,
				sym.MEANING, sym.BEFORE, sym.MEETS, sym.EVOKES, sym.AS, sym.OF, sym.ROLES,
				sym.ROLES, sym.CONSTITUENTS, sym.LEVEL, sym.CONSTRAINTS };
		// The two arrays are parallel, so words[i] gets codes[i]; if codes were shorter this loop
		// would throw.
		for (int i = 0; i < words.length; i++) KEYWORDS.put(words[i], codes[i]);
	}

	/** Operators, longest first. */
	private static final String[] OPS = { "<-*->", "<-->", "<-*", "<--", ":", ",", "(", ")", "[", "]" };
	/**
	 * OP_CODES[i] is the code for OPS[i]. "<--" is a prefix of "<-->" and "<-*" of "<-*->", so the
	 * longer operator must be tried first or "<-->" would scan as "<--" followed by an error on
	 * ">".
	 */
	private static final int[] OP_CODES = { sym.APPENDSLOT, sym.IDENTIFY, sym.APPENDATOM,
			sym.ASSIGN, sym.COLON, sym.COMMA, sym.LP, sym.RP, sym.LB, sym.RB };

	private Reader in;
	private String text;
	private int pos = 0, line = 1, lineStart = 0;

	public Yylex(Reader r) {
		in = r;
	}

	public Symbol next_token() throws IOException {
		if (text == null) readAll();
		skipBlanks();
		// Columns are 1-based; with lineStart 10 and pos 13 the column is 4.
		int col = pos - lineStart + 1;
		if (pos >= text.length()) return new Symbol(sym.EOF, line, col, null);
		char c = text.charAt(pos);
		// A name may contain '.', '*' and '-' but not start with them, so "self.m" is one word
		// while "<-*" and ".x" fall through to the operator checks.
		if (isNameChar(c) && c != '.' && c != '*' && c != '-') {
			int start = pos;
			while (pos < text.length() && isNameChar(text.charAt(pos))) pos++;
			String word = text.substring(start, pos);
			Integer code = KEYWORDS.get(word.toLowerCase());
			return new Symbol(code == null ? sym.IDENTIFIER : code, line, col, word);
		}
		if (c == '"') {
			int end = pos + 1;
			while (end < text.length() && text.charAt(end) != '"' && text.charAt(end) != '\n') end++;
			// The string hit end of text or a newline before its closing quote, and pos stays
			// there.
			if (end >= text.length() || text.charAt(end) != '"') {
				pos = end;
				return new Symbol(sym.error, line, col, "unterminated string");
			}
			String s = text.substring(pos, end + 1);
			pos = end + 1;
			return new Symbol(sym.STR, line, col, s);
		}
		for (int i = 0; i < OPS.length; i++) {
			if (text.startsWith(OPS[i], pos)) {
				pos += OPS[i].length();
				return new Symbol(OP_CODES[i], line, col, OPS[i]);
			}
		}
		// The unknown character is consumed, so the next call makes progress.
		pos++;
		return new Symbol(sym.error, line, col, String.valueOf(c));
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '*';
	}

	private void readAll() throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		for (int n; (n = in.read(buf)) > 0;) sb.append(buf, 0, n);
		text = sb.toString();
	}

	/** Skips white space and comments, counting lines. */
	private void skipBlanks() {
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (c == '\n') {
				line++;
				lineStart = ++pos;
			} else if (Character.isWhitespace(c)) {
				pos++;
			} else if (text.startsWith("//", pos)) {
				while (pos < text.length() && text.charAt(pos) != '\n') pos++;
			} else if (text.startsWith("/*", pos)) {
				int end = text.indexOf("*/", pos + 2);
				// An unclosed block comment runs to the end of the text, and its newlines are
				// still counted.
				end = (end < 0) ? text.length() : end + 2;
				while (pos < end) {
					if (text.charAt(pos++) == '\n') {
						line++;
						lineStart = pos;
					}
				}
			} else {
				return;
			}
		}
	}
}
