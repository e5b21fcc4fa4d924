package ecgs.learner.corpusChecker;

import ecgs.learner.corpus.InputToken;
import ecgs.util.SlotChain;

/**
 * Stores information on the score for the binding of a particular feature on
 * a particular ScoreInfo slot.  If the name corresponds to a map, then we only
 * store the name, corrected and analyzed values, and whether the correct value
 * was inferred.  If the name corresponds to a feature, then we store the
 * distance between the correct and current values, and a score based on that
 * distance.
 */
public class BindingScore {
    /** token that was analyzed by which this score was created */
    InputToken it;
    /** the name of the map this binding is on */
    String mapName = "";
    /** name of the slot in the ScoreInfo this binding represents */
    String featName = "";
    /** full name of this binding, of the form <pre>mapName.featName</pre> */
    String name = "";
    /** correct value */
    String correct = "";
    /** analyzed value */
    String analyzed = "";
    /** distance, if numeric, between correct and analysis */
    int distance = 0;
    /**
     * score, if valid or numeric, 0 or -distance, and 1 and 0 in
     * other exact match situations.
     */
    int score = 0;
    /** false positive analysis */
    int falsePositive = 0;
    /** 0 = got, 1 = inferred, 2 = sit_inferred */
    int inferred = 0;

    /** creates a new instance of BindingScore (primarily for maps) */
    public BindingScore(InputToken token, String slotName) {
	it = token;
	name = slotName;
	// SlotChain splits the slot name into its first part (mapName) and the remainder (featName).
	// name keeps the string exactly as passed.
	SlotChain sc = new SlotChain(name);
	mapName = sc.getFirst();
	featName = sc.getRest();
    }

    /** creates a new instance of BindingScore */
    public BindingScore(InputToken token, String mname, String fname) {
	it = token;
	mapName = mname;
	featName = fname;
	// name is derived from the parts, e.g. "Motion" and "speed" give "Motion.speed".
	name = makeName(mapName, featName);
    }
    
    /** constructor that sets correct answer */
    public BindingScore(InputToken token, String mname, String fname,
	    String correctValue) {
	this(token, mname, fname);
	correct = correctValue;
    }
    
    /** Returns a name of the form  <pre>mapName.featName</pre> */
    public static String makeName(String mapName, String fname) {
	// Neither part is checked, so ("", "x") gives ".x".
	return mapName + "." + fname;
    }

    
    /** returns the feature name */
    public String getFeatName() { return featName; }
    
    public String getCorrect() { return correct; }
    public String getAnalyzed() { return analyzed; }
    public int getDistance() { return distance; }
    public int getScore() { return score; }
    public int getFalsePositive() { return falsePositive; }
    /**
     * inferred holds a single state, so this and isSitInferred are never both true.
     */
    public boolean isInferred() {
	if (inferred == 1) {
	    return true;
	} else {
	    return false;
	}
    }
    
    public boolean isSitInferred() {
	if (inferred == 2) {
	    return true;
	} else {
	   return false;
	}
    }
    
    /**
     * Only featName changes. name keeps its constructor value, so toString still prints the old
     * full name.
     */
    public void setFeatName(String feat) {
	featName = feat;
    }
    
    public void setCorrect(String correctValue) {
	correct = correctValue;
    }
    
    public void setAnalyzed(String analyzedValue) {
	analyzed = analyzedValue;
    }
    
    public void setDistance(int distanceValue) {
	distance = distanceValue;
    }
    
    public void setScore(int scoreValue) {
	score = scoreValue;
    }
    
    /**
     * Overwrites any earlier setSitInferred, and setSitInferred overwrites this; the last of the
     * two calls wins.
     */
    public void setInferred() {
	inferred = 1;
    }
    
    public void setSitInferred() {
	inferred = 2;
    }
    
    public void setFalsePositive(int falsePositiveValue) {
	falsePositive = falsePositiveValue;
    }
    
    @Override
    public String toString() {
	// One tab-separated line, ending in "*" when inferred or "**" when sit-inferred, e.g.
	// "\tM.f\twanted: 3\tgot: 2\tscore: -1\t*".
	StringBuffer ret = new StringBuffer();
	ret.append("\t" + name + "\t" + "wanted: " + correct + "\t" +
		"got: " + analyzed + "\t" + "score: " + score);
	if (isInferred()) {
	    ret.append("\t*");
	}
	if (isSitInferred()) {
	    ret.append("\t**");
	}
	return ret.toString();
    }
}
