package ecgs.learner.corpus;

import ecgs.util.Assert;
import ecgs.util.CountHashMap;
import ecgs.util.Output;
import ecgs.util.ParseException;
import ecgs.util.StringUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class that parses and processes a single line of corpus annotation.<BR>
 * Public class properties correspond to the elements of the annotation.
 */
public class Annotation {
	
	/**
	 * parseSceneComp compares against this by reference, so an unset field must hold this very
	 * object, not an equal string.
	 */
	public static String UNSET = "UNSET";
	
	private static final char SLOBIN_COM = '|';
	private static final String SEPARATOR = "/";
	private static final String SEPARATOR2 = "-";
	private static final String SEPARATORS = SEPARATOR+SEPARATOR2;
	private static final char SEPARATOR_CH = '/';
	private static final String COMMENT = "//";
	
	private static String EMPTYSTR = "";
	private static String NOVALUE = "none-specified";
		
	public static boolean debug = false;
	public static int count = 0;
	private static int parsed = 0;
	private static int skipped = 0;
	
	// store counts of verb, scene type in a hashmap which can print itself sorted
	static CountHashMap verbMap = new CountHashMap();
	static CountHashMap sceneMap = new CountHashMap();
	
	// note: use normal HashMap for these (not CountHashMap)
	static HashMap<String,Integer> rawSceneMap = new HashMap<String, Integer>();
	static HashMap<String,Integer> speakerMap = new HashMap<String, Integer>();
	static HashMap<String,Integer> spActMap = new HashMap<String, Integer>();
	static HashMap<String,Integer> tempMap = new HashMap<String, Integer>();
	static HashMap<String,Integer> personMap = new HashMap<String, Integer>();
	
	public String annotation;
	
	public String speaker;
	public String verbcomplex;
	public String verb;
	public boolean compound; // whether the verb complex has more than one part (e.g. a serial verb)
	String vcRest;
	
	public String embclauseText;
	public boolean hasEmbedded;
	
	public boolean hasEmbeddedMotion;
	public String embeddedSceneType = UNSET;
	public String embeddedAction;
	public Vector embeddedForms;
	
	// list of speech acts -- if there's a complex speech act then there's
	// a primary one and secondary ones, so make an array
	public String[] spActs;
	public String primarySpAct; 
	public String temporality;
	public String person;
	
	public String scenecomplex; // just the scene complex
	public String scene = UNSET; // simple scene type, e.g. SelfMotion
	
	public boolean expressedMotionVerb = false; // whether motion represented by expressed verb or not
	
	public boolean inanimateMover = false; // whether the mover is an inanimate object
	
	public boolean angleMarker = false;
	
	public Vector forms; // list of forms from the scene complex
	
	public String other; // for parentheticals in annotation description
	
	private Output out = new Output();
	
