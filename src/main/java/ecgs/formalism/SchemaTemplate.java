package ecgs.formalism;

import ecgs.instances.SchemaInstance;

import java.util.Enumeration;
import java.util.Vector;

/**
 * SchemaTemplate is a generalized structure for primitive schemas. Schemas have
 * a block, and that block contains a roles clause and a constraints clause. All
 * sructures have a block, but that block is empty for causeds in the base
 * ECGStructSet, paths are blocks with ordered roles, and schemas are blocks
 * with unordered roles.
 * <p>
 * Declaration of a schema takes the form:
 * <blockquote><code> def &lt;schemname&gt; = parent1x parent2x...parentnx 
 * roles <br> [element1]* constraints [const1]* </code></blockquote>
 * <p>
 * Schemas can have multiple parents.
 */
public class SchemaTemplate extends Primitive implements Cloneable {

	Block block;

	String baseCxn = "";

	String domain = "";

	public static final String FORMSCHEMAPARENT = "Schematic-Form";

	public static final String MEANINGSCHEMAPARENT = "meaningpoleschema";

	public static final String SCHEMA_TOP_STR = "top";

	/**
	 * The root schema: the constructor swaps its null parents for an empty vector, and Block
	 * receives null roles, constraints and evoked roles.
	 */
	public static final SchemaTemplate top = new SchemaTemplate(SCHEMA_TOP_STR, null, null, null, null);

	public SchemaTemplate(String schemaName, Vector<String> parents,
			Vector<RoleInfo> evokedRoles, Vector<RoleInfo> roles,
			Vector<Constraint> constraints) {
		primitiveName = "schema";
		// TOP must be set before the name comparison below.
		TOP = SCHEMA_TOP_STR;

		name = schemaName;
		parentNames = parents;
		// A null parent list becomes an empty vector, so clone and toTex can iterate parentNames
		// without a null check.
		if (parentNames == null)
			parentNames = new Vector<String>();
		block = new Block(roles, constraints, name, evokedRoles);
		block.setElementName("roles");

		if (name.equals(TOP))
			return;

	}

	/**
	 * Builds a schema with no parents, evoked roles or constraints. baseCxn is set after
	 * delegating, so hasBaseCxn is true unless cxnName is "".
	 */
	public SchemaTemplate(String typeName, Vector<RoleInfo> addedRoles,
			String cxnName) {
		this(typeName, null, null, addedRoles, null);
		baseCxn = cxnName;
	}

	/**
	 * The copy is detached from any schema set until setSchemaSet is called. Its block is cloned,
	 * so role and constraint edits on the copy do not reach this schema. If cloning is refused,
	 * the stack trace is printed and null is returned.
	 */
	public synchronized Object clone() {
		SchemaTemplate st = null;
		try {
			st = (SchemaTemplate) super.clone();
			st.setSchemaSet(null);
			st.parentNames = new Vector<String>();
			for (String pn : parentNames) {
				st.addParentNames(pn);
			}
			st.block = (Block) block.clone();
			return st;
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}

		return st;

	}

	/**
	 * has base cxn
	 * 
	 * @return boolean baseCxn is not ""<br>
	 */
	public boolean hasBaseCxn() {
		return !getBaseCxn().equals("");
	}

	/**
	 * get base cxn
	 * 
	 * @return String baseCxn<br>
	 */
	public String getBaseCxn() {
		return baseCxn;
	}

	/**
	 * Returns a pointer to the vector of evoked roles. This vector can be
	 * altered as necessary without screwing anything up.
	 * 
	 * @return Vector of RoleInfos
	 */
	public Vector<RoleInfo> getEvoked() {
		return block.getEvoked();
	}

	/**
	 * getRoles returns a pointer to the vector of roles. This vector can be
	 * altered as necessary without screwing anything up.
	 * 
	 * @return a <code>Vector</code> value
	 */
	public Vector<RoleInfo> getRoles() {
		return block.getElements();
	}

	/**
	 * Returns a pointer to the vector of constraints. This vector can be
	 * altered as necessary without screwing anything up.
	 * 
	 * @return Vector of constraints
	 */
	public Vector<Constraint> getConstraints() {
		return block.getConstraints();
	}

	public SchemaSet getSchemaSet() {
		return (SchemaSet) ecgset;
	}

	public SchemaTemplate getSchemaTemplate(String name) {
		return (SchemaTemplate) getStructure(name);
	}

	/**
	 * get domain
	 * 
	 * @return String either "form" or "meaning"<br>
	 */
	public String getDomain() {
		// The domain is worked out on first use, because it needs the schema set back pointer to
		// look up the parent hierarchy. isFormSchema repeats the same lazy check.
		if (domain == null || domain.equals(""))
			setDomain();

		return domain;
	}

	/**
	 * is form schema
	 * 
	 * @return boolean != "meaning"
	 */
	public boolean isFormSchema() {
		if (domain == null || domain.equals(""))
			setDomain();

		return domain.equals("form");
	}

