package ecgs.learner.corpus;

import ecgs.util.Assert;
import ecgs.util.CountHashMap;
import ecgs.util.HashMapList;
import ecgs.util.Output;
import ecgs.util.ParseException;
import ecgs.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * One transcript utterance: its raw text, the clauses split at pauses, the tiers attached to it,
 * and annotations keyed by segment number.
 */
public class Utterance {
  static int numUtts = 0;
  /**
   * Shared by all instances; counts each utterance's final character across the whole corpus.
   */
  static CountHashMap punctuations = new CountHashMap();

  static final String UNSET = "UNSET";
  static final String NOMI = "Mira";

  /// instance variables
  String id; // identifier of the utterance
  Session session;
  Episode episode;
  String text; // raw textual representation of the utterance

  HashMap<String, String> tiers;  // map from tier names (%sit, %act, etc) to values
  HashMap<Integer, Annotation> annotations = new HashMap<Integer, Annotation>();
  HashMap<Integer, SemanticAnnotation> semAnnotations = new HashMap<Integer, SemanticAnnotation>();
  Annotation tmpAnnotation = null; // temporary place to hold annotation for multiclausal utts
  Annotation displacedAnnotation = null; // annotation that tmpAnnotation replaced under the guess
  /**
   * Segment number that addAnnotation uses for multiclausal utterances; it is 1 until selectClause
   * replaces it with the chosen clause's index.
   */
  Integer guessedSegNum = new Integer(1); // automated parser's guess
  String speaker = UNSET;
  String addressee = NOMI;
  Vector<String> referents;
  Vector<String> miscForm; // stores %pho %par and %int

  // final punctuation mark of the utterance
  char punc;
  // intonation type; one of FALLING, RISING, STRESSED
  String intonation;

  // comments from utterance file
  Vector<String> comments;
  
  boolean multiclausal;
  boolean hardMulticlausal;
  /* Multiclausal utterances are handled just like single-clause
   * utterances - by choosing just one clause likely to be analyzable. */
  List<String> clauses;

  /// extended annotations
  // sem lines extracted from the beginning of the utterance record
  HashMapList<String, String> ecgtiers; // semantic and ecg annotations

  /*
   * CONSTRUCTORS
   */
  public Utterance () {
    debug(4, "Starting to create an Utterance.");
    tiers = new HashMap<String, String>();
    clauses = new ArrayList<String>();
    comments = new Vector<String>();
    referents = new Vector<String>();
    miscForm = new Vector<String>();
    ecgtiers = new HashMapList<String, String>();
  }

  public Utterance (String spkr, String utt, Session sess, Episode ep) {
    this();
    debug(4, "Creating Utterance with speaker " + spkr + ": " + utt);

    speaker = spkr;
    text = utt.trim();
    session = sess;
    episode = ep;

    // Empty pieces between pauses are dropped, so clause indexes count only the non-empty clauses,
    // in text order.
    String[] split = text.split(CorpusParser.PAUSE_CHAR + "");
    for (int i = 0; i < split.length; i++) {
      String c = split[i].trim();
      if (c.length() != 0) {
        clauses.add(c);
      }
    }

    multiclausal = clauses.size() > 1;
    if (multiclausal)
      { debug("Found multiclausal utterance and split into:" + clauses.toString()); }

    // get punctuation type
    punc = text.charAt(text.length()-1);
    debug(3, "Punc: " + punc);
    punctuations.increment(punc + "");
  }

  
  public void addTier (String tiername, String tiervalue) throws ParseException {
    debug(4, "Inside add tier, tiername = " + tiername);
    // Only sem and ecg may repeat. A repeated tier of any other name throws before any of the side
    // effects below run.
    if (tiers.get(tiername) != null && ! tiername.equals("sem") && ! tiername.equals("ecg"))
       { throw new ParseException("Tier " + tiername + " already has value: " + tiers.get(tiername)); }
    if (tiername.equals("act") || tiername.equals("sit")) {
      debug(4, "New situational information: " + tiervalue);
      session.addSitnEvent(tiervalue);
    } else if (tiername.equals("add")) {
      addressee = tiervalue;
    } else if (tiername.equals("com")) {
      handleComment(tiervalue);
    } else if (tiername.equals("exp")) {
      comments.add(tiervalue); // saved but ignored for now
    } else if (tiername.equals("gpx")) {
      referents.add(tiervalue);
      debug(4, "Referents for " + text + "are: " + referents);
    } else if (tiername.equals("int") || tiername.equals("par") || tiername.equals("pho")) {
      miscForm.add(tiervalue);
    } else if (tiername.equals("sem") || tiername.equals("ecg")) {
      ecgtiers.putInList(tiername, tiervalue);
    }
    // For sem and ecg this keeps only the latest value; ecgtiers holds all of them.
    tiers.put(tiername, tiervalue);
  }


