package ecgs.learner.graph;

import ecgs.fstruct.Fstruct;
import ecgs.fstruct.Identification;
import ecgs.fstruct.Slot;
import ecgs.fstruct.Value;
import ecgs.instances.Construct;
import ecgs.instances.SemSpec;
import ecgs.learner.AnalysisL;
import ecgs.learner.Learner;
import ecgs.learner.LearnerException;
import ecgs.learner.MBinding;
import ecgs.learner.MBindingSet;
import ecgs.learner.corpus.InputToken;
import ecgs.util.Assert;
import ecgs.util.Output;
import ecgs.util.SlotChain;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jdsl.core.api.ObjectIterator;
import jdsl.graph.api.Edge;
import jdsl.graph.api.Vertex;

/**
 * Meaning-side domain graph built from an InputToken's context, with participant vertices indexed
 * by name and schema vertices indexed separately.
 */
public class MeaningDomainGraph extends ecgs.learner.graph.DomainGraph {

  /**
   * Default scene-schema key, used when the "sceneSchema" parameter is unset; the value stored
   * under this key in a scene map names the scene vertex.
   */
  final static String SCENE_SCHEMA = "action";
  
  HashMap<String,Vertex> participants, schemas;

  //############### CONSTRUCTORS #########################
  
  public MeaningDomainGraph(Learner l) {
    super(l, "meaning");
    participants = new HashMap<String,Vertex>();
    schemas = new HashMap<String,Vertex>();
    write(4, "Created MeaningDomainGraph.");
  }

  //############## ADDING INFO ##################

  public void addContext(InputToken it) {
    write(4, "Adding contextual information from InputToken");
    addParticipants(it.getParticipants());
    HashMap<String,String> sc = it.getScene(); //the scene called action
    // The scene schema key is read from the model's parameters on each call, so a changed
    // parameter applies to the next token.
    String sceneSch = getModel().getParameters()
        .getStringParameter("sceneSchema", SCENE_SCHEMA); 
    // The scene vertex gets this value as both its name and its type.
    String sceneName = sc.get(sceneSch);
    // "sceneType" and the scene key itself are left out as role fillers, because the key already
    // became the scene vertex.
    Set<String> excl = new HashSet<String>();
    excl.add("sceneType");
    excl.add(sceneSch);
    addSchema(sceneName, sceneName, sc, excl);
    addSchema("Discourse", "DiscourseInfo", it.getDiscourse());
    addSchema("Setting", "Setting", it.getSetting());
  }

  public void addParticipants(HashMap<String,String> parts) {
    write(4, "Adding participants from "+parts.toString());
    // Each name becomes a node of the type it maps to. Order follows HashMap iteration, and a name
    // seen in an earlier call is remapped to the newer vertex.
    Iterator pi = parts.keySet().iterator();
    while (pi.hasNext()) {
      String p = (String) pi.next();
      write(4, "Adding participant named "+p+"...");
      Output.incIndent();
      Vertex v = addNode(p, parts.get(p));
      participants.put(p,v);
      Output.decIndent();
    }
    write(4, "Done adding participants: "+participants);
  }

  /**
   * Adds a schema without excluding any of its slots.
   */
  public void addSchema(String schName, String schType, HashMap sch) {
    addSchema(schName, schType, sch, null);
  }

  /**
   * @param excl The list of slots NOT to be added, e.g. "type" & scene schema name
   */
  public void addSchema(String schName, String schType, HashMap sch, Set excl) {
    write(4, "Adding schema: "+schName+" of type "+schType+": "+sch);
    Vertex baseV = addNode(schName, schType);
    addBaseRoleFillers(baseV, sch, excl);
    // Indexed by the node's own ID, whereas addScene indexes by the scene name.
    schemas.put(((Node)baseV.element()).getID(), baseV);
  }

  public void addScene(HashMap<String,String> sc) {
    write(4, "Adding scene: "+sc);
    String sceneSch = getModel().getParameters()
        .getStringParameter("sceneSchema", SCENE_SCHEMA); 
    Vertex action = addNode(sc.get(sceneSch));
    Assert.condition(action != null, "Action vertex is null.");
    Set<String> excl = new HashSet<String>();
    excl.add("sceneType");
    excl.add(sceneSch);
    addBaseRoleFillers(action, sc, excl);
    // Indexed by scene name, not by node ID as in addSchema.
    schemas.put(sc.get(sceneSch), action);
  }

  //############# RESOLVING #######################