	/**
	 * Feed a line from the corpus file to the Annotation to parse and add to collection
	 * @param line
	 */
	public Annotation(String line) throws ParseException, IOException {
		// Reads the static flag at construction, so changing it affects only later annotations.
		out.setDebug(debug);
		annotation = line;
		write(Output.SEPARATOR);
		// Incremented before any check, so comment lines and failing lines are numbered too.
		write("Parsing annotation " + (++count) + ": " + annotation);
		
		
		String uncommented = StringUtil.removeComment(line);
		if (uncommented.trim().equals(EMPTYSTR)) {
			debug(3, "Skipping commented data");
			skipped++;
			return;
		}
		StringTokenizer tokens = new StringTokenizer(uncommented);
		String token = tokens.nextToken();
		// line must start with the | token
		if (token.charAt(0) != SLOBIN_COM) {
			throw new ParseException("Expected " + SLOBIN_COM + ", got " + token.charAt(0));
		}
		else {
			// make speaker -- simple, since it's only one char
			speaker = getSpeaker(token.charAt(1));
			debug(4, "Got speaker: " + speaker);
			increment(speakerMap,speaker);
		}
		
		// VERB COMPLEX
		// note that there may be no space after verb, so tokenize
		// on the characters that may start the speech act complex
		token = tokens.nextToken("CIREQM?VN");
		parseVComp(token);
		debug(4, "Got verb: " + verb);
		increment(verbMap,verb);
		
		// SPEECH ACT COMPLEX (ALL 0, ONE, OR MANY)
		token = tokens.nextToken(" \t\n\r\f");
		if (parseSpActComp(token) && spActs != null) {
			for (int i=0; i<spActs.length; i++) {
				increment(spActMap,spActs[i]);
			}
			increment(tempMap,temporality);
			increment(personMap,person);
			debug(4, "Got temp: " + temporality);
			debug(4, "Got person: " + person);
		} 
		// case when there is no speech act value given -- have defaults
		else {
			debug(2, "Warning: no speech act complex in annotation!");
			// the token is then the scene complex
			parseSceneComp(token);
		}		
			
		
		// now go through the rest of the tokens to obtain data about the scene
		while (tokens.hasMoreTokens()) {
			// tokenize on whitespace only
			token = tokens.nextToken(" \t\n\r\f"); 
			char c = token.charAt(0);
			if (c == 'V' || c=='Z') {
				parseSceneComp(token);
			}
			// angle markers with descriptions
			else if (c == '>') {
				debug(4, "Found angle bracket");
				angleMarker = true;
				int ind = token.indexOf("STR");
				int ind2 = token.indexOf("FAN");
				if (ind == -1 && ind2 == -1) {
					throw new ParseException("Expected STR or FAN after >! Got: " + token);
				}
				// keep only the parenthetical part, if any
				if (token.indexOf('(') != -1) {
					token = StringUtil.discardUntilChar(token,'(');
				}
			}
			// descriptor marked with parentheses (closing paren may be in a later token)
			// so just record it if so
			if (token.charAt(0) == '(') {
				if (token.indexOf(')') != -1) {
					other = StringUtil.getParenthetical(token);
				}
				else {
					// Reads on to the next ')' with ')' as the only delimiter, keeping the spaces
					// in between. That ')' stays in the input, so the next whitespace token starts
					// with ')' and matches none of the branches here.
					other = StringUtil.getParenthetical(token + tokens.nextToken(")") + ")");
				}
				debug(3, "Got Parenthetical = " + other);				
			}
		}
		
		write(toString());
	}

	/**
	 * Simple string representation of the annotation as presently parsed
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append("Annotation: speaker=" + speaker + " verb="+verb+" vcomp=" + verbcomplex + "\n");
		ret.append(" speechActType="+this.getSpeechActString());
		ret.append(" temporality="+temporality+" person=" + person + " scene=" + scene + "\n");
		ret.append(" forms=" + forms + " other=" + other + "\n");
		return ret.toString();
	}
	
	/**
	 * Return string representation of the Annotation's speech acts
	 * @return
	 */
	public String getSpeechActString() {
		StringBuffer ret = new StringBuffer();
			ret.append(primarySpAct);
			// Secondary acts are joined with '-', so ["C","Q"] gives "C-Q".
			if (spActs != null && spActs.length>1) {
				for (int j=1; j<spActs.length; j++) {
					ret.append("-" + spActs[j]);
				}
			}
		return ret.toString();
	}
	
	// sub-methods that are called to parse major components of the annotation
	
	/**
	 * Make a speaker label from token
	 * @param ch
	 * @return
	 */
	private String getSpeaker(char ch) throws ParseException, IOException {
		String speakerName;
		switch (ch) {
		case 'N': speakerName = "Child"; break;
		case 'F': speakerName = "Father"; break;
		case 'M': speakerName = "Mother"; break;
		default: 
			write("Unfamiliar speaker: " + ch);
			speakerName = EMPTYSTR + ch;
		}
		debug(3, "Got speaker = " + speakerName);
		return speakerName;
	}
	
