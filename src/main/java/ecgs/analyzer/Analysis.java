package ecgs.analyzer;

import ecgs.formalism.Grammar;
import ecgs.formalism.SchemaSet;
import ecgs.fstruct.CannotCopyValueException;
import ecgs.fstruct.CouldNotUnifyException;
import ecgs.fstruct.Fstruct;
import ecgs.fstruct.Slot;
import ecgs.instances.Construct;
import ecgs.instances.ECGStruct;
import ecgs.instances.SchemaInstance;
import ecgs.instances.SemSpec;
import ecgs.util.Assert;
import ecgs.util.Fmt;
import ecgs.util.Misc;
import ecgs.util.Output;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * An analysis is a collection of constructional representations (CReps)
 * that-- when unified-- cover a GCM. Analyses have a <I>score</I>, which is
 * the semantic coherence measure of the result of unifying all the
 * CReps in the analysis. Analyses are particularly important in
 * comprehension, where there can be many interpretations of a
 * multi-construction utterance. A "best" interpretation is usually
 * (and by default) the one that maximizes semantic coherence.
 */
public class Analysis {
  // ///////////////////////// class initializations //////////////////
  /**
   * List of <code>Analysis</code> objects, sorted according to their score
   */
  static Vector<Analysis> sortedAnalyses = new Vector<Analysis>();

  // /////////////////////// per-instance initializations ///////////////

  /**
   * Score (a.k.a. weight) of an analysis, which is the semantic coherence
   * measure of its unified CReps.
   */
  Double score;
  
  /**
   * Null until getMergeScore first computes it; the value is cached after that.
   */
  Double mergeScore;

  /**
   * The roots of the construct representations in the analysis
   */
  Vector rootConstructs;

  /**
   * Common semantic specification of all unified CReps in analysis.
   */
  SemSpec commonSemSpec;

  /**
   * Name to uniquely identify this analysis object.
   */
  String id;
  
  /**
   * For unifying structures not in the GCM
   */
  Vector<Analysis> mySortedAnalyses;
  
  /**
   * Counts evoked-structure unifications along the branch that produced this analysis.
   */
  int numUnifications = 0;

  /**
   * Used for assigning unique IDs to analyses
   */
  static int nextUnusedID = 1;

  /**
   * Supplies the merge flag that getScore consults.
   */
  Engine engine;

  Grammar grammar;

  /**
   * Constructs a new analysis from a <code>SemSpec</code> object.
   * 
   * @param ss --
   *          <code>SemSpec</code> instance
   */
  public Analysis(SemSpec ss, Engine e) {
    commonSemSpec = ss;
    grammar = ss.getGrammar();
    rootConstructs = ss.getRootConstructs();
    engine = e;
    mySortedAnalyses = new Vector<Analysis>();
    // The static counter gives every instance, copies included, a distinct id.
    id = "A" + nextUnusedID++;
    score = ss.calcSemCoh();
  }

  /**
   * Add a construct to the analysis, by unifying the construct's
   * <code>SemSpec</code> with the analysis' <code>SemSpec</code>.
   * <p>
   * After adding the construct, the Analysis' score is updated.
   */
  public void addRootConstruct(Construct c) throws AnalyzerException {
    // This runs before unify, so if unification fails, c stays in the root list while score keeps
    // its old value.
    commonSemSpec.addRootConstruct(c);
    SemSpec cs = c.getSemSpec();

    SemSpec.clearHashes();
    try {
      commonSemSpec.unify(cs);
      // after a successful unification, reset the semspec of
      // all the structs.
      ECGStruct.setSemSpecsOfAllReachableStructs(commonSemSpec, commonSemSpec);
      Output.write("Adding construct " + c.summary()
          + " and recalculating score.");
      score = commonSemSpec.calcSemCoh();
    }
    catch (CouldNotUnifyException ce) {
      throw new AnalyzerException("Problem unifying root construct!");
    }

  }// addRootConstruct

  /*
   * Add an analysis to a sorted list, placing it immediately before
   * other analyses with lower scores and after other analyses with
   * greater or equal scores.
   */
  static void addToAnalysisList(Analysis a) {
    double s = a.getScore();
    // The scan stops at the first strictly lower score, so ties keep insertion order. Example:
    // [5,3,3] plus a 3 gives index 3, and plus a 4 gives index 1.
    int i = 0;
    for (; i < sortedAnalyses.size(); i++)
      if (s > sortedAnalyses.get(i).getScore())
        break;
    sortedAnalyses.add(i, a);
  }
  
