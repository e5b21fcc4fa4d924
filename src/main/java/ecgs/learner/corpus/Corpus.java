package ecgs.learner.corpus;

import ecgs.learner.Learner;
import ecgs.learner.corpusChecker.CorpusStatistics;
import ecgs.learner.corpusChecker.EnglishSpecificChecker;
import ecgs.learner.corpusChecker.TokenInfo;
import ecgs.util.Assert;
import ecgs.util.Input;
import ecgs.util.Misc;
import ecgs.util.NestedStreamTokenizer;
import ecgs.util.Output;
import ecgs.util.ParseException;
import ecgs.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

/**
 * A class for an individual corpus of DiscourseEvents, each of which is represented by an InputToken.
 */
public class Corpus extends ArrayList<InputToken> {

	private static final long serialVersionUID = 1L;

	String id; // the ID for this corpus
	String schs; // the schemaset associated with this corpus
	HashMap<String,String> corpusParticipants;
			// list of participants over entire corpus, format is
			//  name --> Feature of Sem type
			// this is a separate list in case some of the participants
			// are not mentioned in the current token

	HashMap<String, String> defaults; // default participant bindings

	/**
	 * Shared by every Corpus: constructing with a Learner replaces it for all instances, and
	 * write() falls back to Output while it is null.
	 */
	static Learner model; // the current model (used for centralized writing)

	CorpusStatistics stats;

	/**
	 * Empty constructor.
	 */
	public Corpus() {
		super();
		id = "Unnamed";
		corpusParticipants = new HashMap<String, String>();
		defaults = new HashMap<String, String>();
	}

	/**
	 * Constructor with access to the model.
	 */
	public Corpus(Learner m) {
		this();
		model = m;
	}

	/**
	 * Creates an empty corpus with the given ID and schemaset STRING.
	 */
	public Corpus(String i, String s) {
		this();
		id = i;
		schs = s;
	}

	/**
	 * Creates a corpus from an episode.
	 * @param i The unique ID of the corpus
	 * @param s The schemaset associated with this corpus (typically in string form)
	 * @param e The episode consisting of DiscourseEvents.
	 */
	public Corpus(String i, String s, Episode e) {
		this(i, s);

		// add all the discourse events from the episode (which are individual scenes)
		Iterator it = e.getDiscEvents();
		while (it.hasNext())
			addInputToken((DiscourseEvent)it.next());
	}


	/**
	 * Creates a corpus from a vector of sessions.
	 * Only those that are annotated and not repetitions are added.
	 * @param i The unique ID of the corpus
	 * @param schemasetString The schemaset associated with this corpus (typically in string form)
	 * @param sessions A vector of Sessions from which the corpus is constructed
	 */
	public Corpus(String i, String schemasetString, Vector<Session> sessions) {
		this(i, schemasetString);

		// Replaces the empty map from this() with the participants from Session's static table
		// rather than from this vector alone.
		corpusParticipants = Session.getAllParticipants();
		// add all the discourse events from each session
		Iterator it = Misc.getIterator(sessions);
		while (it.hasNext()) {
			Session sess = (Session) it.next();
			Iterator iter = sess.getAllDiscEvents();
			while (iter.hasNext()) {

				DiscourseEvent de = (DiscourseEvent)iter.next();
				// Only annotated events are passed on; repetitions are filtered later, in
				// addInputToken.
				if (de.isAnnotated())
					addInputToken(de);
			}
		}
	}

	/**
	 * Returns a subcorpus that is built from utterances having the specified scene type.
	 * @param sceneType The type of scene (e.g., home sleep, home wake, etc).
	 * @return A subcorpus based on the given scene type
	 */
	public Corpus makeSubcorpusfromScene(String sceneType) {
		// For corpus "c1" and scene "home" the name is "c1-home".
		String newName = this.getId() + "-" + sceneType;
		Corpus c = new Corpus(newName,this.schs);
		c.corpusParticipants = corpusParticipants;
		Iterator iter = this.iterator();
		while (iter.hasNext()) {
			InputToken it = (InputToken)iter.next();
			// A null scene type matches nothing and yields an empty subcorpus; matching tokens are
			// the same objects, shared with this corpus.
			if (sceneType != null && sceneType.equals(it.getSceneType())){
				c.add(it);
			}
		}
		write("Made subcorpus " + newName + " (" + c.size() + " tokens) based on " + sceneType);
		return c;
	}



