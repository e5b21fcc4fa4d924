package ecgs.learner.corpusChecker;

import ecgs.learner.corpus.Corpus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Stores the statistics of the corpus for analysis by humans.
 */
public class CorpusStatistics {
    
    Corpus corpus;
    String tagSetFile = "tagset.tags";
    Process POStagger;
    BufferedReader outputFromPOS;
    BufferedReader errorFromPOS;
    BufferedWriter textToPOS;
    
    /**
     * Each maps a tag from the tagset file to one category table below. The plain tables map word
     * to its last tag; the "wc" tables map word to a MyInt count.
     */
    Hashtable tagToTable = new Hashtable();
    Hashtable tagToWCTable = new Hashtable();
    Hashtable verbs = new Hashtable();
    Hashtable nouns = new Hashtable();
    Hashtable adjectives = new Hashtable();
    Hashtable pronouns = new Hashtable();
    Hashtable adverbs = new Hashtable();
    Hashtable determiners = new Hashtable();
    Hashtable prepositions = new Hashtable();
    Hashtable other = new Hashtable();
    
    Hashtable verbswc = new Hashtable();
    Hashtable nounswc = new Hashtable();
    Hashtable adjectiveswc = new Hashtable();
    Hashtable pronounswc = new Hashtable();
    Hashtable adverbswc = new Hashtable();
    Hashtable determinerswc = new Hashtable();
    Hashtable prepositionswc = new Hashtable();
    Hashtable otherwc = new Hashtable();

    /** Creates a new instance of CorpusStatistics */
    CorpusStatistics(Corpus c) {
	corpus = c;
	// The tagset is read before the tagger starts. Any failure in either step prints the trace and
	// exits the JVM with -1.
	processTagsetFile();
	// The tagger command uses paths relative to the working directory.
	try {
	    // Create a new Process POStagger.
	    POStagger = Runtime.getRuntime().exec("me-pos/mxpost me-pos/tagger.project");
	    // Get a stream representing this process's standard output. 
	    outputFromPOS = new BufferedReader(new InputStreamReader(POStagger.getInputStream()));
	    // Get a stream representing this process's standard error.
	    errorFromPOS = new BufferedReader(new InputStreamReader(POStagger.getErrorStream()));
	    // Get a stream representing this process's standard input.
	    textToPOS = new BufferedWriter(new OutputStreamWriter(POStagger.getOutputStream()));
	    
	} catch(Exception e) {
        System.out.println("exception happened - here's what I know: ");
        e.printStackTrace();
        System.exit(-1);
        }
    }
    
    // takes the tagset file and builds tag to table hashtable
    private void processTagsetFile() {
	try (BufferedReader br = new BufferedReader(new FileReader(tagSetFile))) {
	    for(String line = br.readLine(); line != null; line = br.readLine()) {
		if(!line.equals("")) { // Skip the blank lines in the file
		    // Find that final tab in the line.
		    int sep = line.lastIndexOf('\t');
		    // Splitting at the last tab lets a tag contain tabs. A table name other than the seven
		    // listed goes to "other", and a later line for the same tag replaces the earlier
		    // mapping.
		    String tag = line.substring(0, sep);
		    String tableName = line.substring(sep+1,line.length());
		    Hashtable table = null;
		    Hashtable tablewc = null;
		    if(tableName.equals("verbs")){
			table = verbs;
			tablewc = verbswc;
		    }
		    else if(tableName.equals("nouns")){
			table = nouns;
			tablewc = nounswc;
		    }
		    else if(tableName.equals("adjectives")){
			table = adjectives;
			tablewc = adjectiveswc;
		    }
		    else if(tableName.equals("pronouns")){
			table = pronouns;
			tablewc = pronounswc;
		    }
		    else if(tableName.equals("adverbs")){
			table = adverbs;
			tablewc = adverbswc;
		    }
		    else if(tableName.equals("determiners")){
			table = determiners;
			tablewc = determinerswc;
		    }
		    else if(tableName.equals("prepositions")){
			table = prepositions;
			tablewc = prepositionswc;
		    }
		    else {
			table = other;
			tablewc = otherwc;
		    }
		    tagToTable.put(tag, table);
		    tagToWCTable.put(tag, tablewc);
		}
	    }
	}catch(Exception e){
	    System.out.println("exception happened - here's what I know: ");
	    e.printStackTrace();
	    System.exit(-1);
	}	
    }
    
    public String partOfSpeechTag(String text) {
	// preprocess appends a newline, so the tagger receives exactly one line per call.
	String taggedString = "???";
	try {
	    String textToTag = preprocess(text);
	    textToPOS.write(textToTag,0,textToTag.length());
	    textToPOS.flush();
	    // Each call reads exactly one line from stdout and one from stderr; both reads block until
	    // the tagger writes them.
	    taggedString = outputFromPOS.readLine();
	    System.out.println(errorFromPOS.readLine());
	    processTaggedString(taggedString);
	} catch(Exception e) {
        System.out.println("exception happened - here's what I know: ");
        e.printStackTrace();
        System.exit(-1);
        }
	return taggedString;
    }
    