  /**
   * Searches Input Meaning for Nodes that potentially match the given construct based on
   * type, and for each potential match calls resolveSchema to recur. Each match that
   * resolves successfully is added as an MBinding to newMP.
   */
  public void resolve(Construct c, MeaningPole newMP) {
    write(3, "Resolving meaning pole of construct "+c.getName());
    Output.incIndent();
    // The meaning slot is followed to its constructional slot, whose accessible value supplies the
    // schema type used for matching.
    Slot mSlot = c.getMeaning();
    Slot sl = mSlot.getCxnalToSlot();
    if (sl == null) { // a construct without meaning (e.g. a determiner) has nothing to resolve
      Output.decIndent();
      return;
    }
    Value val = sl.getAccessibleValue();
    Assert.condition(val != null, "Value is null");
    write(3, "SemSpec schema: "+val.getType()
             +"; searching for candidate matches in Input Meaning");
    String type = val.getType();
    // Candidates include nodes of subtypes of the SemSpec type, so one construct can yield several
    // MBindings.
    List candidates = getNodesOfSubtype(type);
    Iterator it = candidates.iterator();
    while (it.hasNext()) {
      Vertex ver = (Vertex) it.next();
      // A fresh MBinding per candidate keeps partial bindings from one candidate out of the
      // others.
      MBinding mb = new MBinding(c, ver); 
      try {
        Output.incIndent();
        if (resolveSchema(ver, c, "", mb)) { //returns true if constr m matches to meaning node
          newMP.addMBinding(mb);
          write(4, "Found binding: "+mb.toString());
        }
        Output.decIndent();
      } catch (LearnerException e) {
        // A failure on one candidate is logged, and the remaining candidates are still tried.
        write(e.toString());
      }
    }
    write("**RESOLVED: meaning bindings: "+newMP.getMBindings());
    Output.decIndent();
    write(4, "DONE resolving meaning pole of construct "+c.getName());
  }

  /**
   * Adds bindings between Cxn and Context Graph: records the fact that the 
   * cxn elt named featname is bound to a specific Vertex (by id) of this meaning domain graph.
   * The meaning Vertex is the vertex resolving the slot chain m.featname.
   * @param ver Vertex in the context.
   * @param c Construct in the current Cxn.
   * @param sc Slot Chain of resolution in the construction domain graph of this construct, 
   *           now being interpreted/bound onto the Context graph.
   */
  public boolean resolveSchema(Vertex ver, Construct c, String sc, MBinding mb) 
                                             throws LearnerException {
    write(5, "Following slot chain: "+sc);
    Value val = null;
    // An empty slot chain stands for the construct's SemSpec value itself, which is the root of
    // the recursion.
    if (sc.equals("")) {
      val = c.getSemSpecValue();
    } else {
      try {
        val = c.followSlotChainToValue(sc);
      } catch (Exception e){
        write("Problem following slot chain: "+e.toString());
      }
    }
    if (ver == null || val == null) {
      throw new LearnerException("Vertex or value was null; can't resolve.");
    }
    if (!typeCompatible(ver, val)) {
      return false;
    } else {
      // Any non-Fstruct value is a leaf, and a type-compatible leaf binds directly.
      if (!(val instanceof Fstruct)) {
        //base case
        mb.addIndirectBinding(getCxnSlotChain(c, sc), GraphGeneral.getID(ver));
        return true;
      }
      //recursive case
      HashMap feats = ((Fstruct)val).getBoundSchemas(); //Hashmap<name,value> of all sch slots
      // Features resolve into a copy, so a feature that fails partway leaves the passed-in mb
      // without partial bindings.
      MBinding tempMB = mb.copy();
      Iterator it = feats.keySet().iterator();
      while (it.hasNext()) {
        String featname = (String) it.next();
        write(4, "Resolving feature "+featname+"...");
        Value featval = (Value) feats.get(featname);
        Output.incIndent();
        if (!resolveSchemaSlot(featname, featval, ver, c, sc, tempMB)) {
          //bindings must all commit successfully to commit to adding bindMap's elements to mb
          write(4, Output.indent("Failed schema match: meaning node "+ver
                      +" WITH SemSpec schema "+featval.summary()));
          Output.decIndent();
          return false; //mapping was inconsistent; exit; FALSE
        }
        Output.decIndent();
      }
      mb.setIndirectBindings(tempMB.getIndirectBindings()); //only take successful bindings
      // The schema's own binding is added only after every feature has resolved.
      mb.addIndirectBinding(getCxnSlotChain(c, sc), GraphGeneral.getID(ver));
      return true; //match TRUE
    } //end of recursive case
  }

