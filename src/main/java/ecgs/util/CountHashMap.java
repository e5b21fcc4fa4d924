/*
 * Keeps an integer count per string key: increment and decrement adjust a count, getInt reads it,
 * and resetCounts clears every count while keeping the keys. sortByVal prints the entries in the
 * order given by the comparator field, which reads counts back from this same map, and convertMap
 * formats any map with its keys in string order.
 */
package ecgs.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class CountHashMap extends HashMap<String,Integer> 
  {

  private static final long serialVersionUID = 1L;

  // orders keys by descending count, then by key
  Comparator comparator
      = new Comparator<String>(  )
    {
      // Higher counts sort first and equal counts fall back to key order; the counts are read
      // from this map with getInt, so an absent or reset key counts as -1 and sorts last.
      public int compare(
          String o1,
          String o2)
        {
          Integer value1 = CountHashMap.this.getInt(o1);
          Integer value2 = CountHashMap.this.getInt(o2);
          // Compares the unboxed values, since == on two Integer objects would compare references.
          if (value1.intValue() == value2.intValue())
              return o1.compareTo(o2);
          else
              return value2.compareTo(value1);
        }
    };


    
    public int increment(String key) {
      Integer current = super.get(key);
      int i = current==null?0:current.intValue();
      put(key, i+1);
      return i+1;
    }

    public int decrement(String key) {
      Integer current = super.get(key);
      // A missing or zero count is left as it is and 0 is returned, so a count never goes
      // negative.
      if (current==null || current.intValue() < 1)
        return 0;
      put(key, current.intValue()-1);
      return current.intValue()-1;
    }

    public void put(String key, int i) {
      put(key, new Integer(i));
    }

    
    public int getInt(String key) {
      Object current = super.get(key);
      if (current==null)
        return -1;
      return ((Integer)current).intValue();
    }
    

    public void resetCounts() {
      Iterator it = keySet().iterator();
      while (it.hasNext()) {
        String key = (String)it.next();
        // Each key stays with a null value, which getInt reads as -1 and increment as 0; replacing
        // the value of an existing key does not disturb the key iterator.
        put(key, null);
      }
    }


    public void sortByVal () 
      {
        Map sortByValMap = new TreeMap(comparator);
        // No two keys merge in the TreeMap, because equal counts fall back to key order.
        sortByValMap.putAll(this);
        Iterator it = sortByValMap.keySet().iterator();
        while (it.hasNext()) {
          String key = (String)it.next();
          System.out.println(" " + key + " ==> " + sortByValMap.get(key));
        }
    }

    
    public static String convertMap(Map map) {
        StringWriter writer = new StringWriter();
        PrintWriter out = new PrintWriter(writer);
        Comparator comparator = new IntComparator();
        Map sortedMap = new TreeMap(comparator);
        // IntComparator compares keys as strings, so "10" sorts before "9"; keys must be strings.
        sortedMap.putAll(map);
        Iterator iterator = sortedMap.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            out.println("  " + entry.getKey() + " = " + entry.getValue());
        }
        return writer.toString();
    }


}
