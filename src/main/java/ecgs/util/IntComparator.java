/*
 * Orders objects as strings by String.compareTo, treating any pair with a null as equal.
 */
package ecgs.util;

import java.util.Comparator;

public class IntComparator
    implements Comparator
{

	public IntComparator()
	{   
	}

	public int compare(Object element1, Object element2)
      {
          // Non-String arguments throw ClassCastException here.
          String lhs = (String) element1;
          String rhs = (String) element2;

          return lhs != null && rhs != null ? lhs.compareTo(rhs)
                                        : 0;
      }
}
