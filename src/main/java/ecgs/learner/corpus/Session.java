package ecgs.learner.corpus;

import ecgs.util.Assert;
import ecgs.util.Misc;
import ecgs.util.Output;
import ecgs.util.ParseException;
import ecgs.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Session represents a single recording session. Each session consists of one
 * or more discourse units. Each Session has a unique ID. This class has no
 * extensions, but it does do the bulk of the parsing for Session.
 */
public class Session {

    static int numSessions = 0;
    static HashMap<String,String> allParticipants=new HashMap<String,String>(); // Participants of all sessions
    String corpusFile;// Filename of corpus
    int sessionNum; // The number of this session in *corpus*
    String id; // The (unique) ID of this session
    HashMap<String,String> participants; // Participant codes mapped to names
    String targetChild; // Name of the target child
    String initSituation = ""; // Description of the initial situation
    Vector<String> dates; // Dates read from the session info
    HashMap<String,String> info; // Other session information
    Vector<Utterance> utterances; // The utterances in the session
    Vector<Utterance> annotatedUtts; // The annotated utterances in the session
    Vector<Episode> episodes; // The episodes into which this session is split
    int numUtterances = 0; // The number of utterances in this session
    int numAnnUtterances = 0; // The number of annotated utterances in this session
    int errors = 0; // The number of errors found while parsing this session 
    int numEpisodes = 0;
    Episode currentEpisode; // The episode we're currently processing
    Utterance currentUtterance; // The utterance we're currently processing
    int numlines = 0;
    
    private static final String REGEXP_PARTICIPANT_SCH = "(\\w*):(\\w*)\\[([^\\[^\\]]*)\\]";
    private static final String REGEXP_PARTICIPANT = "(\\w*):(\\w*)";
    private static final Pattern participantSchemaPattern = Pattern.compile(REGEXP_PARTICIPANT_SCH);
    private static final Pattern participantPattern = Pattern.compile(REGEXP_PARTICIPANT);    	
    
    /**
     * The Constructor for Session doesn't do anything -- it just sets up basic
     * data structures
     */
    public Session() {
        // numSessions is shared by all sessions, so numbering starts at 1 and counts across every
        // corpus parsed.
        sessionNum = ++numSessions;
        write(2,"--------------------------------------------------");
        debug(3,"Parsing session " + sessionNum);
        participants = new HashMap<String,String>();
        utterances = new Vector<Utterance>();
        annotatedUtts = new Vector<Utterance>();
        episodes = new Vector<Episode>();
        dates = new Vector<String>();
        info = new HashMap<String,String>();
    }
    
    /**
     * This is the main method that parses the whole session
     * 
     * @param in
     *            the input stream from which to read
     */
    public Session(BufferedReader in) throws IOException, ParseException {
        this();
        parseSessionInfo(in);
        debug(3,"Got Session info: " + this.toString());
        
        // The first episode starts after the header, so a header Situation line becomes its
        // description.
        startNewEpisode("",initSituation);
        String line = "";
        // l holds the logical line being assembled; it is handed to processLine only after the
        // next marker line shows it is complete.
        String l = CorpusParser.getCorpusLine(in);
        while (l != null) {
            debug(5,"Looping... current line : "+l);
            // The last utterance has no later marker line to close it, so it is flushed here
            // before returning.
            if (CorpusParser.endsSession(l)) {
                finishUtterance();
                // The terminating line was counted when it was read as next, so it is taken back
                // out of the total.
                this.numlines--;
                write(2,"Finished parsing session " + sessionNum +
                        ": " + this.numlines + " lines, " + this.errors + " errors");
                write(2,this.toString());
                return;
            }
            
            this.numlines++;
            String next = CorpusParser.getCorpusLine(in);
            debug(5,"next line = "+next);
            while (next != null) {
                this.numlines++;
                // Empty lines are skipped but still counted in numlines.
                if (next.equals("")) {
                    debug(4,"Got an empty line; reading another...");
                    next = CorpusParser.getCorpusLine(in);
                }
                else {
                    char c = StringUtil.getFirst(next);
                    debug(5,"Next line begins with = " + c + "; checking for markers...");
                    // A line starting with a marker begins the next logical line; any other line
                    // is a continuation joined to l with a single space.
                    if (c == CorpusParser.TIER_MARKER || c == CorpusParser.INFO_MARKER
                            || c == CorpusParser.UTT_MARKER || c == CorpusParser.ANN_MARKER) {
                        line = l;
                        l = next;
                        debug(5,"Found a marker; updating l to " + l);
                        break;
                    }
                    else {
                        debug(5,"No marker; adding current line to previous and getting new line");
                        l += " " + next;
                        debug(5,"...now l = " + l);
                        debug(5,"...now next = " + next);
                        next = CorpusParser.getCorpusLine(in);
                    }
                }
            }
            if (next == null) {
                // End of file without @End: l is the last complete line.
                line = l;
                l = null;
            }
            if (line.trim().length() == 0) {
                debug("Skipping blank line");
                continue;
            }
            debug(3,"Session: Found complete line ending at " + getLineNum() + ": " + line);
            // A failing line is reported and counted in errors, and parsing goes on with the next
            // line.
            try {
                processLine(line);
            }
            catch (Exception e) {
                write(e + " on line " + getLineNum() + ": " + line);
                this.errors++;
            }
        }
        finishUtterance();
    }
    
