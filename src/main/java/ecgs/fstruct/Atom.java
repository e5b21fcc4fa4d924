package ecgs.fstruct;

/**
 * An atom is a simple primitive value that represents a terminal feature.
 */
public class Atom extends Value implements Cloneable {

	String value;

	public Atom(String v) {
		this(v, null);
	}

	/**
	 * Name and ID are both derived from the string value. parentSlot may be null, as the
	 * one-argument constructor passes.
	 */
	public Atom(String v, Slot parentSlot) {
		setValue(v);
		setID(makeID(v));
		setName(v);
		setParentSlot(parentSlot);
		type = "ATOM";
	}

	/**
	 * Sets the value for an Atomic type.
	 * 
	 * @param v
	 *            String
	 */
	public void setValue(String v) {
		value = v;
	}

	/**
	 * Returns the String value of an Atom.
	 * 
	 * @return String
	 */
	public String getValue() {
		return value;
	}

	/**
	 * The compatible type of an atom is always "ATOM".
	 * 
	 * @param v
	 *            Value
	 * @return String
	 */
	public String getCompatibleType(Value v) {
		return "ATOM";
	}

	/**
	 * Returns a copy of this object.
	 * 
	 * @return Value
	 */
	public Value copy() {
		return (Atom) this.clone();
	}

	/**
	 * Returns a structural copy of this object. The structural copy is a copy of
	 * this object, but all the internal identification pointers have been
	 * structurally copied.
	 * 
	 * @param parentSlot
	 *            Slot
	 * @return Value
	 */
	public Value structuralCopy(Slot parentSlot, Fstruct top) {
		// An atom holds no identifications, so a clone with the new parent slot is a full
		// structural copy. top is not needed here.
		Atom copy = (Atom) this.clone();
		copy.setParentSlot(parentSlot);
		return copy;
	}

	/**
	 * Here we assert our unification criteria. For unificatin of two atoms to
	 * occur, their string value fields must be identical.
	 * 
	 * @param that
	 *            Value
	 * @throws CouldNotUnifyException
	 */
	public void assertCanBeUnifiedWith(Value that) throws CouldNotUnifyException {
		// A null value counts as unset and unifies with anything.
		if (that == null)
			return;
		if (!(that instanceof Atom)) {
			throw new CouldNotUnifyException(that + " is not an atom");
		}
		if (getValue().equals(((Atom) that).getValue()))
			return;
		throw new CouldNotUnifyException(getValue() + " != "
				+ ((Atom) that).getValue());
	}

	/**
	 * Unifies a value holding an atom with an atom as the argument.
	 * 
	 * @param that
	 *            Value
	 * @return boolean
	 */
	public boolean unify(Value that) {

		// This atom is never changed. Unification succeeds on null or on an atom with an equal
		// string, and fails for any other value type.
		if (that != null && that instanceof Atom
				&& getValue().equals(((Atom) that).getValue()))
			return true;
		else
			if (that == null) {
				return true;
			} else {
				return false;
			}
	}

	/**
	 * Generates an accoutrement-free representation of the Atom
	 * 
	 * @return String
	 */
	public String toString() {
		return value;
	}

	public String toTex(int o) {
		return toString();
	}

}
