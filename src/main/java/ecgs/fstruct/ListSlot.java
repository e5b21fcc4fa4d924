/*
 * Models one entry of a list value as a slot with its own id, parent, value, role and
 * identifications, which takes no part in predicates, so the predicate calls only print an error.
 */
package ecgs.fstruct;

import ecgs.formalism.RoleInfo;

import java.util.Vector;

/**
 * A slot held inside a ListValue.
 */
public class ListSlot extends Slot {

	public ListSlot(Fstruct parent, Value value, RoleInfo role) {
		this(getNextSlotID(), parent, value, role);
	}

	public ListSlot(String id, Fstruct parent, Value value, RoleInfo role) {
		RoleInfo rp = new RoleInfo("listslot");
		// A null role is replaced by a role named "listslot", so toString always has a role to
		// print.
		if (role == null)
			role = rp;
		this.id = id;
		parentFstruct = parent;
		this.value = value;
		rnar = role;
		identifications = new Vector<Identification>();
		predicates = null; // ListSlots dont participate in predicates
	}

	// listslots dont participate in predicates
	public void assertPreds() {
	}

	public Vector<Pred> getPreds() {
		System.out.println("ERROR - listSlot getpreds was called");
		return null;
	}

	public void addPred(Pred p) {
		System.out.println("ERROR - listSlot addpreds was called");
	}

	public String toString() {
		return rnar.toString();
	}

}