    /**
     * processLine handles a complete Session line const String str: the line to handle
     */
    private void processLine(String line) throws ParseException, IOException {
        debug(4,"Processing line " + line);
        char c = StringUtil.getFirst(line);
        Output.incIndent();
        switch (c) {
        case '@':
            // Info lines that fail to parse here go to stderr and are not counted in errors.
            try {
                parseInfo(line);
            } catch (ParseException e) {
                System.err.println(e);
            }
            break;
        case '%':
            parseTier(line);
            break;
        case '*':
            parseUtterance(line);
            break;
        case '|':
            // annotation lines with 'N' as second character are ignored
            if (line.charAt(1) != 'N') {
                // Debug verbosity is lowered while the Annotation is built and raised again
                // afterwards.
                Assert.decDebugging();
                Output.incIndent();
                Annotation ann = new Annotation(line);
                Output.decIndent();
                Assert.incDebugging();
                if (currentUtterance != null) {
                    currentUtterance.addAnnotation(ann);
                }
                else {
                    // An annotation needs an open utterance; after finishUtterance there is none
                    // until the next "*" line.
                    throw new ParseException("Tried to add Annotation without a current Utterance.");
                }
            }
            break;
        default:
            throw new ParseException("Problem -- shouldn't get here: " + line + " c is " + c);
        }
        Output.decIndent();
    }
    
    
    /**
     * parseTier handles 'tier' lines const String str: the lines to parse
     */
    private void parseTier(String str) throws ParseException {
        debug(4,"Parsing Tier: " + str);
        String field = "";
        String value = "";
        // The value keeps everything after the colon, so "%sit: mother enters" gives field "sit"
        // and value " mother enters".
        Pattern tierPattern = Pattern.compile("%(\\w*):(.*)");
        Matcher matcher = tierPattern.matcher(str);
        if (matcher.find()) {
            field = matcher.group(1);
            value = matcher.group(2);
        }
        else {
            throw new ParseException("This is not a valid tier: " + str);
        }
        // The open utterance is closed first so the situational event is recorded after it in the
        // episode.
        if (field.equals("act") || field.equals("sit")) {
            debug(4,"New situational information: " + value);
            finishUtterance();
            addSitnEvent(value);
        }
        else {
            debug(3,"Adding tier..." + field + ": " + value);
            if (currentUtterance == null) {
                // Before any utterance only "com" tiers are accepted, and they become situational
                // events; any other tier is an error.
                if (field.equals("com")) {
                    debug(3,"Comment w/no utt; add to sitn..." + field + ": " + value);
                    addSitnEvent(value);
                }
                else throw new ParseException("No utterance to add tier to yet: "
                        + str);
            }
            else {
            	
            	// A "sem" tier is stored both as a semantic annotation and as an ordinary tier.
            	if(field.equals("sem")){
            		SemanticAnnotation sa=new SemanticAnnotation(currentUtterance,value);
            		currentUtterance.addSemanticAnnotation(sa.getSegmentNumber(), sa);
            	}
                currentUtterance.addTier(field, value);
            }
        }
    }
    
