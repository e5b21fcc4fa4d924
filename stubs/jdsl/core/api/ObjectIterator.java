// Stands in for the jdsl graph library (jdsl.core.api.ObjectIterator): iteration over plain objects.
package jdsl.core.api;

public interface ObjectIterator {
  boolean hasNext();
  Object nextObject();
}