	/**
	 * Set all relevant instance properties for verb -- main verb +
	 * rest of complex, if any
	 * @param token
	 */
	private void parseVComp(String token) throws ParseException, IOException {
		// split along / (or - if there's no /) to separate the main verb
		// from the rest of a serial or complex verb
		verbcomplex = token.trim();
		debug(3, "Got verbcomplex = " + verbcomplex);
		String[] varray;
		// "/" takes precedence, so "pick-up/out" splits on "/" only. Only the first part after the
		// verb is kept: "go/up/out" gives verb "go" and vcRest "up".
		if (verbcomplex.indexOf(SEPARATOR) != -1) { 
			varray = verbcomplex.split(SEPARATOR); 
		}
		else {
			varray = verbcomplex.split(SEPARATOR2);
		}
		if (varray.length>1) {
			// then we just split a serial or complex verb
			compound = true;
			vcRest = varray[1].trim();
		}
		verb = varray[0].trim();
		debug("No verb separator: making " + verb + " into verb");		
	}
	
	/**
	 * Get speech act, temporality, and person from token
	 * @param token
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 */
	private boolean parseSpActComp(String token) throws ParseException, IOException {
		// For a token like "C/Q-3P" this gives speech acts "C" and "Q", temporality marker "-" and
		// person "3".
		String spActStr = StringUtil.consumeUntilChar(token,"=_+-");
		char first = spActStr.charAt(0);
		if (first == 'V' || first == 'Z') { // then there's no speech act marking
			primarySpAct = NOVALUE;
			temporality = NOVALUE;
			person = NOVALUE;
			return false;
		}
		else { 
			// may be more than one speech act marked with a slash
			spActs = spActStr.split(SEPARATOR);
			
			if (spActs != null) {
				primarySpAct = spActs[0];
				debug(3,"Got speechActType = " + primarySpAct);
				// report any other speech acts
				if (spActs.length > 1) {
					for (int i=1; i<spActs.length; i++) {
						debug(3, "Other speech act: " + spActs[i]);
					}
				}
			}
			// speech act may be missing
			else {
				primarySpAct = NOVALUE;
			}
			// temporality marker is between the speech act and the person
			String tempstr = StringUtil.consumeUntilChar(StringUtil.discardUntilChar(token,"=_+-"),"1234? ");
			temporality = getTemporality(tempstr.trim());
			debug(3,"Got temporality = " + temporality);
			person = StringUtil.discardUntilChar(token,"1234? ").trim();
			if (person.length() == 0)  { // no person found
				person = NOVALUE;
			}
			else { // person may include a P or G afterward, as in 3P, 3G
				person = StringUtil.consumeUntilChar(person,"PG");
			}
			debug(3,"Got person = " + person);
		}
		return true;
	}
	
	/**
	 * Parse the scene complex: the scene type and the forms that follow it
	 */
	private void parseSceneComp(String token) throws ParseException, IOException {
		String formstr = StringUtil.discardUntilChar(token.substring(1,token.length()),'A','Z');
		scene = getSceneType(token);
		forms = getForms(formstr);
		// serial verb case: an embedded clause with come or go as the verb
		// changes the scene type
		if (hasEmbedded && scene.equals("SelfMotion") && (verb.equals("come") || verb.equals("go"))) {
			write("FOUND SERIAL VERB: " + toString());
			scene = "SerialMotion";
		}
		
		// handle case of motion verb not expressed
		if (!expressedMotionVerb) { 
			if (vcRest == null) {
				vcRest = verb;
				verb = "Move";
				scene = "ImpliedMotion";				
				write("Unexpressed motion verb; making " + vcRest + " into vcRest");
			}
			else {
				embeddedSceneType = "Motion";
			}
		}	
		debug(3,"Parsed forms are: " + forms.toString());
		
		if (forms.size() > 0) {
			AnnotForm.processAllForms(forms,vcRest);
			// Unless already set, the embedded action defaults to the text of the first form.
			if (embeddedAction == null) {
				AnnotForm af = (AnnotForm)forms.elementAt(0);
				embeddedAction = af.getForm();
			}
			// if the embedded scene type is still unset, treat it as an action
			if (embeddedSceneType == UNSET) {
				embeddedSceneType = "Action";
			}
			if (embeddedForms != null) {
				AnnotForm.processAllForms(embeddedForms,embclauseText);
			}
		}
	}
	
