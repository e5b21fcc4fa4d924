package ecgs.learner.corpusLocalization;

import ecgs.learner.corpus.CorpusException;
import ecgs.learner.corpus.SemanticSchema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Brings the schemas of a corpus annotation to the type and role names that
 * the rest of the code reads, and reports the roles that are not registered
 * for a schema's type. Subclasses register the types and their roles.
 */
public abstract class Localizer {

    /** registered type to its registered roles */
    protected HashMap<String, List<String>> registry = new HashMap<String, List<String>>();

    /**
     * Registers a type with its roles (or adds the roles to a type already
     * registered).
     */
    protected void register(String type, String... roles) {
	if (!registry.containsKey(type)) {
	    registry.put(type, new ArrayList<String>());
	}
	registry.get(type).addAll(Arrays.asList(roles));
    }

    /**
     * Renames the schema's type and roles, in place, to the registered forms
     * they match when case is ignored. A role renamed onto a role the schema
     * already holds raises a CorpusException, and the schema keeps the rest.
     */
    public void standardizeSchema(SemanticSchema schema) throws CorpusException {
	String type = findIgnoreCase(registry.keySet(), schema.getType());
	if (type == null) {
	    return;
	}
	schema.assignType(type);
	List<String> roles = registry.get(type);
	for (String slot : new ArrayList<String>(schema.keySet())) {
	    String role = findIgnoreCase(roles, slot);
	    if (role == null || role.equals(slot)) {
		continue;
	    }
	    if (schema.containsKey(role)) {
		throw new CorpusException("role name <" + role + "> already defined in schema <"
			+ schema.getName() + ">");
	    }
	    schema.put(role, schema.remove(slot));
	    rename(schema.getInferred(), slot, role);
	    rename(schema.getSitInferred(), slot, role);
	}
    }

    /**
     * Returns the roles of the schema that are not registered for its type;
     * a type that is not registered has none to check.
     */
    public List<String> checkSchemaIntegrity(SemanticSchema schema) {
	List<String> unregistered = new ArrayList<String>();
	List<String> roles = registry.get(schema.getType());
	if (roles != null) {
	    for (String slot : schema.keySet()) {
		if (!roles.contains(slot)) {
		    unregistered.add(slot);
		}
	    }
	}
	return unregistered;
    }

    private static String findIgnoreCase(Iterable<String> names, String name) {
	for (String n : names) {
	    if (n.equalsIgnoreCase(name)) {
		return n;
	    }
	}
	return null;
    }

    private static void rename(Vector<String> slots, String from, String to) {
	int i = slots.indexOf(from);
	if (i != -1) {
	    slots.set(i, to);
	}
    }
}
