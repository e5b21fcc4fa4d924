/*
 * Records which vertices and edges of a domain graph one FMMap has bound on its form or meaning
 * side, keyed by each element's ID. Elements are added one at a time and read back through
 * lookups, copies and descriptions. Logging goes through the FMMap's model.
 */
package ecgs.learner.graph;

import ecgs.util.Output;

import java.util.HashMap;
import java.util.Iterator;

import jdsl.graph.api.Edge;
import jdsl.graph.api.Vertex;

public class Pole {
  
  FMMap map;
  String poleType; //form or meaning
  DomainGraph context;
  HashMap<String, Vertex> nodes;
  HashMap<String, Edge> relations;
  HashMap elements;
  
  final public static String FORM = "form", MEANING = "meaning";
  final public static String EXPLAINED = "EXPLAINED";
  /**
   * MeaningDomainGraph uses this as the vertex attribute key that holds the construct slot chain
   * of a schema-evoked binding.
   */
  final public static String S_EVOKED = "SCHEMA-EVOKED";
  final public static String FILLER = "filler", IDENT = "identified-with";

  /**
   * Bound, connected nodes and relations.
   */
  public Pole(FMMap map, String poleType) {
    this.map = map;
    this.poleType = poleType;
    nodes = new HashMap<String, Vertex>();
    relations = new HashMap<String, Edge>();
  }

  //############## DATA ACCESS AND MANIPULATION ##############

  public Pole copy() {
    // The copy gets new maps but shares the same Vertex and Edge objects with this pole.
    Pole p = new Pole(map, poleType);
    p.getNodes().putAll(nodes);
    p.getRelations().putAll(relations);
    return p;
  }

  public void addNode(Vertex v) {
    Node val = (Node) v.element();
    // Keyed by node ID, so adding a vertex whose ID is already present replaces the earlier entry;
    // the element must be a Node.
    nodes.put(val.getID(), v);
    write(5, "Pole: ADDING NODE: "+val.getID()+v);
  }

  public void addRelation(Edge e) {
    Relation rel = (Relation) e.element();
    // The same replacement rule as for nodes applies; the edge's element must be a Relation.
    relations.put(rel.getID(), e);
    write(5, "Pole: ADDING RELATION: "+rel.getID()+e);
  }

  public FMMap getMap() { return map; }

  public HashMap<String, Vertex> getNodes() { return nodes; }
  
  public HashMap<String, Edge> getRelations() { return relations; }    
  
  public DomainGraph getContext() { return context; }

  public FMMap getFMMap() { return map; }

  public String getPoleType() { return poleType; }

  public Vertex getNode(String id) {
    return nodes.get(id);
  }

  public Edge getRelation(String id) {
    return relations.get(id);
  }

  //############## DESCRIPTION ##################

  @Override
  public String toString() {
    return toString(true);
  }
  
  public String toString(boolean brief) {
    StringBuffer ret = new StringBuffer();
    if (!brief) ret.append("Pole: \n");
    if (!brief) ret.append("Nodes:\n");
    Iterator vi = nodes.values().iterator();
    while (vi.hasNext()) {
      Vertex v = (Vertex) vi.next();
      ret.append(Output.indent(GraphGeneral.vertexToString(v, brief)));
      ret.append((brief)? " " : "\n");
    }
    if (!brief) ret.append("Relations:\n");
    Iterator ei = relations.values().iterator();
    while (ei.hasNext()) {
      Edge e = (Edge) ei.next();
      // This class never assigns context; subclasses such as MeaningPole set it, and edges are
      // described relative to it.
      ret.append(Output.indent(GraphGeneral.edgeToString(context, e, brief)));
      ret.append((brief)? " " : "\n");
    }
    return ret.toString();
  }

  //############### UTILITIES ###################

  void write(String message) {
    // Logging requires a non-null map whose model is available.
    map.getModel().write(message);
  }

  void write(int level, String message) {
    map.getModel().write(level, message);
  }

}
