package ecgs.learner.corpusChecker;

/** A mutable count; a new one counts the first sighting, so it starts at 1. */
public class MyInt {
	private int value = 1;

	public MyInt() {
	}

	public int getValue() {
		return value;
	}

	public void setValue(int v) {
		value = v;
	}

	public String toString() {
		return Integer.toString(value);
	}
}