    /**
     * Handles actual utterances. Problems while building the Utterance are
     * reported, not thrown. const String str: the lines to parse
     */
    private void parseUtterance(String str) {
        // Any open utterance is closed before a new one starts.
        finishUtterance();
        debug(4,"Parsing Utterance: " + str);
        // The speaker is the text between the leading "*" and the first colon, so "*CHI: more
        // juice" gives "CHI" and "more juice".
        int x = str.indexOf(":");
        String speaker = str.substring(1,x);
        String utt = str.substring(x+1,str.length()).trim();
        try{
            if ( speaker==null || utt == null )
                debug("Null pointer!");
            debug(3,"Parsing Utterance by " + speaker + ": " + utt);
            currentUtterance = new Utterance(speaker, utt, this, currentEpisode);
        }
        catch ( Exception e){
            write("Problem making Utterance: " + str);
        }
    }
    
    /**
     * Handles the info lines const String str: the lines to parse
     */
    private void parseInfo(String str) throws ParseException {
        debug(4,"Parsing Info: " + str);
        Output.incIndent();
        String field = "";
        String value = "";
        // Fields containing spaces do not match the first pattern, so "@Begin Episode" falls to
        // the second and gives field "Begin Episode" with an empty value.
        Pattern infoPattern1 = Pattern.compile("@(\\w*):(.*)");
        Pattern infoPattern2 = Pattern.compile("@(.*)");
        Matcher m1 = infoPattern1.matcher(str);
        Matcher m2 = infoPattern2.matcher(str);
        if (m1.find()) {
            field = m1.group(1);
            value = m1.group(2);
        }
        else if (m2.find()) {
            field = m2.group(1);
            value = "";
        }
        else {
            throw new ParseException("This is not a valid info line: " + str);
        }
        // Only fields kept in info by the last branch can repeat here; a repeat is warned about
        // and dropped, except Tape, which is overwritten.
        if (info.get(field) != null && !field.equals("Tape")) {
            System.err.println("*WARNING* Info Field " + field
                    + " already has value: " + value);
        }
        else if (field.equals("Date")) { 
            // The first Date belongs to the current episode; every later Date closes the open
            // utterance and starts a new episode.
            if (dates.size() != 0) {
                finishUtterance();
                startNewEpisode(field, value);
            }
            dates.add(value);
        }
	    else if (field.equals("Begin Episode")) { 
	    	startNewEpisode(field, value);
	    }
	    else if (field.equals("End Episode")) { 
	    	finishUtterance();
	    }
        else if (field.equals("Participants")){
            Output.incIndent();
            parseParticipants(value);
            Output.decIndent();
        }
        else if(field.equals("ParticipantList")){//parsing participants list of new episode
            parseParticipantList(value);
        }
        else if (field.equals("Situation") || field.equals("New")) { 
            // The first Situation or New becomes the initial situation, which the constructor uses
            // for the first episode; later ones start new episodes.
            if (this.initSituation.equals("")) {
                this.initSituation = "(Initial) " + value;
            }
            else {
                finishUtterance();
                startNewEpisode(field, value);
            }
        }
        else if (field.equals("Filename")) {
            this.corpusFile = value;
            this.id = StringUtil.consumeUntilChar(value, ".");
        }
        else {
            info.put(field, value);
        }
        Output.decIndent();
    }
    
