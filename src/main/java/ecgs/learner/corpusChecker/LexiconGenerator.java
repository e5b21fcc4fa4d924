package ecgs.learner.corpusChecker;

import java.util.Hashtable;
import java.util.TreeSet;

/**
 * Writes lexical constructions, in the grammar language, for the words that
 * the part-of-speech tagger found: one construction per word, a subcase of its
 * word class, with the word as its orthography. The tables map each word to
 * its (last) tag.
 */
public class LexiconGenerator {
    Hashtable verbs, nouns, adjectives, adverbs;

    /** pronouns, determiners, prepositions and other words get no constructions */
    public LexiconGenerator(Hashtable verbs, Hashtable nouns, Hashtable adjectives,
	    Hashtable pronouns, Hashtable adverbs, Hashtable determiners,
	    Hashtable prepositions, Hashtable other) {
	this.verbs = verbs;
	this.nouns = nouns;
	this.adjectives = adjectives;
	this.adverbs = adverbs;
    }

    /** prints the constructions of all the word classes */
    public void makeLexicon() {
	System.out.println(MakeCommonNouns() + MakeProperNouns() + MakeAdverbs() +
		MakeAdjectives() + MakeVerbs());
    }

    /** nouns not tagged as proper (NNP, NNPS) */
    public String MakeCommonNouns() {
	return makeCxns(nouns, "Noun", false);
    }

    public String MakeProperNouns() {
	return makeCxns(nouns, "ProperNoun", true);
    }

    public String MakeAdverbs() {
	return makeCxns(adverbs, "Adverb", null);
    }

    public String MakeAdjectives() {
	return makeCxns(adjectives, "Adjective", null);
    }

    public String MakeVerbs() {
	return makeCxns(verbs, "Verb", null);
    }

    /**
     * One construction per word of the table, in alphabetical order; proper
     * selects the words by their NNP tag (null takes them all).
     */
    private String makeCxns(Hashtable table, String wordClass, Boolean proper) {
	StringBuffer ret = new StringBuffer();
	for (Object o : new TreeSet<Object>(table.keySet())) {
	    String word = (String) o;
	    String tag = (String) table.get(word);
	    if (proper != null && proper.booleanValue() != tag.startsWith("NNP")) {
		continue;
	    }
	    ret.append("construction " + cxnName(word) + "-" + wordClass + "\n");
	    ret.append("  subcase of " + wordClass + "\n");
	    ret.append("  level 0\n");
	    ret.append("  form : Word\n");
	    ret.append("    constraints\n");
	    ret.append("      self.f.orth <-- \"" + word.replace("\"", "") + "\"\n\n");
	}
	return ret.toString();
    }

    /** the word with a capital letter, reduced to identifier characters */
    private static String cxnName(String word) {
	String name = word.replaceAll("[^A-Za-z0-9_]", "_");
	return name.substring(0, 1).toUpperCase() + name.substring(1);
    }
}
