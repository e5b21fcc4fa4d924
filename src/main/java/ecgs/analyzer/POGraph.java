package ecgs.analyzer;

import ecgs.formalism.Constraint;
import ecgs.formalism.Construction;
import ecgs.formalism.Grammar;
import ecgs.formalism.RoleInfo;
import ecgs.instances.Construct;
import ecgs.util.Assert;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** 
Part-Order graph: uses a graph and a vector of root nodes to indicate roots that have not yet been
processed by the parser.  As new roots are processed, they get included on the vector of processed
and as they have out nodes, these get added to the root vector.  A root node not on the vector of
processed but with all other root nodes on the vector of processed nodes is a candidate.
-- Used by a recognizer to  determine if the parser has processed all subconstructions
*/

class   POGraph implements Cloneable {
/**
 * A node is in at most one of roots and processed.
 */
Vector<ElemNode> roots, processed;  // These are two disjoint sets: processed and root.
Hashtable<String, ElemNode> nameToNode;
Hashtable<String, Construct> nameToConstruct;

/**
 * Counts distinct constituent names that have a constructional type.
 */
int numNeeded = 0;

Construction template; // The construction with form constraints to be solved
Grammar grammar;

void logFormalismError(String e) {
	template.logFormalismError("Problem constructing recognizer graph: "+e);
}

/** Construct one of these part-order graphs based on a Construction.  Each "participant"
in the construction is a node in the graph.  The ordering constraints in the construction
translate to edges between the nodes.  **/

POGraph(Construct c) {
	template = c.getTemplate();
	grammar = template.getGrammar();
	roots = new Vector<ElemNode>();
	processed = new Vector<ElemNode>();
	nameToNode = new Hashtable<String, ElemNode>();
	nameToConstruct = new Hashtable<String, Construct>();
	// create a node for each nested participant of c.
	Vector<RoleInfo> constituents = c.getConstituents();
	for (RoleInfo r : constituents) {
		// Roles without a constructional type get no node. A repeated name keeps its first node.
		if (r.getConstructionalType()!=null && nameToNode.get(r.getName())==null) {
			nameToNode.put(r.getName(), new ElemNode(r.getName(), r.getConstructionalType(), r.getSemanticType()));
			numNeeded++;
		}
	}
	Vector<Constraint> constraints = c.getFormConstraints();
	int relevantConstraints = 0;
	// Create relation based on the *form* constraints of c.
	// Note: In case where parse will continue after semantic failure,
	// still using form constraints to determine "processed" and "roots"
	for (Constraint ct : constraints) {
		// Predicates and constraints with these two operators add no ordering edge and are not
		// counted as relevant.
		if (ct.getOperator() == null || ct.getOperator().equals("<--") || ct.getOperator().equals("<-->"))
			;
		else {
			relevantConstraints++;
			String ls = ct.getLeftHandSide(), rs = ct.getRightHandSide();
			// Strip out features from ls and rs, which we don't care about here
			if (ls.indexOf('.')!= -1) {
				ls = ls.substring(0, ls.indexOf('.'));
				ct.setLeftHandSide(ls);
			}
			if (rs.indexOf('.')!= -1) {
				rs = rs.substring(0, rs.indexOf('.'));
				ct.setRightHandSide(rs);
			}
			ElemNode l = nameToNode.get(ls);
			ElemNode r = nameToNode.get(rs);
			if (l==null || r==null) {
				String side = (l==null? "lhs" : "rhs");
				logFormalismError(side+" is null in constraint \""+ct+"\"");
			} else {
				if (l.out==null) l.out = new Vector<ElemNode>();
				if (r.in==null) r.in = new Vector<ElemNode>();
				if (r.constraints==null) r.constraints = new Vector<Constraint>();
				// An edge l to r means l must be processed before r, added once however many
				// constraints order the pair; the constraint is stored on r.
				if (!l.out.contains(r)) {
					l.out.add(r);
					r.in.add(l);
				}
				r.constraints.add(ct); // store the direct constraints on r in r.  This means that if the only
				// LHS of a constraint is a single feature, the constraint won't get included.
			}
		}
	}
	// Set roots
	for (ElemNode n : nameToNode.values()) {
		// Roots are nodes with no incoming edge. Nodes that lie only on cycles never become roots.
		if (n.in==null) roots.add(n);
	}
	// if no roots but there were relevant constraints, there was a problem;
	// log it.
	if (roots.size()==0 && relevantConstraints>0) {
		// A graph with no relevant constraints and no roots is not an error.
		logFormalismError("No form roots");
	}
}