  public void addAnnotation(Annotation ann) {
    if (! isMulticlausal()) {
      addAnnotation(1, ann);
    } else {
      // this is more risky -- automated parser may select wrong clause, in which case
      // we ignore it all
      // The annotation it replaces under the guessed number is kept to be put back later.
      displacedAnnotation = annotations.get(guessedSegNum);
      addAnnotation(guessedSegNum.intValue(), ann);
      // Held so that addSemanticAnnotation can file it again under the confirmed segment number.
      tmpAnnotation = ann;
    }
  }

  public void addAnnotation(int segnum, Annotation ann) {
    annotations.put(new Integer(segnum), ann);
  }

  public void addSemanticAnnotation(int segnum, SemanticAnnotation semAnn) {
    semAnnotations.put(new Integer(segnum), semAnn);

    // this is the temporary annotation... add it correctly now that we
    // know its number
    if (tmpAnnotation != null) {
      // The held annotation is re-filed once, under the first segment number that arrives after
      // it, and the guessed entry goes back to what it held before.
      if (displacedAnnotation != null) {
        addAnnotation(guessedSegNum.intValue(), displacedAnnotation);
      } else {
        annotations.remove(guessedSegNum);
      }
      addAnnotation(segnum, tmpAnnotation);
      tmpAnnotation = null;
    }
  }

  /**
   * There are several types of comments in the CHILDES CDS corpus:
   * 1) coder notes (repeat, not said clearly, etc)
   * 2) break in recording
   * 3) end of episode
   * 4) adult conversation
   * This method handles the specific cases of 2 & 3; other comments go into
   * the comments vector and/or into the session's situation events (for non-linguistic info)
   */
  private void handleComment(String tiervalue) throws ParseException {
    // mark new episodes, complete current one
    if (tiervalue.indexOf("break in recording") != -1 ||
        tiervalue.indexOf("end of episode") != -1) {
      // The current utterance is finished before the event is logged and the new episode starts,
      // so the event belongs to the episode that is ending.
      session.finishUtterance();      
      session.addSitnEvent(tiervalue);
      session.startNewEpisode("", tiervalue);
    } else if (tiervalue.indexOf("repeat") != -1 ||
               tiervalue.indexOf("meaning unclear") != -1) {
      comments.add(tiervalue);
    } else if (tiervalue.indexOf("adult conversation") != -1 ||
               tiervalue.indexOf("Mother and Father dialogue") != -1) {
      session.addSitnEvent(tiervalue);      
    } else {
      // other cases?
      comments.add(tiervalue);
      session.addSitnEvent(tiervalue);
      debug(3, "Ambiguous %com, added to Utterance tiers and Session history.");
    }
  }
  

