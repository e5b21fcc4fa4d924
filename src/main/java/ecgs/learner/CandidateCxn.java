package ecgs.learner;

import ecgs.formalism.CategoryDistance;
import ecgs.formalism.Constraint;
import ecgs.formalism.Construction;
import ecgs.formalism.Grammar;
import ecgs.formalism.RoleInfo;
import ecgs.learner.corpus.InputToken;
import ecgs.util.Output;
import ecgs.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * CandidateCXN.java
 * 
 * Represents a single candidate cxn put forth by retrieval
 * structure comprised of:
 * 		1. an instance of type Construction 
 * (may have constraints that will need to be generalized)
 * 		2. an analysis, which records any leftovers from the 
 * environment
 */
public class CandidateCxn {
	
	public enum LearningOp { MAP, MERGE, SPLIT, JOIN	}
	
	Construction cxn;
	
	Vector<Construction> sourceCxns;
	LearningOp opType;
	AnalysisL sourceAnal;
	InputToken sourceInput;
	
	Learner model;
	
	public CandidateCxn(){
		
	}
	
	/**
	 * Constructor wrapping the proposed construction
	 * @param c the proposed construction
	 */
	public CandidateCxn (Construction c){
		cxn = c;
	}
	
	/**
	 * Joins two constructions CXN1 and CXN2
	 * @param cxn1
	 * @param cxn2 
	 * @param constit1 constituent from CXN1 that joins
	 * @param constit2 constituent from CXN2 that joins to constit1
	 * @return Cxn A single construction
	**/
	public Construction join(Construction cxn1, Construction cxn2, String constit1, String constit2) {
		Output.write(3, 
				"Joining constructions: "+cxn1.getName()+ " and "+cxn2.getName() + "\n");
		Output.write(5, cxn1+"\n"+cxn2);

		//we clone cxn1 as basis for joined cxn
		Construction join = (Construction)cxn1.clone();
		join.setName(cxn1.getName()+"-joinclone");
		Output.write("Clone: "+join.toString(false, false));

		//map constit2 to constit1, and rename cxn2 constituents whose names clash with cxn1
		HashMap<String,String> map = new HashMap<String,String>();	
		// Renaming constit2 to constit1 makes cxn2's rewritten constraints refer to the shared
		// constituent.
		map.put(constit2,constit1);
		Set<String> cnames1 = cxn1.getConstituentNames();

		for (RoleInfo c : cxn2.getConstituents()) {
			String cname = c.getName();
			// Other clashing names get a "-new" suffix, so they do not merge with cxn1's role of
			// the same name. For example, "np" becomes "np-new".
			if (!cname.equals(constit2) && cnames1.contains(cname))
				map.put(cname, getNewName(cname));
		}
		
		Output.write("\nMap: "+map.toString());
		Construction rewrite = rewrite(cxn2,map);
		Output.write("\nRewritten cxn2: \n"+rewrite.toString(false, false));

		for (RoleInfo c : rewrite.getConstituents()) {
			// constit1 already exists in the clone, so only the other roles are added.
			if (!c.getName().equals(constit1)) {
				RoleInfo ri = (RoleInfo)c.clone();
				join.addConstituent(ri);
				Output.write(3, "Added constituent: "+ri);
			}
		}

		for (Construction.Domain d : Construction.Domain.values()) {
			for (Constraint ct : rewrite.getConstraints(d)){
				join.addConstraint(d, ct);
				Output.write(3, "Added constraint: "+ct);
			}
		}
		Output.write(3,"Joined cxn: \n"+join.toString());
		
		//reset the name to something meaningful:
		join.setName("My-New-Cxn");
		join.setLevel(1);
		return join;

	}
	
	private String getNewName(String cname) {
		return cname+"-new";
	}

	Construction rewrite(Construction c, HashMap<String,String> map){
		Construction newc = (Construction)c.clone();
		newc.rewrite(map);
		newc.setName(c.getName() + "-rewrite");
		return newc;
	}
	
	/* Returns the construction that is being proposed */
	public Construction getConstruction() {
		return cxn;
	}

	private String getNewName(Construction c, String join, Grammar g) {
		String SEPARATOR = "-";
		String cxnSuf = "-CXN";
		Vector<String> ctypes = c.getOrderedTypes();		
		String newName = StringUtil.makeString(new ArrayList<String>(ctypes), 0, SEPARATOR);
		newName = getNextName(newName, g);
		return newName;
	}
	
	private String getNextName(String name, Grammar g) {
		String newname = name;
		Construction n = g.getConstruction(newname);
		int index=0;
		// Tries suffixed names until one is free. If "A-B" exists, "A-B1" is tried next; after
		// that, the numeric suffix found on each taken name plus one is tried.
		while (n != null){
			Integer suf = StringUtil.getNumericSuffix(n.getName());
			if (suf != null) index = suf;
			newname = name+(index +1);
			n = g.getConstruction(newname);
		}
		return newname;	
	}
	

	/**
	 * Merge two constructions into one.
	 * @param cxn1
	 * @param cxn2
	 * @param map constituent names of cxn1 mapped to constituent names of cxn2
	 * @return
	 */
	public Construction merge(Construction cxn1, Construction cxn2, HashMap<String,String> map){
		Output.write(3,"Merging constructions: "+cxn1.getName()+ " and "+cxn2.getName());
		Output.write(5, cxn1+"\n"+cxn2);
		Output.write("Map: "+map.toString());

		Construction merge = (Construction)cxn1.clone();
		merge.setName(cxn1.getName()+"-mergeclone");

		//go through each role in C1 and map to C2: if they're different, we consider a change...
		for (RoleInfo r1 : cxn1.getConstituents()){
			String cname1 = r1.getName();
			String cname2 = map.get(cname1);
			// Roles of cxn1 absent from the map keep their type.
			if (cname2==null) continue;  //skip if it's not in the map
			RoleInfo r2 = cxn2.getConstituent(cname2);

			Output.write(3,"Checking constituents: "+r1+ " and "+r2);
			String type1 = r1.getConstructionalType();
			String type2 = r2.getConstructionalType();
			// Only differing types are generalized, to an ancestor picked from their category
			// distance in cxn1's construction set.
			if (!type1.equals(type2)) {
				CategoryDistance cd = cxn1.getCxnSet().compare(type1, type2);
				String anc  = cd.pickAncestor();
				Output.write("Ancestor of "+type1+" and "+type2+" is: "+anc);				
				// The clone keeps cxn1's role names, so cname1 still addresses the role.
				merge.changeConstituentCxnType(cname1, anc);
				Output.write(3, "Merged constituents: "+r1+" and"+r2+" into "+merge.getConstituent(cname1));
			}
		}
		
		Output.write(3,"Merged cxn: \n"+merge.toString());
		return merge;
	}
}
