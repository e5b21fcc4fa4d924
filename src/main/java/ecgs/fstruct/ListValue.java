package ecgs.fstruct;

import ecgs.formalism.FormalismException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * this value was made to split coindex into n-ary and  2-ary cases. think of it
 * as a table type for now.
 *
 */
public class ListValue extends Value {

	/**
	 * The entries are ListSlots. structuralCopy and getEmbeddedIdentifications cast each one to
	 * ListSlot.
	 */
	Vector<Slot> value = new Vector<Slot>();

	public ListValue(Slot p) {
		setID(getNextID());
		setParentSlot(p);
		type = "LISTTYPE";
	}

	public Value copy() {
		System.out.println("ERROR - listvalue.copy : calling this function doesn't make sense");
		return null;
	}
	
	/**
	 * The copy gets a fresh list ID, but each slot keeps its old ID. Each new slot starts with no
	 * parent, value or role, so its role becomes the default "listslot". Its value is then copied
	 * with the new slot as parent.
	 */
	public Value structuralCopy(Slot p, Fstruct top) throws CannotCopyValueException {

		ListValue lv = new ListValue(p);
		Enumeration e = value.elements();
		while (e.hasMoreElements()) {
			ListSlot s = (ListSlot)e.nextElement();
			ListSlot cp = new ListSlot(s.getID(), null, null, null);
			
			cp.setValue(s.structuralCopy(cp, top));
			lv.add(cp);
		}
		
		return lv;
	}

	public void add(ListSlot ls) {

		if (value == null)
			System.out.println("ERROR listvalue.add : value is null");
		if (ls == null)
			System.out.println("ERROR listvalue.add : ls is null");

		value.add(ls);
	}

	public void assertCanBeUnifiedWith(Value that)
			throws CouldNotUnifyException {
		if (that == null)
			return;
		if (!(that instanceof ListValue)) {
			throw new CouldNotUnifyException(
					"List type can only unify with other list type");
		}
	}

	public boolean unify(Value that) {
		if (that != null && that instanceof ListValue) {
			if (value == null)
				value = new Vector<Slot>();
			// Appends that list's slots to this one without copying them, so both lists share slot
			// objects. Duplicates are kept, and that list is left unchanged.
			value.addAll(((ListValue) that).value);
			return true;
		} else if (that == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only non-atom values are printed, joined with no separator. Empty slots and atoms are
	 * skipped.
	 */
	public String toString() {

		String s = "";

		Vector<Value> v = new Vector<Value>();

		// collect items in list
		Enumeration e = value.elements();
		while (e.hasMoreElements()) {
			Slot sl = (Slot) e.nextElement();

			if ((sl.value == null) || (sl.value instanceof Atom))
				continue;
			else
				v.add(sl.value);
		}

		// generate respective strings
		Enumeration e1 = v.elements();
		while (e1.hasMoreElements())
			s += e1.nextElement().toString();

		return s;
	}

	public String toTex(int o) {
		return toString();
	}

	/**
	 * Atoms appear by value, other values by ID, and empty slots by their first identification
	 * between bars. Each entry is followed by ", ", for example "a, 12, |3|, ".
	 */
	public String getName() {
		String s = "";

		
		for (Slot sl : value) {
			if ((sl.value != null) && (sl.value instanceof Atom))
				s += sl.value + ", ";
			else
				if (sl.value != null) {
					s += sl.value.getID() + ", ";
				} else {

					// this is the case when a listslot has an identification
					// dont change this code with out checking the *location*
					// of the identification first !!!!!!!

					Vector idents = sl.getIdentifications();
					if (idents.size() > 0) {
						s += "|" + idents.get(0).toString() + "|, ";
					} else {
						logError("getName", "ListValue slot has no idents for role "+parentSlot.rnar.getName());
					}
				}
		}

		return s;
	}

	public Vector<Identification> getEmbeddedIdentifications() {

		Vector<Identification> idents = new Vector<Identification>();
		for (Slot sl : value) {
			ListSlot s = (ListSlot) sl;

			// A slot with neither value nor identification is logged and skipped. Only the first
			// identification of each empty slot is collected.
			if ((s.value == null) && (s.identifications.size() == 0)) {
				logError("getEmbeddedIdentifications",
				// this is the case when a list slot IS holding a pronoun
				// ("he" etc) whose pointer was lost in compilation.
						"Slot " + getParentSlot().getFeature()
								+ " holding a list lost a pointer in type"
								+ getParentSlot().getParentFstruct().getType()
								+ ". the list slot id is " + s.getID());
			} else if (s.value == null) {
				idents.add(s.identifications.get(0));
			}

		}
		return idents;
	}

	/**
	 * type compatible
	 *
	 * @param v Value<br>
	 * @return boolean
	 */
	public boolean typeCompatible(Value v) {
		// Any ListValue is compatible, whatever slots it holds.
		if (v instanceof ListValue)
			return true;
		else
			return false;
	}

	/**
	 * get compatible type
	 *
	 * @param v Value<br>
	 * @return String
	 */
	public String getCompatibleType(Value v) throws FormalismException {
		return type;
	}

}
