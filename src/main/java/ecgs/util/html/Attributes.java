package ecgs.util.html;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A list of HTML attributes that renders as a space-separated attribute string.
 */
public class Attributes extends LinkedList<Attribute> {

	private static final long serialVersionUID = 1L;
	
	public Attributes() { super(); }
	/**
	 * Throws IllegalArgumentException if the string cannot be parsed.
	 */
	public Attributes(String attr) throws IllegalArgumentException {
		this();
		setAttributes(attr);
	}
	public Attributes(Attribute[] attrs) {
		this();
		for(int i=0;i<attrs.length;i++) {
			add(attrs[i]);
		}
	}
	public Attributes(Attribute attr) {
		this();
		add(attr);
	}

	/**
	 * Parses a string such as x=1 y="a b" with a state machine and appends each parsed attribute
	 * to this list. An '=' or '"' out of place is a parse error.
	 */
	public void setAttributes(String str) throws IllegalArgumentException {
		Attribute attribute = new Attribute();
		final int START = 0;
		final int ERR = -1;
		final int Attr = 2;
		final int Val0 = 3;
		final int Val1 = 4;
		final int Value = 5;
		final int QVal = 6;
		int i=0;
		int state = START;
		int prev = ERR;
		StringBuffer token = new StringBuffer();
		
		// The loop runs one step past the end of the string so that a value ending at the end of
		// the input is still stored.
		while (i<=str.length() && state != ERR) {
			char chr;
			if (i<str.length()) { chr=str.charAt(i); }
			else { chr=' '; } // Simulate a white space at the end of the string to get the final value.
			i++;
			// The state that received the character is kept so the exception can report where
			// parsing failed.
			prev = state;
			switch (state) {
				case START:	// In between values, no valid symbols here.
					switch (chr) {
						case ' ': break;
						case '=': case '"':
							state = ERR;
							break;
						default:
							token.append(chr);
							state = Attr;
					}
					break;
				case Attr: // String of non-white-space characters
					switch (chr) {
						case '=':
							attribute = new Attribute(token.toString());
							state = Val1;
							break;
						case ' ':
							attribute = new Attribute(token.toString());
							state = Val0;
							break;
						case '"':
							state = ERR;
							break;
						default:
							token.append(chr);
					}
					break;
				case Val0: // After white space (and empty attribute). Looking for = sign or another attribute.
					switch (chr) {
						case ' ': 
							break;
						case '=':
							state = Val1;
							break;
						default:
							add(attribute);
							token = new StringBuffer();
							token.append(chr);
							state = Attr;
					}
					break;
				case Val1: // After equals sign; white space, double quote or alphanumeric start parameter
					// The token is reset on every character seen in this state, so spaces between
					// '=' and the value are dropped.
					token=new StringBuffer();
					switch (chr) {
						case ' ': break;
						case '=':
							state = ERR;
							break;
						case '"':
							state = QVal;
							break;
						default:
							token.append(chr);
							state = Value;
					}
					break;
				case Value: // String of non-white-space chars after non-white-space str. 
					switch (chr) {
						case '=':
							state = ERR;
							break;
						case ' ':
							attribute.setValue(token.toString());
							add(attribute);
							token = new StringBuffer();
							state = START;
							break;
						default:
							token.append(chr);
					}
					break;
				case QVal: // After double quote
					switch (chr) {
						case '"':
							attribute.setValue(token.toString());
							add(attribute);
							token = new StringBuffer();
							state = START;
							break;
						default:
							token.append(chr);
					}
					break;
			}
		}
		// A last attribute without a value is still waiting in Val0.
		if (state == Val0) { add(attribute); }

		// The loop exits early only when the state becomes ERR, and then i is still within the
		// string length; a double-quoted value still open at the end is an error too.
		if( i<=str.length() || state == ERR || state == QVal) {
			System.err.println("Parse error:");
			System.err.println(str);
			for(int j=0;j<i;j++) { System.err.print(' '); }
			System.err.println('^');		
			throw new IllegalArgumentException("Parse error in state "+Integer.toString(prev));
		}
	}
	
	/**
	 * The output starts with a space so it can follow a tag name directly. An empty list gives "",
	 * and one attribute a gives " a".
	 */
	public String toString() {
		StringBuffer out = new StringBuffer(" ");
		ListIterator<Attribute> it = listIterator();
		while(it.hasNext()) {
			out.append(it.next().toString());
			out.append(' ');
		}
		// clear the last white space
		out.deleteCharAt(out.length()-1);
		return out.toString();
	}
}
