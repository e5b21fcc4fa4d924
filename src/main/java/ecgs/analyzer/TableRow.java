/*
 * Keeps one row of a table over the words of an input, as an array with one slot per word position
 * that holds the construct covering that word, or null. fill marks a construct's span, isOpen
 * tests whether a span is still empty, and getBlock measures runs of equal slots. rowToHtml walks
 * those runs to emit one table cell per run, with colspan set to the run length.
 */
package ecgs.analyzer;

import ecgs.instances.Construct;
import ecgs.util.Assert;
import ecgs.util.html.Attribute;
import ecgs.util.html.Attributes;
import ecgs.util.html.Tag;

class TableRow {
	Construct[] filled;
	
	int numWords;
	
	TableRow(int nw) {
		numWords = nw;
		filled = new Construct[numWords];
	}
	
	/**
	 * Start and end are both inclusive, and a later fill overwrites any construct already in those
	 * slots.
	 */
	void fill(Construct c) {
		for(int i = c.getStart(); i <= c.getEnd(); i++)
			filled[i] = c;
	}
	
	/**
	 * Returns true when start is greater than end, since the loop then checks nothing.
	 */
	boolean isOpen(int start, int end) {
		for(int i = start; i <= end; i++)
			if(filled[i] != null)
				return false;
		return true;
	}
	
	//Block is a contiguous set of word slots filled by
	//the same construct (or a set of empty slots) 
	int getBlock(int start) {
		// Counts how many slots from start on hold the same construct, or are all null. For
		// example, with filled = [A, A, null, B], getBlock(0) is 2 and getBlock(2) is 1.
		Construct c1 = filled[start];
		int i = start;
		while(i < numWords) {
			Construct c2 = filled[i];
			if(c1 == null) {
				if(c2 == null)
					i++;
				else break;
			} else {
				if(c1.equals(c2))
					i++;
				else break;
			}
		}
		return (i - start);
	}

	String rowToHtml(Analysis anal) {
		  String row = "";
		  String rootcolor = "#66CCCC";
		  String ccolor = "#CCFFFF";
		  // The block at i always includes slot i, so each pass advances i by at least one and
		  // emits one cell per block.
		  for(int i = 0; i < numWords;) {
                    int span = getBlock(i);
                    Construct c = filled[i];
                    Tag cell;
                    
                    cell = new Tag("td", "colspan=\"" + span + "\"");
		      if(c == null)
		          cell.add("&nbsp;");
		      else {
		          cell.add("<center>" + c.toBriefHtml() + "</center>");
		          
		          if(anal==null)
		              Assert.debug("Null analysis!");
		          
		          else
		              Assert.debug("construct id = " + c.getID() + " and anal = " + anal.toString());
		          
		          String cname = c.getID();
		          
                                  if(anal != null && anal.containsConstruct(cname)) {
                                      //figure out which to use
                                      Attributes attrs = cell.getAttributes();
                                      Attribute colorAttr = null;
                                      
                                      // Root constructs of the analysis get the darker color,
                                      // other constructs in the analysis get the lighter one, and
                                      // constructs not in the analysis get no bgcolor.
                                      if(anal.containsRootConstruct(cname)) {
                                          colorAttr = new Attribute("bgcolor", rootcolor);
                                      }
                                      
                                      else
                                          colorAttr = new Attribute("bgcolor", ccolor);
                                      
                                      attrs.add(colorAttr);
                                  }                               
		   	        }
		     
		      row += cell.toString();  
		      i += span;
		  }
		  
		  return row;
	}
}
