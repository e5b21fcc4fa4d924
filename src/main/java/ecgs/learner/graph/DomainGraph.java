package ecgs.learner.graph;

import ecgs.formalism.Constraint;
import ecgs.formalism.SchemaSet;
import ecgs.fstruct.Atom;
import ecgs.fstruct.Fstruct;
import ecgs.fstruct.Slot;
import ecgs.fstruct.Value;
import ecgs.instances.Construct;
import ecgs.instances.SchemaInstance;
import ecgs.learner.Learner;
import ecgs.util.Assert;
import ecgs.util.HashMapList;
import ecgs.util.Output;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jdsl.core.api.ObjectIterator;
import jdsl.graph.api.Edge;
import jdsl.graph.api.EdgeIterator;
import jdsl.graph.api.Graph;
import jdsl.graph.api.Vertex;
import jdsl.graph.api.VertexIterator;
import jdsl.graph.ref.IncidenceListGraph;

/**
  Graph of ECG-style Nodes (Schema Instances) and Relations between them.
  Facilitates mapping and querying of nodes and relations by ID and type.
*/

public class DomainGraph extends IncidenceListGraph {
  
  public static final String EXPLAINED = "EXPLAINED";
  public static final String PROVISIONAL = "PROVISIONAL"; 
  public static final String S_EVOKED = "SCHEMA-EVOKED"; 
  public static final String DOMAIN = "Domain";
  public static final String FORM = "form";
  public static final String MEANING = "meaning";
  public static final String CONSTRUCTIONAL = "constructional";

  public static final String IS_ROLE_NODE = "is_role_node";
  public static final String RELATION_NAME = "relation_name";

  String id;
  Learner model;
  String domainType;

  HashMap<String,Vertex> idToNode;
  HashMap<String,Edge> idToRelation;
  HashMapList<String,Vertex> typeToNode;
  HashMapList<String,Edge> typeToRelation;

  /** Uses the learner that the graph's nodes are built with (ValueL.setModel). */
  public DomainGraph(String dt) {
    this(ValueL.model,dt);
  }

  public DomainGraph(Learner m, String dt) {
    model = m;
    domainType = dt;
    typeToNode = new HashMapList<String,Vertex>();
    typeToRelation = new HashMapList<String,Edge>();
    idToNode = new HashMap<String,Vertex>();
    idToRelation = new HashMap<String,Edge>();
    Assert.condition(model != null, "Creating DomainGraph with null Model!");
  }


  /** Returns a shallow copy of this graph (i.e. the underlying Node and 
      Relation objects are shared). */
  public DomainGraph copy() {
    // Vertices are copied first so that copyRelation finds both endpoints by node ID. The Node and
    // Relation objects are shared with this graph.
    DomainGraph c = new DomainGraph(model, domainType);
    VertexIterator vi = vertices();
    while (vi.hasNext())
      c.copyNode(vi.nextVertex()); 
    EdgeIterator ei = edges();
    while (ei.hasNext()) 
      c.copyRelation(this, ei.nextEdge());
    return c;
  }


  ////////////////
  // ADD MODIFY //
  ////////////////

  /** Adds new node of given type */
  public Vertex addNode(String type) {
    return addNode(new Node(type));
  }

  /** Adds new node with specified name */
  public Vertex addNode(String id, String type) {
    return addNode(new Node(id, type));
  }

  public Vertex addNode(Node val) {
    write(5,"Adding node: " +val);
    Vertex ver = insertVertex(val);
    // A repeated node ID replaces the index entry. The earlier vertex stays in the graph and in
    // its type list, but getNode no longer reaches it.
    idToNode.put(val.getID(),ver);
    typeToNode.putInList(val.getSchemaType(),ver);
    return ver;
  }

  /** Adds already created edge to index */
  private Edge indexRelation(Edge newE) {
    Relation rel = (Relation)newE.element();
    // Relations are indexed by ID, so a second relation with the same ID hides the first from
    // getRelation.
    idToRelation.put(rel.getID(),newE);
    typeToRelation.putInList(rel.getRelType(),newE);
    return newE;
  }

  /** Adds Relation between given nodes. */
  public Edge addRelation(Vertex v1, Vertex v2, Relation rel) {
    Assert.condition((v1 != null) || (v2 != null), "One of two vertices is null.");
    return indexRelation(insertEdge(v1,v2,rel));
  }                  

  public Edge addOrderedRelation(Vertex v1, Vertex v2, Relation rel) {
    return indexRelation(insertDirectedEdge(v1,v2,rel));
  }                  