    /**
     * Splits on every delims character and keeps the delimiters as tokens. Words and ! . , ? are
     * kept; other symbols, "xxx" and anything in brackets are dropped. Contractions are expanded,
     * two fixed names are hyphenated, and the result is lowercased. Example: "Do-'nt stop."
     * becomes "do n't stop . \n".
     */
    public static String preprocess(String text) {
	// Delimiters to split on when sending to the POS tagger; each character
	// is a delimiter, including the space.
	String delims = " !@#$%^&*()_+-=[]{}\\|;:\"<>.,?/";
	// Same as delims but without the sentence punctuation (! . , ?), used to
	// check whether a token should be dropped.
	String delimsNoPunct = " @#$%^&*()_+-=[]{}\\|;:\"<>/";
	// Split up the words that need to be split, and later add in hyphens to
	// replace the spaces between the names.
	StringTokenizer st = new StringTokenizer(text, delims, true);
	StringBuffer sb = new StringBuffer();
	int tokencount = 0;
	boolean openbracket = false;
	while (st.hasMoreTokens()) {
	    String token = st.nextToken();
	    // The apostrophe is not a delimiter, so a contraction like "'nt" arrives as one token.
	    // Only its second character is tested, so "'ll" and "'s" are kept as written; a lone "'"
	    // is treated as a word.
	    if (token.charAt(0) == '\'' && token.length() > 1) { // if it is an apostrophe
		if (token.charAt(1) == 'n') // if it is (n't)
		    sb.append("n't ");
		else if (token.charAt(1) == 'u') // if it is (us)
		    sb.append("us ");
		else if (token.charAt(1) == 'i') // if it is (is)
		    sb.append("is ");
		else if (token.charAt(1) == 'h') // if it is (has)
		    sb.append("has ");
		else // otherwise keep the token as it is.
		    sb.append(token).append(" ");
		++tokencount;
	    } else if (token.charAt(0) == '['|token.charAt(0) == '(') { // if it is an open square or rounded [|(
		openbracket = true;
	    } else if (token.charAt(0) == ']'|token.charAt(0) == ')') { // if it is an close square or rounded ]|)
		openbracket = false;
	    } else if ((token.charAt(0) == '#'&tokencount > 0)|token.equals("xxx")|
		    delimsNoPunct.indexOf(token.charAt(0)) != -1|openbracket) {
	    	// if it is # and not the beginning of the segment
	    	// or if it is a delimiter or xxx, or inside brackets:
	    	// do nothing i.e. drop the symbols other than . ? ! ,
	    } else {
		sb.append(token).append(" ");
		++tokencount;
	    }
	}
	sb.append("\n");
	// Now we need to replace spaces with hyphens in certain words, like New York
	// and Little Miss Muffet
	int nyi = sb.toString().toLowerCase().indexOf("new york");
	int lmmi = sb.toString().toLowerCase().indexOf("little miss muffet");
	if (nyi != -1) {
	    // Replace that space in New York, replacing it with a hyphen.
	    sb.replace(nyi + 3,(nyi+3)+1,"-");
	}
	if (lmmi != -1) {
	    // Replace those spaces in Little Miss Muffet, replacing them with hyphens.
	    sb.replace(lmmi + 6 , (lmmi+6)+1 , "-");
	    sb.replace(lmmi + 11, (lmmi+11)+1, "-");
	}
	return sb.toString().toLowerCase();
    }
    
    private void processTaggedString(String taggedText) {
	// The input is whitespace-separated "word_tag" pairs. Splitting at the last underscore lets a
	// word contain underscores.
	StringTokenizer st = new StringTokenizer(taggedText);
	while(st.hasMoreTokens()) {
	    String wordTagPair = st.nextToken();
	    // Find the final underscore character _ in the word-tag pair.
	    int sep = wordTagPair.lastIndexOf('_');
	    String word = wordTagPair.substring(0,sep);
	    String tag = wordTagPair.substring(sep+1, wordTagPair.length());
	    // Tags absent from the tagset file are reported and skipped, so their words are not
	    // counted.
	    if (tagToTable.get(tag) == null) {
		System.out.println("Null table for tag " + tag);
		continue;
	    }
	    ((Hashtable)tagToTable.get(tag)).put(word, tag);
	    // The first sighting stores a fresh MyInt; each later sighting adds one to the stored
	    // value.
	    if (((Hashtable)tagToWCTable.get(tag)).get(word) == null) {
		((Hashtable)tagToWCTable.get(tag)).put(word, new MyInt());
	    }
	    else {
		MyInt i = (MyInt)((Hashtable)tagToWCTable.get(tag)).get(word);
		i.setValue(i.getValue() + 1);
		((Hashtable)tagToWCTable.get(tag)).put(word, i);
	    }
	}
    }
    