    /**
     * Reads in Session info lines and handles them using parseInfo()
     */
    private void parseSessionInfo(BufferedReader in) throws IOException, ParseException {
        String l;
        String previous = "";
        // The mark lets reset rewind to just before the first utterance line, so the constructor's
        // loop reads it again.
        in.mark(CorpusParser.READAHEAD);
        while ((l = CorpusParser.getCorpusLine(in)) != null) {
            if (l.equals(""))
                continue;
            char c = StringUtil.getFirst(l);
            debug(5,Output.indent("first char = " + c + " and l = " + l
                    + " and previous = " + previous));
            if (c == CorpusParser.UTT_MARKER) {
                debug(5,"FOUND an utterance; finishing session information");
                // The last buffered info line is flushed before returning; its parse errors are
                // printed only.
                if (!previous.equals("")) {
                    try {
                        parseInfo(previous);
                    } catch (ParseException e) {
                        System.err.println(e);
                    }
                    previous = "";
                }
                in.reset();
                return;
            }
            else if (c == CorpusParser.INFO_MARKER) {
                // Unlike the flush above, a ParseException here propagates out of the constructor.
                if (!previous.equals(""))
                    parseInfo(previous);
                debug(4,"FOUND INFO MARKER, previous is " + previous
                        + "\n...setting previous to  " + l);
                previous = l;
            }
            else if (c == CorpusParser.TIER_MARKER || c == CorpusParser.ANN_MARKER) {
                throw new ParseException("Unexpected input for session info: " + l);
            }
            else {
                debug(4,"Adding continuation to previous line");
                previous += " " + l;
            }
            // The mark moves after every line, so reset rewinds only the line just read; READAHEAD
            // has to cover that line's length or the mark can be lost.
            in.mark(CorpusParser.READAHEAD);
        }
        // At end of input the last buffered info line is never parsed.
        debug("Done reading info; hit null input (and shouldn't have)");
    }
    
    /**
     * parseParticipants adds participants to a HashMap and
     * adds TargetChild to the Session object 
     * 
     * const String str: the string to split into participants
     */
    private void parseParticipants(String str) {
        debug(3,"Parts = " + str);
        // Each comma-separated part is "code name [role]", e.g. "CHI Child Target_Child, MOT
        // Mother Mother"; a part with fewer than two tokens throws NoSuchElementException.
        String[] parts = str.split(",");
        for (int i = 0; i < parts.length; i++) {
            String nextPart = parts[i];
            StringTokenizer st = new StringTokenizer(nextPart);            
            String code = st.nextToken();
            String name = st.nextToken();
            participants.put(code,name);
            // allParticipants is shared by all sessions, so a code reused by a later session
            // overwrites the earlier name.
            allParticipants.put(code,name);
            
            debug(4,"Added participant: code "+code+", name "+name);
            // Only a third token of exactly "Target_Child" sets the target child.
            if (st.hasMoreTokens() && st.nextToken().equals("Target_Child")) {
                targetChild = name;
            }
        }
    }
    
    /**
     * Invoked when a new participant list of a new episode appears.
     * The method invokes SchemaSet parser and adds in the end the participants
     * to session and all participants
     *
     * @param str
     *            the participant list to parse
     */
    private void parseParticipantList(String str){
        SemanticSchemaSet participantSchemaSet = new SemanticSchemaSet(str, false);
        System.out.println("new episode with participants:");
        System.out.println(participantSchemaSet.toString());
        // These entries come from the schema set's name-to-type table and are merged into the same
        // maps as the code-to-name pairs.
        participants.putAll(participantSchemaSet.getNameToTypeTable());
        allParticipants.putAll(participantSchemaSet.getNameToTypeTable());
        
    }
  
    /**
     * Start a new episode. If the current episode has no utterances yet, the
     * field is set on it instead. Errors while creating the episode are written out.
     * 
     * @param field
     *            the name of the field (Date, Begin Episode, End Episode,
     *            Situation, New)
     * @param s
     *            the value of the field (such as the date of the episode).
     */
    void startNewEpisode( String field, String s ) {
        // An episode with no utterances yet is reused and given the field instead, so runs of
        // header lines never leave empty episodes.
        if ( currentEpisode != null ) {
            if ( currentEpisode.numUtterances() == 0 ) {
                currentEpisode.setField( field, s );
                return;
            }
        }
        try {
            Episode ep = new Episode(this,field,s);
            currentEpisode = ep;
            episodes.add(ep);
            numEpisodes++;
        }
        catch (Exception e) {
            write(e.toString());
        }
    }
    