  /*
   * Like addToAnalysisList, but sorts by the number of unifications
   * performed, keeping track of structures that were unified with other
   * structures.
   * 
   * Analyses are never added to the global sorted list here. To do so, use
   * method addMyHighestAnalysesToSortedAnalysisList.
   */
  void addToMyAnalysisList(Analysis a) {
    // The sort key is this analysis's own count, not a's; every caller passes the analysis itself.
    // So numUnifications must be set before the call.
    double s = numUnifications;
    int i = 0;
    for (; i < mySortedAnalyses.size(); i++)
      if (s > mySortedAnalyses.get(i).numUnifications)
        break;
    // Descending by count; a new entry goes after existing entries with an equal count.
    mySortedAnalyses.add(i, a);
  }
  
  /*
   * Adds the analyses of mySortedAnalyses with the highest # of
   * unifications to the global sorted list of analyses.
   */
  void addMyHighestAnalysesToSortedAnalysisList() {
    // Throws if the list is empty; evokedStructureUnification seeds it first. The list is sorted
    // descending, so the loop stops at the first lower count and every tie for the maximum is
    // added.
    int highestNum = mySortedAnalyses.get(0).numUnifications;
    for(int i=0; i<mySortedAnalyses.size() && mySortedAnalyses.get(i).numUnifications==highestNum; i++)
      Analysis.addToAnalysisList(mySortedAnalyses.get(i));
  }

  /**
   * Update score of analysis, typically after adding constructs
   */
  void updateScore() {
    score = commonSemSpec.calcSemCoh();
  }

  /**
   * Returns score of analysis.
   * 
   * @return score
   */
  public double getScore() {
    // With merging on, the first call runs greedyMergeStructures, which changes commonSemSpec. So
    // even addToAnalysisList can alter an analysis.
    if( engine.getMergeStructures() )
      return getMergeScore();
    else 
      return score;
  }

  /**
   * Sets the score of the analysis.
   * 
   * @param sc --
   *          score to set
   */
  public void setScore(double sc) {
    score = sc;
  }
  
  public double getMergeScore() {
    // The merge runs only once. Later changes to the SemSpec do not refresh mergeScore unless
    // setMergeScore is called.
    if (mergeScore == null) {
      Output.write("Merging structures.");
      greedyMergeStructures();
      // greedyMergeStructures has already updated score; mergeScore is computed separately.
      mergeScore = commonSemSpec.calcSemCoh();
    }
    return mergeScore;
  }
  
  public void setMergeScore(double mergeScore) {
    this.mergeScore = mergeScore;
  }

  /**
   * Returns unique id of analysis
   * 
   * @return unique id
   */
  public String getID() {
    return id;
  }

  /**
   * Returns root constructions (Constructs)
   * 
   * @return <code>Vector</code> of Construct objects
   */
  public Vector getRootConstructs() {
    return rootConstructs;
  }

  /**
   * Returns common semantic specification
   * 
   * @return <code>SemSpec</code>
   */
  public SemSpec getCommonSemSpec() {
    return commonSemSpec;
  }

  /**
   * Returns the sorted list of analyses
   * 
   * @return sorted list of Analysis objects
   */
  public static Vector getSortedAnalyses() {
    return sortedAnalyses;
  }

  /**
   * Returns the size of the sorted list of analyses
   * 
   * @return size of sorted list of analyses
   */
  public static int getSortedAnalysesSize() {
    return sortedAnalyses.size();
  }

  /**
   * Creates a copy of this analysis
   * 
   * @return copy of this analysis
   * @throws CannotCopyValueException
   */
  Analysis copy() throws CannotCopyValueException {
    Analysis a = new Analysis((SemSpec) commonSemSpec.copy(), engine);
    // The list is shared by reference, not copied, so every branch copy adds into the original's
    // list. The new id, the score recomputed from the copy, a zero numUnifications and a null
    // mergeScore all start fresh.
    a.mySortedAnalyses = mySortedAnalyses;
    return a;
  }

  /**
   * Returns <b>true</b> if and only if the analysis whose id is
   * <I><code>id</code></I> is a root construct.
   * 
   * @param id used to check root constructs
   * @return true if id was found, false otherwise
   */
  public boolean containsRootConstruct(String id) {
    Iterator it = Misc.getIterator(rootConstructs);
    while (it.hasNext()) {
      Construct c = (Construct) it.next();
      if (id.equals(c.getID()))
        return true;
    }
    return false;
  }

