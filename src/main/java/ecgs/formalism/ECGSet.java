package ecgs.formalism;

import ecgs.util.Assert;
import ecgs.util.HashMapList;
import ecgs.util.Input;
import ecgs.util.Misc;
import ecgs.util.Output;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Map from primitive name to primitive, plus a parent-to-subcases map that is served to Swing as a
 * TreeModel rooted at TOP; tree nodes are the name strings themselves.
 */
public abstract class ECGSet<P extends Primitive> extends HashMap<String, P>
		implements TreeModel, Cloneable
{
	protected String id;                  // name of the category set
	protected Grammar gr;

	/**
	 * Instance fields, not constants; UNTYPED starts out as the same string as TOP.
	 */
	public String TOP="top", UNTYPED=TOP;   // the top level types : schema, untyped.

	protected HashMapList<String,String> childMap; // type -> its subcases
	
	// for TreeModel's:
	protected Vector<TreeModelListener> treeModelListeners;
	protected String primitiveName;

	List<String> errors;
	
	@SuppressWarnings("unchecked")
	public ECGSet () {
		childMap = new HashMapList<String,String>();
		errors = new ArrayList<String>();
		treeModelListeners = new Vector<TreeModelListener>();
	}
	
	/**
	 * The map entries are copied shallowly, so both sets share the same primitives; the error list
	 * starts empty and the listener vector is new, so listeners added to or removed from the copy
	 * leave the original alone.
	 */
	public synchronized Object clone() {
		ECGSet<P> copy = null;
		copy = (ECGSet<P>)super.clone();
		copy.errors = new ArrayList<String>();
		copy.childMap = (HashMapList<String, String>) childMap.clone();
		copy.treeModelListeners = new Vector<TreeModelListener>();
		for (TreeModelListener tml : treeModelListeners)
			copy.addTreeModelListener(tml);
		
		return copy;
	}
	
	public void setGrammar(Grammar g) {
		gr = g;
	}
	
	public abstract void reinitialize();
	
	/** Import the given struct set into this set, by adding all the primitives in the struct set
	 * to the current set.
	 * @param structs
	 */
	public void addECGSet (ECGSet structs) {
		Collection<P> vals = structs.values();		
		for (P p : vals) {
			addPrimitive(p);
		}
		
	}
	
	
	/** Add a primitive to this struct set and record it as a subcase of its parents (or of TOP). */
	public void addPrimitive(P p) {
		String name = p.getName();
		put(name, p);
		
		// TOP is stored but never recorded as anyone's child, so the tree root never appears
		// beneath itself.
		if (name.equals(TOP))
			return;
		
		Vector<String> parents = p.getParentNames();
		if (parents.size()!=0) {
			for (String pname : parents)
				// put this category as one of the child of its p
				childMap.putInList(pname, name);
			
		}
		else {
			// A primitive with no parents is hung under TOP so that every primitive other than TOP
			// can be reached from the tree root.
			childMap.putInList(TOP,name);
		}
	}

	/**
	 * Sorting reorders the subcase lists, so child indexes handed out before this call no longer
	 * hold.
	 */
	public void sortChildMap() {
		for (List<String> childList : childMap.values()) {
			Collections.sort(childList);
		}
	}

	public String getId() {return id;}

	public Primitive get(String s) {return (Primitive)super.get(s);}

	public Grammar getGrammar() {return gr;}

	public abstract String getPrimitiveName();
	
	/** Return a map from each category to its list of subcases. */
	public HashMapList getChildMap() {
		return childMap;
	}	
	
	/** Given a set of names from this set, return a new set of the parents of the nodes in it. */
	Set<String> getParentsOfEach(Set<String> items) {
            Set<String> all = new HashSet<String>();
            for (String item : items) {
                // A parent name that the grammar does not define is skipped.
                Primitive pr = get(item);
                if (pr != null) all.addAll(pr.getParentNames());
            }
            return all;
	}

	public HashMap<String, Integer> getAncestorDistances(String type1) {
		Primitive p = get(type1);
		return p.getAncestorDistances();
	}
	
	public HashMap getAllCommonAncestors (String type1, String type2) {
		return getAllCommonAncestors(type1, type2, Integer.MAX_VALUE);
	}
	
	/** Return a set of the common ancestors for the given two categories.  This returns
	 * it as a map from the ancestor to the MAX of their distances. */
	public HashMap getAllCommonAncestors (String type1, String type2, int limit) {
		HashMap<String,Integer> anc1 = getAncestorDistances(type1);
		HashMap<String,Integer> anc2 = getAncestorDistances(type2);
		HashSet<String> intersection = Misc.getIntersection(anc1.keySet(), anc2.keySet());
		HashMap<String,Integer> common = new HashMap<String,Integer>();
		
		for (String name : intersection) {
			// The distance of a common ancestor is the larger of its two distances; e.g. 1 from
			// type1 and 3 from type2 gives 3, which is then dropped if limit is 2.
			int dist = Math.max(getDistance(anc1,name), getDistance(anc2,name));
			if (dist <= limit)
				common.put(name,dist);
		}
		return common;
	}
	
	private int getDistance (HashMap<String,Integer> map, String name) { 	
		// Unboxing fails on a name absent from the map, so callers pass only names taken from the
		// key intersection.
		return (int)(map.get(name));
	}	
	

	/** @return true if child is equal to or is more specific than parent. E.g. subcase("A","B") is
	 * true if A = B or if A inherits from B somehow.
	 * */
	public boolean subcase(String child, String parent) throws FormalismException{
		Assert.debug("ECGSet.subcase: Checking "+child+" and "+parent);
		Primitive prima= get(child);
		Primitive primb= get(parent);
		// Both names are checked before the identity test, so subcase(x, x) still throws when x is
		// not in the set.
		if(prima == null)
			throw new FormalismException("No such structure: "+child);
		if(primb == null)
			throw new FormalismException("No such structure: "+parent);

		// special cases for identical types, and unknown cases.
		if (child.equals(parent)) return true;
		
		// "Unknown" is treated as a subcase of TOP alone.
		if (child.equals("Unknown")) { // only parent is still possible.
			if (parent.equals(TOP))
				return true;
			else
				return false;
		}
		if (parent.equals("Unknown")) // only unknown(==parent) is compatible with child.
			return false;
		
		CategoryDistance cd = compare(child,parent);
		return cd.type1Deeper();
	}
	
	// return true if the two given categories are siblings of each other.
	public boolean siblings (String c1, String c2) {
		// Siblings share at least one direct parent; a type with any parent is therefore its own
		// sibling.
		Vector<String> parents1 = get(c1).getParentNames();
		Vector<String> parents2 = get(c2).getParentNames();
		HashSet<String> intersection = new HashSet<String>(parents1);		
		intersection.retainAll(parents2);
		if (intersection.size() > 0) return true;			
		return false;
	}
	
	/** Return whichever of the two given args is the more specific, or else null if they're not related types. */
	public String moreSpecificType(String type1, String type2) {
		CategoryDistance cd = compare(type1,type2);
		if (!cd.relatedTypes()) return null;
		return cd.type1Deeper() ? type1 : type2;
	}
			
	/** Return whichever of the two given args is the more general, or else null if they're not related types. */
	public String moreGeneralType(String type1, String type2) {
		CategoryDistance cd = compare(type1,type2);
		if (!cd.relatedTypes()) return null;
		return cd.type1Deeper() ? type2 : type1;			
	}
	
	/** @return true if one type is more specific than the other, or the other way around. */
	public boolean relatedTypes(String type1, String type2) {
		CategoryDistance cd = compare(type1,type2);
		return cd.relatedTypes();
	}
	
	public CategoryDistance compare (String type1, String type2) {
		return compare(type1, type2, true);
	}
	
	/**
	 * A common ancestor at distance 0 from either type makes the two types related. With
	 * preferRelated, the first such ancestor the loop finds is returned at once; otherwise the
	 * loop collects the closest common ancestors.
	 */
	protected CategoryDistance compare (String type1, String type2, boolean preferRelated) {
		Assert.debug("Comparing types "+type1+" and "+type2);
		if (type1.equals(type2)) return new CategoryDistance(type1);

		HashMap<String, Integer> anc1 = getAncestorDistances(type1);
		HashMap<String, Integer> anc2 = getAncestorDistances(type2);
		
		Set intersection = Misc.getIntersection(anc1.keySet(), anc2.keySet());
	
		int[] relatedDist = null;
		String relatedSuper = "";
		boolean related = false;
		int closestDist = Integer.MAX_VALUE;
		HashMap<String,int[]> closest = new HashMap<String,int[]>();

		
		// rank the common ancestors by distance
		//
		for (Iterator it=intersection.iterator(); it.hasNext();) {
			String name = (String)it.next();
			int[] dist = { getDistance(anc1,name), getDistance(anc2,name) };
			related = Math.min(dist[0],dist[1])==0;
			int distMax = Math.max(dist[0],dist[1]);
			if (related) {
				Assert.debug("..." + name + " is a related common ancestor." );
				relatedDist = dist;
				relatedSuper = name;
				if (preferRelated)
				    return new CategoryDistance(name, dist[0], dist[1]);
			}
			Assert.debug("..." + name + " is an unrelated common ancestor." );
			
			// keep track of the closest unrelated ancestor
			//
			if (distMax <= closestDist)	{
				if (distMax < closestDist) {
					closest.clear();
					closestDist = distMax;
				}
				closest.put(name, dist);
			}
		}

		CategoryDistance cd = new CategoryDistance(closestDist, closest);

		// generate the related term if there is one
		//		
		if (related)
			cd.setRelative(relatedSuper, relatedDist);
		return cd;
	}
	
	public int distance(String type1, String type2) {
		CategoryDistance t = compare(type1,type2);
		return t.getRelativeDistance();
	}

	public List<String> getClosestAncestors (String type1, String type2) {
		// preferRelated is false so that the closest-ancestor set is built from every common
		// ancestor instead of ending at the first related one.
		CategoryDistance t = compare(type1,type2,false);
		return new ArrayList<String>(t.getClosest());
	}
	
	public List<String> getSubcases (String type) {
            return childMap.getList(type);
	}
        
        /** Return a list of the given type and all of its descendents, in breadth-first order. */
        public List<String> getDescendents (String type) {
                List<String> st = new ArrayList<String>();
                List<String> q = new ArrayList<String>();
                q.add(type);
                getDescendentsR(st,q);
                return st;
        }
        private void getDescendentsR (List<String> subtree, List<String> queue) {
            if (queue.size() == 0) return;
            String next = queue.remove(0);
            // A type reached through more than one parent is listed only once, at its first
            // breadth-first position.
            if (subtree.contains(next)) {}
            else {
                subtree.add(next);
                List<String> children = getSubcases(next);
                if (children != null) queue.addAll(children);
            }
            getDescendentsR(subtree,queue);
        }

        
	//===================================================================================
	// TreeModel interface methods.
	public void addTreeModelListener(TreeModelListener l) {
		treeModelListeners.addElement(l);
	}
	
	public Object getChild(Object parent, int index) {
		List children = childMap.getList((String)parent);
		if (children==null)
			return null;
		
		// An out-of-range index gives null rather than an exception.
		if (children.size() > index)
			return children.get(index);
		else 
			return null;
	}
	
	public int getChildCount(Object parent) {
		List children = childMap.getList((String)parent);
		if (children==null)
			return 0;
		return children.size();
	}
	
	public int getIndexOfChild(Object parent, Object child) {
		if (parent==null) return -1;
		if (child==null) return -1;
		
		List children = childMap.getList((String)parent);
		String childname = (String) child;
		
		int i=0;
		for (Iterator it=children.iterator(); it.hasNext(); i++) {
			if (((String)it.next()).equals(childname))
				return i;
		}
		
		return -1;
	}
	
	public Object getRoot() {
		return TOP;
	}
	
	public boolean isLeaf(Object node) {
		List children = childMap.getList((String)node);
		if (children==null)
			return true;
		
		if (children.size()==0) return true;
		
		return false;
		
	}
	
	
	public void removeTreeModelListener(TreeModelListener l) {
		treeModelListeners.removeElement(l);
	}
	
	public void valueForPathChanged(TreePath path, Object newValue) {
		System.out.println("*** valueForPathChanged : "
				+ path + " --> " + newValue);
		
	}
	
	/**
	 * Only the first parent is followed at each level, so a type with several parents gets a
	 * single path. The walk stops at TOP or after a type with no (defined) parents, and TOP is put in front
	 * after the list is reversed.
	 */
	public TreePath getTreePath(String name) {
		ArrayList<String> al = new ArrayList<String>();
		Primitive c = get(name);
		Vector<String> parents = c.getParentNames();
		
		String current = name;
		while (true) {
			if (current.equals(TOP) || parents==null || parents.size()==0) {
				if (!current.equals(TOP)) al.add(current);
				break;
			}
			else {
				al.add(current);
				current = parents.get(0);
				// an undefined parent ends the walk, like a type with no parents
				parents = (get(current) == null) ? null : get(current).getParentNames();
			}
		}
		
		al.add(TOP);
		Collections.reverse(al);
		Assert.debug("Parents are: " + al);
		
		String[] treeparents = al.toArray(new String[al.size()]);
		
		return new TreePath(treeparents);
		
	}
	
	//===================================================================================
	public boolean hasErrors() {
		return !errors.isEmpty();
	}
	
	/** Make a note that the type with the given name has errors. */
	public void logFormalismError(String type) {
		// Only names are kept; formalismErrorsToString looks each one up again, so a logged name
		// must still be in this set.
		errors.add(type);
	}
	
	public String formalismErrorsToString(boolean html) {
	      if (!hasErrors()) 
	      		return "No errors in " + summary() + Output.getNewline(html);

			StringBuffer ret = new StringBuffer();
			ret.append("Errors in " + summary());
			// summary() already ends in a newline, so the count starts a new line.
			ret.append(errors.size() + " definitions with errors");
			ret.append(Output.getNewline(html));
			ret.append(Output.getSeparator(html));

			// The indent is raised only around the per-type reports and lowered before returning.
			Output.incIndent();
			for (String t : errors) {
                            ret.append(get(t).errorsToString(html) + Output.getNewline(html));
			}
			Output.decIndent();
			return ret.toString();
	}	

	public String summary() {
		StringBuffer ret = new StringBuffer();
		ret.append(Misc.getClassName(this) + ": " + id + " (size = " + size() + ")\n");
		return ret.toString();
	}
	
	public String toString() {
		StringBuffer ret = new StringBuffer();

		ret.append(Output.SEPARATOR + summary());

		// An empty set prints its summary without the closing separator.
		if (size() < 1) return ret.toString();
		
		Set keys = this.keySet();
		for (Iterator iterator=keys.iterator(); iterator.hasNext(); ) {
			Primitive p = get((String)iterator.next());
			ret.append(Output.indent(p.getName() + "\n"));
		}

		ret.append(Output.SEPARATOR);
		return ret.toString();
	}
	
	public String toString(boolean brief) {
		if (!brief)
			return toString();
		else
			return summary();
	}
	
	public String hierarchyToString() {
		return childMap.toString();
	}
	
	/**
	 * Reads the grammar file named by the first argument and prints its construction hierarchy;
	 * with no arguments it does nothing.
	 */
	public static void main (String[] args) throws Exception {
		if (args.length >= 1) {
			String fname=args[0];
			Grammar gr = Input.readGrammar(fname);
			CxnSet cs = gr.getCxnSet();
			System.out.println(cs.hierarchyToString());
		}
	}
	
		
	

}