  /**
   * For the given value:
   *   - Looks for matching edge in the Context graph.
   *   - If none, returns true: the SemSpec has more info than the context.
   *   - If one, invokes recursion on the opposite node from the edge.
   * @return true if no edge matches, or if edge matches a Relation in the Context graph
   *         AND resolveSchema returns true
   */
  public boolean resolveSchemaSlot(String featname, Value val, 
       		      Vertex v, Construct c, String sc, MBinding mb) throws LearnerException {
    // Only edges from v that match featname are considered; a missing edge counts as success, as
    // described above.
    Edge e = getMatchingEdge(featname, v);
    if (e == null) {
      //the SemSpec has more info than the context - OK but report this
      write(3, "[Note: no edges matching feature "+featname
                                 +"; more info in SemSpec than in Context.]");
      return true; //tentatively return true - minor info not present
    } else {
      Vertex vert = opposite(v, e);
      write(3, "Feature "+featname+"(value: "+val.toString()
                    +") has matching role edge and role node "+GraphGeneral.getID(vert));
      Output.incIndent();
      // For example, sc "" and featname "agent" give "m.agent", while sc "m.agent" and featname
      // "name" give "m.agent.name".
      String sc2 = sc + ((sc.equals("")) ? "m." : ".") + featname;
      boolean success = resolveSchema(vert, c, sc2, mb);
      Output.decIndent();
      if (success) {
        write(4, "Succeeded for edge: "+featname);
        String newSlotChain = getCxnSlotChain(c, sc2);
        // The edge binding is recorded only after the node at its far end has resolved.
        mb.addIndirectBinding(newSlotChain, GraphGeneral.getID(e));
        return true;
      } else {
        write(4, "Failed to match edge: "+featname+" to node: "+vert);
        return false; //only take successful bindings
      }
    } //if there is a matching edge 
  }

  /**
   * @param val The value in the Context.
   * @param m MeaningPole that we're adding a binding to.
   * @return A slot chain based on the FMMap bindings.
   */
  String getCxnSlotChain(Value val, MeaningPole m) {
    return AnalysisL.getCxnSlotChain(val, m.getMap());
  }
  
  /**
   * For example, construct "Throw" gives "Throw.m" for sc "", and "Throw.m.agent" for sc "m.agent".
   */
  String getCxnSlotChain(Construct c, String sc) {
    return c.getName() + (sc.equals("") ? ".m" : "." + sc);
  }

  //############## RECORDING BINDINGS ####################

  /**
   * Writes out the bindings of the best SemSpec of the given analysis.
   */
  public void checkBindings(AnalysisL anal, MeaningPole newMP) {
    // Only the best SemSpec is examined, and only the Identification values of its bindings are
    // printed.
    SemSpec ss = anal.getBestSS();
    HashMap bindings = ss.getBindings(); //pairs of Value -> Identification
    write("Bindings: ");
    Iterator iterator = bindings.values().iterator();
    while (iterator.hasNext()) {
      Identification id = (Identification) iterator.next();
      write(" "+id.toString(true));
    }
  }

  /**
   * Marks the given meaning node as explained by the construct path of val,
   * either directly or as schema-evoked.
   **/
  private void markAsExplained(Vertex ver, Value val, MeaningPole newMP, boolean direct) {
    String sc = getCxnSlotChain(val, newMP);
    if (direct) {
      write("CXNAL MATCH: "+sc);
      // A direct match passes the part of the chain after its separator, prefixed with ".", to
      // markNodeExplained.
      markNodeExplained(ver, newMP.getMap().getSourceConstruct(), newMP,
                        "."+SlotChain.getPostSeparatorString(sc));
      write(4, Output.indent("**Successful schema match: meaning node "+ver
                        +" WITH SemSpec schema "+val.summary()
                        +" USING construct path: "+sc));
    } else {
      write("SCH MATCH: "+sc);
      // A schema-evoked match is stored as a vertex attribute under S_EVOKED, holding the full
      // slot chain.
      ver.set(Pole.S_EVOKED, sc);
      write(4, Output.indent("**Set schema-evoked binding: meaning node "+ver
                        +" WITH SemSpec schema "+val.summary()
                        +" USING construct path: "+sc));
    }
    write("HERE ADD PROVISIONAL MAPPING!");
  }

  private void markEdgeAsExplained(Edge e, Value val, MeaningPole newMP, boolean direct) {
    getCxnSlotChain(val, newMP);
  }

  void commitBindings(MBindingSet mbs, AnalysisL anal) {
    // Recorded FMMap paths on every vertex and edge are cleared before the new set is walked.
    clearBindings();
    Iterator it = mbs.iterator();
    while (it.hasNext()) {
      MBinding mb = (MBinding) it.next();
      ValueL val = (ValueL) mb.getNode();
      mb.getConstructID();
    }
  }

  private void clearBindings() {
    // elements() yields both vertices and edges, and each must carry a ValueL element.
    ObjectIterator i = elements();
    while (i.hasNext()) {
      Object o = i.nextObject();
      ValueL v;
      if (o instanceof Vertex) {
        v = (ValueL)((Vertex)o).element(); 
      } else {
        v = (ValueL)((Edge)o).element();
      }
      v.clearPaths();
    }
  }

  /**
   * Returns the edges connecting the elements of m1 with those of m2.
   */
  public List<Edge> findCandidateMeaningMaps(List<? extends Object> m1, List<? extends Object> m2) {
    return getConnectingEdges(m1, m2);
  }

  //############### DESCRIPTION #####################

  @Override
  public String toString() {
    return "Meaning "+super.toString();
  }

}
