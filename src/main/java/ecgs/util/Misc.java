package ecgs.util;

import ecgs.fstruct.Value;
import ecgs.util.html.Tag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class Misc {
  
  public static boolean LEARNING_MODE = false;
  
  /**
   * Changes made to the vector after this call do not show in the iterator; a null vector throws
   * an Error.
   */
  public static Iterator getIterator(Vector<?> v) {
    // iterate over a copy of the vector so that changes to the vector
    // during iteration do not cause a ConcurrentModificationException
    Assert.condition(v != null, "Tried to get iterator for null vector.");
    return new ArrayList(v).iterator();
  }
  
  /** for "ecgs.formalism.Pred" returns "Pred"; for "java.lang.String" returns "String" */
  public static String getClassName(Object o) {
    return StringUtil.getSuffixPostSeparator(o.getClass().getName(),'.');
  }
  
  /**
   * The content is used as both the href and the link text; the op attribute is always empty.
   */
  public static String makeHtmlLink(String linkType, String content) {
    String s = "<a type=\"" + linkType + "\" op=\"\" href=\"";
    s += content + "\">";
    s += content + "</a>";
    return s;
  }
  
  public static String makeSimpleHtml(String text) {
    return Tag.makeSimpleHtml(text);
  }
  
  public static void printValueInfo(Value v, String msg) {
    if (v != null)
      Assert.debug(msg + v.summary());
    else
      Assert.debug(msg + ": value is null.");
  }
  
  // returns the intersection of two sets, as a HashSet
  public static HashSet getIntersection(Set<?> set1, Set<?> set2) {
    // Both inputs stay unchanged; the result is a new set.
    HashSet<?> intersection = new HashSet(set1);
    intersection.retainAll(set2);
    return intersection;
  }

  // returns the difference of two sets: elements in the first that aren't 
  // in the second
  public static HashSet getDifference(Set<?> set1, Set<?> set2) {
    HashSet<?> diff = new HashSet(set1);
    diff.removeAll(set2);
    return diff;
  }
  
  // returns value for argument from input string array
  public static String findArg(String tag, String[] args) {
    // Returns the element after the first occurrence of tag that has one, e.g. "x" for tag "-g" in
    // {"-g", "x"}; null when there is none.
    for (int i=0; i<args.length; i++)
      if (args[i].equals(tag) && i+1 < args.length)
        return args[i+1];
    return null;
  }
  
  // true iff argument is present 
  public static boolean hasArg(String tag, String[] args) {
    for (int i=0; i<args.length; i++)
      if (args[i].equals(tag))
        return true;
    return false;
  }

}
