/*
 * Bundles a construction set and a schema set under an id, binds both sets back to the grammar,
 * and records the newest grammar and its sets in static fields; Primitive.getGrammar falls back on
 * those fields when a structure has no grammar of its own. A grammar is filled from a mixed vector
 * of constructions and schemas, and constructions above a level limit are dropped. A lexical
 * grammar is such a copy limited to level 0. The remaining methods report counts, cost and
 * formalism errors as text or HTML.
 */
package ecgs.formalism;

import ecgs.util.Input;
import ecgs.util.Output;

import java.util.Iterator;
import java.util.Vector;

public class Grammar implements Cloneable {
    String id, categoryName = "";
    SchemaSet schs;
    CxnSet cxns;
    /**
     * Static state shared by all grammars, set together by setCurrentGrammar, which every
     * constructor calls; clone does not call it, so a clone never becomes current by itself.
     */
    public static CxnSet currentCxnSet;
    public static SchemaSet currentSchemaSet;
    public static Grammar currentGrammar;
    boolean hasCategoryRole = false;
    public static String TOPSCHEMANAME = SchemaTemplate.TOP;
    public static final String ECG_STR = "ecg";
    public static final String FORM_STR = "form";
    public static final String MEANING_STR = "meaning";
    public static final String CXN_STR = "construction";
    public static final String CXNAL_STR = "constructional";
    public static final String SCHEMA_STR = "schema";
    public static final String SELF_STR = "self";
    public static final String MPOLE_ROLENAME = "m";
    public static final String FPOLE_ROLENAME = "f";
    public static final String DISCOURSE_ROLENAME = "ds";
    public static final String TOP_STR = "top";
    public static final String ORTH_STR = "orth";
    public static final String SELF_ORTH = 
        (SELF_STR + "." + FPOLE_ROLENAME + "." + ORTH_STR);
    public static final String DISCOURSESTRUCTTYPE = "Discourse-Space";
    private String path;
    
    /**
     * Starts with a fresh schema set, which holds top, and a fresh construction set, both named
     * after the id, e.g. id "eng" gives "eng-schs" and "eng-cxns". It then makes this grammar
     * current.
     */
    public Grammar(String i) {
	id = i;
	schs = new SchemaSet(id+ "-schs", this);
	cxns = new CxnSet(id+ "-cxns", this);
    setCurrentGrammar(this);
    }

    /**
     * Adopts existing sets and rebinds them to this grammar, so they no longer point at any
     * grammar they belonged to before.
     */
    public Grammar(String i, CxnSet c, SchemaSet ss) {
	id = i;
	cxns = c;
	schs = ss;
	cxns.setGrammar(this);
	schs.setGrammar(this);
    setCurrentGrammar(this);
    }

    public Grammar(String i, Vector g) {
        this(i,g,Integer.MAX_VALUE);
    }
    // Create a grammar from a vector of data structures
    public Grammar(String i, Vector<Object> g, int maxlevel) {
	this(i);
	addStructures(g,maxlevel);
	setCurrentGrammar(this);
    }

    // Create a grammar by taking all constructions up to
    // a maximum level from an existing grammar. This is intended
    // for binding of lexical items.
    public Grammar(Grammar g, int maxlevel) {
	// The new id appends the level, e.g. "eng" with level 0 becomes "eng-0". The structures passed
	// on are the source's own objects, and addStructure rebinds each one it keeps to the new sets,
	// so afterwards those objects report the new grammar's sets.
	this((g.getId() + "-" + maxlevel), g.getGrammarVector(), 
	     maxlevel);
    }
 
    
    // Cloning
    public synchronized Object clone() {
	Grammar copy = null;
	try {
	    // super.clone copies fields shallowly, so both sets are cloned and rebound to the copy;
	    // without this the copy would share and change the original's sets. The category name,
	    // flag and path carry over as they are.
	    copy = (Grammar)super.clone();
        copy.cxns = (CxnSet)cxns.clone();
        copy.schs = (SchemaSet) schs.clone();
        copy.cxns.setGrammar(copy);
        copy.schs.setGrammar(copy);
        copy.id = getId() + "-clone";
	} catch (CloneNotSupportedException e) {
	    e.printStackTrace();
	}
	return copy;
    }
    /********************************************************************
     *                   Methods for setup
     ********************************************************************/

    public void addStructures(Vector<Object> v) {
    addStructures(v,Integer.MAX_VALUE);
    }

    public void addStructures(Vector<Object>v, int maxlevel) {
	for(Object o : v) {
	    addStructure(o, maxlevel);
	}
    }

    public void addStructure(Object o, int maxlevel) {
	// Objects that are neither constructions nor schema templates are ignored without notice.
	if(o instanceof Construction) {
        Construction c = (Construction) o;
        // maxlevel 0 keeps constructions whose level is 0 or below, and Integer.MAX_VALUE keeps
        // every one. Schemas are added whatever the limit.
        if(c.getLevel()<=maxlevel || maxlevel==Integer.MAX_VALUE) {
        addConstruction(c);
        c.setCxnSet(cxns);
        }
	} else if (o instanceof SchemaTemplate) {
	    SchemaTemplate s = (SchemaTemplate) o;
	    addSchema(s);
	    s.setSchemaSet(schs);
	}
    }

    public void addConstruction(Construction c) {
	cxns.addConstruction(c);
    }