  /*
   * This method uses of the following evidence to decide which clause to keep:
   * 1) pruning out clauses that probably don't contain the main message of the utterance (ie hello, son)
   * 2) presence of the verb or "root" verb (verb complex without prefix or suffix markers)
   * 3) otherwise, arbitrarily choose first
   */
  public String selectClause (String id) {
    // The clause choice relies on the annotation's verb fields, so without an annotation the whole
    // text is returned.
    if (! isAnnotated()) {
      write("WARNING!! No annotation processed yet.");
      return text;
    }

    // prune clauses that are just "hello son" etc
    List<String> prunedClauses = pruneClauses(clauses);
    // An utterance of filler clauses only keeps them all to choose from.
    if (prunedClauses.isEmpty()) { prunedClauses = clauses; }
    // When pruning leaves one clause, it is returned without updating clauses or guessedSegNum.
    if (prunedClauses.size() == 1) {
      write("2, Pruned clauses from " + clauses.toString() + " to " + prunedClauses.toString());
      return prunedClauses.get(0);
    }
    clauses = prunedClauses; // save new (pruned) set
    CorpusParser.addMulticlausal(id, this, clauses.toString());

    // Each separator step keeps the previous value when its separator is absent.
    String rawVerb = StringUtil.consumeUntilChar(getAnnotation().verb, "./-");
    String vcMaterial = getAnnotation().verbcomplex;
    String vcPart = StringUtil.getSuffixPostSeparator(vcMaterial, '/');
    if (vcPart != null) { vcMaterial = vcPart; }
    vcPart = StringUtil.getSuffixPostSeparator(vcMaterial, '.');
    if (vcPart != null) { vcMaterial = vcPart; }
    vcPart = StringUtil.getSuffixPostSeparator(vcMaterial, '-');
    if (vcPart != null) { vcMaterial = vcPart; }
    
    write(2, "rawverb = " + rawVerb + "; vcmaterial = " + vcMaterial);
    // get list of clauses with verb or verb complex material
    List<Integer> hasVerb = getClausesWith(rawVerb);
    List<Integer> hasVC = getClausesWith(vcMaterial);
    List<Integer> hasBoth = getIntersection(hasVerb, hasVC);
    // For example, with hasVerb [0, 2] and hasVC [2], numVC is 1, so clause 2 is chosen.
    int numVC = hasVC.size(); int numVerb = hasVerb.size(); int numBoth = hasBoth.size();

    Integer correct;
    // A clause is picked only from a unique match, checked in this order: verb complex, then verb,
    // then both. Ambiguous cases take the first candidate, and some are flagged as hard.
    if (numVC == 1) { // if there's one clause with VC material, take that
      write(3, "Only one clause contains verb complex material: " + hasVC.get(0));
      correct = hasVC.get(0);
    } else if (numVerb == 1) {
      write(3, "Only one clause contains verb: " + hasVerb.get(0));
      correct = hasVerb.get(0);
    } else if (numBoth == 1) {
      write(3, "Only one clause contains both verb and verb complex material: " + hasBoth.get(0));
      correct = hasBoth.get(0);
    } else if (numBoth == 0) {
      write(3, "***NOTE: no clauses contain material.");
      if (numVerb == 0 && numVC == 0) {
        write(3, "No clauses contain verb or verb complex material; guessing first clause...");
        correct = new Integer(0);
        CorpusParser.addHardMulticlausal(id, this, 0);
      } else if (numVerb == 0) {
        correct = hasVC.get(0);
      } else { // numverb > 1
        correct = hasVerb.get(0);
      }
    } else { // multiple clauses with both verb and verbcomplex stuff-- flag for hand-checking?
      write(3, "Multiple clauses contain verb and verb complex material; guessing first of these: " + hasBoth.toString());
      correct = hasBoth.get(0);
      CorpusParser.addHardMulticlausal(id, this, correct);
    }
    // correct indexes the pruned clause list. It is stored as guessedSegNum so later annotations
    // are filed under it.
    String correctC = clauses.get(correct);
    write(2, "Selecting clause " + correct + ": " + correctC + "\n\n");
    guessedSegNum = correct;
    return correctC;
  }

  
  // removes clauses like "hi son", "honey", etc
  private List<String> pruneClauses (List<String> choices) {
    // Matching is exact and case-insensitive after trailing .?! are removed. If every clause is
    // filler, the returned list is empty.
    if (choices.size() == 0) return choices; // no pruning possible
    write(4, "Pruning simple clauses...");
    List<String> keep = new ArrayList<String> ();
    Iterator iter = choices.iterator();
    while (iter.hasNext()) {
      String cl = ((String)iter.next()).trim();
      String c = StringUtil.discardSuffix(cl, ".?!").trim().toLowerCase();
      if (c.equals("mira") ||
          c.equals("honey") ||
          c.equals("sweetheart") ||
          c.equals("sweetie") ||
          c.equals("yes") ||
          c.equals("yeah") ||
          c.equals("no") ||
          c.equals("right") ||
          c.equals("well") ||
          c.equals("okay") ||
          c.equals("no") ||
          c.equals("oh") ||
          c.equals("whoops") ||
          c.equals("oopsie") ||
          c.equals("huh") ||
          c.equals("please") ||
          c.equals("look")
         ) {
        write(3, "Ignoring clause: " + c);
        continue;
      }
      // The trimmed clause is kept with its original case and punctuation.
      keep.add(cl); // keep the clause with its punctuation
    }
    return keep;
  }

