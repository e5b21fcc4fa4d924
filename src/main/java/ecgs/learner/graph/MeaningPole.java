package ecgs.learner.graph;

import ecgs.formalism.Constraint;
import ecgs.formalism.MeaningBlock;
import ecgs.learner.Binding;
import ecgs.learner.MBinding;
import ecgs.util.Assert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jdsl.graph.api.Edge;
import jdsl.graph.api.Vertex;

/**
 * Meaning side of an FMMap, which also collects the MBindings found by MeaningDomainGraph.resolve
 * in the order they are added.
 */
public class MeaningPole extends Pole {

  HashMap participants, schemas, evoked;
  // evoked: key: Node id (value), val: slot chain of binding
  List<MBinding> mbindings;

  /** 
   * Bound, connected nodes and relations.
   */
  public MeaningPole(FMMap m, MeaningDomainGraph mdg) {
    super(m, "meaning");
    context = mdg;
    participants = new HashMap();
    schemas = new HashMap();
    mbindings = new ArrayList<MBinding>();
    Assert.debug(4, "Created MeaningPole");
  }

  //############## DATA ACCESS AND MANIPULATION ##############
  
  public Vertex getParticipant(String name) {
    // An unknown name makes a node in the context graph instead of returning null, and that node
    // is not added to participants.
    Vertex p = (Vertex) participants.get(name);
    if (p == null) {
      write(4, "No existing participant named "+name+"; adding node.");
      return context.addNode(name);
    }
    return p;
  }

  //unused
  private Vertex getMeaningEntity(String type) {
    Vertex v = (Vertex) participants.get(type);
    if (v != null) write("Participant Vertex of type "+type+" found...");
    else { 
      v = (Vertex) schemas.get(type);
      if (v != null) write("  MEANINGPOLE: Schema Vertex of type "+type+" found...");
    }
    return v;
  }

  public void addMBinding(MBinding mb) {
    mbindings.add(mb);
  }

  public List<MBinding> getMBindings() {
    // This is the live list, so callers' changes affect this pole.
    return mbindings;
  }

  /**
   * Each relation becomes an identification between the constituent slot chains bound to its two
   * meaning nodes (through this pole's MBindings), e.g. "imperative2.m.causer <--> mommy1.m".
   */
  public MeaningBlock makeMeaningBlock() {
    Vector<Constraint> cs = new Vector<Constraint>();
    for (Edge e : relations.values()) {
      Vertex[] ends = context.endVertices(e);
      cs.add(new Constraint(boundChain(ends[0]), "<-->", boundChain(ends[1])));
    }
    return new MeaningBlock(null, null, null, cs);
  }

  /** The constituent slot chain bound to meaning node v, or null. */
  private String boundChain(Vertex v) {
    String id = GraphGeneral.getID(v);
    for (MBinding mb : mbindings) {
      String cname = mb.getConstruct().getName();
      for (Object cn : map.getConstituents().keySet()) {
        if (map.getConstituent((String) cn) != mb.getConstruct()) continue;
        if (mb.getNode() == v) return cn + ".m";
        for (Binding b : mb.getIndirectBindings())
          if (b.getElement(1).equals(id)) return cn + b.getElement(0).substring(cname.length());
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return "Meaning"+super.toString();
  }

}
