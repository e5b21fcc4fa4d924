package ecgs.formalism;

import java.util.Vector;

import javax.swing.tree.TreeModel;

/**
 * The constructions of a grammar. A grammar's set starts holding the top construction, and
 * reinitialize restores it; a set made with no arguments starts empty.
 */
public class CxnSet extends ECGSet<Construction> implements TreeModel, Cloneable {

	private static final long serialVersionUID = 1L;

	public CxnSet() {
	primitiveName = Grammar.CXN_STR;
	}

	public CxnSet(String i, Grammar gr) {
	this();
	id = i;
	this.gr = gr;
	addConstruction(Construction.top);
	}

	public void addConstruction(Construction c) {
	super.addPrimitive(c);
	c.setCxnSet(this);
	}

	/** Adds each construction of cs to this set, which becomes the construction's set. */
	public void addCxnSet(CxnSet cs) {
	for (Construction c : cs.values()) addConstruction(c);
	}

	public CxnSet copy() {
	return (CxnSet) clone();
	}

	public void reinitialize() {
	super.clear();
	childMap.clear();
	addConstruction(Construction.top);
	}

	public String getPrimitiveName() { return Grammar.CXN_STR; }

	public Vector<Construction> getCxns() { return new Vector<Construction>(values()); }

	public double getCost() {
	double cost = 0;
	for (Construction c : values()) cost += c.getCost();
	return cost;
	}
}
