/*
 * Base for named grammar structures kept in an ECGSet. It stores parent names and resolves them
 * through the containing set to walk the subcase hierarchy. It renders the name and parents as
 * text or HTML and keeps a per-structure list of formalism errors. Parent lookups, distances and
 * structure lookups go through ecgset, so they expect setECGSet to have been called; getGrammar
 * instead falls back to the static current grammar. Each logged error is also reported by name to
 * the containing set.
 */
package ecgs.formalism;

import ecgs.util.Assert;
import ecgs.util.Misc;
import ecgs.util.Output;
import ecgs.util.html.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public abstract class Primitive implements Cloneable {

	public static String TOP = "top";
	public static final String UNTYPED = TOP;
	public static final String UNKNOWN = "Unknown";
	
	protected String name;
	protected String primitiveName;
	protected Vector<String> parentNames;
	protected ECGSet<? extends Primitive> ecgset;
	List<String> errors = new ArrayList<String>();
	
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPrimitiveName() {
		return primitiveName;
	}
	
	public ECGSet<? extends Primitive> getContainingSet() {
		return ecgset;
	}
	
	public void setECGSet(ECGSet<? extends Primitive> es) {
		ecgset = es;
	}
	
	public Vector<String> getParentNames() {
		return parentNames;
	}
	
	/**
	 * Falls back on Grammar.currentGrammar both when there is no set and when the set has no
	 * grammar, so the result is then whichever grammar was made current last.
	 */
	public Grammar getGrammar() {
		if(ecgset==null){
			Assert.debug("The ecgset is null");
		}
		if(ecgset!=null) {
			Grammar g = ecgset.getGrammar();
			if(g!=null) return g;
		}
		return Grammar.currentGrammar;
	}
	
	public Primitive getStructure(String name) {
		// Throws NullPointerException if no containing set has been assigned.
		return ecgset.get(name);
	}
	
	public void addParentNames(String newParent){
		parentNames.add(newParent);
	}
	
	public void removeParentNames(int index){
		parentNames.removeElementAt(index);
	}
	
	public Hashtable<Primitive,Primitive> getUniqueAncestors(){
		Hashtable<Primitive,Primitive> anc = new Hashtable<Primitive,Primitive>();
		getUniqueAncestors(anc);
		return anc;
	}
	
	public Enumeration getAncestorsEnum(){
		return getUniqueAncestors().elements();
	}
	
	/**
	 * Depth-first walk that puts this structure and each reachable ancestor in the table, each
	 * mapped to itself. The early return on an entry already present stops repeat visits in
	 * diamond-shaped hierarchies and in cycles.
	 */
	public void getUniqueAncestors(Hashtable<Primitive,Primitive> ancestors){
		if(ancestors.get(this)!=null) return;
		ancestors.put(this,this);
		for(String p : parentNames){
			// first need to get actual construction
			Primitive prim = getStructure(p);
			if (prim != null) {
			prim.getUniqueAncestors(ancestors);
			} else if (!errors.contains("Parent structure " + p + " is undefined.")) {
				// Logged once, however many ancestor walks meet the undefined parent.
				logFormalismError("Parent structure " + p + " is undefined.");
			}
		}
	}

	public List<String> getAncestorNames() {
		HashMap<String,Integer> distances = getAncestorDistances();
		 // The order follows the HashMap's key set, so it is neither by distance nor by
		 // declaration.
		 return new ArrayList<String>((Collection<String>)distances.keySet());
	}
	
	// This returns an iterator over the names of the ancestors of 'this' (including itself).
		public Iterator ancestorNameIterator(){
			return getAncestorNames().iterator();
		}
		
		// This returns an iterator over the ancestor structures of 'this' (including itself).
		public Iterator ancestorStructIterator(){
			List<Primitive> structs = new ArrayList<Primitive>();
			for(String name : getAncestorNames()) {
				structs.add(getStructure(name));
			}
			return structs.iterator();
		}
		
	// Maps each ancestor name to its distance from this structure
	public HashMap<String,Integer> getAncestorDistances() {
		int dist = 0;
		HashMap<String,Integer> anc = new HashMap<String,Integer>();
		// Breadth-first search. Each round records the current frontier at distance dist, asks the
		// set for the parents of all of them, and keeps only names not yet recorded. A name
		// reached by two paths therefore keeps its shorter distance, and the loop ends when no new
		// names appear. Example: A subcase of B and B subcase of top gives A=0, B=1, top=2.
		Set<String> pset = Collections.singleton(getName());
		Set<String> newAnc = pset;
		while(newAnc.size()!=0) {
			for(String p : newAnc) {
				anc.put(p, dist);
			}
			pset = ecgset.getParentsOfEach(newAnc);
			newAnc = Collections.checkedSet(
					Misc.getDifference(pset,anc.keySet()), String.class);
			dist++;
		}
		return anc;
	}
	
	protected String getTab(int n) {
    // Four non-breaking spaces per level, e.g. n=2 gives eight.
    return Output.multiplyString("&nbsp;",n*4);
	}
	
	protected String getTab() {
	return getTab(1);
	}
	protected String getTabStr(int n) {
        // Four tab characters per level, not one, e.g. n=1 gives four tabs.
        return Output.multiplyString("\t",n*4);
    }
    protected String getTabStr() {
    return getTabStr(1);
    }
    
	
	
	public abstract String toHtml();
	
	protected String errorsToHtml() {
	if(hasErrors()) {
	 return "";
	}
	return "";
	} 
	
	
	protected String nameToHtml() {
		return "<b>" + primitiveName +"</b> "+name+"<br>\n";
		}
	
	protected String parentsToHtml() {
		if (childOfTop()) {
			return "";
		} else {
			// Parents are joined by commas, each shown as a link built from the structure kind and
			// the parent name.
			String htms =  getTab() + "<b>subcase of</b> ";
			for (int i = 0; i < parentNames.size();i++) {
				htms +=  Misc.makeHtmlLink(primitiveName,parentNames.get(i));
				if(i!=parentNames.size()-1) {
					htms += ", ";
				}		
			}
			htms += "<br>\n";
			return htms;
		}
	}
	
	/**
	 * True for no parents or exactly one parent named top. With top among several parents, the
	 * subcase line is still printed.
	 */
	protected boolean childOfTop() {
		if (parentNames.isEmpty() || parentNames.size() == 1 && parentNames.get(0).equals(TOP)) {
			return true;
		} else {
			return false;
		}	
	}
	

    protected String parentsToString() {
        if (childOfTop()) {
            return "";
        } else {
            // Plain-text counterpart of parentsToHtml, e.g. parents B and C give a tabbed "SUBCASE
            // OF B, C" line.
            String s =  getTabStr() + "SUBCASE OF ";
            for (int i = 0; i < parentNames.size();i++) {
                s +=  parentNames.get(i);  
                if(i!=parentNames.size()-1) {
                    s += ", ";
                }       
            }
            s += "\n";
            return s;           
        }
    }
	
	
	public String toHtmlLink() {
	// The href is the bare name, not a URL, and the type attribute carries the kind name; the name
	// itself is shown in green.
	Tag link = new Tag("a",
		       "STYLE=\"TEXT-DECORATION: NONE\" type=\"" + primitiveName + "\" op=\"\" href=\"" + getName() + "\"");
    Tag nameFont = new Tag("font", "color=green");
    nameFont.add(getName());
    link.add(nameFont.toString());
    return link.toString();
    } 
	public List<String> getErrors() {
		return errors;
	}
	
	public boolean hasErrors() {
		if (getErrors().size() > 0) return true;
		return false;
	}
	
	public String errorsToString(boolean html) {
	StringBuffer ret = new StringBuffer();
	ret.append("Formalism error(s) in " + primitiveName + " ");
	if(html) {
	    ret.append(toHtmlLink());
	} else {
	    ret.append(getName());
	}   
	ret.append(Output.getNewline(html));
	// Output's indent is global, so each incIndent must be matched by the decIndent below.
	Output.incIndent();
    if(html) ret.append("<BLOCKQUOTE>");
	for(String s : errors) {
		ret.append(s + Output.getNewline(html));
	}
	if(html) ret.append("</BLOCKQUOTE>");
	Output.decIndent();
	return ret.toString();
	}
	
	/**
	 * Stores the message unprefixed but returns it prefixed with the structure name. The
	 * containing set is passed only the name.
	 */
	public String logFormalismError(String error) {
		// first log a top-level error
		errors.add(error);
		String errmsg = name + ": " + error;
		// then propagate an error to the construction level
		if (ecgset != null) {
			ecgset.logFormalismError(name);

		}
		return errmsg;
	}
	
	public String logUndefinedType(String error, String n, String undefinedType) {
		// The message is prefixed here and logFormalismError stores it as given, so the stored
		// entry carries the name once. E.g. name Walk, error Role, n actor and type Foo give
		// "Walk: Role actor is of undefined type Foo".
		String errmsg = name + ": " + error + " " + n + " is of undefined type " + undefinedType;
		logFormalismError(errmsg);
		return errmsg;
	}
}
