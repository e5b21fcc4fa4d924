package ecgs.learner.corpus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SemanticSchema extends HashMap<String, String> {

	private static final long serialVersionUID = 3906367121364694070L;
	
	private String name;
	private String type;
	private Vector<String> inferred = new Vector<String>();
	private Vector<String> sitInferred = new Vector<String>();
	

	public SemanticSchema() {
	}
	
	
	public SemanticSchema(String n, String t) {
		name = n;
		type = t;
	}
	
	
	/**
	 * A repeated slot throws and keeps the first filler. iFlag 1 marks the slot inferred, 2 marks
	 * it situationally inferred, and any other value makes it a plain pair.
	 */
	public void addPair(String slot, String filler, int iFlag) throws CorpusException {
		if (containsKey(slot))
			throw new CorpusException("role name <" + slot + "> already defined");
		put(slot, filler);
		if (iFlag == 1)
			inferred.add(slot);
		else if (iFlag == 2)
			sitInferred.add(slot);
	}
	
	
	public String getName() {
		return name;
	}
	
	
	public String getType() {
		return type;
	}
	
	
	/**
	 * assign a different type to the schema
	 * @param newType = the new type
	 */
	public void assignType(String newType) {
		// The owning set's name-to-type table keeps the type recorded at addSchema and is not
		// updated here.
		type = newType;
	}
	
	
	public int getNumPairs() {
		return size();
	}
	
	
	/**
	 * return the filler for a slot
	 * @param slot = argument slot name
	 * @return the filler for that slot
	 */
	public String getFiller(String slot) {
		return get(slot);
	}

	
	/**
	 * return the inferred attribute vector of the schema
	 * @return a vector of slot names
	 */
	public Vector<String> getInferred() {
		// Returns the field itself, so changes to the vector change this schema.
		return inferred;
	}
	
	/**
	 * return the situationally inferred attribute vector of the schema
	 * @return a vector of slot names
	 */
	public Vector<String> getSitInferred() {
		return sitInferred;
	}
	
	
	public boolean isInferred(String slot) {
		return inferred.contains(slot);
	}
	
	
	public boolean isSitInferred(String slot) {
		return sitInferred.contains(slot);
	}
	

	public String toString() {
		return toString(true);
	}
	
	
	public String toString(boolean brief) {
		StringBuffer ret = new StringBuffer();
		ret.append(name + ": " + type + "\n");
		if (!brief) {
			Iterator<String> it = keySet().iterator();
			while (it.hasNext()) {
				String slot = it.next();
				String filler = getFiller(slot);
				ret.append("\t" + slot + "=" + filler);
				// A slot listed in both vectors prints as inferred only. Slot order follows
				// HashMap order.
				if (isInferred(slot))
					ret.append(" (inferred)");
				else if (isSitInferred(slot))
					ret.append(" (situationally inferred)");
				ret.append("\n");
			}
		}
		return ret.toString();
	}
	
}
