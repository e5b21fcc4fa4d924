/*
 * Builds a constructional graph whose vertices hold FMMaps, indexed by the ID and type of each
 * map's source construct in the inherited lookup tables. Constituent links are stored as a pair of
 * directed edges, parentOf and childOf, each tagged with the constituent name. Both maps must
 * already be added before a link is asserted, because the assertion looks both ends up by ID and
 * does nothing if either is missing. Lookups run from ID to vertex to FMMap to construct, and
 * binding queries filter maps by how many meaning bindings they hold.
 */
package ecgs.learner.graph;

import ecgs.instances.Construct;
import ecgs.learner.Learner;
import ecgs.learner.MBinding;
import ecgs.util.Output;

import java.util.HashMap;
import java.util.List;

import jdsl.graph.api.Edge;
import jdsl.graph.api.EdgeIterator;
import jdsl.graph.api.Vertex;
import jdsl.graph.api.VertexIterator;

public class CxnGraph extends DomainGraph {

  public static final String PARENTOF = "parentOf";
  public static final String CHILDOF = "childOf";
  public static final String CONST_NAME = "constituentName";

  FMDomainPair context;
  
  public CxnGraph(FMDomainPair c, Learner m) { 
    super(m, CONSTRUCTIONAL);
    context = c;
  }

  /** Added fmmap is expected to itself contain a corresponding construct */
  public Vertex addFMMap(FMMap fm) {
    Vertex ver = insertVertex(fm);
    Construct c = fm.getSourceConstruct();
    if (c == null)
      write("Problem: no source construct specified in FMMap " +fm.getID());
    String id = c.getID();
    // A duplicate ID only logs a note; the new vertex then replaces the old one in the ID index,
    // while the old vertex stays in the graph and in the type index.
    if (idToNode.get(id) != null) 
      write("Note: Map with Construct " +id+ " already in CxnGraph.");
    idToNode.put(id,ver);
    typeToNode.putInList(c.getType(),ver);
    return ver;
  }

  public void assertAsConstituent(String childName, String parentName, String constName) {
    Vertex child = getNode(childName);
    Vertex parent = getNode(parentName);
    if ((child != null) && (parent != null)) {
      // Each link is stored once in each direction, so either end can reach the other through an
      // outgoing edge, and both edges carry the same constituent name.
      Edge e1 = addOrderedRelation(parent, child, new Relation("construction", PARENTOF));
      Edge e2 = addOrderedRelation(child, parent, new Relation("construction", CHILDOF));
      e1.set(CONST_NAME, constName);
      e2.set(CONST_NAME, constName);
    }
  }

  /** Adds specified child as constituent (and new FMMap, if needed) */
  public void addAsConstituent(String childName, String parentName, String constName, FMMap fm) {
    Vertex child = getNode(childName);
    // The link is looked up by childName, so the new map's construct ID must equal childName for
    // the link to form.
    if (child == null)
      child = addFMMap(fm);
    assertAsConstituent(childName, parentName, constName);
  }

  public FMDomainPair getContext() { return context; }

  public FMMap getFMMap(String id) { 
    Vertex v = getNode(id);
    if (v != null) return (FMMap)v.element();
    return null;
  }

  public Construct getConstruct(String id) { 
    FMMap fm = getFMMap(id);
    if (fm != null)
      return fm.getSourceConstruct();
    return null;
  }

  public boolean hasFMMap(String id) {
    if (getFMMap(id) != null) return true;
    return false;
  }

  public boolean hasConstruct(String id) {
    if (hasFMMap(id)) return true;
    return false;
  }

  public HashMap<String,List<MBinding>> getMBindings(boolean singles, boolean mults) {
    HashMap<String,List<MBinding>> hm = new HashMap<String,List<MBinding>>();
    VertexIterator vi = vertices();
    while (vi.hasNext()) {
      FMMap fm = (FMMap)vi.nextVertex().element();
      List<MBinding> l = fm.getMeaningPole().getMBindings();
      // A map with one binding is kept only when singles is set, one with two or more only when
      // mults is set, and one with none is never kept.
      if ((singles && (l.size() == 1)) || (mults && (l.size() > 1))) 
        hm.put(fm.getID(), l);
    }
    return hm;
  }

  public HashMap<String,List<MBinding>> getMBindings() {
    return getMBindings(true,true);
  }

  public HashMap<String,List<MBinding>> getSingletonBindings() {
    return getMBindings(true,false);
  }

  public HashMap<String,List<MBinding>> getNonSingletonBindings() {
    return getMBindings(false,true);
  }

  public String toString() {
    StringBuffer ret = new StringBuffer();
    ret.append( "CXNGRAPH... \n" );
    ret.append( "\nFMMAPS:\n" );
    VertexIterator vi = vertices();
    while(vi.hasNext()) {
      Vertex v = vi.nextVertex();
      ret.append( Output.indent( vertexToString(v) +"\n"));
    }
    if (numEdges() > 0) {
      ret.append( "CONSTITUENCY LINKS:\n" );
      EdgeIterator ei = edges();
      while (ei.hasNext()) {
        Edge e = ei.nextEdge();
        String rel = ((Relation)e.element()).getRelType();
          // Only childOf edges are printed; since every link also has a parentOf twin, each link
          // appears once.
          if (rel.equals(CHILDOF))
            ret.append( edgeToString(e) + "\n");
      }
    }
    return ret.toString();
  }

  public String vertexToString(Vertex v) {
    if (v == null ) return "";
    return ((FMMap)v.element()).toShortString();
  }

  public String edgeToString(Edge e) {
    String ret = "";
    ret += e.element().toString();
    Vertex[] v = endVertices(e);
    ret += "("+((FMMap)v[0].element()).getID();
    if (isDirected(e))
      ret += " --> ";
    else
      ret += " <-> ";
    ret +=  ((FMMap)v[1].element()).getID()+")";
    // A link prints its constituent name only when the attribute is both present and non-null.
    if (e.has(CONST_NAME)) {
      String s = (String)e.get(CONST_NAME);
      if (s != null)
      ret += " [constituent " +s+ "]";
    }
    return ret;
  }

  /**
   * Messages go to the learner passed to the constructor, not to the graph itself.
   */
  void write(String s) { 
    getModel().write(s); }

  void write(int l, String s) {
    getModel().write(l,s);
  }


}