  public Edge addIdentification(Vertex v1, Vertex v2) {
    return addRelation(v1,v2,new Relation("identification"));
  }

  /** Adds node as a new filler for specified baseVertex.  This includes 
      (1) adding role node for baseV and role name;
      (2) setting appropriate attributes; and
      (3) adding role relation and identification. */
  public Edge addRoleFiller(Vertex baseV, Vertex fillerV, String roleName) {
    Assert.condition(baseV != null, "Base vertex is null.");
    Assert.condition(fillerV != null, "Filler vertex is null.");
    // Each base vertex may have only one filler per role name.
    Assert.condition(!hasMatchingEdge(roleName,baseV), "Base vertex already has node with this filler.");
    // The role node is named after its base and role, e.g. base "x1" with role "agent" gives
    // "x1.agent".
    String fullName = ((Node)baseV.element()).getID() + "." + roleName;
    String roleType = getRoleType(baseV,roleName);
    Vertex roleV = addNode(fullName, roleType);
    // Links the role node back to its base vertex.
    roleV.set(IS_ROLE_NODE, baseV);
    Edge e = addOrderedRelation(baseV, roleV, new Relation( "", "has-role", roleName));
    e.set(RELATION_NAME, roleName);
    Edge e2 = addIdentification(roleV, fillerV);
    write(4,"Adding role to "+GraphGeneral.vertexToString(baseV)+": " +fullName+" <-> "+GraphGeneral.vertexToString(fillerV));
    // Returns the identification edge, not the has-role edge.
    return e2;
    }


  /** Look up role type for baseV with given roleName. */ 
  private String getRoleType(Vertex baseV, String roleName) {
    Value v = ((Node)baseV.element()).getValue();
    write(4,"Adding role "+roleName+" to base vertex with value: " +v.toString());
    // The role type comes from the slot of the base's SchemaInstance, so the base value must be
    // one.
    Assert.condition(v instanceof SchemaInstance,"Cannot get role from non-SchemaInstance");
    SchemaInstance s = (SchemaInstance)v;
    Slot sl = s.getSlot(roleName);
    // A role slot has no type of its own; a typed role holds an instance of its type.
    Value rv = sl.getAccessibleValue();
    return (rv == null) ? null : rv.getType();
  }

  public Edge addRoleFiller(String roleID, String fillerID, String roleName) {
    return addRoleFiller(getNode(roleID),getNode(fillerID),roleName);
  }


  public void addBaseRoleFillers(Vertex base, HashMap sc) {
    addBaseRoleFillers(base,sc,null);
  }

  /** Add fillers specified in map to appropriate base vertex.  There are two
      possibilities for each key-val entry of the map:  (1) if val is the ID
      for an existing node, add role-filler link to that node, or
      (2) otherwise treat val as simple atomic value, and fill slot
      referenced by key with an atom. */
  public void addBaseRoleFillers(Vertex base, HashMap sc, Set excludedRoles) {
    Set s = sc.keySet();
    Iterator it = s.iterator();
    while (it.hasNext()) {
      String key = (String)it.next();
      // Keys and values of sc must be Strings, or the casts fail.
      String val = (String)sc.get(key);
      if ((excludedRoles != null) && (excludedRoles != null) && 
           excludedRoles.contains(key)) continue;
      write(4,"Adding role to "+GraphGeneral.vertexToString(base)+": "+key+"="+val);
    // first try to find existing node
      Vertex filler = getNode(val);
      Value baseStruct = ((Node)base.element()).getValue();
      // Every incIndent must be matched by the decIndent below, or later log lines stay indented.
      Output.incIndent();
      // A role node is linked only where the base is a SchemaInstance with a slot of that name.
      if (filler != null && baseStruct instanceof SchemaInstance
          && ((SchemaInstance)baseStruct).getSlot(key) != null) {
        write(4,"Existing filler node found; creating role node and identifying...");
        addRoleFiller(base,filler,key);
      }
      else {
        write(4,"No existing node found; filling local schema instance with atom...");
        Value value = new Atom(val,null);     // only atoms are created here
        if (baseStruct instanceof Fstruct) 
          ((Fstruct)baseStruct).setValue(key,value);
        else write("Problem: base struct "+baseStruct+" isn't an fstruct; could not set value: "+val);
      }
      Output.decIndent();
    }
  }