	/**
	 * Get scene type from (e.g.) VMq
	 * @param token
	 * @return
	 */
	private String getSceneType(String token) throws ParseException, IOException {
		increment(rawSceneMap,token);
		char main = token.charAt(0);
		// lower-case scene code following the main code, up to the forms
		String buf = StringUtil.consumeUntilChar(token.substring(1,token.length()),'A','Z');
		// A trailing q is dropped only from codes of two or more letters: "sq" becomes "s", while
		// a lone "q" is reported as unfamiliar.
		if (buf.length() >= 2 && buf.endsWith("q")) {
			buf = buf.substring(0,buf.length()-1);
			write("Removing trailing q from " + toString());
		}
		String sceneType = UNSET;
		switch (main) {
		case 'V': 
			expressedMotionVerb = true;
			break;
		case 'Z': 
			expressedMotionVerb = false; 
			// A Z must be followed by at least one lower-case letter, or charAt(0) fails on the
			// empty code.
			if (buf.charAt(0) == 'v') {
				this.hasEmbedded = true;
				sceneType = "EmbeddedMotion"; 
				this.embeddedSceneType = UNSET;
			}
			break;
		default:
			throw new ParseException("Unexpected scene code: " + main);
		}	
		// Only one-letter codes are counted in sceneMap.
		if (buf.length() == 1) {
			switch (buf.charAt(0)) {
			case 's': sceneType = "SelfMotion"; break;
			case 'd': sceneType = "DressingMotion"; break;
			case 'x': sceneType = "ExtendedMotion"; break;
			case 'a': sceneType = "JointMotion"; break;
			case 'c': sceneType = "CausedMotion"; break;
			// v is for embedded clauses
			case 'v': 
				// clauses already have their embedded type set above
				if (!sceneType.equals("EmbeddedMotion"))
					write("Unfamiliar scene: " + main + "" + buf);
				break;
			default: 
				// An unknown letter becomes the scene name itself, e.g. "Vk".
				sceneType = ""+main+buf;
				write("Unfamiliar scene: " + sceneType);
			}			
			
			increment(sceneMap,sceneType);
			debug(3, "Got scene type = " + sceneType);
		}		
		else if (buf.length() == 2) {
			// t marks an inanimate mover
			if (buf.charAt(1) == 't') {
				inanimateMover = true;
				sceneType = "SelfMotion";
			}
			else if (buf.charAt(1) == 'q') {
				write("Redundant q marking");
			}
			else {
				throw new ParseException("Unfamiliar scene: " + buf);
			}
		}
		else { 
			write("Unfamiliar scene: " + buf);
		}
		return sceneType;
	}
	
