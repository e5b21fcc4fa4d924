package ecgs.learner.graph;

import ecgs.instances.Construct;
import ecgs.learner.Learner;
import ecgs.util.CountHashMap;
import ecgs.util.HashMapList;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A superclass for Node & Relation.
 */
public class ValueL {
  
  //############## DATA ########################

  final static String FORM = "form", MEANING = "meaning", CONSTRUCTION = "construction";
  
  /**
   * Static and shared by every Node and Relation in every graph, so per-type numbering runs on
   * without reset.
   */
  static CountHashMap typeCounts = new CountHashMap();
  /**
   * Must be set through setModel before any Node is built from a type, since the constructor and
   * write read it.
   */
  static Learner model;
  
  String id; //unique name
  String domain;
  /**
   * One FMMap ID can map to several paths when an element is reached more than one way.
   */
  HashMapList<String,String> fmmapToPaths; //key: FMMap ID, val: paths for this map
  Construct sourceConstruct;
  Set possibleBindings;
  
  //######## CONSTRUCTORS ##############
  
  public static void setModel(Learner learner) {
    model = learner;
  }

  public ValueL() {
    fmmapToPaths = new HashMapList<String,String>();
  }
  
  public ValueL(String identifier) {
    this();
    id = identifier;
  }

  //####################### MAIN DATA ACCESS / EDITING ###########################

  /**
   * [SLOT CHAINS] 
   * To add to the slot chain for a node, called with the empty path "".
   */
  public void addFMMap(FMMap map) {
    // The empty path marks this element as reached directly by the map, with no slot chain.
    addFMMapPath(map, "");
  }

  /**
   * [SLOT CHAINS]
   * path: a slot chain leading to node in this FMMap.
   */
  public void addFMMapPath(FMMap map, String path) {
    fmmapToPaths.putInList(map.getID(), path);
  }

  //removes all paths to the map
  public void removeFMMap(FMMap map) {
    // Drops every path for the map, unlike removeFMMapPath, which drops one.
    fmmapToPaths.remove(map.getID());
  }

  public void removeFMMapPath(FMMap map, String path) {
    fmmapToPaths.removeFromList(map.getID(), path);
  }

  public void clearPaths() {
    // Clears paths for all maps at once; commitBindings calls it on every element.
    fmmapToPaths.clear();
  }
   
  //############## SIMPLE DATA ACCESS #################

  public String getID() { return id; }

  public String getDomain() { return domain; }

  public Collection<List<String>> getPaths() { return fmmapToPaths.values(); }

  public Collection<String> getFMMaps() { return fmmapToPaths.keySet(); }

  public List<String> getPath(String mapID) { 
    return fmmapToPaths.get(mapID); 
  }

  @Override
  public String toString() {
    return id;
  }
  
  //###################### UTILITIES ######################
  
  void write(String message) {
    model.write(message);
  }
  
  void write(int level, String message) {
    model.write(level, message);
  }

}
