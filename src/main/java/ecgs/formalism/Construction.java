package ecgs.formalism;

import ecgs.analyzer.Recognizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * A construction pairs a constructional block (constituents), a form block and a meaning block.
 * Level 0 marks a lexical construction; phrasal constructions have a level of at least 1.
 * <p>
 * Its text form, which the grammar reader reads back:
 * <blockquote><code>Construction name<br> SUBCASE OF p1, p2<br> LEVEL n<br> CONSTRUCTIONAL ...
 * <br> FORM[:type] ...<br> MEANING[:type] ...</code></blockquote>
 */
public class Construction extends Primitive implements Cloneable {

	public enum Domain { CONSTRUCTIONAL, FORM, MEANING }

	/** The root construction: no parents, empty blocks, level 0. */
	public static final Construction top = new Construction(TOP, null, null, null, null, 0);

	ConstructionalBlock cblock;
	FormBlock fblock;
	MeaningBlock mblock;
	int level;

	/**
	 * Null blocks become empty ones and null parents an empty vector. The level is 0 (lexical)
	 * without constituents and 1 with them.
	 */
	public Construction(String n, Vector<String> parents, ConstructionalBlock c, FormBlock f,
			MeaningBlock m) {
		this(n, parents, c, f, m, (c == null || c.getElements().isEmpty()) ? 0 : 1);
	}

	public Construction(String n, Vector<String> parents, ConstructionalBlock c, FormBlock f,
			MeaningBlock m, int lev) {
		primitiveName = Grammar.CXN_STR;
		name = n;
		parentNames = (parents == null) ? new Vector<String>() : parents;
		cblock = (c == null) ? new ConstructionalBlock() : c;
		fblock = (f == null) ? new FormBlock() : f;
		mblock = (m == null) ? new MeaningBlock() : m;
		level = lev;
	}

	/**
	 * Deep copy: new parents vector, cloned blocks (and so roles and constraints), and no errors.
	 * The copy stays in this construction's set.
	 */
	public synchronized Object clone() {
		try {
			Construction copy = (Construction) super.clone();
			copy.parentNames = new Vector<String>(parentNames);
			copy.cblock = (ConstructionalBlock) cblock.clone();
			copy.fblock = (FormBlock) fblock.clone();
			copy.mblock = (MeaningBlock) mblock.clone();
			copy.errors = new ArrayList<String>();
			return copy;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	//=========================== blocks =================================
	public ConstructionalBlock getConstructionalBlock() { return cblock; }
	public FormBlock getFormBlock() { return fblock; }

	Block getBlock(Domain d) {
		if (d == Domain.FORM) return fblock;
		if (d == Domain.MEANING) return mblock;
		return cblock;
	}

	public Vector<Constraint> getConstraints(Domain d) { return getBlock(d).getConstraints(); }

	public void addConstraint(Domain d, Constraint c) { getConstraints(d).add(c); }

	public Vector<Constraint> getAllConstraints() {
		Vector<Constraint> all = new Vector<Constraint>();
		for (Domain d : Domain.values()) all.addAll(getConstraints(d));
		return all;
	}

	public Vector<RoleInfo> getFormElements() { return fblock.getElements(); }
	public Vector<Constraint> getFormConstraints() { return fblock.getConstraints(); }
	public Vector<Constraint> getConstructionConstraints() { return cblock.getConstraints(); }
	public Vector<RoleInfo> getMeaningEvoked() { return mblock.getEvoked(); }
	public Vector<RoleInfo> getMeaningRoles() { return mblock.getElements(); }
	public Vector<Constraint> getMeaningConstraints() { return mblock.getConstraints(); }

	/** "meaning" or "form" gives that pole's type, anything else the constructional type. */
	public String getPoleType(String domain) {
		if (domain.equals(Grammar.MEANING_STR)) return getMeaningPoleType();
		if (domain.equals(Grammar.FORM_STR)) return getFormPoleType();
		return cblock.getType();
	}

	public String getMeaningPoleType() { return mblock.getType(); }
	public String getFormPoleType() { return fblock.getType(); }
	public void setMeaningPoleType(String t) { mblock.setType(t); }
	public void setFormPoleType(String t) { fblock.setType(t); }

	//=========================== constituents ===========================
	public Vector<RoleInfo> getConstituents() { return cblock.getElements(); }

	public Set<String> getConstituentNames() {
		Set<String> names = new LinkedHashSet<String>();
		for (RoleInfo r : getConstituents()) names.add(r.getName());
		return names;
	}

	public RoleInfo getConstituent(String n) {
		for (RoleInfo r : getConstituents()) {
			if (r.getName().equals(n)) return r;
		}
		return null;
	}

	public void addConstituent(RoleInfo r) { getConstituents().add(r); }

	public void changeConstituentCxnType(String n, String cxnType) {
		RoleInfo r = getConstituent(n);
		if (r != null) r.setConstructionalType(cxnType);
	}

	/** Renames constituents by the map and rewrites every constraint in place. */
	public void rewrite(HashMap<String, String> map) {
		for (RoleInfo r : getConstituents()) {
			String nn = map.get(r.getName());
			if (nn != null) r.setName(nn);
		}
		for (Constraint c : getAllConstraints()) {
			if (c.getPred() == null) c.rewrite(map);
		}
	}

	/** Constituent construction types in form order, as the recognizer's order graph gives them. */
	public Vector<String> getOrderedTypes() {
		try {
			return new Recognizer(this, getGrammar()).getOrderedTypes();
		} catch (Exception e) {
			logFormalismError("Cannot order constituents: " + e);
			return new Vector<String>();
		}
	}

	//=========================== level and kind =========================
	public int getLevel() { return level; }
	public void setLevel(int l) { level = l; }

	public boolean isLexicalCxn() { return level == 0; }

	/** No constituents and no form: a pure type such as top, which nothing recognizes. */
	public boolean typingOnly() {
		return getConstituents().isEmpty() && fblock.getElements().isEmpty()
				&& fblock.getConstraints().isEmpty();
	}

	/** A lexical construction built of constituents (morphemes). */
	public boolean hasMorphology() {
		return isLexicalCxn() && !getConstituents().isEmpty();
	}

	/** One per element, evoked role and constituent, plus each constraint's cost. */
	public int getCost() {
		int cost = 0;
		for (Domain d : Domain.values()) {
			Block b = getBlock(d);
			cost += b.getElements().size() + b.getEvoked().size();
			for (Constraint c : b.getConstraints()) cost += c.getCost();
		}
		return cost;
	}

	//=========================== set ====================================
	public CxnSet getCxnSet() { return (CxnSet) ecgset; }
	public void setCxnSet(CxnSet cs) { ecgset = cs; }

	//=========================== output =================================
	public String toHtml() {
		String s = nameToHtml();
		s += parentsToHtml();
		s += getTab() + "<b>level</b> " + level + "<br>\n";
		s += cblock.toHtml() + "<br>\n";
		s += fblock.toHtml() + "<br>\n";
		s += mblock.toHtml() + "<br>\n";
		s += errorsToHtml();
		return s;
	}

	public String toString() {
		return toString(false, false);
	}

	/** Grammar text, or HTML; verbose adds the cost as a comment line. */
	public String toString(boolean html, boolean verbose) {
		if (html) return toHtml();
		String s = "Construction " + name + "\n";
		s += parentsToString();
		s += "\tLEVEL " + level + "\n";
		s += cblock.toString() + fblock.toString() + mblock.toString();
		if (verbose) s += "\t// cost: " + getCost() + "\n";
		return s;
	}
}