	/**
	 * Scrubs through the Corpus and saves all
	 * of the uninterpreted utterance strings to a separate file.
	 */
	void saveUtterancesToFile() {

		try {
			// Writes to "utterances.txt" in the working directory, replacing any existing file;
			// null tokens are skipped.
			FileWriter fw = new FileWriter("utterances.txt");

			Iterator iter = iterator();
			while (iter.hasNext()) {
				InputToken it = (InputToken)iter.next();
				if (it != null) {
					String u = it.getMassagedText();
					fw.write(u, 0, u.length());
				}
			}
			fw.close();
		} catch (IOException e) {
			System.out.println("Error writing to file in Corpus.saveUtteranceToFile(): " + e);
		}
	}

	/**
	 * Outputs the stats for this corpus.
	 */
	String generateStats() {
		// Without a stats component there are no stats: the text is empty, as in getTaggedUtterance.
		if (stats == null) {
			System.out.println("Stats is null");
			return "";
		}

		Iterator iter = iterator();
		while (iter.hasNext()) {
			InputToken token = (InputToken)iter.next();
		}

		return stats.generateAllStats();
	}


	/**
	 * Makes the lexicon using the stats component.
	 */
	void makeLexicon() {
		stats.makeLexiconGenerator().makeLexicon();
	}


	public void makeExcelFriendlyStats() {

		System.out.println("\n\n Excel Friendly Stats \n\n");

		// Overall Stats
		int numBindings = 0;
		int numFalsePositives = 0;
		int numCorrect = 0;

		int numTotalEqual1 = 0;
		int numCorrectEqual1 = 0;

		int numTotalEqual2 = 0;
		int numCorrectEqual2 = 0;

		int numTotalEqual3 = 0;
		int numCorrectEqual3 = 0;

		int numTotalEqual4 = 0;
		int numCorrectEqual4 = 0;

		int numTotalEqual5 = 0;
		int numCorrectEqual5 = 0;

		int numTotalGreater5 = 0;
		int numCorrectGreater5 = 0;

		int totalWords = 0;
		int totalUtterances = 0;

		String zeroCorrect = "";

		Iterator iter = iterator();

		while (iter.hasNext()) {
			InputToken it = (InputToken)iter.next();
			if (it != null) {

				totalUtterances++;
				TokenInfo ti = it.getTokenInfo();

				// count the number of words in this utterance
				int numwords = StringUtil.numTokens(CorpusStatistics.preprocess(EnglishSpecificChecker.shorten(it.getIndex(),it.getUtteranceText())).trim()) - 1;

				// Tab-separated row: index, analyses, roots, correct, false positives, bindings,
				// words.
				System.out.println(it.getIndex() + "\t" + ti.getNumAnalyses() + "\t" + ti.getNumRoots() + "\t" + ti.getNumCorrect() + "\t" + ti.getNumFalsePositives() + "\t" + ti.getNumBindings() + "\t" + numwords );

				numBindings += ti.getNumBindings();
				numFalsePositives+= ti.getNumFalsePositives();
				numCorrect += ti.getNumCorrect();

				int na = ti.getNumAnalyses();

				// Bindings are bucketed by number of analyses; any count outside 1 to 5, including
				// 0, lands in the last bucket.
				if (na == 1) {
					numTotalEqual1 += ti.getNumBindings();
					numCorrectEqual1 += ti.getNumCorrect();
				}
				else if (na == 2) {
					numTotalEqual2 += ti.getNumBindings();
					numCorrectEqual2 += ti.getNumCorrect();
				}
				else if (na == 3) {
					numTotalEqual3 += ti.getNumBindings();
					numCorrectEqual3 += ti.getNumCorrect();
				}
				else if (na == 4) {
					numTotalEqual4 += ti.getNumBindings();
					numCorrectEqual4 += ti.getNumCorrect();
				}
				else if (na == 5) {
					numTotalEqual5 += ti.getNumBindings();
					numCorrectEqual5 += ti.getNumCorrect();
				}
				else {
					numTotalGreater5 += ti.getNumBindings();
					numCorrectGreater5 += ti.getNumCorrect();
				}


				if (ti.getNumCorrect() == 0) {
					// Indices of utterances with no correct binding, separated by spaces.
					zeroCorrect += it.getIndex() + " ";
				}

				totalWords = numwords + totalWords;
			}
		}

		System.out.println("---------------------------------------------");
		// The three tabs leave the analyses and roots columns empty so the totals line up under
		// correct, false positives, bindings and words.
		System.out.println(totalUtterances + "\t\t\t" +
				numCorrect + "\t" +
				numFalsePositives + "\t" +
				numBindings + "\t" +
				totalWords);
		System.out.println("---------------------------------------------");
		System.out.println("\nEqual 1: "+ numCorrectEqual1 + "    /    " + numTotalEqual1 );
		System.out.println("\nEqual 2: "+ numCorrectEqual2 + "    /    " + numTotalEqual2 );
		System.out.println("\nEqual 3: "+ numCorrectEqual3 + "    /    " + numTotalEqual3 );
		System.out.println("\nEqual 4: "+ numCorrectEqual4 + "    /    " + numTotalEqual4 );
		System.out.println("\nEqual 5: "+ numCorrectEqual5 + "    /    " + numTotalEqual5 );
		System.out.println("\nGreater > 5: "+ numCorrectGreater5 + "    /    " + numTotalGreater5 );
		System.out.println("---------------------------------------------");
		System.out.println("Zero bindings correct: " + zeroCorrect);
		System.out.println("---------------------------------------------");
		// Integer division: 23 words over 5 utterances prints 4.
		System.out.println("Average Words Per Utterance: " + totalWords/totalUtterances);


	}