	public synchronized Object clone() { 
	    POGraph copy = null; 
	    try { 
		copy = (POGraph)super.clone(); 
		// Clone the roots vector, processed vector and the nameToNode and nameToConstruct hashtables.
		copy.roots = (Vector<ElemNode>) this.roots.clone();  
		copy.processed = (Vector<ElemNode>) this.processed.clone();  
		copy.nameToNode = (Hashtable) this.nameToNode.clone();  
		copy.nameToConstruct = (Hashtable) this.nameToConstruct.clone();  
	    } catch (CloneNotSupportedException e1){ 
		e1.printStackTrace(); 
	    } 
	    return copy; 
	  } 


/** Return vector containing only the construction types of the roots **/

Vector<String> getNextTypes() {
	Vector<String> types = new Vector<String>();
	for (ElemNode e : roots) types.add(e.cxntype);
	return types;
}

/** Given a cxn type and schema type, return a vector of node elements
 such that the cxn type is a subtype of the element's cxn type and
 the schema type is a subtype of the element's schema type. **/
Vector<ElemNode> getNextSuperTypesOf(String cxntype, String semtype) throws Exception {
	Vector<ElemNode> nodes = new Vector<ElemNode>();
	for (ElemNode n : roots) {
		// Return element nodes when they have an empty schema type and
		// cxntype is subcase
		// Subcase checks are done through the grammar.
		if ((grammar.cxnSubcase(cxntype, n.cxntype) && (n.semtype==null)) ||
			// or the cxntype is a subcase AND the schema type is a
			// subcase and not null.
			(grammar.cxnSubcase(cxntype, n.cxntype) && (n.semtype!=null) && (semtype!=null) && 
			 grammar.schSubcase(semtype,n.semtype))) 
			nodes.add(n);
	}
	return nodes;
}

    /** return flag that is true if all roots have been processed **/

    boolean noMoreRoots() {
	if (roots.size()==0) return true;
	return false;
    }

/** Return a vector of type chains in topological order.  There is one chain per starting 
node (i.e. node without in edges) and one entry in the chain for each out edge. **/

public Vector<String> getOrderedTypes() {
    Vector<String> ret = new Vector<String>();
    // Each root is followed only by its direct successors: root A with out B,C gives A,B,C. A node
    // reachable from two roots appears twice.
    for (ElemNode e1 : roots) {
	ret.add(e1.cxntype);  // Add the root
	if (e1.out == null) continue; // root without out edges
	for (ElemNode e2 : e1.out) ret.add(e2.cxntype);
    }
    return ret;
}

    /** remove an (original) root node and add to the processed nodes.  
Check and add any new roots to the graph. 	
    */

    void remove(ElemNode n) {
	// Removing a non-root is ignored, so processed only ever receives roots.
	if (!roots.contains(n)) {
	    Assert.debug("POGraph.remove: Trying to remove a node that is not a root");
	    return;
	}
	processed.add(n);
	roots.remove(n);
	if (n.out==null) return;
	Enumeration e = n.out.elements();
	while (e.hasMoreElements()) {
	    ElemNode child = (ElemNode) e.nextElement();
	    boolean toAdd = true;
	    // child.in is never null here, since n is one of its parents.
	    Enumeration e1 = child.in.elements(); // does child have other nodes than n as parent?
	    while (e1.hasMoreElements()) {
		if (!processed.contains((ElemNode) e1.nextElement())) {
		    toAdd = false;
		}
	    }
	    // A child becomes a root only once all its parents are processed: with A before B and C
	    // before B, removing A leaves B waiting until C is removed.
	    if (toAdd) roots.add(child);
	}
    }

public String toString() {  
	String s = "";
	for (Enumeration e = nameToNode.elements(); e.hasMoreElements();) {
		ElemNode n = (ElemNode) e.nextElement();
		s += (n.toString()+" ");
	}
	return s;
}

}
