// Stands in for the jdsl graph library (jdsl.graph.api.EdgeIterator).
package jdsl.graph.api;

public interface EdgeIterator {
  boolean hasNext();
  Edge nextEdge();
}