    String corpusStats() {
	String r = "";
	if(corpus != null){
	    r = "Stats for " + corpus.getId() + "\n" ;
	}
	r = r + "\tNumber of verbs: " + verbs.size() + "\n";
	r = r + "\tNumber of nouns: " + nouns.size() + "\n";
	r = r + "\tNumber of adjectives: " + adjectives.size() + "\n";
	r = r + "\tNumber of pronouns: " + pronouns.size() + "\n";
	r = r + "\tNumber of adverbs: " + adverbs.size() + "\n";
	r = r + "\tNumber of determiners: " + determiners.size() + "\n";
	r = r + "\tNumber of prepositions: " + prepositions.size() + "\n";
	r = r + "\tNumber of others: " + other.size() + "\n";
	return r;
    }
    
    String generatePOSStats(Hashtable posTable) {
	// Counts distinct words per tag, since posTable holds one tag per word.
	Hashtable tagCount = new Hashtable();
	Enumeration e = posTable.keys();
	while (e.hasMoreElements()) {
	    String w = (String)e.nextElement();
	    String t = (String)posTable.get(w);
	    if (tagCount.get(t) == null)
		tagCount.put(t, new MyInt());
	    else {
		MyInt i = (MyInt)tagCount.get(t);
		i.setValue(i.getValue() + 1);
		tagCount.put(t, i);
	    }
	}
	return tagCount.toString();
    }
    
    public String generateAllStats() {
	String r = "";	
	r = r + "CORPUS STATS:\n " + corpusStats() + "\n";
	r = r + "VERBS:\n" + generatePOSStats(verbs) + "\n" + verbswc + "\n\n";
	r = r + "NOUNS:\n" + generatePOSStats(nouns) + "\n" + nounswc + "\n\n";
	r = r + "ADJECTIVES:\n" + generatePOSStats(adjectives) + "\n" + adjectiveswc + "\n\n";
	r = r + "ADVERBS:\n" + generatePOSStats(adverbs) + "\n" + adverbswc + "\n\n";
	r = r + "PRONOUNS:\n" + generatePOSStats(pronouns) + "\n" + pronounswc + "\n\n";
	r = r + "DETERMINERS:\n" + generatePOSStats(determiners) + "\n" + determinerswc + "\n\n";
	r = r + "PREPOSITIONS:\n" + generatePOSStats(prepositions) + "\n" + prepositionswc + "\n\n";
	r = r + "OTHER:\n" + generatePOSStats(other) + "\n" + otherwc + "\n\n";
	return r;
    }
    
    public LexiconGenerator makeLexiconGenerator(){
	return new LexiconGenerator(verbs, nouns, adjectives, pronouns, adverbs,
		determiners, prepositions, other);
    }
    
    public static void main(String[] args){
	// A null corpus is allowed; corpusStats then leaves out the "Stats for" heading.
	CorpusStatistics cs = new CorpusStatistics(null);
	// Test pre-processing, example: "you spin me right round baby, right round."
	System.out.println("You [spin] me right round baby# right round.");
	System.out.println(cs.partOfSpeechTag("You [spin] me right round baby# right round."));
	// Do-n't stop. Do-n't stop, the beat. Ca-n't control my feet.
	System.out.println("Do-'nt stop. Do-'nt stop the (beat). Ca-'nt control ^my feet.");
	System.out.println(cs.partOfSpeechTag("Do-'nt stop. Do-'nt stop the (beat). Ca-'nt control ^my feet."));
	// Janie-'s got a gun. The whole world-'s come undone.
	System.out.println("Janie-'s got a gun. Whole world-'s come undone.");
	System.out.println(cs.partOfSpeechTag("Janie-'s got a gun. The whole world-'s come undone."));
	// I'll be there for you. These five words I swear to you.
	System.out.println("I-'ll be there for you. These five words I swear to you.");
	System.out.println(cs.partOfSpeechTag("I-'ll be there for you. These five words I swear to you."));
	//print the results
	System.out.println(cs.generateAllStats());
	
	LexiconGenerator lg = cs.makeLexiconGenerator();
	
	// All Noun Cxns:
	System.out.println("All Noun Cxns:\n\n" + lg.MakeCommonNouns() + "\n");
	// All Proper Cxns:
	System.out.println("All Proper Cxns:\n\n" + lg.MakeProperNouns() + "\n");
	// All Adverb Cxns:
	System.out.println("All Adverb Cxns:\n\n" + lg.MakeAdverbs() + "\n");
	// All Adjective Cxns:
	System.out.println("All Adjective Cxns:\n\n" + lg.MakeAdjectives() + "\n");
	// All Verb Cxns:
	System.out.println("All Verb Cxns:\n\n" + lg.MakeVerbs() + "\n");
    }
}