    public void addSchema(SchemaTemplate s) {
	schs.addSchema(s);
    }

    /**
     * Replaces the reference only. Unlike the constructors, it neither calls setGrammar on the new
     * set nor updates the static current fields.
     */
    public void setSchemaSet(SchemaSet s) {
	schs = s;
    }

    /**
     * Like setSchemaSet, it does not rebind the set or update the current fields.
     */
    public void setCxnSet(CxnSet c) {
	cxns = c;
    }

    /**
     * Any call sets the flag, even with an empty or null name, and nothing here clears it.
     */
    public void setCategoryName(String cn) {
	categoryName = cn;
	hasCategoryRole = true;
    }

    public void reinitialize() {
	cxns.reinitialize();
	schs.reinitialize();
    }

    /********************************************************************
     *                   Methods for accessing
     ********************************************************************/

    public String getId() { return id; }

    public SchemaSet getSchemaSet() { return schs; }
    public CxnSet getCxnSet() { return cxns; }

    /**
     * Form, meaning and schema all map to the one schema set. Any other domain, such as "ecg",
     * gives null, and a null domain throws NullPointerException.
     */
    public ECGSet getECGSet(String domain) {
	if(domain.equals(CXN_STR)) {
	    return cxns;
	} else if(domain.equals(SCHEMA_STR) ||
		  domain.equals(FORM_STR) ||
		  domain.equals(MEANING_STR)) {
	    return schs;
	} else return null;
    }

    public SchemaTemplate getSchema(String name) { 
    return (SchemaTemplate) schs.get(name);
       
    }
    public Construction getConstruction(String name) { 
    return (Construction) cxns.get(name); 
    }

    public Vector<SchemaTemplate> getAllSchemas() { return schs.getSchemas(); }
    public Vector<Construction> getAllConstructions() { return cxns.getCxns(); }

    public int numSchemas() { return schs.size(); }
    public int numCxns() { return cxns.size(); }

    // Outputting
    public Vector<Object> getGrammarVector() {
	// Constructions come before schemas, and this is the order addStructures sees when a grammar
	// is rebuilt from this vector.
	Vector<Object> v = new Vector<Object>();
	v.addAll(cxns.values());
	v.addAll(schs.values());
	return v;
    }

    public String getCategoryName() { return categoryName; }
    public boolean hasCategoryRole() { return hasCategoryRole; }

    // Subcases
    public boolean schSubcase(String c1, String c2) throws Exception {
	return schs.subcase(c1, c2);
    }
    public boolean cxnSubcase(String c1, String c2) throws FormalismException {
	return cxns.subcase(c1, c2);
    }

    /**
     * Only the construction set's cost counts; schemas add nothing.
     */
    public double getGrammarCost() {
        return getCxnSet().getCost();
    }
    
    public String formalismErrorsToString() {
        return formalismErrorsToString(false);
    }
    
    /**
     * The layout is a separator, a header with the summary, a separator, the schema errors, a
     * separator, then the construction errors.
     */
    public String formalismErrorsToString(boolean html) {
    String s = Output.getSeparator(html);
    s += "Errors in " + summary() + Output.getNewline(html);
    s += Output.getSeparator(html);
    s += getSchemaSet().formalismErrorsToString(html);
    s += Output.getSeparator(html);
    s += getCxnSet().formalismErrorsToString(html);
    return s;
    }
    
    
    public String toString() {
    StringBuffer ret = new StringBuffer();
    ret.append(Output.SEPARATOR+summary()+"\n"+Output.SEPARATOR);
    return ret.toString();
    }

    public String summary() {
        return "Grammar: "+id+" ("+cxns.size()+ " cxns, "+schs.size() + " schemas)";
    }

        

    
    /**
     * Lists each construction, indented, but no schemas, and ends with the total cost.
     */
    public String toVerboseString() {
    StringBuffer ret = new StringBuffer();
    ret.append(toString()+"\n");
    CxnSet cs = getCxnSet();
    Iterator iterator = cs.keySet().iterator();
    while(iterator.hasNext()) {
        Construction cxn = (Construction)cs.get((String)iterator.next());
        ret.append(Output.indent(cxn.toString(false,true)));
        ret.append("\n");
    }
    ret.append("Total grammar cost: " + getGrammarCost() + "\n");
    return ret.toString();
    }

    /**
     * Needs a non-null grammar. The sets are read at call time, so a later setSchemaSet or
     * setCxnSet on g is not reflected here.
     */
    public static void setCurrentGrammar(Grammar g) {
        currentGrammar = g;
        currentCxnSet = g.getCxnSet();
        currentSchemaSet = g.getSchemaSet();
    }

    public static Grammar getLexicalGrammar(Grammar g) {
        return new Grammar(g, 0);
    }

    public static void main(String args[]) throws Exception {
        System.out.println("Testing Grammar class...");
        Grammar gr;
        // With a file argument the grammar is read from that file; otherwise an unnamed grammar
        // holding only new sets is printed.
        if(args.length>=1){
        String fname = args[0];
        gr = Input.readGrammar(fname);
        } else gr = new Grammar("unnamed");
        System.out.println(gr);
        Grammar lexgr = getLexicalGrammar(gr);
        System.out.println("Lexical grammar...\n" + lexgr.toVerboseString());
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
