/*
 * Wraps the feature-structure value of a domain-graph element. A node is built either from a type
 * name or from a ready-made value. A type name is looked up in the learner's schema set: it
 * becomes a schema instance, or an atom when no template exists. Nodes created without an
 * identifier get an ID from the type plus a counter shared through ValueL with every Node and
 * Relation.
 */
package ecgs.learner.graph;

import ecgs.formalism.SchemaSet;
import ecgs.formalism.SchemaTemplate;
import ecgs.fstruct.Atom;
import ecgs.fstruct.Value;
import ecgs.instances.SchemaInstance;
import ecgs.util.Assert;

/**
 * A node in a domain graph.
 */
public class Node extends ValueL {
  
  Value value;
  String schemaType;

  /**
   * for unbound nodes
   */
  public Node(String type) {
    // The delegated constructor leaves id null, so the generated ID is assigned afterwards.
    this(null, type);
    id = makeID(type);
  }

  public Node(String identifier, String type) {
    super(identifier);
    try {
      // Both the lookup and the logging go through the static model, so ValueL.setModel must run
      // before any node is built from a type name.
      SchemaSet ss = model.getSchemaSet();
      Assert.condition(ss != null, "SchemaSet is null");
      SchemaTemplate st = ss.getSchemaTemplate(type);
      if (st == null) {
        value = new Atom(type, null);
        write(5, "Created atomic value: "+type);
      } else {
        SchemaInstance si = st.makeInstance();
        value = si;
        write(5, "Created schema instance of type: "+type);
      }
    } catch (Exception e) {
      // The exception is logged but not rethrown; the node keeps the type it was asked for.
      write("Problem creating node based on: "+type);
    }
    // If the template lookup threw before a value was set, schemaType keeps the requested type
    // name.
    schemaType = (value == null) ? type : value.getType();
  }

  public Node(Value val) {
    this(null, val);
    id = makeID(val.getType());
  }

  public Node(String identifier, Value val) {
    super(identifier);
    value = val;
    schemaType = value.getType();
  }

  //####################### DESCRIPTION ###########################
  
  public boolean hasValue() {
    if (value != null) return true;
    return false;
  }

  public Value getValue() {
    return value;
  }

  public String getValueString() {
    if (hasValue()) {
      return value.toString();
    } else {
      return "no value";
    }
  }

  public String getType() {
    if (value != null)
      return value.getType();
    return domain;
  }

  public String getSchemaType() {
    return schemaType;
  }
  
  public String toString(boolean brief) {
    if (!brief) return toString();
    return value.toString();
  }

  //################## UTILITIES #######################

  private String makeID(Value val) {
    return makeID(val.getType());
  }

  private String makeID(String type) {
    return type + typeCounts.increment(type);
  }
  
}