  /**
   * Returns <b>true</b> if and only if the analysis contains a construct whose
   * id is <I><code>id</code></I>.
   * 
   * @param id used to check root constructs
   * @return true if id was found, false otherwise
   */
  public boolean containsConstruct(String id) {
    // Unlike containsRootConstruct, this also searches nested constructs. A null id throws.
    Iterator it = Misc.getIterator(rootConstructs);
    while (it.hasNext()) {
      Construct c = (Construct) it.next();
      if (id.equals(c.getID()) || c.containsConstructR(id))
        return true;
    }
    return false;
  }

  /**
   * Greedily merges structures within the SemSpec of the <code>Analysis</code>
   * based on depth in ontology. TrajectorLandmark schemas are tried first,
   * followed by the other schemas from deepest to least deep; each schema is
   * merged with at most one later schema it can be unified with.
   * <p>
   * The analysis' score will be updated.
   */
  public void greedyMergeStructures() {
    // schset stays null only when no SchemaInstance is reachable. In that case names is empty and
    // schset is never read.
    SchemaSet schset = null;
    HashMap<Fstruct, Fstruct> reachable = commonSemSpec.getReachable();
    Vector<String> unsortedNames = new Vector<String>();
    Hashtable<String, Integer> depth = new Hashtable<String, Integer>();
    for (Fstruct o : reachable.keySet()) {
      if (o instanceof SchemaInstance) {
        SchemaInstance si = (SchemaInstance) o;
        schset = si.getTemplate().getGrammar().getSchemaSet();
        // Word-typed instances and the TOP instance are never merge candidates.
        if (si.getType().equals("Word") || si.getName().equals(SchemaSet.TOP))
          continue;
        unsortedNames.add(si.getName());
        // Depth is the distance from the type to TOP, so larger means deeper.
        depth.put(si.getName(),
            new Integer(schset.distance(si.getType(), SchemaSet.TOP)));
      }
    }
    // Sort the names so the deepest is first, with TrajectorLandmark
    // schemas placed before all others
    Vector<String> names = new Vector<String>();
    Vector<String> tj = new Vector<String>();
    for (int i = 0; i < unsortedNames.size(); i++) {
      String name = unsortedNames.get(i);
      int dist = depth.get(name).intValue();
      SchemaInstance sc = (SchemaInstance) Fstruct.findID(name, commonSemSpec);
      if( sc.getType().equals("TrajectorLandmark"))
        tj.add(name);
      else if (names.size() == 0)
        names.add(0, name);
      else {
        int j = 0;
        // The list stays in descending depth. Because of >=, a new name goes before existing names
        // of equal depth: [4,2] plus a 2 gives index 1.
        for (; j < names.size(); j++) {
          int dj = depth.get(names.get(j)).intValue();
          if (dist >= dj)
            break;
        }
        names.add(j, name);
      }
    }
    // TrajectorLandmark names keep their encounter order and precede all others regardless of
    // depth.
    names.addAll(0, tj);
    try {
      for (int i = 0; i < names.size(); i++) {
        SchemaInstance iSchema = (SchemaInstance) Fstruct.findID(names
            .get(i), commonSemSpec);
        // Names that no longer resolve in the SemSpec are skipped.
        if (iSchema == null)
          continue;
        String iType = iSchema.getType();
        // Only later names are candidates, and the break means each i absorbs at most one j.
        for (int j = i + 1; j < names.size(); j++) {
          SchemaInstance jSchema = (SchemaInstance) Fstruct.findID(
              names.get(j), commonSemSpec);
          if (jSchema == null)
            continue;
          String jType = jSchema.getType();
          // Only the null check on dt matters here, meaning the types are compatible.
          String dt = schset.moreSpecificType(iType, jType);
          // The trial runs on a copy, so a failed attempt leaves commonSemSpec untouched. The real
          // identify below relies on this result.
          boolean unifiable = unifiable(iSchema, jSchema);
          boolean fillDiff = fillDifferentSchemas(iSchema, jSchema);
          if (dt != null && unifiable && fillDiff) {
            // Merge j into i
            Fstruct
                .identify(jSchema.getParentSlot(), iSchema.getParentSlot(), null, null);
            jSchema.checkTops("greedyMergeStructures");
            break;
          }
        }
      }
      updateScore();
    } catch (Exception e) {
      System.out.println("Analysis catch");
      e.printStackTrace();
      System.exit(-1);
    }
  }