    /*
     * Finishes utterance... better than having each return or break call this...
     */
    void finishUtterance() {
        debug(3, "Utterance boundary:");
        Output.incIndent();
        try {
            // With no open utterance this does nothing.
            if ( currentUtterance != null ) {
                utterances.add( currentUtterance );
                this.numUtterances++;
                currentEpisode.addDiscEvent( currentUtterance ); 
                debug(5, "Added utterance to current episode...");
                if ( currentUtterance.isAnnotated() ) {
                    annotatedUtts.add( currentUtterance );
                    this.numAnnUtterances++;
                }
                // Clearing the utterance makes later tiers and annotations fail until a new "*"
                // line starts one.
                currentUtterance = null;
            }
        }
        catch ( Exception e ) {
            write( "While finishing utterance: "  + e.toString() );
        }
        Output.decIndent();
    }
    
    /**
     * Quick and dirty method to add potentially new situational information to
     * the current episode
     * 
     * String str: the string to give to new SitnEvent
     */
    void addSitnEvent( String str ) throws ParseException {
        debug(3, "Adding new situational event: " + str);
        if ( currentEpisode == null ) {
            throw new ParseException( "No current episode!" );
        }
        currentEpisode.addSitnEvent(str);
    }
    
    /**
     * Returns the number of errors that occurred when parsing this sesssion
     */
    public int numErrors() {
        return this.errors;
    }
    
    /**
     * Returns the number of utterances in the session.
     */
    public int numUtterances() {
        return this.numUtterances;
    }
    
    /**
     * Returns the number of annotated utterances in the session.
     */
    public int numAnnUtterances() {
        return this.numAnnUtterances;
    }
    
    /**
     * Returns the filename of the corpus.
     */
    public String getCorpusFile() {
        return this.corpusFile;
    }
    
    /**
     * Returns the HashMap of participants
     */
    public HashMap<String,String> getParticipants() {
        // This is the session's own map, so changes by the caller affect the session.
        return this.participants;
    }
    
    /**
     * Returns the HashMap of all participants
     */
    public static HashMap<String,String> getAllParticipants() {
            return Session.allParticipants;
        }
    
    /**
     * Returns the ID (unique!) of this session.
     */
    public String getID() {
        return this.id;
    }
    
    /**
     * Returns the episodes of the session.
     */
    public Vector<Episode> getEpisodes() {
        return episodes;
    }
    
    /**
     * Returns an iterator over all discourse events of all episodes in this session
     */
    public Iterator getAllDiscEvents () {
        // Events are copied into a new list in episode order, so the iterator does not depend on
        // later changes to the episodes.
        List<DiscourseEvent> l = new ArrayList<DiscourseEvent>();
        Iterator it = Misc.getIterator(episodes);
        while (it.hasNext()) {
            Episode e = (Episode)it.next();
            Iterator iter = e.getDiscEvents();
            while (iter.hasNext()) {
                l.add((DiscourseEvent)iter.next());
            }
        }
        return l.iterator();
    }
    
    /**
     * Returns the current line number of the session. This just calls the
     * getLineNum of CorpusParser
     */
    private int getLineNum() {
        return CorpusParser.getLineNum();
    }
    
    /**
     * write calls the CorpusParser.write function.
     * 
     * @param str
     *            the string to write
     */
    private void write(String str) {
        CorpusParser.write(str);
    }
    
    /**
     * write calls the CorpusParser.write function with a verbosity level.
     * 
     * @param lvl
     *            the verbosity level of the output
     * @param str
     *            the string to write
     */
    private void write(int lvl, String str) {
        CorpusParser.write(lvl, str);
    }
    
    /**
     * Calls the Assert.debug function to write out the debugging string.
     */
    private void debug(String str) {
        Assert.debug(str);
    }
    
    /**
     * Calls the Assert.debug function to write out the debugging string with a
     * certain verbosity level
     */
    private void debug(int dblev, String str) {
        Assert.debug(dblev, str);
    }
    
    /**
     * toString is primarily for testing purposes
     */
    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append( "Session " + this.id + " (" + this.numUtterances + " utterances, "
                + this.numAnnUtterances + " annotated utterances, "
                + this.numEpisodes + " episodes)" + "\n"
                + " Participants="+ participants + " targetChild=" + targetChild + "\n" );
        ret.append(" Other session info: " + this.info + "\n");            
        return ret.toString();
    }
    
}