  /** Creates a shallow copy of given foreign vertex (and its attributes). */
  public Vertex copyNode(Vertex foreignVer) {
    Vertex newVer = addNode( (Node)foreignVer.element() );
    copyAttributes(foreignVer, newVer);
    return newVer;
  }
    
  /** Creates a shallow copy of given foreign edge (and its attributes). */
  public Edge copyRelation(Graph foreignGraph, Edge foreignEd) {
    Vertex[] vs = foreignGraph.endVertices(foreignEd);
    // Endpoints are matched by node ID. Endpoints not yet present here are copied first.
    Vertex v1 = getNode(vs[0]);
    Vertex v2 = getNode(vs[1]);
    if (v1 == null) v1 = copyNode(vs[0]);
    if (v2 == null) v2 = copyNode(vs[1]);
    Relation rel = (Relation)foreignEd.element();
    Edge newEd;
    // Edge direction is kept from the source graph.
    if (foreignGraph.isDirected(foreignEd))   
      newEd = addOrderedRelation(v1,v2,rel);
    else 
      newEd = addRelation(v1,v2,rel);
    copyAttributes(foreignEd,newEd);
    return newEd;
  }

  /** Iterates through attributes of foreign source object and creates 
      corresponding attributes in local dest object. */
  private Edge copyAttributes(Edge foreignObj, Edge localObj) {
    ObjectIterator oi = foreignObj.attributes();
    while (oi.hasNext()) {
      Object o = oi.nextObject();
      // Values are set as they are, so vertex-valued attributes such as IS_ROLE_NODE still refer
      // to vertices of the source graph.
      localObj.set(o,foreignObj.get(o));
    }
    return localObj;
  }

  /** Iterates through attributes of foreign source object and creates 
      corresponding attributes in local dest object. */
  private Vertex copyAttributes(Vertex foreignObj, Vertex localObj) {
    ObjectIterator oi = foreignObj.attributes();
    while (oi.hasNext()) {
      Object o = oi.nextObject();
      localObj.set(o,foreignObj.get(o));
    }
    return localObj;
  }


  ////////////////////////////
  // ACCESS, LOOK-UP, QUERY // 
  ////////////////////////////

  public Learner getModel() { return model; }
  public String getDomainType() { return domainType; }

  public VertexIterator getAllNodes() { return vertices(); }

  /**
   * Returns null, not an empty list, when no node has this type.
   */
  public List getNodesOfType(String type) { return typeToNode.get(type); }

  /** Returns list of nodes with given parent type and all its descendents. */
  public List<Vertex> getNodesOfSubtype(String type) {
    List<Vertex> all = new ArrayList<Vertex>();
    SchemaSet ss = getModel().getSchemaSet();
    List subcases = ss.getDescendents(type);
    Iterator li = subcases.iterator();
    while (li.hasNext()) {
      // Types with no nodes are skipped.
      List<Vertex> l = typeToNode.get((String)li.next());
      if (l != null)
        all.addAll(l);
    }
    return all;
  }

  /** Returns Vertex corresponding to supplied Node ID */
  public Vertex getNode(String id) { 
    return idToNode.get(id); 
  }

  /** Returns Vertex corresponding to supplied Node object */
  public Vertex getNode(Node val) { 
    return getNode(val.getID()); 
  }

  /** Returns Vertex corresponding to supplied Node object */
  public Vertex getNode(Vertex ver) { 
    return getNode( (Node)ver.element() );
  }

  /** Returns Edge corresponding to supplied Relation ID */
  public Edge getRelation(String id) { 
    return idToRelation.get(id); 
    }

  public Edge getRelation(Relation rel) { 
    return getRelation(rel.getID()); 
  }

  public Edge getRelation(Edge ed) { 
    return getRelation( (Relation)ed.element() ); 
  }


  /** Collect all elements with explicitly defined attribute val */
  public List<? extends Object> getSubgraphByAttr(Object attr, boolean defined, boolean inclEdges, boolean inclVertices) {   
    List<Object> l = new ArrayList<Object>();
    ObjectIterator oi = elements();
    while (oi.hasNext()) {
      Object o = oi.nextObject();
      write("FOUND OBJECT: "+o);
      if (o instanceof Vertex) write("FOUND Vertex: "+(Vertex)o);
      // When defined is false, no element matches and the list is empty.
      if (defined &&
             (
              (inclEdges && (o instanceof Edge) && ((Edge)o).has(attr)) ||
              (inclVertices && (o instanceof Vertex) && ((Vertex)o).has(attr))
             )
         )
      { 
        write(5,"ADDING ELEMENT: "+o);
        l.add(o);
      }
    }
    return l;
  }

