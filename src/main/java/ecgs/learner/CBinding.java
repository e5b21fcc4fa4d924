package ecgs.learner;

import ecgs.formalism.RoleInfo;
import ecgs.util.Assert;

/**
 * CBinding.java
 * 
 * class binding extended with info to detect comparativity
 * bindings: x,y -> {xy}
 * 
 * data structure for bindings between roles with information about their 
 * comparative relationship. 
 */
class CBinding extends Binding{
	//unifying role for the two bound roles
	RoleInfo rnar;
	
	//related is true if int x and int y are related in the cxns 
	//role-based distance.	
	boolean related;
	
	//comparison between the two roles
	int compare;
	/**
	 * Only one distance is filled: relDistance by the related constructor, ancDistance by the
	 * unrelated one. The other stays 0.
	 */
	int relDistance; //relative distance;
	int ancDistance; //ancestor distance;
	
	/**
	 * Construct a CBinding: This is where the "union" of roles is
	 * placed.
	 * @param item1
	 * @param item2
	 */
	CBinding(String item1, String item2){
		// rnar stays null here, so getUnifier, getReplacement and toString throw
		// NullPointerException until it is set.
		super(item1,item2);
	}
	
	/** 
	 * Construct a CBinding with given relation and comparison to replace the
	 * first and second items passed in.
	 * @param item1 
	 * @param item2
	 * @param r Rnar containing information about relationship of item1 and itme2
	 * like common ancestors and their relation
	 * @param comp comparison between item1 and item2: -1, 1 or 0
	 * @param relDist relative distance
	 */
	public CBinding(String item1, String item2, RoleInfo r, int comp, int relDist){
		this(item1,item2);
		rnar = r;
		related = true;
		compare = comp;
		relDistance = relDist;
	}	
	
	/** 
	 * Construct a CBinding with given relation to replace the
	 * first and second items passed in. Note: This constructor does not set 
	 * the value of int compare.
	 * @param item1
	 * @param item2
	 * @param r Rnar containing information about relationship of item1 and 
	 * item2, like common ancestors and their relation
	 * @param ancDist 
	 */
	public CBinding(String item1, String item2, RoleInfo r, int ancDist){
		this(item1,item2);
		rnar = r;
		related = false;
		// compare stays 0, but getCompare reports Integer.MIN_VALUE for unrelated bindings
		// regardless.
		ancDistance = ancDist;
	}	
	
	/**
	 * Whether this binding was created through a relationship in the ECG
	 * graph (based on whether these roles are computed to participate in 
	 * an ancestor-descendant relationship).
	 * @return true if related, false if unrelated
	 */
	boolean getRelated(){
		return related;
	}

	/**
	 * Compare the order of int x and int y in this binding if they are related.
	 * Comparison is essentially numerical order. 
	 * @return
	 */
	int getCompare(){
		// Integer.MIN_VALUE flags "no direction". CBindingSet relies on its absolute value still
		// being negative.
		if (related)
			return compare;
		else
			return Integer.MIN_VALUE;
	}

	/**
	 * Get the unifier for this binding.
	 */
	public String getUnifier(){
		return rnar.getName();
	}

	/**
	 * Get the replacement string for the second argument that is the int dim, 
	 * in this binding. 
	 */
	public String getReplacement(String s, int dim) {
		// Both dimensions map to the same unifier name. A dim other than 0 or 1, or an s not equal
		// to the element at dim, yields null.
		if ((dim == 0 && pointers.get(dim).equals(s)) ||
		    (dim == 1 && pointers.get(dim).equals(s))){
			return getUnifier();
		}
		else{
			Assert.debug("CxnAlignment.getReplacement: " +s+ " is not a valid" +
			"role to replace.");
			return null;
		}
	}

	/**
	 * Returns string representing this binding, for example, it prints out int1 
	 * to int2, with its role (string representing role type)
	 * @return
	 */
	public String toString(){
		return pointers.get(0) + " <=> " + pointers.get(1)+ ": "+ rnar.CMtype();
	}

}