	/**
	 * Get vector of AnnotForms from the form string (such as F:[VsFc] or FD or suchlike),
	 * handling embedded motion events
	 * @param formString
	 * @return
	 * @throws IOException 
	 * @throws ParseException 
	 */
	private Vector<AnnotForm> getForms(String formString) throws ParseException, IOException {
		Vector<AnnotForm> list = new Vector<AnnotForm>();
		String formstr = formString;
		char fchar;
		AnnotForm cur;
		int numForms = 0;		
		for (int index=0; index < formstr.length(); index++) { 
			fchar = formstr.charAt(index);
			// Numbering starts at 1 in each call, so embedded forms restart at 1.
			cur = new AnnotForm(this, ++numForms, fchar); 
			if (!cur.isClausal()) {
				if (index + 1 < formstr.length() && formstr.charAt(index + 1) == ':') {
					cur.deictic = true;
					index++;
				}
			} 
			// clausal -- advance past the associated characters
			else {
				this.hasEmbedded = true;
				// A clausal form must be followed by ':'. hasEmbedded is already set when this
				// check fails.
				if (formstr.charAt(index + 1) != ':') {
					throw new ParseException("Clause marker not complete");
				}
				index += 2; // advance past current char and colon
				if (index < formstr.length()) {
					char nextc = formstr.charAt(index);
					if (nextc == '[') {
						// advance past [ and grab until ]
						String embedded = StringUtil.consumeUntilChar(formstr.substring(index + 1, formstr.length()), "]");
						debug(4, "Embedded code = " + embedded);
						hasEmbeddedMotion = true;
						// getSceneType writes expressedMotionVerb, hasEmbedded and the scene
						// counts on this object. The embedded code therefore overwrites the flags
						// the outer code set, and parseSceneComp tests the value from the last
						// scene code parsed.
						embeddedSceneType = getSceneType(embedded);
						debug(4,"Embedded scene =" + embeddedSceneType);
						String embforms = StringUtil.discardUntilChar(embedded.substring(1,embedded.length()),'A','Z');
						embeddedForms = getForms(embforms);
						debug(4,"Embedded forms are: " + embeddedForms.toString());
						// Lands on the ']' so the loop increment steps past it. For "X:[VsG]D"
						// with X clausal, index goes 0, 2, 6, and the next form read is 'D'.
						index += embedded.length() + 1; // and fast-forward past the clause description
					}
				}
			}
			list.add(cur);		
		}
		return list;
	}
	
	/**
	 * Get temporality word from temporality marker
	 * @param temp
	 * @return
	 */
	private String getTemporality(String temp) throws ParseException, IOException {
		if (temp.length() == 0) {
			temporality = NOVALUE;
		}
		else if (temp.length() == 1) {
			// A single character other than these four leaves the field as it was, which is null
			// for a new annotation. The result is stored in the field as well as returned.
			switch (temp.charAt(0)) {
			case '_':
				temporality = "HABITUAL";
				break;
			case '+':
				temporality = "FUTURE";
				break;
			case '-':
				temporality = "PAST";
				break;
			case '=':
				temporality = "ONGOING";
				break;
			}
		}
		else if (temp.equals("-=+")) {
			temporality = "HABITUAL";
		}
		else {
			temporality = "UNKNOWN: " + temp;
		}
		return temporality;
	}	
	
	
	/**
	 * Get the manipulated object from a regular language description.
	 */	
	public String getVObject(String text) {
		String obj = null;
		// Case-sensitive first occurrence, which may fall inside a longer word. vEnd then moves to
		// the end of that word.
		int vBegin = text.indexOf(verb);
		if (vBegin == -1) {
			return null;
		}
		// then we have the index of the start of verb
		int vEnd = vBegin + verb.length();
		// now fast-forward past verb
		while (vEnd < text.length()) {
			if (text.charAt(vEnd) == ' ') {
				break;
			}
			vEnd++;
		}
		// does the annotation have a vcRest?
		if (vcRest != null) {
			// find the location of the vcRest in the actual text case-insensitively		
			int restIndex =  text.toLowerCase().indexOf(vcRest.toLowerCase());
			// otherwise look for its first word
			if (restIndex == -1) {
				restIndex = text.toLowerCase().indexOf(" " + StringUtil.getFirstWord(vcRest).toLowerCase());
			}
			// A gap of one character or less yields no object, and obj stays null.
			if (restIndex != -1 && restIndex - vEnd > 1) {
				obj = text.substring(vEnd,restIndex).trim();					
				debug(3,"Intervening material: " + obj);
				return obj;
			}
		}
		// no vcRest -- just get next word after space
		else {
			StringTokenizer stok = new StringTokenizer(text.substring(vEnd)," ");
			if (stok.hasMoreTokens()) {
				obj = stok.nextToken();
				debug(3,"Next word: " + obj);
				// check for common -- the -- pattern
				if (obj.equals("the")) {
					if (stok.hasMoreTokens()) {
						String word = stok.nextToken();
						obj += " " + word;
						debug(3,"2 next words: " + obj);
					}
				}	
			}			
		}
		// finally now check for punctuation
		if (obj != null) {
			// A result equal to the length means no mark was found. Any '.', '?' or '!' in the
			// object discards it, so "put the ball." yields null.
			int result = StringUtil.indexOfMultiple(obj.trim(),".?!");
			if (result != obj.trim().length()) {
				debug(3,"...punctuation, skip");
				return null;
			}	
		}
		return obj;
	}
	
