package ecgs.formalism;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds, in common, a map from a common ancestor of type1 and type2 to arrays of 2 integers where:
 * [0] is  the distance of ancestor from type1, and
 * [1] is the distance of the ancestor from type2
 * If there are more than 1 ancestors at the minimal distance, they are all contained in common.keySet().
 * The primary ancestor and distance for type1 and type2 is stored in ancestor and relDistance, respectively.
 *
 */
public class CategoryDistance extends HashMap
{
	private static final long serialVersionUID = 1L;

	boolean related = false;
	int ancDistance;
	int relDistance;
	String ancestor;
	Map<String, int[]> common;

	/** Constructor. **/
	CategoryDistance(String anc)
	{
		this(anc, 0, 0);
	}
	/** Constructor for related types.**/
	CategoryDistance(String anc, int dist1, int dist2)
	{
		// Related types: the given ancestor is the only entry, and relDistance is the larger
		// distance, so (1, 3) gives 3.
		common = new HashMap<String, int[]>();
		int[] dist = new int[2];
		dist[0] = dist1;
		dist[1] = dist2;
		ancDistance = Math.max(dist1, dist2);
		setRelative(anc, dist);
	}

	/** Constructor for unrelated types. **/
	CategoryDistance(int dist, Map<String, int[]> c)
	{
		// Types stay unrelated unless some entry has minimum distance 0, meaning one type is
		// itself the ancestor. That entry then becomes primary. If several qualify, the last one
		// in HashMap iteration order wins.
		this.common = c;
		this.ancDistance = dist;

		/* Also set the primary ancestor. */
		Iterator it = common.keySet().iterator();
		while (it.hasNext())
		{
			String type = (String) it.next();
			if (this.getMinDistance(type) == 0) //ancestor itself, set it proactively
				this.setRelative(type, common.get(type));
		}
	}
	public boolean relatedTypes()
	{
		return related;
	}

	void setRelative(String type, int[] dist)
	{
		this.related = true;
		this.ancestor = type;

		// An existing entry is kept, so the passed array is stored only for a type not yet in
		// common.
		if (common.get(type) == null) //won't happen for unrelated types
			common.put(type, dist);
		relDistance = Math.max(dist[0], dist[1]);
	}
	/** Returns the distance between type1 and type2. */
	public int getRelativeDistance()
	{
		// -1 marks unrelated types.
		if (!this.relatedTypes()) return -1;
		return relDistance;
	}
	/** Returns the distance between this ancestor and type1 or type2. **/
	public int getAncestorDistance()
	{
		return ancDistance;
	}
	/**
	 * Returns the larger of the distances of type1 and type2 from the given ancestor.
	 * (Look up the distances in the common HashMap.)
	 **/
	public int getMaxDistance(String type)
	{
		// The type must be a key of common, or the array lookup throws NullPointerException.
		int[] dist = common.get(type);
		return Math.max(dist[0], dist[1]);
	}
	int getMinDistance(String type)
	{
		int[] dist = common.get(type);
		return Math.min(dist[0], dist[1]);
	}

	/** Returns true if type1 is deeper or equal to type2. */
	public boolean type1Deeper()
	{
		if (related)
		{
			if (getCompare() <= 0) //first is child
				return true;
			else
				return false;
		}
		else
			return false;
	}
	/** Returns true if type1 and type2 are at equal distance from the ancestor. */
	public boolean sameType()
	{
		if (related)
		{
			if (this.getCompare() == 0)
				return true;
			else
				return false;
		}
		else
			return false;

	}

	/** Returns true if type2 is deeper or equal to type1. */
	public boolean type2Deeper()
	{
		if (related)
		{
			if (getCompare() >= 0) //second is specific
				return true;
			else
				return false;
		}
		else
			return false;
	}


	/**
	 * Returns the comparison of the path lengths of the two types with respect to the ancestor.
	 * If =0, the paths are equal (will include the condition that the types are identical).
	 * If <0, the first path is longer (types won't be identical in this case).
	 * If >0, the second path is longer (types can't be identical in this case).
	 */
	public int getCompare(String anc)
	{
		int[] dist = common.get(anc);
		// Compares dist[1] against dist[0], so (3, 1) gives a negative result. With equal
		// distances both type1Deeper and type2Deeper return true.
		return new Integer(dist[1]).compareTo(new Integer(dist[0]));
	}
	public int getCompare()
	{
		return getCompare(ancestor);
	}

	int getSumDistance(String type)
	{
		int[] dist = common.get(type);
		return dist[0] + dist[1];
	}
	/** Returns the primary and equal-distant ancestors. **/
	public Set<String> getClosest()
	{
		HashSet<String> scopy = new HashSet<String>(common.keySet());
		// The primary ancestor is dropped from the candidates when it lies farther than the shared
		// ancestor distance.
		if (ancDistance < relDistance)
		{
			scopy.remove(ancestor);
		}
		return scopy;
	}

	public String pickAncestor()
	{
		ArrayList<String> l = new ArrayList<String>(this.getClosest());
		int size = l.size();
		if (size == 1) return l.get(0);
		// Picks a candidate at random, so repeated calls may return different ancestors.
		int rand = (int) Math.round(Math.random() * (size - 1));
		return l.get(rand);
	}
	public String pickAncestor(String pref)
	{
		Set s = this.getClosest();
		// A preferred ancestor wins whenever it is among the candidates.
		if (s.contains(pref)) return pref;
		return pickAncestor();
	}

	public String relToString()
	{
		String s = "";
		if (relatedTypes())
		{
			s += "Related (";
			if (sameType())
				s += "equal)";
			else if (type1Deeper())
				s += "subcase, dist=" + relDistance + ")";
			else if (type2Deeper())
				s += "parent, dist=" + relDistance + ")";
		}
		else
		{
			s += "Unrelated";
		}
		return s;
	}

	public String toString()
	{
		String s = relToString();
		s += "; closest ancestor(s): " + common.keySet() + " ("
				+ ancDistance + ")";
		return s;
	}

	public String summary()
	{
		return "(" + relDistance + "," + ancDistance + ")";
	}
	public static void main(String[] args)
	{
	}
}
