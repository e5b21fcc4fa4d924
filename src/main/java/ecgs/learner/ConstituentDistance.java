package ecgs.learner;

import ecgs.formalism.CategoryDistance;
import ecgs.formalism.Construction;
import ecgs.formalism.Grammar;
import ecgs.formalism.RoleInfo;
import ecgs.util.Assert;

/**
 * ConstituentDistance.java
 * 
 * this is a class that will hold information about the relative 
 * distance of a pairing between two constituents.  It will eval-
 * uate them for both cxn and meaning distance.  They will be
 * considered for binding:
 * 
 * 	if related and within the relative distance, OR
 * 	if within the ancestor distance
 */
public class ConstituentDistance {
	CategoryDistance cxnDist;
	CategoryDistance meaningDist;
	
	boolean related = false;
	boolean type1Deeper = false;
	boolean type2Deeper = false;
	
	RoleInfo r1;
	RoleInfo r2;
		
	int relDist;
	int ancDist;
	
	String cxnUnifier;
	String meaningUnifier;
	
	/**
	 * A new constructor that returns a Constituent w/ information about the 
	 * distance relationship between its two roles 1 and 2.   
	 * @param rnar1 1st RoleInfo to be compared for distance in the Grammar
	 * @param rnar2 2nd RoleInfo to be compared for distance in the Grammar
	 * @param gr Grammar within which these roles are found
	 */
	ConstituentDistance(RoleInfo rnar1, RoleInfo rnar2, Grammar gr){
		r1 = rnar1;
		r2 = rnar2;
				
		//Distance for the role-pair determined for Cxn hierarchy:
		cxnDist = getCatDist(rnar1, rnar2, gr, "construction");
		//Distance for the role-pair determined for Meaning hierarchy:
		meaningDist = getCatDist(rnar1, rnar2, gr, "meaning");
		
		Assert.debug("Got cxn dist: "+cxnDist);
		Assert.debug("Got meaning dist: "+meaningDist);
		
		//If one constituent is deeper than the other in both cxn and meaning domain aligned 
		//substructures, we would consider the Constituents able to 
		//be considered for binding:
		//In the 'related' case, both of these need to be true of course:
		type1Deeper = cxnDist.type1Deeper() && meaningDist.type1Deeper();
		type2Deeper = cxnDist.type2Deeper() && meaningDist.type2Deeper();
		related = (type1Deeper || type2Deeper);

		//summed distances over both domains
		relDist = (cxnDist.getRelativeDistance() + meaningDist.getRelativeDistance());
		ancDist = (cxnDist.getAncestorDistance() + meaningDist.getAncestorDistance());
	}

	/**
	 * Gets a CBinding based on the distance of the two roles, parameterized
	 * by maxRel (max relative distance to consider for binding when related
	 * through relations in the graph, as opposed to just their shared 
	 * relationship as instances of the same ancestor or same concept type) and 
	 * maxHole (max ancestor distance to consider for binding when there is no 
	 * relationship in the graph). Returns null if the range for which they are 
	 * considered in each case is exceeded.
	 * @param maxRel The maximum distance between two roles for which they 
	 * should be considered for the same construction when that relationship is 
	 * specified in the construction graph
	 * @param maxHole The maximum ancestor distance between two unrelated roles
	 */
	public CBinding getCBinding(int maxRel, int maxHole, Grammar gr){
			
		//Constituent under consideration:
		String newName = "{"+r1.getName()+","+r2.getName()+"}";
		
		//related case: unify on a clone of the role that is not deeper
		if (related && relDist <= maxRel){
			RoleInfo ri;
			// The unifier is copied from the shallower role: r2 when r1 is deeper, otherwise r1.
			if (type1Deeper){ 
				ri = (RoleInfo)r2.clone();
			}
			else{ 
				ri = (RoleInfo)r1.clone();
			}
		
			// The unified role is named from both roles, so "x" and "y" give "{x,y}".
			ri.setName(newName);
			
			// The comparison comes from the construction hierarchy only.
			return new CBinding(r1.getName(),r2.getName(), ri, cxnDist.getCompare(), relDist);
		}
		
		//ancestor
		//only consider if both are within allowed distance...
		else if (ancDist <= maxHole) {
			// Also reached by related pairs whose relDist exceeds maxRel, as long as ancDist is
			// within maxHole.
			cxnUnifier = cxnDist.pickAncestor();
			
			//need to get mtypes for the given cxn... 
			String mtype = gr.getConstruction(cxnUnifier).getPoleType("meaning");  
			// The meaning ancestor is chosen using the meaning pole type of the construction
			// ancestor, so gr must hold a construction named cxnUnifier.
			meaningUnifier = meaningDist.pickAncestor(mtype);
			
			RoleInfo ri = new RoleInfo(newName, meaningUnifier, cxnUnifier);
			return new CBinding(r1.getName(),r2.getName(), ri, ancDist);
			
		}
		// Returns null when neither threshold is met.
		return null;
	}
	
	private CategoryDistance getCatDist(RoleInfo rnar1, RoleInfo rnar2, Grammar gr, String domain) {
		String type1 = rnar1.getType(domain);
		String type2 = rnar2.getType(domain);
		
		Assert.debug("Getting distance for "+type1+" and "+type2+" in domain "+domain);
		//Handle cases of null which may be indicative of no type specified
		// i.e. that ancestral default for this type is all that is required.
		if (type1 == null || type2 == null || type1.equals("") || type2.equals("")) {
			Assert.debug(
					"At least one type is null or empty; using default." +
					"("+rnar1+","+rnar2+")");
			// A missing or empty type falls back to a default rather than failing the comparison.
			type1 = (type1 == null || type1.equals("")) ? getDefaultType(rnar1, gr, domain) : type1;
			type2 = (type2 == null || type2.equals("")) ? getDefaultType(rnar2, gr, domain) : type2;
		}
		return gr.getECGSet(domain).compare(type1,type2);
	}

	private String getDefaultType(RoleInfo r, Grammar g, String domain) {
		Assert.debug("Getting default for: "+r);
		// Only the exact string "meaning" gets a role-derived default. Every other domain falls
		// back to "top".
		if (domain.equals("meaning")) {
			String ctype = r.getConstructionalType();
			Construction c = g.getConstruction(ctype);
			String t = c.getPoleType("meaning");
			Assert.debug("...found "+t);
			return t;
		}
		else
			return "top";
	}
	
	public String summary() {
		String s = "";
		s += "<"+(cxnDist.summary())+","+(meaningDist.summary())+">"; 
		return s;
	}
	
	public String toString() {
		return summary();
	}
}
