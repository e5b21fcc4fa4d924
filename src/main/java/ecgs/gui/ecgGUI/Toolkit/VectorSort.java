package ecgs.gui.ecgGUI.Toolkit;

import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Orders the schema or construction names for the view: "alphabetical" sorts them ignoring case,
 * "hierarchical" puts every parent before its subcases, any other mode keeps the order.
 */
public class VectorSort
{
  private Vector visited = new Vector();

  public Vector sort(Vector names, String mode, InstanceManager im, boolean isSchema)
  {
    Vector sorted = new Vector(names);
    if (mode == null)
      return sorted;
    if (mode.startsWith("alpha"))
    {
      Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
    }
    else if (mode.startsWith("hier"))
    {
      Vector result = new Vector();
      Enumeration e = names.elements();
      while (e.hasMoreElements())
        place((String)e.nextElement(), names, result, im, isSchema);
      return result;
    }
    return sorted;
  }

  /**
   * Adds name after those of its parents that are in names; each name once (visited set).
   */
  private void place(String name, Vector names, Vector result, InstanceManager im, boolean isSchema)
  {
    if (visited.contains(name))
      return;
    visited.add(name);
    Vector parents = isSchema ? im.getEcgManager().getSchemaParents(name)
      : im.getEcgManager().getCxnParents(name);
    Enumeration e = parents.elements();
    while (e.hasMoreElements())
    {
      String p = (String)e.nextElement();
      if (names.contains(p))
        place(p, names, result, im, isSchema);
    }
    result.add(name);
  }
}
