package ecgs.fstruct;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * AND predicate, this guy needs to be fired exactly when all his slot
 * constrains are coindexed to Values
 * 
 * 
 */
public class Pred {
	// verb = hit, hit ^ science then op = hit, verb= [science,null]

	String op;

	Vector<Slot> associatedSlots;

	int currentSlot = 0;

	Fstruct enclosingFstruct;

	boolean truthValue = true;

	boolean evaluated = false;

	/**
	 * The text is split on whitespace, commas and parentheses. The first token is the operator,
	 * and each later token is resolved as a slot chain in the enclosing structure. For example,
	 * "hit(a.b, c)" gives op "hit" and the slots a.b and c.
	 * A text with no argument is ill-formed, like one with no operator.
	 */
	public Pred(String predText, Fstruct enclosing) {
		enclosingFstruct = enclosing;
		StringTokenizer st = new StringTokenizer(predText, " \t\n,()", false);
		if (st.hasMoreTokens())
			op = st.nextToken();
		else
			badPred(predText);
		associatedSlots = new Vector<Slot>();
		while (st.hasMoreTokens()) {
			String arg = st.nextToken();
			Slot s = enclosing.parseSlotChain(arg);
			if (s == null) {
				badPred(predText);
				continue;
			}
			associatedSlots.add(s);
		}
		if (!evaluated && associatedSlots.isEmpty())
			badPred(predText);
		assertPred();
	}

	/**
	 * Once marked evaluated and false, every later assertPred returns false without looking at the
	 * slots.
	 */
	public void badPred(String predText) {
		evaluated = true;
		truthValue = false;
		System.out.println("Pred " + predText + " in "
				+ enclosingFstruct.getName() + " is ill-formed.");
	}

	/**
	 * Checks slots in order from currentSlot onward. Each filled slot has this pred detached and
	 * the cursor advances. At the first unfilled slot, the pred registers itself there to be
	 * retried. It returns true while still pending, since truthValue starts true.
	 */
	public boolean assertPred() {
		if (evaluated)
			return truthValue;
		Slot current = associatedSlots.get(currentSlot);
		// check this slot
		// if its good then increase current slot then check this slot
		// if all slots are good then fire the pred
		while (current.getValueFromCoindexedSet() != null) {
			if (current.getPreds().contains(this))
				current.getPreds().remove(this);
			currentSlot++;
			if (currentSlot >= associatedSlots.size()) {
				evaluated = true;
				truthValue = true;
				System.out.println("Fired the pred " + op);
				return truthValue;
			} else
				current = associatedSlots.get(currentSlot);
		}
		if (!current.getPreds().contains(this)) {
			current.getPreds().add(this);
		}
		return truthValue;
	}
}