  // returns index of clauses that contain a certain phrase
  private List<Integer> getClausesWith (String str) {
    List<Integer> candidates = new ArrayList<Integer> ();
    if (str == null) return candidates;
    // Case-insensitive substring match; the indexes refer to the current clauses list.
    for (int i = 0; i < clauses.size (); i++) {
      String curClause = clauses.get (i).toLowerCase ();
      if (curClause.indexOf (str.trim().toLowerCase()) != -1) {
        candidates.add(new Integer(i));
      }
    }
    return candidates;
  }
  
  /**
   * Keeps the order of l1. An index appears once for each time it occurs in l2.
   */
  private List<Integer> getIntersection (List<Integer> l1, List<Integer> l2) {
    List<Integer> intersect = new ArrayList<Integer> ();
    for (Integer x1 : l1) {
      for (Integer x2 : l2) {
        if (x1.intValue() == x2.intValue())
          intersect.add(x1);
      }
    }
    return intersect;
  }

  @Override
  public String toString () {
    StringBuffer ret = new StringBuffer();
    ret.append("Utterance: ");
    if (multiclausal) {
      ret.append("(" + clauses.size() + " clauses) ");
      for (int i = 0; i < clauses.size(); i ++) {
        ret.append (" [" + i + "] " + clauses.get(i));
      }
    } else {
      ret.append(text);
    }
    ret.append ("\n");

    if (isAnnotated()) { // add annotations
      Iterator it = getIndicesToAnnotated().iterator();
      while (it.hasNext()) {
        int segnum = ((Integer)(it.next())).intValue();
        ret.append (Output.indent(getAnnotation(segnum).toString()));
      }
    }

    if (referents.size () != 0) // add references
      ret.append(Output.indent(" referring to " + referents.toString()));
    if (miscForm.size() != 0)
      ret.append(Output.indent("\nMiscForms:" + miscForm + " "));
    if (comments.size () != 0) // add other info
      ret.append(Output.indent("\nOther info:" + comments));
    ret.append ("\n");
    return ret.toString ();
  }

  
  public boolean isAnnotated() {
    return !annotations.isEmpty();
  }

  public boolean hasMultipleAnnotations() {
    if (annotations.size() > 1) return true;
    return false;
  }

  public boolean hasExtendedAnnotations() {
    if (semAnnotations == null || semAnnotations.isEmpty())
      return false;
    return true;
  }

  /**
   * Valid only with exactly one annotation. With none, indexing the empty array throws.
   */
  public Annotation getAnnotation() {
    if (! hasMultipleAnnotations()) {
      return (Annotation) annotations.values().toArray()[0];
    } else {
      System.err.println ("did not specify which of the multiple annotations to get");
      return null;
    }
  }

  public Annotation getAnnotation (int segnum) {
    return annotations.get(new Integer(segnum));
  }

  public SemanticAnnotation getSemanticAnnotation (int segnum) {
    return semAnnotations.get(new Integer(segnum));
  }

  public Set getIndicesToAnnotated() {
    return annotations.keySet();
  }

  public String getIntonation () {
    return intonation;
  }
  
  public String getText() {
    return text;
  }

  public boolean isMulticlausal () {
    return multiclausal;
  }
  
  public String getClause (int i) {
    return clauses.get(i);
  }

  public String getId () {
    return id;
  }

  /* Determine the form of the punctuation, which determines the utterance force
   * and sets the intonation type.
   */
  public String getPuncType () {
    String ptype;
    switch (punc) {
    case '.' :
      ptype = "PERIOD";
      intonation = "FALLING";
      break;
    case '?' :
      ptype = "QMARK";
      intonation = "RISING";
      break;
    case '!' :
      ptype = "EXCLAM";
      intonation = "STRESSED";
      break;
    default :
      write("Unfamiliar punctuation mark: " + punc);
      ptype = punc + "";
    }
    return ptype;
  }

  // Output
  private static void write (String s) {
    Output.write(s);
  }

  private static void write (int l, String s) {
    Output.write(l, s);
  }
  
  // Debugging
  private void debug (String s) {
    Assert.debug(s);
  }

  private void debug(int l, String s) {
    Assert.debug(l, s);
  }
} // end class
