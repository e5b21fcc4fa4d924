package ecgs.fstruct;

/**
 * All predicates on an ECGs take the form <code>Agent ^loves Kim^Noun</code>. 
 * Restriction's are the objects which capture the makeup of the
 * right-hand side. This enables us to have a different representation for <code>Kim^Noun</code>
 * and <code>run^Verb</code>. This will be relevant in many structures: paths,
 * schema constraints, etc. but most importantly, Constructs' constraints.
 * A <code>Restriction</code> has two fields:
 * <ul>
 * <li><code>restriction</code>: the restricting value.
 * <li><code>restrictionType</code>: the kind of restriction.
 * </ul>
 */

public class Restriction {

	String restriction;

	String restrictionType;

	/**
	 * Both fields are stored as given without checks. A null field prints as "null".
	 */
	public Restriction(String restriction, String restrictionType) {
		this.restriction = restriction;
		this.restrictionType = restrictionType;
	}
	
	public String getRestriction() {
		return restriction;
	}
	
	public String getRestrictionType() {
		return restrictionType;
	}

	/**
	 * For example, ("Kim", "Noun") gives "Noun/Kim".
	 */
	public String toString() {
		return restrictionType + "/" + restriction;
	}

}