	/// building methods
	////////////////////////


	/**
	 * Adds all of the (annotated) utterances for a given DiscourseEvent.
	 */
	public void addInputToken(DiscourseEvent d) {

		// With extended annotations, each annotated segment becomes its own token; otherwise the
		// whole event becomes one token.
		if (d.hasExtendedAnnotations()) {
			Iterator it = d.getIndicesToAnnotated().iterator();
			while(it.hasNext()){
				try {
					int segnum = ((Integer)it.next()).intValue();
					// Repeated segments and "ExtendedMotion" scenes never become tokens; a
					// CorpusException is reported for that segment only and the loop moves on.
					if (!d.isRepetition(segnum) && !d.getSceneType(segnum).equals("ExtendedMotion"))
						{

							// Tokens are numbered from 1 in insertion order; skipped segments take
							// no number, so numbers stay consecutive.
							InputToken ip = new InputToken(d,segnum,this,size()+1);
							add(ip);
						}
				}
				catch(CorpusException e){System.err.println(e);}
			}

		}
		else {
			InputToken ip = new InputToken(d,this,size()+1);
			add(ip);
		}
	}



	/// helper methods
	////////////////////


	/**
	 * Returns the id of the given corpus.
	 */
	public String getId() { return id; }

	/**
	 * Gets the tagged utterance String, tagged with the part-of-speech tags.  This is done
	 * by the stats component.
	 * @param s The input String
	 * @return The String with part-of-speech tags, or an empty String if there is no stats component
	 */
	public String getTaggedUtterance(String s) {
		if (stats != null)
			return stats.partOfSpeechTag(s);
		// Empty string rather than null when there is no stats component.
		return "";
	}

	/**
	 * Gets the schemaset for the given corpus (as a string).
	 */
	public String getSchemaSet() { return schs; }

	/**
	 * Gets the size of the corpus.
	 */
	public int getCorpusSize() { return size(); }

	public InputToken getInputToken(int i) {
		return get(i);
	}


	/**
	 * Gets a list of the participants in the Corpus.
	 */
	public HashMap<String,String> getParticipants() {
		// Returns the corpus's own map, so changes made by the caller show up in this corpus.
		return corpusParticipants;
	}

	/**
	 * Gets the default variable bindings.
	 */
	public HashMap<String, String> getDefaults() {
		// Null for a corpus loaded from a file.
		return defaults;
	}


	public Vector<String> getNames() {

		Vector<String> ret = new Vector<String>();
		// Token ids in corpus order.
		for (int i = 0; i < size(); i++)
			ret.add(get(i).getId());
		return ret;

	}


	/// Printing methods
	////////////////////////////////////////


