/*
 * Checked parse error; the no-argument form reports CorpusParser's current line number.
 */
package ecgs.util;

import ecgs.learner.corpus.CorpusParser;

public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public ParseException() {
	    super("On line: "+CorpusParser.getLineNum());
	}
	public ParseException(String s) {
	    super(s);
	}
}