  /**
   * Try to unify i's slot with j's slot, then throw away the copied semspec.
   * 
   * @param i a SchemaInstance in the main SemSpec.
   * @param j a SchemaInstance in the main SemSpec.
   * @return true if and only if i and j are unifiable
   * @throws Exception if couldn't unify due to lack of copyability of the SemSpec
   */
  private boolean unifiable(SchemaInstance i, SchemaInstance j)
      throws Exception {
    SemSpec ss = (SemSpec) commonSemSpec.copy();
    SchemaInstance ic = (SchemaInstance) Fstruct.findID(i.getName(), ss);
    SchemaInstance jc = (SchemaInstance) Fstruct.findID(j.getName(), ss);
    // The argument order, j's slot then i's, matches the real merge.
    return Fstruct.identify(jc.getParentSlot(), ic.getParentSlot(), null, null);
  }

  /**
   * Go through coindexed slots of parent slots of schemas i and j. If a slot
   * coindexed with i's parent and a slot coindexed with j's parent belong to
   * structures of the same name (other than a SEMSPEC), return false.
   * Otherwise return true.
   * 
   * @param i a SchemaInstance
   * @param j a SchemaInstance
   * @return true if and only if i and j fill slots of different schemas
   */
  private boolean fillDifferentSchemas(SchemaInstance i, SchemaInstance j) {
    Slot pi = i.getParentSlot();
    Slot pj = j.getParentSlot();
    Vector<Slot> pis = pi.getCoindexedSet();
    Vector<Slot> pjs = pj.getCoindexedSet();
    for (Slot s : pis) {
      for (Slot t : pjs) {
        // Parent structures are matched by name, not identity. Names containing SEMSPEC never
        // block a merge.
        if (s.getParentFstruct().getName().equals(
            t.getParentFstruct().getName())
            && s.getParentFstruct().getName().indexOf("SEMSPEC") == -1) {
          return false;
        }
      }
    }
    return true;
  }
  
  /**
   * This method does a complex unification of structures that
   * have the evoked flag set.  The goal of this method is to unify
   * the structures or see if they can be unified.
   * 
   *  Another goal of this method is to keep a count of how many unifications
   *  have been performed for this analysis.  The analyses with the highest
   *  number of unifications are the ones that will be moved to the global
   *  list of analyses.
   */
  public static void evokedStructureUnification(Analysis a) throws CannotCopyValueException{
    int i=0;
    
    //Get a sorted list of the ids of schemas with the evoked flag turned on.
    SemSpec ss = a.getCommonSemSpec();
    String[] sortedIDs = getSortedEvokedIDs(ss);
    
    // The unmerged original is always a candidate, carrying its current count (zero for a new
    // analysis).
    a.addToMyAnalysisList(a); //Start off with the original analysis in the list.
    
    evokedStructureUnificationHelper( sortedIDs, a, i);
    a.addMyHighestAnalysesToSortedAnalysisList(); //We now add the analyses with the highest number of unifications to the global list of analyses.
  }
          
