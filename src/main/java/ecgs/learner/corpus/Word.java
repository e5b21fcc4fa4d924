/*
 * Holds a word as prefix, root and suffix strings and joins them with hyphens, skipping the hyphen
 * beside a part equal to the EMPTY marker.
 */
package ecgs.learner.corpus;

/** Represents a word abstractly, as prefix, root and suffix */
public class Word {
  public static final String MORPH_SEP = "-";
  public static final String EMPTY = "-";

  public boolean complex = false;
  public String prefix = "";
  public String suffix = "";
  public String root = "";

  @Override
  public String toString() {
    StringBuffer ret = new StringBuffer();
    ret.append(prefix);
    // With prefix "re", root "do" and suffix "ing", this yields "re-do-ing".
    if (! prefix.equals(EMPTY))
      ret.append(MORPH_SEP);
    
    ret.append(root);

    if (! suffix.equals(EMPTY))
      ret.append(MORPH_SEP);
    ret.append(suffix);
    return ret.toString();
  }
}
