package ecgs.learner;

import ecgs.formalism.Constraint;
import ecgs.formalism.Construction;
import ecgs.util.Assert;
import ecgs.util.HashMap2D;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * A two-dimensional binding set that tracks whether all bindings share one comparison direction,
 * and how the two constructions' constraints overlap under the alignment.
 */
public class CBindingSet extends BindingSet{
	private static final long serialVersionUID = 1L;
	//comparativity 
	
	boolean allRelated = true;
	/**
	 * 0 means no direction seen yet, and Integer.MIN_VALUE means a mismatch has been found.
	 */
	int allCompare = 0;
	
	//unshared is array indexed by construction - 1st is cxn1, 2nd is cxn2
	int shared = 0;
	int[] unshared = new int[2];
	
	HashMap<Constraint,Constraint> constraints1 = new HashMap<Constraint,Constraint>();
	HashMap<Constraint,Constraint> constraints2 = new HashMap<Constraint,Constraint>();
	
	//maps pairs of equivalent constraints from the two constructions 
	//to their shared rewritten constraint
	HashMap2D<Constraint,Constraint> constraintMap = new HashMap2D<Constraint,Constraint>(); 
	
	
	CBindingSet(){
		super(2);	
	}
	
	/**
	 * Add a CBinding to this set. Update whether all bindings of the set are 
	 * related in a consistent direction.  
	 * @param cb the 2D binding to add containing information about the binding.
	 */
	void addBinding(CBinding cb){
		// This overloads rather than overrides addBinding(Binding). Bindings added through
		// addBindings or putAll reach only the base method and do not update allRelated or
		// allCompare.
		super.addBinding(cb);
		updateRelated(cb.getRelated(),cb.getCompare());
	}
	
	private void updateRelated(boolean rel, int comp) {

		// Once a mismatch is recorded the state is frozen, and later bindings change nothing.
		if (allRelated && allCompare != Integer.MIN_VALUE){ 
			//if we haven't already established mismatches w/ other bindings:
			if (!rel || (comp != 0 && comp == -allCompare)) {
				allRelated = false;
				allCompare = Integer.MIN_VALUE; 
			}
			//keep the direction of the latest nonzero comparison
			if (Math.abs(comp) > 0){
				allCompare = comp;
			}
		}
	}

	boolean allRelated(){
		return allRelated;
	}

	HashMap<String,String> getMaps(int dim) {
		HashMap<String, String> ret = new HashMap<String,String>();
		// Keys are cast to String, so every element in this dimension must be a String.
		HashMap<Object,Binding> h = new HashMap<Object,Binding>(super.getMap(dim));
		Iterator it = h.keySet().iterator();
		while (it.hasNext()){
			String s = (String)it.next();
			CBinding cb = (CBinding)h.get(s);
			String replace = cb.getReplacement(s, dim);
			ret.put(s,replace);
		}
		return ret;		
	}
	
	String getReplacement(String s, int dim){
		CBinding cb = (CBinding)getBinding(s, dim);
		// Unbound roles get a marker that includes the dimension. For example, "x" in dim 1
		// becomes "#x1#", so it cannot equal the marker for "x" in dim 0.
		if (cb == null) return "#"+s+dim+"#";
		return cb.getReplacement(s, dim);
	}

	/**
	 * For use by constraint learning: computes overlap between the roles for 
	 * which the bindings specified in this set are found in their respective 
	 * constructions.  
	 * 
	 * The constraints of both constructions are rewritten according to the 
	 * bindings, then the shared and unshared constraints are counted.
	 * @param cxn1
	 * @param cxn2
	 */
	public void calculateOverlap(Construction cxn1, Construction cxn2){
		//rewrite constraints according to alignment
		//and compute overlap (C1 overlap C2) = C3
		rewriteConstraints(0, constraints1, cxn1.getAllConstraints());
		rewriteConstraints(1, constraints2, cxn2.getAllConstraints());
		// Both rewrites must run first, since the pairing reads both maps.
		shared = fillConstraintMap();
		// Example: 5 and 4 constraints with 3 equivalent pairs leave 2 and 1 unshared.
		unshared[0] = (constraints1.size() - shared);
		unshared[1] = (constraints2.size() - shared);
	}
		
