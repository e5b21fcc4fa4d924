/*
 * Reads a line-oriented transcript from a UTF-8 stream into a Vector of Session objects and can
 * wrap the result as a Corpus. parseCorpusFile pulls cleaned lines through getCorpusLine, and each
 * line that beginsSession accepts hands the same reader to a new Session, so scanning resumes
 * wherever that constructor stops reading. Static state is shared by every call: the line
 * counters, the gui target used by write, and the multiclausal and guessed-binding records filled
 * through the add methods and reported by the get...Info methods. main drives the whole path from
 * a transcript file to a saved corpus file.
 */
package ecgs.learner.corpus;

import ecgs.gui.learnerGUI.LearnerGUI;
import ecgs.util.Assert;
import ecgs.util.Input;
import ecgs.util.Output;
import ecgs.util.ParseException;
import ecgs.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Parser for CHILDES-style corpus files.
 * 
 * Lines starting with @ carry session info (a session starts with @Begin and
 * ends with @End), lines starting with * are utterances and lines starting
 * with % are annotation tiers. Leading line numbers are discarded.
 */

public class CorpusParser {
	static int READAHEAD = 200;

	/** Total line count*/
	public static int numlines = 0;
	
	/** Current line number */
	public static int linenum = 1;

	/** Annotation tier marker */
	static char TIER_MARKER = '%';

	/** Info line marker */
	static char INFO_MARKER = '@';

	/** Utterance marker */
	static char UTT_MARKER = '*';

	static char ANN_MARKER = '|';
	
	static char MORPH_SEPARATOR = '-';

	static char LEX_SEPARATOR = '/';
	
	static char PAUSE_CHAR = '#';

	static final String UTT = "Utterance";

	static final String ANN = "Annotation";

	static final String TIER = "Tier";

	static final String INFO = "Info";

	public final static String EMPTYSTR = "";

	static int parsed = 0;

	/**
	 * Incremented by parseCorpusFile for each blank or comment-only line; nothing in this class
	 * resets it, so it accumulates over every parse in the same run, as numlines and linenum do.
	 */
	static int skipped = 0;

	/**
	 * Multiclausal utterances, keyed by id.
	 */
	static HashMap<String, String> multiclausal = new HashMap<String, String>();
	
	/** Multiclausal utterances together with the chosen clause */
	static HashMap<String, String> hardMulticlausal = new HashMap<String, String>();

	/** Bindings guessed for words or morphemes */
	static List<String> guessedBindings = new ArrayList<String>();
	
	/**
	 * Receives a second copy of each guessed binding added with filler set to true, so its entries
	 * are a subset of guessedBindings.
	 */
	static List<String> fillerBindings = new ArrayList<String>();

	Vector sessions; // of Session
	Session currentSession;
	Utterance currentUtterance;

	/**
	 * Reassigned by every parseCorpusFile call, including to null; the write methods send output
	 * here when it is non-null and to standard output otherwise.
	 */
	static LearnerGUI gui;

	public static Vector<Session> parseCorpusFile(String infilename)
	throws IOException {
		return parseCorpusFile(infilename, null);
	}
	
	public static Vector<Session> parseCorpusFile(String infilename, LearnerGUI lgui)
			throws IOException {
		return parseCorpusFile(new FileInputStream(infilename), lgui);
	}
	
	public static Vector<Session> parseCorpusFile(File file)
		throws IOException {
	
		return parseCorpusFile(new FileInputStream(file), null);
	}

	public static Vector<Session> parseCorpusFile(File file, LearnerGUI lgui)
	throws IOException {
	
		return parseCorpusFile(new FileInputStream(file), lgui);
	}

