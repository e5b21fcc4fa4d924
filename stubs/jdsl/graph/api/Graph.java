// Stands in for the jdsl graph library (jdsl.graph.api.Graph): the members called through a Graph.
package jdsl.graph.api;

public interface Graph {
  /** The two ends of e; for a directed edge [origin, destination]. */
  Vertex[] endVertices(Edge e);
  boolean isDirected(Edge e);
}
