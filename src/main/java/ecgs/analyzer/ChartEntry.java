/*
 * Holds the constructs at one chart position, keyed by construct type. A query for a type returns
 * every stored construct whose type the grammar counts as a subcase of it, so lookups scan all
 * values instead of reading one key. Chart creates one entry per word and clones each entry when
 * the chart is cloned.
 */
package ecgs.analyzer;

import ecgs.formalism.FormalismException;
import ecgs.formalism.Grammar;
import ecgs.instances.Construct;
import ecgs.util.Assert;
import ecgs.util.HashMapList;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ChartEntry extends HashMapList<String,Construct> implements Cloneable {

    private static final long serialVersionUID = 1L;

    int cxnLevel; // construction level of items here
    int position;
    Grammar grammar;

    public ChartEntry(int pos) {
    	// Takes the grammar from the static Grammar.currentGrammar at construction time.
    	this(Grammar.currentGrammar, pos);
    }

    public ChartEntry(Grammar gr, int pos) {
    	grammar = gr;
        position = pos;
    }

    public void addState(Construct c) {
        putInList(c.getType(),c);
    }

    /**
     * Each stored construct is tested with cxnSubcase against the requested type. A
     * FormalismException is printed and that construct is left out, so a lookup never fails as a
     * whole.
     */
    public Vector<Construct> getStates(String type) {
    	Assert.debug("ChartEntry.getStates at " + position
    			+ ": Getting subtypes of " + type);
    	Vector<Construct> v = new Vector<Construct>();
    	List<Construct> allConstructs = getAllValues();
    	Iterator it = allConstructs.iterator();
    	while (it.hasNext()) {
    		Construct c = (Construct)it.next();
    		Assert.debug("ChartEntry.getStates: for construct " + c.getName());
    		try {
				if (grammar.cxnSubcase(c.getType(), type)) {
					Assert.debug("  ChartEntry.getStates: adding subcase");
					v.add(c);
				}
			} catch (FormalismException e) {
				System.out.println("ChartEntry at " + position + ": Problem checking whether "
						+ c.getType() + " is subcase of "
						+ type);
				e.printStackTrace();
			}
    	}
    	if (v == null)
    	    Assert.debug("ChartEntry.getStates: v null");
        Assert.debug("ChartEntry at " + position + ": Got states: " + v.toString());
    	return v;
    }

    public Vector<Construct> getConstructs() {
    	// Returns a new vector, so callers can change it without touching the map.
    	return new Vector<Construct>(super.getAllValues());
    }

    public Vector<String> getAllTypes() {
        Assert.debug("ChartEntry.getAllTypes at " + position
        		     + ": " + this.keySet().toString());
        return new Vector<String>(this.keySet());
    }

    ChartEntry copy() {
        Assert.debug("ChartEntry at " + position
    				+ ": Copying chart entry");
        return (ChartEntry)this.clone();
    }

    void setGrammar(Grammar g) {
    	grammar = g;
    }

    public String toString() {
    	return toString(null);
    }

    public String toString(String type) {
    	String s = "";
    	// With a type, only the exact key's list is printed, with no subcase matching as in
    	// getStates.
    	Iterator<Construct> it = (type == null)
    		? getAllValues().iterator() : getList(type).iterator();
    	while (it.hasNext()) {
    	    Construct c = it.next();
    	    s += c.toStringInBrief() + "\n";
    	}
    	return s;
    }

}
