// Stands in for the jdsl graph library (jdsl.graph.api.Edge): a graph edge holding an element and attributes.
package jdsl.graph.api;

import jdsl.core.api.ObjectIterator;

public interface Edge {
  Object element();
  boolean has(Object key);
  Object get(Object key);
  Object set(Object key, Object value);
  Object destroy(Object key);
  /** Iterates over the attribute keys. */
  ObjectIterator attributes();
}
