/*
 * Holds one typed piece of an Annotation, such as a directional particle, pronoun or ground,
 * together with the text it covers. The constructor maps a one-letter code to a type.
 * processAllForms then hands the words of the annotation text to the forms in order, giving one
 * word to each single-word type and the remaining words to the others. setForm stores that text
 * and counts it in static per-type tallies shared by all instances, which getInfo reports.
 */
package ecgs.learner.corpus;

import ecgs.util.Assert;
import ecgs.util.CountHashMap;
import ecgs.util.Output;
import ecgs.util.StringUtil;

import java.util.List;
import java.util.Vector;

public class AnnotForm {
    Annotation ann;
    /**
     * Types are compared with equals throughout, so these strings serve as the type keys for
     * setForm, isSimpleType and toString.
     */
    final static public String CLAUSAL = "Clausal Complement";
    final static public String DIRPART = "Directional Particle";
    final static public String DEICTIC = "Deictic";
    final static public String PRONOUN = "Pronoun";
    final static public String GROUND = "Ground";
    final static public String MEANS = "Means";
    final static public String EXTENT = "Extent";
    final static public String ADVERB = "Adverb";
    final static public String UNKNOWN = "UNKNOWN";

    final static public char DEICTIC_MARKER = ':';

    // Keep track of all the forms of each type
    static CountHashMap hm_particles = new CountHashMap();
    static CountHashMap hm_deictics = new CountHashMap();
    static CountHashMap hm_pronouns = new CountHashMap();
    static CountHashMap hm_grounds = new CountHashMap();
    /**
     * Means, extent, adverb and unknown forms are all counted here. None of these tallies is
     * cleared in this class, so they accumulate over every form processed.
     */
    static CountHashMap hm_other = new CountHashMap();
    static CountHashMap hm_clausal = new CountHashMap();


    /**
     * setType sets this to false only for the clausal code, and no code here sets it to true;
     * toString adds a marker when it is true.
     */
    public boolean deictic = false;
    public boolean clausal = false;
    public int index;
    public String type = "";
    public String form = "";

    /**
     * The type is fixed here from the code, while form stays empty until processAllForms or
     * setForm assigns text.
     */
    public AnnotForm(Annotation annotation, int idx, char code) {
    	ann = annotation;
    	index = idx; 
    	setType (code);
    }

    // Process all forms and assign the form text to the correct fields
    public static void processAllForms(Vector forms, String text) {
        write(5, "Processing forms");
    	// A null or blank text only logs a debug message and leaves every form's text empty.
    	if (text == null || text.trim().equals("")) {
    		Assert.debug("EMPTY STRING in AnnotForm.processAllForms");    		
    	}
    	else {
            if (forms.size() == 0) Assert.debug("EMPTY FORM VECTOR");
    		List list = StringUtil.stringToList(text);
    		int index = 0; // index over list of strings.
    		// Forms are consumed in vector order, so that order must match the word order of the
    		// text.
    		for (int i=0; i < forms.size(); i++) {
    			AnnotForm af = (AnnotForm)forms.elementAt(i);
                Assert.debug("ANNOTFORM "+i+": ");
    			if (af.isSimpleType()) {
    				// Each single-word form takes the next word; if there are more such forms than
    				// words, get throws IndexOutOfBoundsException.
    				String f = (String) list.get(index++);
    				af.setForm(f);
    				// clean up hack for 'put out of' and 'pay off of'
    				if (index < list.size() - 1) {
    					String next = (String) list.get(index);
    					if (af.getType().equals(DIRPART) && (f.equals("out") || f.equals("off")) 
    						&& next.equals("of")) {
	    					af.setForm(f+next);
    						index++;
    					}
    				}
    			} else {
    				// Build a multiword expression out of following words
    				String s = StringUtil.makeString(list, index);
    				af.setForm(s);
    			}
    			Assert.debug(af.toString());
    		}
    	} 

    }

    /**
     * Only the clausal code changes the flags; any unlisted code gives UNKNOWN, which isSimpleType
     * treats as a multiword type.
     */
    public void setType(char code) {
    	switch (code) {
    	case 'P': type = DIRPART; break;
    	case 'R': type = PRONOUN; break;
    	case 'D': {
    		type = DEICTIC;
    		break;
    	}
    	case 'C': {
    		type = CLAUSAL;
    		clausal = true; 
    		deictic = false; // hack
    		break;
    	}
    	case 'G': type = GROUND; break;
    	case 'M': type = MEANS; break;
    	case 'X': type = EXTENT; break;
    	case 'A': type = ADVERB; break;
    	default: {
    		type = UNKNOWN;
    		write("Unknown form code: "+code);
    	}
    	}
    }

    /**
     * A null count means the form is new, which is logged at level 3 before its count starts.
     */
    void updateFormMap(String mapname, CountHashMap hm, String form) {
    	if (hm.get(form) == null) {
    		write (3, "**** NEW FORM IN HASHMAP "+mapname+" = "+form);
    	}
    	hm.increment(form);
    }
    
    /**
     * The text is always stored, but "the" as a particle and "one" as a deictic are left out of
     * the tallies. A clausal form also becomes the annotation's embedded clause text.
     */
    String setForm(String f) {
    	form = f;
    	if (type.equals(DIRPART)) {
    		if (!f.equals("the")) updateFormMap(DIRPART, hm_particles, f);
    	} else if (type.equals(DEICTIC)) {
    		if (!f.equals("one")) updateFormMap(DEICTIC, hm_deictics, f);
    	} else if (type.equals(PRONOUN)) {
    		updateFormMap(PRONOUN, hm_pronouns, f);
    	} else if (type.equals(GROUND)) {
    		updateFormMap(GROUND, hm_grounds, f);
    	} else if (type.equals(CLAUSAL)) {
    		updateFormMap(CLAUSAL, hm_clausal, f);
    		ann.embclauseText = f;
    	} else {
    		updateFormMap("OTHER", hm_other, f);
    	}
    	return f;
    }
    
    public boolean isClausal() {
        return clausal;
    }

    public String getType () { 
    	return type;
    }

    public String getForm () {
    	return form;
    }
    
    /**
     * Only these four types take a single word in processAllForms; every other type takes the rest
     * of the words.
     */
    boolean isSimpleType() {
    	if (type.equals(DIRPART) || type.equals(DEICTIC) || type.equals(ADVERB) || type.equals(PRONOUN))
    		return true;
    	return false;
    }

    /**
     * Reports the static tallies of every form counted so far, one section per type.
     */
    public static String getInfo() {
        StringBuffer ret = new StringBuffer();
        ret.append("\nDirParticles: \n"+CountHashMap.convertMap(hm_particles));
        ret.append("\nDeictics: \n"+CountHashMap.convertMap(hm_deictics));
        ret.append("\nPronouns: \n"+CountHashMap.convertMap(hm_pronouns));
        ret.append("\nGrounds: \n"+CountHashMap.convertMap(hm_grounds));
        ret.append("\nClausal: \n"+CountHashMap.convertMap(hm_clausal));
        ret.append("\nOther: \n"+CountHashMap.convertMap(hm_other));
        return ret.toString();
    }   

    private static void write (String s) {
        Output.write(s);
    }

    private static void write (int l, String s) {
        Output.write(l, s);
    }

    @Override
    public String toString () {
    	return type + (deictic?" (deictic)":"") +": "+form;
    }

}
