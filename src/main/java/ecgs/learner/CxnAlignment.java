/*
 * Pairs up the constituents of two constructions and picks the best consistent mapping between
 * them. Construction fills a two-level table, keyed by constituent names from each side, with a
 * ConstituentDistance for every pair and a CBinding for each pair close enough. It then scores
 * every binding set the Unifier finds and keeps the highest one in best. The structure test and
 * the unmapped counts read best. compatibleParents must run before getSharedParents or
 * getIntersection, since it is what fills sharedParents.
 */
package ecgs.learner;

import ecgs.formalism.Construction;
import ecgs.formalism.ConstructionalBlock;
import ecgs.formalism.FormBlock;
import ecgs.formalism.Grammar;
import ecgs.formalism.MeaningBlock;
import ecgs.formalism.RoleInfo;
import ecgs.util.Assert;
import ecgs.util.HashMap2D;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Construction aligner for <code>Learner</code> class.
 * Given two <code>Constructions</code>, aligns and merges them to
 * form a learned Construction.  Uses a <code>ConstituentDistance</code>
 * and <code>CBindingSet</code> to represent the partial mapping
 * between the constituents of each <code>Construction</code>.
 * <p>
 * TODO This class is incomplete.
 * TODO Unify getConstituents, which is kind of a hack
 *      for now.
 */

public class CxnAlignment {
	/**
	 * Limits passed to the no-argument initialize when it builds candidate bindings.
	 */
	static int MAX_ANCESTOR_DISTANCE = 3;
	static int MAX_RELATIVE_DISTANCE = 1;
	static boolean KEEP_SUBCASES = true;
	Construction cxn1, cxn2;
	HashMap2D<String, ConstituentDistance> distances;
	HashMap2D<String, CBinding> bindings;
	Grammar gr;
	ArrayList maps;
	CBindingSet best;
	HashSet<String> sharedParents;

	public CxnAlignment(String c1, String c2, Grammar g) {
		this(g.getConstruction(c1), g.getConstruction(c2), g);
	}

	public CxnAlignment(Construction c1, Construction c2) {
		this(c1, c2, c1.getGrammar());
	}

	/**
	 * initialize must run before findBestBindingSet, because the Unifier is built from the
	 * bindings table that initialize fills.
	 */
	public CxnAlignment(Construction c1, Construction c2, Grammar g) {
		cxn1 = c1;
		cxn2 = c2;
		gr = g;
		distances = new HashMap2D<String, ConstituentDistance>();
		bindings = new HashMap2D<String, CBinding>();
		initialize(2, 2);
		best = findBestBindingSet();
	}

	void initialize() {
		initialize(MAX_RELATIVE_DISTANCE, MAX_ANCESTOR_DISTANCE);
	}

	/**
	 * Every pair of constituents gets a distance entry, so 3 and 2 constituents give 6 entries.
	 * Only pairs for which getCBinding returns non-null under the two limits become candidate
	 * bindings.
	 */
	void initialize(int maxRelDist, int maxAncDist) {
		Vector<RoleInfo> v1 = cxn1.getConstituents();
		Vector<RoleInfo> v2 = cxn2.getConstituents();
		for (Iterator<RoleInfo> it1 = v1.iterator(); it1.hasNext(); ) {
			RoleInfo r1 = it1.next();
			for (Iterator<RoleInfo> it2 = v2.iterator(); it2.hasNext(); ) {
				RoleInfo r2 = it2.next();
				ConstituentDistance cd = new ConstituentDistance(r1, r2, gr);
				distances.put(r1.getName(), r2.getName(), cd);
				CBinding cb = cd.getCBinding(maxRelDist, maxAncDist, gr);
				if (cb != null) {
					bindings.put(r1.getName(), r2.getName(), cb);
				}
			}
		}
	}

	public List findAllBindingSets() {
		Unifier<String> u = new Unifier<String>(bindings);
		return u.getAllBindingSets(true);
	}

	/**
	 * calculateOverlap is called before getNumShared, so each set's score is its count of shared
	 * items. The highest-scoring set is the one returned.
	 */
	public CBindingSet findBestBindingSet() {
		Unifier<String> u = new Unifier<String>(bindings);
		List l = u.getAllBindingSets(true);
		List<CBindingSet> newl = new ArrayList<CBindingSet>();
		for (Iterator it = l.iterator(); it.hasNext(); ) {
			BindingSet bs = (BindingSet) it.next();
			CBindingSet cbs = new CBindingSet();
			cbs.addBindings(bs);
			cbs.calculateOverlap(cxn1, cxn2);
			cbs.setScore(cbs.getNumShared());
			newl.add(cbs);
		}
		CBindingSet cb = (CBindingSet) Unifier.getBestBindingSet(newl);
		Assert.debug("Best binding set: " + cb);
		return cb;
	}

	/**
	 * Both the best set's unshared count and the unmapped constituents of both constructions must
	 * be zero.
	 */
	boolean sameGlobalStructure() {
		if (best.getNumUnshared() == 0 && getNumUnmappedConstituents() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Compatible when neither construction has parents, or when the two parent sets overlap. For
	 * example, {A,B} and {B,C} leave sharedParents as {B} and return true.
	 */
	boolean compatibleParents() {
		Set<String> p1 = new HashSet<String>(cxn1.getParentNames());
		Set<String> p2 = new HashSet<String>(cxn2.getParentNames());
		sharedParents = new HashSet<String>(p1);
		sharedParents.retainAll(p2);
		if ((p1.size() == 0 && p2.size() == 0)
				|| sharedParents.size() != 0) {
			return true;
		}
		return false;
	}

	Vector<String> getSharedParents() {
		return new Vector<String>(sharedParents);
	}

	/**
	 * Attempt to merge c1 into c2.
	 * @return always true
	 */
	public boolean mergeIntoDirection() {
		return true;
	}

	public Vector<RoleInfo> getMappedConstituents(int dim) {
		return getConstituents(dim, true);
	}

	public Vector<RoleInfo> getUnmappedConstituents(int dim) {
		return getConstituents(dim, false);
	}

	public Vector<RoleInfo> getConstituents(int dim, boolean mapped) {
		Vector<RoleInfo> ret = new Vector<RoleInfo>();
		return ret;
	}

	/**
	 * The best set's mapped count is subtracted from this construction's constituent count, so 4
	 * constituents with 3 mapped gives 1.
	 */
	public int getNumUnmappedConstituents(Construction c) {
		int mapped = best.getNumMappedConstituents();
		return c.getConstituents().size() - mapped;
	}

	private int getNumUnmappedConstituents() {
		return getNumUnmappedConstituents(cxn1) + getNumUnmappedConstituents(cxn2);
	}

	Construction getIntersection() {
		Vector<String> p = getSharedParents();
		String newName = getBestName();
		ConstructionalBlock cblock = null;
		FormBlock fblock = null;
		MeaningBlock mblock = null;
		return new Construction(newName, p, cblock, fblock, mblock);
	}

	/**
	 * Joins the two names with a hyphen, so A and B give A-B.
	 */
	private String getBestName() {
		String n1 = cxn1.getName();
		String n2 = cxn2.getName();
		return n1 + "-" + n2;
	}

	public String distancesToString() {
		return distances.toString();
	}

	public String bindingsToString() {
		return bindings.toString();
	}
}
