package ecgs.learner;

import java.util.Vector;

/**
 * A binding between two items (names or ids), kept in order. Bindings are compared by identity,
 * so sets hold each binding object once.
 */
public class Binding {
	protected Vector<String> pointers = new Vector<String>();

	public Binding(String item1, String item2) {
		pointers.add(item1);
		pointers.add(item2);
	}

	/** The item at position i (0 or 1). */
	public String getElement(int i) {
		return pointers.get(i);
	}

	public String toString() {
		return "(" + pointers.get(0) + ", " + pointers.get(1) + ")";
	}
}