	/**
	 * Converts the current corpus to a string.
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer();

		ret.append("\n-----------------------------------------------" +
				"\nCorpus: " + getId() + " (size = " + getCorpusSize() + ")\n" +
				"SchemaSet: " + schs + "\n" +
		"-----------------------------------------------\n");

		// An empty corpus prints only the header, without the closing rule.
		if (size() < 1)
			return ret.toString();

		// print the input tokens
		ListIterator iterator = listIterator();
		while (iterator.hasNext()) {
			ret.append("\n");
			InputToken ip = (InputToken)iterator.next();
			ret.append(Output.indent(ip.toString(),1));
		}

		ret.append("\n-----------------------------------------------\n");
		return ret.toString();
	}

	/**
	 * Converts the current corpus to a string.
	 * @param brief True if a brief description is desired
	 */
	public String toString(boolean brief) {
		if (!brief) return toString();

		StringBuffer ret = new StringBuffer();
		ret.append("Corpus: " + id + " (size = " + size() + ")");
		return ret.toString();
	}

	/**
	 * Converts those parts of the corpus representing the
     * corpus-wide information.
	 * @return A String representation of the corpus-wide information.
	 */
	public String getCorpusInfo() {
		StringBuffer ret = new StringBuffer();
		ret.append("All corpus participants: " + corpusParticipants.toString() + "\n");
		return ret.toString();
	}


	/**
	 * Converts the current corpus to output format.
	 * (See toOutputFormat(boolean) for more explanation).
	 */
	public String toOutputFormat() {
		// Defaults to the simple token format.
		return toOutputFormat(true);
	}


	/**
	 * Converts the current corpus to an output string.
	 * @param simple Whether to use simple format.
	 */
	public String toOutputFormat(boolean simple) {
		StringBuffer ret = new StringBuffer();

		// The header is the "corpus" feature-value spec that Corpus(FileInputStream) expects as
		// the file's first item.
		ret.append("// Automatically generated corpus output file: " + id + "\n\n");
		ret.append("corpus = {id=" + id + " schemaset=" + schs +

				"\n\tparticipants={");

		// Print participants (using hashmap keySet)
		Iterator it = corpusParticipants.keySet().iterator();
		while (it.hasNext()) {
			String name = (String)it.next();
			String type = corpusParticipants.get(name);
			ret.append(name + ":" + type + " ");
		}
		ret.append("}\n\t");


		// Print defaults
		if (defaults != null && defaults.size() > 0)
			ret.append(defaults.toString());

		// closing brace of the corpus spec
		ret.append("}\n\n");


		// token info
		ret.append("// input tokens below\n\n");

		// print the input tokens
		ListIterator iterator = listIterator();
		while (iterator.hasNext()) {
			InputToken ip = (InputToken)iterator.next();
			ret.append(simple ? ip.toSimpleOutputFormat() : ip.toOutputFormat());
			ret.append("\n");
		}

		return ret.toString();
	}



	/**
	 * Wrapper around the main constructor for the case of a File being passed.
	 */
	public Corpus(File file) throws IOException {
		this(new FileInputStream(file));
	}


	/**
	 * Wrapper around the main constructor for the case of a filename being passed as a string.
	 */
	public Corpus(String infilename) throws IOException {
		this(new FileInputStream(infilename));
	}

