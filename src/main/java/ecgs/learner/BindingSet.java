package ecgs.learner;

import ecgs.util.Assert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A set of bindings. A class for sets of bindings that maintains an index 
 * for each dimension (role position) of the bindings, mapping the element 
 * found at that position to the binding containing it. For example, the 
 * following is a set containing 2 bindings:
 * 
 * (a,b,c)
 * (d,e,f)
 * 
 * The index would be:
 * Dimension0 Index:  a->(a,b,c)
 * 					  d->(d,e,f)
 * Dimension1 Index:  b->(a,b,c)
 * 					  e->(d,e,f)
 * Dimension2 Index:  c->(a,b,c)
 * 					  f->(d,e,f)
 * 
 * Each index keeps one binding per key; a binding added later with the same 
 * element replaces the earlier one in that index.
 * 
 * The index allows easy search and replacement of bindings. These indices are 
 * used to compare sets of bindings (see the CBindingSet class for subclass 
 * functions built on comparison constraints).
 * 
 * @see java.util.HashSet
 *
 */
public class BindingSet extends HashSet<Binding> implements Cloneable {
	private static final long serialVersionUID = 1L;
	//one index per dimension, mapping an element to its binding
	ArrayList<HashMap<Object,Binding>> hashes;
	//arity (maximum dimension of bindings) of the set
	int arity;
	/**
	 * Integer.MIN_VALUE marks "no score yet". getScore replaces it with the set size on first
	 * call, so an explicit score of exactly that value is also overwritten.
	 */
	double score = Integer.MIN_VALUE;
	
	/**
	 * Creates a new, empty set.
	 */
	BindingSet(){
		super();
		// With this constructor arity stays 0, so addBinding fills the HashSet but builds no
		// index, and getMap has no map to return.
		hashes = new ArrayList<HashMap<Object,Binding>>();
	}
	
	/**
	 * Creates a new, empty set of specified arity.
	 * @param dims number of items in each binding
	 */
	BindingSet(int dims ){
		this();
		arity = dims;
		for(int i=0; i<arity; i++){
			HashMap<Object,Binding> m = new HashMap<Object,Binding>();
			hashes.add(i, m); 
		}	
	}
	
	/**
	 * Creates a set containing the bindings passed in as an argument.  The 
	 * index is created.  
	 * @param bs the bindings with which to initiliaze the set
	 */
	public BindingSet(BindingSet bs){
		// The copy takes bs.arity, so it indexes the bindings in every dimension bs has.
		this(bs.arity);
		addBindings(bs);
	}
		
	public BindingSet(BindingSet bs, int arity) {
		this(arity);
		addBindings(bs);
	}

	/**
	 * Adds to the set all the bindings in the binding set passed in, adds them 
	 * to the index.  
	 * @param bs the bindings to add to the set.
	 */
	public void addBindings(BindingSet bs) {
		Iterator it = bs.iterator();
		while(it.hasNext())
			addBinding((Binding)it.next());
	}

	/**
	 * Adds the specified binding to the set and to all indicies
	 * @param b binding to add
	 */
	public void addBinding(Binding b){
		// The index is updated even when add finds the binding already present, so re-adding makes
		// it the indexed binding again for each of its elements.
		add(b);
	
		for(int i=0; i<arity; i++){
			HashMap<Object,Binding> m = hashes.get(i);
			Object o = b.getElement(i);
			// One binding per key: a later binding sharing this element displaces the earlier one
			// here. The earlier one stays in the set but can no longer be reached through this
			// dimension.
			m.put(o,b);
		}	
	}
	
	/**
	 * Adds specified bindings to the set and to the index. 
	 * @param bs Bindings to add
	 */
	public void putAll(BindingSet bs){
		addBindings(bs);
	}
	
	/**
	 * Returns the double representing the quality of the analysis. Unless a 
	 * score has been set explicitly, the score is the size of the set.
	 * @return double representing quality of the analysis
	 */
	public double getScore() {
		if(score == Integer.MIN_VALUE)
			setScore();
		return score;
	}

	/**
	 * Set the score of this BindingSet to the size of this set, so that larger
	 * sets have a higher score. 
	 */
	private void setScore() {
		// The size is cached, so bindings added after the first getScore call do not raise the
		// score.
		score = this.size();
	}
	
	/**
	 * Sets the score of the set.
	 * @param d score
	 */
	void setScore(double d) {
		score = d;
	}
	
	/**
	 * Returns the number of roles in each binding within this set.  
	 * (e.g. if the bindings are (x,y,z) and (o,p,q), returns 3). 
	 * @return
	 */
	public double getArity() {
		return arity;
	}
	
	/**
	 * Returns the map that allows access to bindings according to the role 
	 * specified by the int dim.  For example, to get the binding whose 
	 * second role (dim 1) is b: getMap(1).get(b)
	 * @param dim int representing the dimension over which to return the map. 
	 * @return
	 */
	public HashMap<? extends Object, ? extends Binding> getMap(int dim){
		// Maps exist only for dimensions 0 to arity-1.
		Assert.condition(dim < arity, "No map at that dimension.");
		// This is the live index, so changes made through it alter lookups without touching the
		// set.
		return hashes.get(dim);
	}
	
	/**
	 * Return the binding in this set that is indexed by obj in the role 
	 * specified by int dim.
	 * @param obj item to lookup from which to get a binding
	 * @param dim the role in the binding for which to search 
	 * @return instance of binding if one is found that is bound to obj in the 
	 * specified role; null if not
	 */
	public Binding getBinding(Object obj, int dim){
		HashMap<? extends Object, ? extends Binding> m = getMap(dim);
		return m.get(obj);
	}
	
	/**
	 * Return the String bound in one binding to the first argument in a 
	 * different role than that specified in the second argument. For example, 
	 * where the binding in which cow is bound in dim 1(role 1) to conceptual 
	 * cow, essentially getBound(cow, 1, 0) will return conceptual cow. 
	 * @param obj item to lookup index
	 * @param dim role in which obj would be the index
	 * @param queryDim role of the bound item
	 * @return Object bound in the queryDim
	 */
	public String getBound(Object obj, int dim, int queryDim){
		Binding b = getBinding(obj, dim);
		// getBinding returns null when obj is not indexed at dim, so obj must be bound there or
		// this throws NullPointerException.
		return b.getElement(queryDim);
	}
	
	/**
	 * Return whether the index in the HashMap for the role specified in dim 
	 * has the item passed in as obj as a valid key.  For example, if the 
	 * language role map for this binding contains a binding with item "cat" as 
	 * a key return boolean true (essentially in a 1st role dimension). 
	 * @param obj object to check for
	 * @param dim dimension in which to check
	 * @return true if the obj passed in is a key in the hashtable for that 
	 * dimension; false if not
	 */
	public boolean containsKey(Object obj, int dim){
		Binding b = getBinding(obj, dim);
		if (b != null) 
			return true;
		else
			return false;
	}
	
	/**
	 * Returns string representing set of bindings and their index maps.  
	 * Includes items in the list plus index maps.
	 * @return String representing this
	 */
	public String toString(){
		String s = super.toString();
		for(int i=0; i<arity; i++){
			HashMap m = hashes.get(i);
			s+= "\n\tDim"+i+": " +m.toString();
		}	
		return s;
	}
	
}
