/*
 * Maps pairs of keys to values through a map of maps: the outer map goes from the first key to an
 * inner map from the second key to the value. put creates an inner map the first time a first key
 * is seen, and the lookups by a single key either return one inner map's keys or scan all inner
 * maps.
 */
package ecgs.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class HashMap2D<K,V> {

  static int DEFAULT_CAPACITY = 10;
  int capacity;
  HashMap<K,HashMap<K,V>> dim1;

  public HashMap2D() {
    this(DEFAULT_CAPACITY);
  }

  /** note that capacity is only for the first-level HashMap. 2nd level
      HashMap's do not use it */
  public HashMap2D(int capacity) {
    dim1 = new HashMap<K,HashMap<K,V>>(capacity);
  }

  public boolean containsKey(Object key1, Object key2) {
    HashMap<K,V> dim2 = dim1.get(key1);
    if (dim2 == null) return false;
    Object val = dim2.get(key2);
    // A pair stored with a null value counts as absent, so get reports it as missing and returns
    // null.
    if (val == null) return false;
    return true;
  }

  public Object get(Object key1, Object key2) {
    if (containsKey(key1,key2)) {
      HashMap<K,V> dim2 = dim1.get(key1);
      return dim2.get(key2);
    } else {
      System.out.println("Key pair not in HashMap");
      return null;
    }
  }

  public void put(K key1, K key2, V val) {
    HashMap<K,V> dim2 = dim1.get(key1);
    if (dim2 == null) {
      dim2 = new HashMap<K,V>(capacity);
      dim1.put(key1,dim2);
    }
    dim2.put(key2,val);
  }
    
  /** get 2nd level keys for a key1 in 1st dimension */
  public Set<K> getDim2(K key1) {
    HashMap<K,V> dim2 = dim1.get(key1);
    // Returns the inner map's live key view, so removing from it changes this map; null if key1
    // was never put.
    if (dim2 != null)
      return dim2.keySet();
    return null;
  }

  /** get set of keys1 in 1st dimension that have key2 in 2nd dimension */
  public Set<K> getDim1(K key2) {
    Set<K> ret = new HashSet<K>();
    for (K key1 : dim1.keySet()) {
      HashMap<K,V> dim2 = dim1.get(key1);
      if (dim2.get(key2) != null)
        ret.add(key1);
    }
    // Returns null, not an empty set, when no first key has key2.
    if (ret.size() == 0) return null;
    return ret;
  }

  public Set<K> keySetDim1() { return dim1.keySet(); }

  public Set<K> keySetDim2() {
    Set<K> ret = new HashSet<K>();
    for (K key1 : dim1.keySet()) {
      HashMap<K,V> dim2 = dim1.get(key1);
      ret.addAll(dim2.keySet());
    }
    return ret;
  }

  public String toString() {
    String ret = "";
    for (K key1 : dim1.keySet()) {
      ret += key1 + ": ";
      HashMap<K,V> dim2 = dim1.get(key1);
      ret += dim2.toString() + "\n";
    }
    return ret;
  }

}
