/*
 * Describes an edge element of a domain graph by its relation type and an optional role name. Its
 * ID is formed from the type plus a counter shared with Node through ValueL.
 */
package ecgs.learner.graph;

import java.util.HashSet;

public class Relation extends ValueL {
  
  public static final String INTERVAL = "interval", HAS_ROLE = "has-role", 
                      IDENTIFICATION = "identification";
  public static final String IDENT_NAME = "identified-with",
                      FILLER_NAME = "filled-by";
  
  String relType, relName, srcConstraint;
  
  public Relation(String type) {
    this(null, type, null);
  }
  
  public Relation(String domain, String type) {
    this(domain, type, null);
  }
  
  public Relation(String domain, String type, String name) {
    super();
    this.domain = domain;
    this.relType = type;
    this.relName= name;
    possibleBindings = new HashSet();
    // Role names do not enter the ID, so relations of one type are told apart only by the counter.
    id = makeID(relType);
  }

  public String getRelType() { return relType; }
  
  public String getRelName() { return relName; }
  
  public String getRoleName() { return relName; }

  private String makeID(String stype) {
    return stype + typeCounts.increment(stype);
  }
  
  @Override
  public String toString() {
    // Prints only the type, so different relations of one type look the same in output.
    return relType;
  }
  
}
