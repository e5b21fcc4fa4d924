// Stands in for the jdsl graph library (jdsl.graph.api.VertexIterator).
package jdsl.graph.api;

public interface VertexIterator {
  boolean hasNext();
  Vertex nextVertex();
}
