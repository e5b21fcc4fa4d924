// Stands in for the jdsl graph library (jdsl.graph.ref.IncidenceListGraph): a graph keeping, for each
// vertex, the list of its incident edges. Vertices and edges hold an element and attribute decorations.
// Edges may be directed or undirected. Iteration follows insertion order.
package jdsl.graph.ref;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jdsl.core.api.ObjectIterator;
import jdsl.graph.api.Edge;
import jdsl.graph.api.EdgeIterator;
import jdsl.graph.api.Graph;
import jdsl.graph.api.Vertex;
import jdsl.graph.api.VertexIterator;

public class IncidenceListGraph implements Graph {

  private final List<V> vertexList = new ArrayList<V>();
  private final List<E> edgeList = new ArrayList<E>();

  /** Element and attribute decorations shared by vertices and edges. */
  private static class Decorated {
    final Object element;
    final Map<Object, Object> attrs = new LinkedHashMap<Object, Object>();
    Decorated(Object element) { this.element = element; }
    public Object element() { return element; }
    public boolean has(Object key) { return attrs.containsKey(key); }
    public Object get(Object key) { return attrs.get(key); }
    public Object set(Object key, Object value) { return attrs.put(key, value); }
    public Object destroy(Object key) { return attrs.remove(key); }
    public ObjectIterator attributes() { return objects(new ArrayList<Object>(attrs.keySet())); }
    public String toString() { return String.valueOf(element); }
  }

  private static class V extends Decorated implements Vertex {
    final List<E> incident = new ArrayList<E>();
    V(Object element) { super(element); }
  }

  private static class E extends Decorated implements Edge {
    final V origin, dest;
    final boolean directed;
    E(V origin, V dest, Object element, boolean directed) {
      super(element);
      this.origin = origin;
      this.dest = dest;
      this.directed = directed;
    }
  }

  public IncidenceListGraph() {
  }

  public Vertex insertVertex(Object element) {
    V v = new V(element);
    vertexList.add(v);
    return v;
  }

  /** Inserts an undirected edge between v1 and v2. */
  public Edge insertEdge(Vertex v1, Vertex v2, Object element) {
    return link(new E((V) v1, (V) v2, element, false));
  }

  /** Inserts an edge directed from origin to dest. */
  public Edge insertDirectedEdge(Vertex origin, Vertex dest, Object element) {
    return link(new E((V) origin, (V) dest, element, true));
  }

  private Edge link(E e) {
    edgeList.add(e);
    e.origin.incident.add(e);
    if (e.dest != e.origin) e.dest.incident.add(e);
    return e;
  }

  public Vertex opposite(Vertex v, Edge e) {
    E ed = (E) e;
    if (ed.origin == v) return ed.dest;
    if (ed.dest == v) return ed.origin;
    throw new IllegalArgumentException("vertex is not an end of the edge");
  }

  public Vertex[] endVertices(Edge e) {
    E ed = (E) e;
    return new Vertex[] { ed.origin, ed.dest };
  }

  public boolean isDirected(Edge e) {
    return ((E) e).directed;
  }

  public int numEdges() {
    return edgeList.size();
  }

  public VertexIterator vertices() {
    final Iterator<V> it = new ArrayList<V>(vertexList).iterator();
    return new VertexIterator() {
      public boolean hasNext() { return it.hasNext(); }
      public Vertex nextVertex() { return it.next(); }
    };
  }

  public EdgeIterator edges() {
    return edgeIterator(edgeList);
  }

  /** Every edge touching v: incoming, outgoing and undirected. */
  public EdgeIterator incidentEdges(Vertex v) {
    return edgeIterator(((V) v).incident);
  }

  /** All vertices, then all edges: the Vertex and Edge objects themselves. */
  public ObjectIterator elements() {
    List<Object> all = new ArrayList<Object>(vertexList);
    all.addAll(edgeList);
    return objects(all);
  }

  private static EdgeIterator edgeIterator(List<E> l) {
    final Iterator<E> it = new ArrayList<E>(l).iterator();
    return new EdgeIterator() {
      public boolean hasNext() { return it.hasNext(); }
      public Edge nextEdge() { return it.next(); }
    };
  }

  private static ObjectIterator objects(List<Object> l) {
    final Iterator<Object> it = l.iterator();
    return new ObjectIterator() {
      public boolean hasNext() { return it.hasNext(); }
      public Object nextObject() { return it.next(); }
    };
  }
}