	/**
	 * Records in the constraint map every pair of constraints from the two 
	 * constructions whose rewritten forms are equivalent via the alignment.
	 * @return number of equivalent pairs found
	 */
	private int fillConstraintMap() {
		int count = 0;
		Set<Constraint> l1, l2;
		Iterator<Constraint> it = constraints1.keySet().iterator();

		while (it.hasNext()) {
			Constraint c1 = it.next();

			Iterator<Constraint> it2 = constraints2.keySet().iterator();
			while(it2.hasNext()) {
				Constraint c2 = it2.next();

				Constraint newc1 = constraints1.get(c1); 
				Constraint newc2 = constraints2.get(c2); 

				if (newc1.equivalent(newc2)) {
					constraintMap.put(c1,c2, newc1);
					count++;
				}
				// On the last outer pass each c2 has been compared with every c1, so the per-c2
				// uniqueness check runs only then.
				if (!it.hasNext()){
					l2 = constraintMap.getDim1(c2);
					if (l2!=null)
						Assert.condition(l2.size() <= 1,
								"Found multiple mapped constraints for "+ c2 + ": "+ (l2.toString()));
				}
			}
			l1 = constraintMap.getDim2(c1);
			if (l1!=null)
				Assert.condition(l1.size() <= 1,
						"Found multiple mapped constraints for "+ c1 + ": "+ (l1.toString()));
			
		}
		return count;
	}

	private void rewriteConstraints(int dim, HashMap<Constraint,Constraint> rewrites, Vector cs) {
		HashMap<String, String> replacements = getMaps(dim);

		Iterator<Constraint> it = cs.iterator();
		while (it.hasNext()) {
			Constraint c = it.next();
			rewrites.put(c, c.rewrite(replacements, dim));
		}
	}
	
	/**
	 * Return the number of mapped bindings, or constituents. Uses the 
	 * bindings in dimension 0 to indicate mappings.
	 * @return Returns the number of mappings.
	 */
	public int getNumMappedConstituents(){
		HashMap m = getMaps(0);
		if (m == null) return 0;
		else return m.size();
	}
	
	public int getNumShared(){
		return shared;
	}
	
	public int getNumUnshared(int dim){
		return unshared[dim];
	}
	
	public int getNumUnshared(){
		return unshared[0] + unshared[1];
	}
	
	public Vector<Constraint> getSharedConstraints(){
		// Shared constraints are returned in cxn1's rewritten form, since each pair's rewritten
		// forms are equivalent.
		return rewriteConstraints(0, getSharedConstraints(0));
	}
	
	public Vector<Constraint> getRewrittenUnsharedConstraints(int dim){
		return rewriteConstraints(dim, getUnsharedConstraints(dim));
	}
	
	public Vector<Constraint> rewriteConstraints(int dim,  Vector<Constraint> old){
		// Any dim other than 0 selects cxn2's map. Constraints absent from the map add null.
		HashMap<Constraint,Constraint> cs = (dim==0)?constraints1:constraints2;
		Vector<Constraint> v = new Vector<Constraint>();
		for (Constraint c: old)
			v.add(cs.get(c));
		return v;	
	}	
	
	public Vector<Constraint> getSharedConstraints(int dim){
		return getConstraints(dim, true);
	}

	public Vector<Constraint> getUnsharedConstraints(int dim) {
		return getConstraints(dim, false);
	}

	public Vector<Constraint> getConstraints(int dim, boolean shared) {
		Vector<Constraint> v = new Vector<Constraint>();
		Iterator<Constraint> it = ((dim==0)?constraints1:constraints2).keySet().iterator();

		while (it.hasNext()) {
			Constraint c = it.next();
			// A constraint is shared when the constraint map pairs it with one of the other side.
			Set<Constraint> partners = (dim==0)?constraintMap.getDim2(c):constraintMap.getDim1(c);
			if ((partners != null) == shared)
				v.add(c);
		}
		return v;
	}	
	
	public Vector getUnsharedConstraints(){
		Vector<Constraint> v = getUnsharedConstraints(0);
		v.addAll(getUnsharedConstraints(1));
		return v;		
	}

}