	/**
	 * Get the original raw text of the annotation
	 * @return
	 */
	public String getText() {
		return annotation;
	}
	
    
    // utility methods
	
	/**
	 * Write message through Output
	 * @param message
	 */
	private static void write(String message) {
		Output.write(message);
	}
	
	/**
	 * Leveled output method
	 * @param level
	 * @param message
	 */
	private static void write(int level, String message) {
		Output.write(level, message);
	}
	
	/**
	 * Write debug message through Assert
	 * @param message
	 */
	private static void debug(String message) {
		Assert.debug(message);
	}
	
	/**
	 * Leveled debug method
	 * @param level
	 * @param message
	 */
	private static void debug(int level, String message) {
		Assert.debug(level, message);
	}
	
	private String errorString(Object expected, Object got) {
		return "Expected " + expected.toString() + ", got " + got.toString();
	}
	
	// utility to go and fill in map: if key exists, increment, else put
	private void increment(HashMap<String,Integer> counts, String key) {
		Object current = counts.get(key);
		if (current == null) {
			counts.put(key,new Integer(1));	
		}
		else {
			counts.put(key, new Integer(((Integer) current).intValue()+1));
		}	
	}   
  
	/**
	 * Parse a simple text file of annotations and return list of Annotations;
	 * when there's a parse error, print it and continue
	 * @param infilename
	 * @return
	 * @throws IOException
	 */
	public static Vector parseAnnotationFile(String infilename) throws IOException {	
		Vector<Annotation> anns = new Vector<Annotation>();
		int errors = 0;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(infilename)));
			String line;
			Annotation ann;
			while ((line = CorpusParser.getCorpusLine(in)) != null) {
				try {
					ann = new Annotation(line);
					anns.add(ann);
				}
				catch (ParseException e) {
					System.err.println(e + "; " + line);
					errors++;
				}
				
			}
			in.close();
		}
		catch (IOException e) {
			System.err.println(e);
			errors++;
		}
		// count covers every line read, including skipped comment lines and failed ones. The
		// counters and maps are static, so they accumulate across calls.
		System.out.println(count + " parsed, " + skipped + " skipped, "+ errors + " problems\n");
		System.out.println("Verbs: \n");
		verbMap.sortByVal();
		System.out.println("\nScenes: \n");
		sceneMap.sortByVal();
		System.out.println("\nRaw Scene Codes: \n" + CountHashMap.convertMap(rawSceneMap));
		System.out.println("Speakers: \n" + CountHashMap.convertMap(speakerMap));
		System.out.println("Speech Acts: \n" + CountHashMap.convertMap(spActMap));
		System.out.println("Temporality: \n" + CountHashMap.convertMap(tempMap));
		System.out.println("Persons: \n" + CountHashMap.convertMap(personMap));
		return anns;
	}
		
	public static void main(String[] args) throws IOException, ParseException {
		// optional second argument is the debug flag
		if (args.length>1) {
			if (args[1].equals("false")) {
				debug = false;
				Output.verbosityLevel(1);
			}
			else if (args[1].equals("true")) {
				debug = true;
				Assert.debugLevel(5);
				System.out.println("Debugging and high verbosity!");
				Output.verbosityLevel(5);
			}
			else {
				System.err.println("Expected debug flag, got " + args[1]);
			}			
		}
		parseAnnotationFile(args[0]);
	}

}