  public List<? extends Object> getSubgraphByAttr(Object attr, boolean defined) {   
    return getSubgraphByAttr(attr,defined,true,true);
  }

  /** Collect all edges with explicitly defined attribute val */
  public List<? extends Object> getEdgesByAttr(Object attr, boolean defined) {   
    return getSubgraphByAttr(attr,defined,true,false);
  }

  /** Collect all vertices with explicitly defined attribute val */
  public List<? extends Object> getVerticesByAttr(Object attr, boolean defined) {   
    return getSubgraphByAttr(attr,defined,false,true);
  }

  public Edge getMatchingEdge(String roleName, Vertex v) {
    List l = getMatchingEdges(roleName,v);
    if (l.size() == 0) {
      write(6,"Found no matching edge!");
      return null;
    }
    // With several matches, the first one in incidence order is returned.
    Assert.debug(l.size() > 1, "Found multiple matching edges!"+l+" ; returning first");
    return (Edge)l.get(0);
  }

  public boolean hasMatchingEdge(String roleName, Vertex v) {
    Edge e = getMatchingEdge(roleName,v);
    if (e == null) return false;
    return true;
  }

  public List<Edge> getMatchingEdges(String roleName, Vertex v) {
    List<Edge> l = new ArrayList<Edge>();
    EdgeIterator ei = incidentEdges(v);
    while (ei.hasNext()) {
      Edge e = ei.nextEdge();
      try {
        String edgeRoleName = ((Relation)e.element()).getRoleName();
        if (roleName.equals(edgeRoleName))
          l.add(e);
      }
      catch (Exception ex) {
        write("Problem accessing role name for "+e+": "+ex.toString());
      }
    }
    return l;
  }

  public List<Edge> getConnectingEdges(List<? extends Object> g1, List<? extends Object> g2) {
    write(4,"Getting connecting edges between: "+g1+" and "+g2);
    // Returns null, not an empty list, if either list is null.
    if ((g1 == null) || (g2 == null)) 
      return null;
    List<Edge> l = new ArrayList<Edge>();
    Iterator i1 = g1.iterator();
    while (i1.hasNext()) {
      Object o = i1.next();
      // Only Vertex elements of g1 are used. Edges in g1 are ignored.
      if (o instanceof Vertex) {
        Vertex v = (Vertex)o;
        EdgeIterator ei = incidentEdges(v);
        while (ei.hasNext()) {
          Edge e = ei.nextEdge();
          Vertex oppV = opposite(v,e);
          // When g1 and g2 are the same list, an edge between two of its vertices is found from
          // both ends and appears twice.
          if (g2.contains(oppV))  
            l.add(e);
        }
      }
    }
    return l;
  }


  /** Returns all edges connecting any two vertices from the supplied set. */
  public List<Edge> getConnectingEdges(List<? extends Object> g) {
    return getConnectingEdges(g,g);
  }

  public List<Edge> getConnectingEdges(Vertex v1, Vertex v2) {
    List<Vertex> l1 = new ArrayList<Vertex>();
    l1.add(v1);
    List<Vertex> l2 = new ArrayList<Vertex>();
    l2.add(v2);
    return getConnectingEdges(l1,l2);
  }

  public List<Edge> getConnectingEdges(Vertex v1, Vertex v2, Object attr, Object val) {
    List<Edge> l = new ArrayList<Edge>();
    Iterator it = getConnectingEdges(v1,v2).iterator();
    while (it.hasNext()) {
      Edge e = (Edge)it.next();
      // Values are compared by identity, so an equal but distinct object does not match.
      if (e.has(attr) && (e.get(attr) == val))  
        l.add(e);
    }
    return l;
  }

  public List<Edge> getConnectingEdges(Vertex v1, Vertex v2, String relName) {
    List<Edge> l = new ArrayList<Edge>();
    Iterator it = getConnectingEdges(v1,v2).iterator();
    while (it.hasNext()) {
      Edge e = (Edge)it.next();
      Relation r = (Relation)e.element();
      if (r.getRelType().equals(relName))
        l.add(e);
    }
    return l;
  }


  ////////////
  // TYPING //
  ////////////

  boolean typeCompatible(Vertex ver, Value val) {
    int comp = compareType(ver,val);
    // Any type relation counts as compatible. Only MIN_VALUE, meaning unrelated, fails.
    if ((comp == 0) || (comp == -1) || (comp == 1))
      return true;
    return false;
  }
  