	/**
	 * Sets the domain to "form" if this schema is a subcase of the form schema
	 * parent, otherwise to "meaning".
	 */
	private void setDomain() {
		try {
			// Any FormalismException from the subcase lookup falls back to "meaning", so domain is
			// never left empty once this method returns.
			boolean formValue = getSchemaSet().subcase(name, FORMSCHEMAPARENT);

			if (formValue) {
				domain = "form";
			} else
				domain = "meaning";

			return;
		} catch (FormalismException ex) {
			System.out.println("Problem setting domain: " + name
					+ ex.toString());
			domain = "meaning";
		}
	}

	/**
	 * Adds an evoked role to the schema.
	 * 
	 * @param newRole
	 *            RoleInfo
	 */
	public void addEvoked(RoleInfo newRole) {
		getEvoked().add(newRole);
	}

	/**
	 * Removes an evoked role from the schema.
	 * 
	 * @param removeRole
	 *            RoleInfo
	 */
	public void removeEvoked(RoleInfo removeRole) {
		getEvoked().remove(removeRole);
	}

	/**
	 * Remove the evoked role that is located at id.
	 * 
	 * @param id
	 *            int
	 */
	public void removeEvoked(int id) {
		// Vector.removeElementAt throws ArrayIndexOutOfBoundsException when id is outside
		// 0..size-1. The same holds for the other removal methods that take an index.
		getEvoked().removeElementAt(id);
	}

	/**
	 * Adds a role to the schema.
	 * 
	 * @param newRole
	 *            RoleInfo
	 */
	public void addRoles(RoleInfo newRole) {
		getRoles().add(newRole);
	}

	/**
	 * Removes a role from the schema.
	 * 
	 * @param removeRole
	 *            RoleInfo
	 */
	public void removeRoles(RoleInfo removeRole) {
		getRoles().remove(removeRole);
	}

	/**
	 * Removes the role at position id.
	 * 
	 * @param id
	 *            int
	 */
	public void removeRoles(int id) {
		getRoles().removeElementAt(id);
	}

	/**
	 * Adds a constraint to the schema.
	 * 
	 * @param newConstraint
	 *            Constraint
	 */
	public void addConstraints(Constraint newConstraint) {
		getConstraints().add(newConstraint);
	}

	/**
	 * Removes the constraint at position id.
	 * 
	 * @param id
	 *            int
	 */
	public void removeConstraint(int id) {
		getConstraints().removeElementAt(id);
	}

	/**
	 * Sets the back pointer to the containing <code>ECGStructSet</code>
	 * 
	 * @param ss
	 *            the <code>ECGStructSet</code>
	 */
	public void setECGSet(SchemaSet ss) {
		setSchemaSet(ss);
	}

	public void setSchemaSet(SchemaSet ss) {
		ecgset = ss;
	}

	public SchemaInstance makeInstance() throws FormalismException {
		return new SchemaInstance(this, null, null);
	}

	/**
	 * Converts the SchemaTemplate into an HTML string for display on the screen.
	 * 
	 * @return String
	 */
	public String toHtml() {

		String s = nameToHtml();
		s += parentsToHtml();
		// getDomain may trigger the subcase lookup, so the schema set must be attached before
		// rendering.
		s += block.evokedToHtml(1, getDomain());
		s += block.elementsToHtml(1, getDomain());
		s += block.constraintsToHtml(1);
		s += errorsToHtml();

		return s;
	}

	/**
	 * Converts the SchemaTemplate to a String for output to the screen.
	 * 
	 * @return the <code>SchemaTemplate</code> as a String
	 */
	public String toString() {

		String s = "Schema " + name + "\n";
		s += parentsToString();
		s += "\n";

		s += block.evokedToString(getDomain());
		s += block.elementsToString(getDomain());
		s += block.constraintsToString();
		return s;
	}

	/**
	 * Converts the SchemaTemplate to a TeX string
	 */
	public String toTex() {
		// Java escapes the backslashes, so the output starts with \schemadef{ name }{. Each parent
		// is followed by one space.
		String s = "\\schemadef{ " + name + " }{\n";

		s += "\t\\sparents{ ";
		Enumeration parentEnum = parentNames.elements();
		while (parentEnum.hasMoreElements()) {
			s += (String) (parentEnum.nextElement());
			s += " ";
		}
		s += "\t}\n";

		Enumeration evokedEnum = getEvoked().elements();
		while (evokedEnum.hasMoreElements())
			s += "\t\t\\evokes" + evokedEnum.nextElement().toString() + "\n";
		s += "\t\\rolesclause{\n";
		Enumeration roleEnum = getRoles().elements();
		while (roleEnum.hasMoreElements())
			s += "\t\t\\type" + roleEnum.nextElement().toString() + "\n";
		s += "\t}\n";
		s += "\t\\constraintsclause{\n";
		Enumeration constraintEnum = getConstraints().elements();
		while (constraintEnum.hasMoreElements())
			s += "\t\t" + constraintEnum.nextElement().toString() + "\n";
		s += "\t}\n}";
		return s;
	}

}