	public static Vector<Session> parseCorpusFile(FileInputStream fis, LearnerGUI lgui)
			throws IOException {
		// Setting gui first makes every write during this parse, including the closing summary, go
		// to lgui, or to standard output when lgui is null.
		gui = lgui;
		Vector<Session> sessions = new Vector<Session>();

		String l;
		int errors = 0;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(fis,"UTF-8"));
			// getCorpusLine returns null only at end of input and the empty string for blank,
			// comment-only or unreadable lines, so the loop stops only at end of stream.
			while ((l = getCorpusLine(in)) != null) {
				if (l.equals("")) {
					// We skip blank lines and comments
					debug(4, "Skipping blank/commented line " + linenum);
					skipped++;
					continue;
				}
				debug(5, "got corpus line " + linenum + ": " + l);
				if (beginsSession(l)) {
					try {
						// The Session constructor reads from the same reader; if it throws, the
						// error is printed and this loop carries on from the reader's current
						// position, skipping lines until the next one that beginsSession accepts.
						Session s = new Session(in);
						sessions.add(s);
					} catch (Exception e) {
						// if problem with session, skip rest
						System.err
								.println("Problem parsing session, line " + linenum + ": " + e);
					}
				} else {
					// material outside of any session is skipped
					debug(5, "Skipping material between sessions on line "
									+ linenum + ": " + l);
				}
			}
			in.close();
		} catch (IOException e) {
			System.err.println(e);
			errors++;
		}
		write(3, getCorpusInfo(sessions));
		return sessions;
	}

	public static Corpus makeCorpusFromOriginalFile(String fileName, String corpusName, String ssName) throws IOException {
		/* switch off output */
		Output.suppressOutput(3);
		// The one-argument overload passes a null GUI, so the static gui is cleared and all writes
		// from this parse go to standard output.
		Vector<Session> sess = CorpusParser.parseCorpusFile(fileName);
		Output.unsuppressOutput(3);
		return new Corpus(corpusName, ssName, sess);
	}
	
	public static Corpus makeCorpusFromTranscript(File file, LearnerGUI lgui) throws IOException {
		String corpusName = Input.removeExtension(file);
		// The GUI only supplies the schema set id here; the parse itself runs without it.
		String ssName = lgui.getModel().getSchemaSet().getId();
		return makeCorpusFromOriginalFile(file.getPath(), corpusName, ssName);
	}
	
	public static int getLineNum() {
		return linenum;
	}


	/**
	 * Record a multiclausal utterance; info shows which clauses were chosen.
	 */
	public static void addMulticlausal(String id, Utterance u, String info) {
		// A repeated id replaces the earlier entry; the stored value is the utterance text with
		// info appended.
		multiclausal.put(id, u.toString() + info);
	}
	
	public static void addHardMulticlausal(String id, Utterance u, int choice) {
		// Stores the utterance text followed by the clause at index choice; a repeated id
		// overwrites the earlier entry.
		hardMulticlausal.put(id, u.toString() + u.getClause(choice));
	}

	public static void addGuessedBinding(InputToken it, String info) {
		addGuessedBinding(it,info,false);
	}
	
	public static void addGuessedBinding(InputToken it, String info, boolean filler) {
		// Each entry ends in a blank line so the list printed by getGuessedBindingInfo separates
		// entries visually.
		guessedBindings.add(it.toSimpleOutputFormat() + info + "\n\n");
		if (filler) {
			fillerBindings.add(it.toSimpleOutputFormat() + info + "\n\n");
		}
	}
	
	/**
	 * Record various stats on the Sessions just read in.
	 * 
	 */
	public static String getCorpusInfo(Vector v) {
		StringBuffer ret = new StringBuffer();
		ret.append("\nFinished parsing corpus of " + v.size() + " sessions\n");
		int totalUtts = 0;
		int totalErrors = 0;
		int totalAnnUtts = 0;
		// Sums utterance, annotated-utterance and error counts over all sessions; an empty vector
		// gives zeros.
		for (int i = 0; i < v.size(); i++) {
			totalUtts += ((Session) v.elementAt(i)).numUtterances();
			totalErrors += ((Session) v.elementAt(i)).numErrors();
			totalAnnUtts += ((Session) v.elementAt(i)).numAnnUtterances();
		}
		ret.append(totalUtts + " utterances, " + totalAnnUtts
				+ " annotated utterances, " + totalErrors + " errors\n");
		ret.append(AnnotForm.getInfo());
		return ret.toString();
	}

	/**
	 * Return info on the multiclausal utterances gathered during parsing.
	 */

	public static String getMulticlausalInfo() {
		StringBuffer ret = new StringBuffer();
		ret.append(Output.SEPARATOR + "Multiclausal utterances ("
				+ multiclausal.size() + "):" + "\n" + multiclausal.keySet().toString());
		ret.append("\n\nHard multiclausal utterances ("
				+ hardMulticlausal.size() + "):" + "\n" + hardMulticlausal.toString());
		return ret.toString();
	}
	
	public static String getGuessedBindingInfo() {
		return getGuessedBindingInfo(false);
	}
	
	public static String getGuessedBindingInfo(boolean fillerOnly) {
		StringBuffer ret = new StringBuffer();
		if (fillerOnly) {
			ret.append(Output.SEPARATOR + "Filler bindings ("
					+ fillerBindings.size() + "):" + "\n" + fillerBindings.toString());
		} else {
			ret.append(Output.SEPARATOR + "Guessed bindings ("
					+ guessedBindings.size() + "):" + "\n" + guessedBindings.toString());
		}
		return ret.toString();
	}
		
	public static void write(String s) {
		if (gui == null) {
			System.out.println(s);
		} else {
			gui.write(0,s);
		}
	}

	/**
	 * The level is passed on only to the GUI; with no GUI every message is printed regardless of
	 * level.
	 */
	public static void write(int l, String s) {
		if (gui == null) {
			System.out.println(s);
		} else {
			gui.write(l,s);
		}
	}

	public static void debug(String s) {
		Assert.debug(s);
	}
	public static void debug(int l, String s) {
		Assert.debug(l,s);
	}
		

	/**
	 * Get one corpus line (utterance) with utterance index skipped
	 * Leave off the newline character 
	 */
	public static String getCorpusLine(BufferedReader in) {
		try {
			String str = in.readLine();
			if (str == null) {
				debug(4, "Input has no more data: " + str);
				return null;
			} else {
				debug(4, "[Read corpus line " + linenum + ": " + str + "]");
			}
			// The counters advance only after a successful read, so the end-of-input call leaves
			// them unchanged.
			linenum++;
			numlines++;
			// Strip off comment, if there is one.
			String ret = StringUtil.removeComment(str).trim();
			
			// We are done unless it's a numbered utterance.
			if (ret.equals(EMPTYSTR)) {
				return ret;
			}
			char c = StringUtil.getFirst(ret);
			// Only when the first character falls in the range given to indexOfMultiple is the
			// leading run of spaces, tabs and digits removed, so a line like "12 *CHI: more" comes
			// back as "*CHI: more".
			if (StringUtil.indexOfMultiple(c + EMPTYSTR, (char) 48, (char) 57) == 0) {
				// Drop the leading line number.
				ret = StringUtil.discardPrefix(ret, " \t0123456789").trim();
			}
			return ret;
		} catch (IOException io) {
			// we skip rest of the line
			debug(4, "I/O problem getting line " + linenum + " : " + io.toString());
			// But we continue on to the next
			return EMPTYSTR;
		}
	}

	public static boolean beginsSession(String str) {
		char c = StringUtil.getFirst(str);
		// Splitting on the marker with limit -1 turns "@Begin" into ["", "Begin"], so element 1 is
		// the text between the first marker and any second one; "@Begin extra" therefore does not
		// start a session.
		if (c != INFO_MARKER) return false;
		
		else if (str.split(INFO_MARKER+"", -1)[1].equals("Begin")) return true;
		else return false;
	}

	public static boolean endsSession(String str) {
		char c = StringUtil.getFirst(str);
		// Uses the same split as beginsSession, so only a line whose text after the marker is
		// exactly "End" matches.
		if (c != INFO_MARKER) return false;
		
		else if (str.split(INFO_MARKER+"", -1)[1].equals("End")) return true;
		else return false;
	}
	

	public static void main(String[] args) throws IOException, ParseException {
		if (args.length > 1) {
			// The optional second argument sets both the debug level and the verbosity level to
			// the same number.
			int dlevel = Integer.valueOf(args[1]);
			Assert.debugLevel(dlevel);
			CorpusParser.write("Debug level = " + dlevel);
			Output.verbosityLevel(dlevel);
			CorpusParser.write("Verbosity level = " + dlevel);
		}
		String fileName = args[0];
		String corpusName = Input.removeExtension(new File(fileName));
		// Verbosity is lowered by one only while the corpus is built and restored before the
		// reports below are printed.
		Output.decVerbosity();
		Corpus c = CorpusParser.makeCorpusFromOriginalFile(fileName, corpusName, "default");
		Output.incVerbosity();
		System.out.println(CorpusParser.getMulticlausalInfo());
		System.out.println(CorpusParser.getGuessedBindingInfo(true));
		// The corpus is saved under the corpus name with ".corpus" appended.
		String newFileName = corpusName + ".corpus";
		c.saveCorpusAs(newFileName);
		System.out.println("Saved corpus: " + newFileName);
	}
}