  /** Returns position of one type relative to other:
        0 = the same;
        1  = type of first (ver) is descendent of second (val);
        -1 = type of second (val) is descendent of first (ver);
        MIN_INT = no relationship */
  int compareType(Vertex ver, Value val) {
    String verType = ((Node)ver.element()).getType();
    String valType = val.getType();
    write(5,"Comparing type: "+verType+" WITH "+valType);
    if (valType.equals(verType)) {
      write(4,Output.indent("Types of Vertex and Value are equal: "+verType));
      return 0;
    }
    // Without a model, or if the SchemaSet lookup throws, unequal types are reported as unrelated.
    if (getModel() != null) {  
      try {
        SchemaSet ss = getModel().getSchemaSet();
        if (ss.subcase(verType,valType)) {
          write(4,Output.indent("Vertex ("+verType+") is subcase of Value ("+valType+")"));
          return 1;
        }
        if (ss.subcase(valType,verType)) {
          write(4,Output.indent("Value ("+valType+") is subcase of Vertex ("+verType+")"));
          return -1;
        }
      }
      catch (Exception e) {
        write(e.toString()+": Problem with type compatibility check");
        e.printStackTrace();
      }
    }
    return Integer.MIN_VALUE;
  }


  ///////////////////////////////
  // EXPLAIN, SCHEMA-INSTANTIATE //
  ///////////////////////////////

  /** Marks specified node as explained by associated domain binding in FMMap, 
      for given schema instance. */
  public void markNodeExplained(Vertex v, Construct c, Pole p, String sc) {
    // The stored mark is the construct name joined directly to sc, e.g. "C1" with "x" gives "C1x".
    String cChain = c.getName() + sc;
    v.set(EXPLAINED,cChain);
    Node val = (Node)v.element();
    val.addFMMapPath(p.getMap(),sc);
    write(3,Output.indent("Set "+ v +" as explained by construct: "+c.getName()+ 
                             " of type "+c.getType()));
    }

  /** Marks specified relation as explained by corresponding constraint in FMMap. */
  public void markRelationExplained(Edge e, Constraint ct, Construct c, Pole p) {
    e.set(EXPLAINED,ct);
    Relation rel = (Relation)e.element();
    rel.addFMMap(p.getMap());
    write(3,Output.indent("Set relation "+rel+" as explained by construct: "+c.summary()));
  }

  /** Retrieves collection of FMMaps referenced as node explainers. 
    for given schema instance. */
  public Collection getExplainingFMMaps(Vertex v) {
    if (GraphGeneral.isExplained(v)) {
      Node val = (Node)v.element();
      // Returns null, not an empty collection, for an unexplained node.
      return val.getFMMaps();
    }  
    return null;
  }


  /** Removes the explained mark from specified node. */
  public void unmarkNodeExplained(Vertex v, Construct c, Pole p, String sc) {
    // Only the mark is removed. FMMap paths added by markNodeExplained remain on the node.
    v.destroy(EXPLAINED);
    }

  /** Removes the explained mark, and the FMMap, from specified relation. */
  public void unmarkRelationExplained(Edge e, Constraint ct, Construct c, Pole p) {
    e.destroy(EXPLAINED);
    Relation rel = (Relation)e.element();
    rel.removeFMMap(p.getMap());
  }

  ////////////////////
  //                //
  // DISPLAY METHODS //
  //                //
  ////////////////////

  public String toString() { return toString(true); }

  public String toString(boolean brief) {
    StringBuffer ret = new StringBuffer();
    if (!brief) ret.append( "Vertices:\n");
    VertexIterator vi = vertices();
    while (vi.hasNext()) {
      Vertex v = vi.nextVertex();
      ret.append( Output.indent( GraphGeneral.vertexToString(v, brief)) );
      // Brief output separates items with spaces, and full output puts each item on its own line.
      ret.append(brief? " " : "\n"); 
    }
    if (!brief) ret.append( "Edges:\n");
    EdgeIterator ei = edges();
    while (ei.hasNext()) {
      Edge e = ei.nextEdge();
      ret.append( Output.indent( GraphGeneral.edgeToString(this, e, brief)) ); 
      ret.append(brief? " " : "\n"); 
    }
    return ret.toString();
  }

  void write(String s) { 
    model.write(s); }

  void write(int l, String s) {
    model.write(l,s);
  }

}