  static void evokedStructureUnificationHelper(String[] ids, Analysis an, int i) throws CannotCopyValueException{
    if(i >= ids.length)
      return;
    
    SemSpec ss = an.getCommonSemSpec();
    String currentID = ids[i];
    SchemaInstance current = (SchemaInstance)Fstruct.findID(currentID, ss);
    // Advanced before both recursions, so each branch moves on to the next ID.
    i++;
    
    if(current != null){
      Vector schemasOfCurrentType = ss.getAllCompatibleSchemasOfType(current.getType());
      Enumeration e = schemasOfCurrentType.elements();
      while(e.hasMoreElements()){
        SchemaInstance currentEnumSchema = (SchemaInstance)e.nextElement();
        // Skip evoked schemas that are not earlier than the current one
        if(!(currentEnumSchema.getEvokedFlag() && (!currentEnumSchema.getEvokedFlag() || (Integer.parseInt(currentEnumSchema.getID()) >= Integer.parseInt(currentID))))){
          Analysis a;
          try{
            // Each candidate gets its own copy, so branches are independent and an is never
            // modified.
            a = an.copy();
          }
          catch(CannotCopyValueException e1) {
            Assert.debug("Analysis.evokedStructureUnificationHelper: couldn't copy analysis: "+e1);
            e1.printStackTrace();
            throw new CannotCopyValueException(e1.toString());
          }
          SemSpec ssa = a.getCommonSemSpec();
          // The schemas are looked up again in the copy, because identify must act on the copy's
          // structures.
          SchemaInstance currentEnumSchemaCopy = (SchemaInstance)Fstruct.findID(currentEnumSchema.getID(), ssa);
          SchemaInstance currentCopy = (SchemaInstance)Fstruct.findID(currentID, ssa);
          boolean success = Fstruct.identify(currentEnumSchemaCopy.getParentSlot(), currentCopy.getParentSlot(), null, "EU");
          if(success){
            a.updateScore();
            // The copy starts at zero, so the parent's count plus one is assigned here, before the
            // add on the next line reads it.
            a.numUnifications = an.numUnifications + 1;
            a.addToMyAnalysisList(a);
            evokedStructureUnificationHelper(ids, a, i);
          }
        }
      }//enum
      // This also explores leaving the current ID unmerged. Combined with the loop above, the
      // branches grow exponentially with the number of evoked IDs. If currentID does not resolve,
      // no later IDs are tried.
      evokedStructureUnificationHelper(ids, an, i);
    }//current != null
  }
  
  static String[] getSortedEvokedIDs(SemSpec ss){
    int i=0;
    //Get all schemas that have the evoked flag set
    Vector v = ss.getAllSchemasWithEvokedFlag();
    // Always printed to standard output.
    System.out.println("These are the evoked schemas");
    for(Enumeration e = v.elements(); e.hasMoreElements(); )
      System.out.println(((Fstruct)e.nextElement()).getType());
    String[] ids = new String[v.size()];
    int currentSmallestID = Integer.MAX_VALUE;
    int lastSmallest = -1;
      
    //Create an ordered array of IDs 
    for(i = 0; i < v.size(); i++){
      for(Enumeration e = v.elements(); e.hasMoreElements(); )
      {
        SchemaInstance s = (SchemaInstance)e.nextElement();
        // This is a selection by repeated minimum scan. Example: IDs 7, 3, 5 give ["3","5","7"]. A
        // duplicate ID is skipped, so that slot gets String.valueOf(Integer.MAX_VALUE) instead.
        if((Integer.parseInt(s.getID()) < currentSmallestID) && (Integer.parseInt(s.getID()) > lastSmallest))
          currentSmallestID = Integer.parseInt(s.getID());
      }
      ids[i] = ""+currentSmallestID;
      lastSmallest = currentSmallestID;
      currentSmallestID = Integer.MAX_VALUE;
    }
    return ids;
  }//create Ids
  
  /**
   * Returns a string describing this analysis, i.e., number of root
   * constructs and score.
   * 
   * @return summary string
   */
  public String summary() {
    String s = "Analysis " + id;
    s += ": numRoots=" + rootConstructs.size() + " ";
    // Reads coherence from the SemSpec, not from score or mergeScore.
    s += " semCoh=" + Fmt.dbl(commonSemSpec.getSemanticCoherence().doubleValue(), 3)
        + "\n";
    return s;
  }

  /**
   * Returns a string describing this analysis; contains more information than
   * <code>summary()</code>
   * 
   * @see summary()
   * @return string representation of analysis
   */
  @Override
  public String toString() {
    return toString(false);
  }

  /**
   * Returns a string describing this analysis. Contains more information than
   * summary().
   * 
   * @see summary()
   * @return string representation of analysis
   */
  public String toString(boolean brief) {
    String s = summary();
    if (!brief)
      s += commonSemSpec.toString();
    else
      s += commonSemSpec.toString(brief);
    return s;
  }

  /*
   * Returns the list of constructs as a string.
   */
  private String constructListToString() {
    String s = "Constructs: ";
    for (Enumeration e = rootConstructs.elements(); e.hasMoreElements();) {
      Construct c = (Construct) e.nextElement();
      s += c.getID() + " ";
      // Puts each construct ID on its own line.
      s += "\n";
    }
    return s;
  }

  /**
   * This is just like toString() but it doesn't print the SemSpec, making it
   * more readable when evaluating the best analysis.
   * 
   * @return printed list of constructs in the analysis
   */
  String toStringConstructs() {
    String s = summary();
    s += constructListToString();
    return s;
  }

}
