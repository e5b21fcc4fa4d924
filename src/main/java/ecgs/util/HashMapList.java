/*
 * Maps each key to a list of values, creating the list on the first putInList for that key.
 */
package ecgs.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A map that lets you associate multiple values with a key
 * by putting/removing to/from a list.
 *
 */
public class HashMapList<K,V>  
extends HashMap<K,List<V>> implements Cloneable {
  private static final long serialVersionUID = 1L;

  public V putInList(K key, V val) {
    List<V> l = get(key);
    if (l == null) {
      l = new ArrayList<V>();
      put(key,l);
    }
    l.add(val);
    return val;
  }
  
  public boolean removeFromList(K key, V val) {
    List<V> l = get(key);
    // Removes only the first equal element, and a list left empty stays in the map.
    if (l != null)
      return l.remove(val);
    return false;
  }
  
  public List<V> getList(K key) { 
    return get(key);
  }
  
  public List<V> getAllValues() {
    List<V> l = new ArrayList<V>();
    for (List<V> valList : values()) {
      l.addAll(valList);
    }
    return l;
  }
  
  public synchronized Object clone() {
    // The shallow copy shares lists with this map, so each list is replaced by its own clone; the
    // values must be ArrayLists, and the elements themselves are still shared.
    HashMap<K,List<V>> copy = (HashMap<K,List<V>>)super.clone();
    for (K obj : keySet()) {
      ArrayList<V> l = (ArrayList<V>) copy.get(obj);
      copy.put(obj, (List<V>)l.clone());
    }
    return copy;
  }
  
  public String toString() {
    String ret = "";
    for (K key : this.keySet()) {
      List<V> vals = getList(key);
      ret += key + ": " + vals.toString() + "\n";
    }
    return ret;
  }
}
