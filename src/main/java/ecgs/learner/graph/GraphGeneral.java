package ecgs.learner.graph;

import jdsl.graph.api.Edge;
import jdsl.graph.api.Graph;
import jdsl.graph.api.Vertex;

/*
 * Static helpers shared by the domain graphs: attribute names, ID access,
 * attribute checks and string forms of vertices and edges.
 */
public class GraphGeneral {
	
	// attributes
	public static final String FILLER = "filler";
	// this attribute holds the ID of schema entity('s) which fill it 
	// (a vector if multiple)
	public static final String IDENT = "identified-with";
	
	// identification of an element by explained-ness
	public static final String EXPLAINED = "EXPLAINED";
	
	// hold the relation-name of an explanatory relation id.  Note this attr
	// is only true for the duration of resolving a vertex.
	public static final String S_EVOKED = "SCHEMA-EVOKED";

	/*
	 * Return ID of (node/vertex) val (ValueL).
	 */
	public static String getID(Edge e){
	    // Edge and vertex elements must be ValueL, or this cast throws ClassCastException.
	    return ((ValueL)e.element()).getID();
	}
	
	public static String getID(Vertex ver){
	    return ((ValueL)ver.element()).getID();
	}
	
	/*
	 * Return true if DomainGraph d holds a relation with the same ID as
	 * the edge val (ValueL) of e; otherwise return false.
	 */  
	public static boolean edgeValInDomain(Edge e, DomainGraph d){
	    ValueL val = (ValueL)e.element();    
	    String id = val.getID();
	    // Matches by ID only; the edge itself need not belong to d.
	    Edge v = d.getRelation(id);
	    if (v == null) {
	        return false;
	    } else {
	        return true;
	    }
	}
	
	/*
	 * Return true if there does not exist a node in DomainGraph d matching
	 * the node val (ValueL) of ver by ID; otherwise return false.
	 */
	public static boolean nodeValNotInDomain(Vertex ver, DomainGraph d){
	    // Returns true only when d has no node with this vertex's ID, and false when such a node
	    // exists.
	    ValueL val = (ValueL)ver.element();
	    String id = val.getID();
	    Vertex v = d.getNode(id);
	    if (v != null) {
	        return false;
	    } else {
	        return true;
	    }
	}
	
	public static boolean hasAttr(Object o, Object attr){
	    // Objects that are neither Edge nor Vertex never have attributes here.
	    if (o instanceof Edge) {
	        return ((Edge)o).has(attr);
	    } else if (o instanceof Vertex) {
	        return ((Vertex)o).has(attr);
	    } else
	        return false;
	}
	    
	public static boolean isExplained(Object o){
	    return hasAttr(o, EXPLAINED);
	}

	public static String vertexToString(Vertex v){
        return vertexToString(v, true);
    }

	public static String edgeToString(Graph g, Edge e){
	    return edgeToString(g, e, true);
	}
	
	public static String vertexToString(Vertex v, boolean brief){
	    if (v == null) return "";
	    String ret = v.element().toString(); 
	    // The EXPLAINED value must be a String or null, or this cast fails. Null adds no suffix.
	    if (v.has(EXPLAINED)){
	        String s = (String)v.get(EXPLAINED);
	        if (s != null) ret += " [expl: " + s + "]";
	    }
	    return ret;
	}
	
	public static String edgeToString(Graph g, Edge e, boolean brief){
	    String ret = e.element().toString();
        Vertex[] v = g.endVertices(e);
        ret += "(" + v[0].element();
        if (g.isDirected(e)) {
            ret += " --> ";
        } else {
            ret += " <-> ";
        }
        ret += v[1].element() + ")";
	    if (e.has(EXPLAINED)){
	        Object s = e.get(EXPLAINED);
	        if (s != null) ret += " [expl: " + s + "]";
	    }
	    // The S_EVOKED suffix appears only while a vertex is being resolved, because the attribute
	    // is set only then.
	    if (e.has(S_EVOKED)){
	        String se = (String)e.get(S_EVOKED);
	        if (se != null) ret += " [sch-expl: " + se + "]";
	    }
	    return ret;
	}

}
