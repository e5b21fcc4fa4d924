/*
 * Splits a sentence on whitespace into words, stored as this list's elements, and keeps the
 * original string for getString and toString.
 */
package ecgs.analyzer;

import ecgs.util.Output;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class InputUtterance extends ArrayList<String> {
	private static final long serialVersionUID = 1L;
	String sentString;
	int numWords;
	
	public InputUtterance(String sentence) {
		super();
		Output.write(5, "INPUT UTT: Sentence = "+" "+sentence);
		sentString = sentence;
		StringTokenizer st = new StringTokenizer(sentString);
		while (st.hasMoreTokens()) {
			this.add(st.nextToken());
		}
		// numWords is fixed here, so words added to the list later do not change it.
		numWords = this.size();
	}
	
	public String getString() {
		return sentString;
	}
	
	public String getWord(int i) {
		return this.get(i);
	}
	
	public int getNumWords() {
		return numWords;
	}

	public String toString() {
		return sentString;
	}

}
