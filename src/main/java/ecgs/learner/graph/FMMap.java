package ecgs.learner.graph;

import ecgs.formalism.Construction;
import ecgs.formalism.ConstructionalBlock;
import ecgs.formalism.FormBlock;
import ecgs.formalism.MeaningBlock;
import ecgs.formalism.RoleInfo;
import ecgs.instances.Construct;
import ecgs.learner.Learner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/*
 * An FMMap is a mapping between a FormPole and MeaningPole.
 * It represents a 'slice' of a construction; maps can be merged into larger
 * constructions.
 * An FMMap may be viewed either bottom-up (when extracted from an input utterance),
 * or top-down (when viewed as the elements of a Construction).
 * FMMaps may contain constituents (other maps), which may be either lexical or complex.
 */
public class FMMap {
	
	// pole types
	static final public String FORM = "FORM";
	/**
	 * These strings are the only pole types getPole accepts.
	 */
	static final public String MEANING = "MEANING";

	// id
	String id = "";
	
	// pole types
	String type;
	
	// the map consists of a form pole and meaning pole
	FormPole formPole;
	MeaningPole meaningPole;
	
	// constituents
	HashMap<String, Construct> constituents;
	
	// map which keeps track of all constructs subsumed by this construct, keyed by
	// the ID of the resolved construct.
	// Note that subsumedConstructs includes _all_ constructs
	// subsumed by this construct, not just the immediate constituents of this construct
	// (the latter is tracked by <code>constituents</code>).
	HashMap<String, Construct> subsumedConstructs;
	
	/**
	 * Stays null unless the Construct-based constructor is used.
	 */
	Construct sourceConstruct;

    Learner model;

	static int newCxnCount = 0;
	
	/*
	 * Create a new empty FMMap.
	 */
	public FMMap(Learner m, FMDomainPair fmdp){
		// Both poles point to their domain graph, so each FMMap belongs to one FMDomainPair.
		formPole = new FormPole(this, fmdp.getFormDomain());
		meaningPole = new MeaningPole(this, fmdp.getMeaningDomain());
		constituents = new HashMap<String, Construct>();
		subsumedConstructs = new HashMap<String, Construct>();
        model = m;
	}

	/*
	 * Create an FMMap for the given construct, which is kept as its source construct.
	 */
	public FMMap(Construct c, Learner m, FMDomainPair fmdp){
		this(m, fmdp);
		sourceConstruct = c;
		// The map takes the construct's name as its ID, not the construct's getID value. The
		// empty-map constructor leaves the ID as "".
		id = c.getName();
	}

	/*
	 * Create an FMMap pertaining to a particular construction.
	 * Not all of this map is necessarily filled; for instance, a lexical
	 * construction may have only a form pole.  Slots for the meaning pole
	 * and constituents may be left unfilled.
	 */
	public FMMap(Construction cxn, Learner m, FMDomainPair fmdp){
		this(m, fmdp);
		id = cxn.getName();
	}

	/**
	 * A repeated constituent name overwrites the earlier entry here. The subsumed map still keeps
	 * the first construct stored under each ID.
	 */
	public void addConstituent(String cname,  Construct c){
		constituents.put(cname, c);
		// add c as subsumed
		addSubsumed(c.getID(), c);
	}
	
	/**
	 * Keeps the first construct stored for an ID; later calls with the same ID are ignored.
	 */
	public void addSubsumed(String id, Construct c){
		if (subsumedConstructs.get(id) == null)
			subsumedConstructs.put(id, c);
	}
	
	public String getID(){
		return id;
	}
	
    public Learner getModel(){
        return model;
    }

	
	public FormPole getFormPole(){
		return formPole;
	}
	
	public MeaningPole getMeaningPole(){
		return meaningPole;
	}
	
	public HashMap getConstituents(){
		return constituents;
	}
	
	public Construct getConstituent(String id){
		return constituents.get(id);
	}

	// note: returns hashmap containing *all* subsumed constructs
	public HashMap getSubsumedConstructs(){
		return subsumedConstructs;
	}

	public Construct getSubsumedConstruct(String id){
		return subsumedConstructs.get(id);
	}
	
	public Construct getSourceConstruct(){
		return sourceConstruct;
	}
	
	/**
	 * Any other type returns null; a null type throws NullPointerException.
	 */
	public Pole getPole(String type){
		if (type.equals(FORM))
			return getFormPole();
		else if (type.equals(MEANING))
			return getMeaningPole();
		else return null;
	}


    /*
     * Access to explained vertices.
     */
    public List getExplained(DomainGraph dg){
        // Selects by the value of the EXPLAINED attribute: true here, false in getUnexplained.
        return dg.getSubgraphByAttr(GraphGeneral.EXPLAINED, true);
    }
    
    /* 
     * Access to unexplained vertices.
     */
    public List getUnexplained(DomainGraph dg){
        return dg.getSubgraphByAttr(GraphGeneral.EXPLAINED, false);
    }

	/*
	 * Note this returns a Construction object which is not necessarily resolved
	 * in context (it may not have a resolved CxnGraph).
	 * The constraints are toplevel: {<form-pole>, <meaning-pole>}
	*/
	public Construction makeConstruction(){
	    // Any failure is logged and turned into a null return, so callers must handle null. Each
	    // construction built here gets a new name, NEWCXN1, NEWCXN2, ...
	    try {
	        // one constituent per mapped construct, typed by its construction; the new
	        // construction sits one level above its highest constituent
	        Vector<RoleInfo> cons = new Vector<RoleInfo>();
	        int level = 1;
	        for (String cn : constituents.keySet()) {
	            Construct k = constituents.get(cn);
	            cons.add(new RoleInfo(cn, null, k.getType()));
	            level = Math.max(level, k.getTemplate().getLevel() + 1);
	        }
	        ConstructionalBlock c = new ConstructionalBlock(cons, null, null);
	        FormBlock f = formPole.makeFormBlock();
	        MeaningBlock m = meaningPole.makeMeaningBlock();	    
	        return new Construction("NEWCXN" + (++newCxnCount), null, c, f, m, level);
	    } catch (Exception e){
	        write(e.toString());
	        return null;
	    }
	}
	
	private void write(String s){
		model.write(s);
	}
	
	public String toString(){
	    Iterator it;
	    StringBuffer ret = new StringBuffer();
	    ret.append("FMMap " + id);
	    ret.append("\nFORM: " + formPole.toString());
	    ret.append("\nMEANING: " + meaningPole.toString());
	    if (constituents.size() != 0) {
	        ret.append("CONSTITUENTS: " );
	        it = constituents.keySet().iterator();
	        while(it.hasNext()) {
	            ret.append((String)it.next());
	            if (it.hasNext()) ret.append(", ");
	        }
	    }
	    return ret.toString();
	}

    /*
     * Shorter version of toString();
     */
	public String toShortString(){
	    Iterator it;
	    StringBuffer ret = new StringBuffer();
	    ret.append("\nFMMap " + id + ": ");
	    ret.append("FORM {" +
	            formPole.toString(true) + 
	            "} <---> ");
	    ret.append("MEANING {" + 
	            meaningPole.toString(true)
	            + "}\n");
	    if (constituents.size() != 0) {
	        ret.append("\tCONSTITUENTS: " );
	        it = constituents.keySet().iterator();
	        while(it.hasNext()) {
	        	String cn = (String)it.next();
	            // Each constituent is printed as slot name = construct ID, for example "subj=C12".
	            ret.append(cn + "=" + constituents.get(cn).getID());
	            if (it.hasNext()) 
	                ret.append(", ");
	        }
	    }
	    return ret.toString();
	}


}