	/**
	 * Takes a file and constructs a Corpus object from it.
	 * @param fis The source file
	 */
	public Corpus(FileInputStream fis) throws IOException {

		// Does not chain to this(), so defaults stays null for a corpus read from a file;
		// toOutputFormat checks for that before printing defaults.
		int errors = 0;

		try {

			// No charset is given, so the file is decoded with the platform default.
			BufferedReader in = new BufferedReader(new InputStreamReader(fis));

			NestedStreamTokenizer input = new
			NestedStreamTokenizer(in, true, true, false);


			int token = input.nextToken();

			// get corpus spec {...}
			Vector corpInfoV = Input.readFeatVal(input, token);

			if (corpInfoV.size() < 2) { throw new IOException("expected keyword \"corpus\""); }
			String feat = Input.extractFeat(corpInfoV);
			if (!feat.equals("corpus")) {
				throw new IOException("expected keyword \"corpus\"");
			}

			// extract corpus info from corpInfoV vector as hash table
			HashMap corpInfo = Input.readFeatVals(Input.extractVal(corpInfoV));

			// A missing key leaves the field null.
			id = (String) corpInfo.get("id");
			schs = (String) corpInfo.get("schemaset");

			// convert participants catlist into hashtable/ semantic schema set
			SemanticSchemaSet participantSchemaSet =
				new SemanticSchemaSet((String)corpInfo.get("participants"), false);
			corpusParticipants = new HashMap<String, String>();
			corpusParticipants.putAll(participantSchemaSet.getNameToTypeTable());


			// process remaining tokens...
			write(3, "Processing corpus "+ id +" (based on "+ schs +
					") with participants: " +
					corpusParticipants + "\n and defaults: " + defaults);

			write(3, "Processing tokens...");


			token = input.nextToken();
			Assert.debug(5, " "+ (char)token);

			// Reads "token <number> <bracketed fstruct>" triples until end of file or a newline
			// token.
			while (token != '\n' && token != StreamTokenizer.TT_EOF) {

				// next token must be the keyword "token"
				if (token != StreamTokenizer.TT_WORD ||
						! input.sval.equals("token")) { throw new IOException("expected keyword \"token\""); }

				// get token number
				token = input.nextToken();


				if (token != StreamTokenizer.TT_NUMBER) {
					throw new IOException("expected token number");
				}
				// The number from the file becomes the token index; a fractional value is
				// truncated by the cast.
				int tokenNum = (int) input.nval;



				Assert.debug(3,"Processing token "+ tokenNum);

				// read the fstruct (TT_NESTED is the tokenizer's bracketed type)
				token = input.nextToken();


				if (token != NestedStreamTokenizer.TT_NESTED) {
					throw new IOException("expected nested fstruct in specs but got " +
							input.sval + " of type "+token);
				}

				write(4, "Current token: "+ input.sval + "");


				// A token that fails to build is reported, counted in errors and skipped; loading
				// continues with the next token.
				try {

					InputToken tok = new InputToken(input.sval,this,tokenNum);

					add(tok);

				} catch (Exception e) {
					System.err.println("Failed to build InputToken: "+ e.getMessage());
					System.err.println(e.toString());

					write("Token "+ tokenNum +": "+ input.sval);

					errors++;
				}





				token = input.nextToken();

			}

		} catch(FileNotFoundException fnfe) {
			System.out.println("Couldn't open file .");
			return;
		} catch(IOException e) {
			// Loading stops here, and the caller gets the failure.
			System.err.println("Corpus failed to load: "+ e.getMessage());
			throw e;
		} finally {
			fis.close();
		}



		write("Processed corpus with "+ errors +" errors");
	}



	/**
	 * Saves the corpus to a disk file.
	 */
	protected void saveCorpusAs(String filename) {
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(filename));
			out.write(toOutputFormat());
			out.close();
		}
		catch (IOException e) {
			System.out.println("Problem saving: "+ e.toString());
			e.printStackTrace();
			// A failed save ends the whole JVM, not just this call.
			System.exit(1);
		}
	}



	/**
	 * Writes the specified string using the outputter.
	 */
	void write(String s) {
		if (model != null)
			model.write(s);
		else
			Output.write(s);
	}


	/**
	 * Writes the supplied string at the given verbosity level.
	 */
	void write(int l, String s) {
		if (model != null)
			model.write(l,s);
		else
			Output.write(l, s);
	}


	/**
	 * Just a basic test for this stage.
	 */
	public static void main(String argv[]) throws IOException,ParseException {
		System.out.println("Testing Corpus...");

		// argv[1], if present, sets both the debug and the verbosity level; argv[0] is required.
		if (argv.length >= 2) {
			int dlevel = new Integer(argv[1]).intValue();
			Assert.debugLevel(dlevel);
			Output.verbosityLevel(dlevel);
			System.out.println("Debug level = " +  dlevel);
		}

		Corpus c = new Corpus(argv[0]);

		// argv[2] names a scene type; the subcorpus is saved as "<id>-<scene>.corpus" in the
		// working directory.
		if (argv.length >= 3) {
			Corpus subc = c.makeSubcorpusfromScene(argv[2]);
			String subcname = subc.getId() + ".corpus";
			subc.saveCorpusAs(subcname);
			System.out.println("Saved subcorpus: " + subcname);
		}
	}
}
