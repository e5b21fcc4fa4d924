/*
 * Holds one annotated utterance as a group of named string maps (source, form, scene, embscene,
 * discourse, setting, participants, misc), filled in one of three ways: from a DiscourseEvent with
 * simple annotations, from a DiscourseEvent plus a clause number using extended semantic
 * annotations, or by parsing a text line of field={feat=val ...} groups. Every constructor first
 * runs the (Corpus, int) constructor, which builds the id, creates the maps and loads corpus
 * defaults, so values put later replace defaults with the same key. lookup turns a field name into
 * its map and is shared by default loading, string parsing, the getters and both output
 * formatters. Analysis results such as POS tags, predications and counts are attached afterwards
 * through setters.
 */
package ecgs.learner.corpus;

import ecgs.learner.corpusChecker.TokenInfo;
import ecgs.util.Assert;
import ecgs.util.Input;
import ecgs.util.NestedStreamTokenizer;
import ecgs.util.Output;
import ecgs.util.ParseException;
import ecgs.util.SlotChain;
import ecgs.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class InputToken implements Serializable {
	
	private static final long serialVersionUID = 1L;
		
	/**
	 * Field names that lookup accepts; toSimpleOutputFormat passes seven of them to pick the maps
	 * it prints.
	 */
	public final static String SOURCE_STR = "source";
	public final static String FORM_STR = "form";
    public final static String SCENE_STR = "scene";
    public final static String EMBSCENE_STR = "embscene";
    public final static String DISCOURSE_STR = "discourse";
    public final static String PARTICIPANTS_STR = "participants";
    public final static String SETTING_STR = "setting";
    public final static String MISC_STR = "misc";
    
    /**
     * FILLER is what getGuessedReferent returns when it finds no referent, and DEFAULT_ACTION
     * replaces a verb equal to Annotation.UNSET.
     */
    static final String FILLER = "FILL-IN";
    static final String DEFAULT_ACTION = "Move";
    static final String DEFAULT_SCENE = "Motion";
    
    /**
     * Built by setId as the corpus id, or "none" without a corpus, then "." and the index; it is
     * rebuilt whenever the corpus or index changes.
     */
    String id;
    int index;
    Corpus corp;
    Annotation ann;
    Utterance utt;
    String utteranceText;
    String annotationText;
    String simpleText;          // most simple form, with [], //, etc. removed.
    SemanticAnnotation semAnn;
    	
    /**
     * allParticipants starts with the corpus participants and gains each session participant name
     * with an empty value; toString and the output formatters never print it.
     */
    HashMap<String,String> source;
    HashMap<String,String> form;
    HashMap<String,String> scene;
    HashMap<String,String> discourse;
    HashMap<String,String> setting;
    HashMap<String,String> participants;
    HashMap<String,String> misc;
    HashMap<String,String> embscene;
    HashMap<String,String> allParticipants;

    String text;
    String intonation;
    String sceneType;
    String action;

    /**
     * Filled only by the simple DiscourseEvent constructor, from the session's participant values.
     */
    List participantList;
    String attnRef;
    
    String massagedUtterance;
    /**
     * Both stay -1 until setNumAnalyses or setNumPreds is called.
     */
    int numAnalyses = -1;
    int numPreds = -1;
    Vector predications;
    String unknownWords;
    String taggedUtterance;
    
    TokenInfo tInfo;

    public InputToken(Corpus c, int ind) {
        corp = c;
        index = ind;
        // setId reads corp and index, so both must be assigned first.
        setId();
        
        // initialize the HashMaps. NOTE: These must be set up before
        // applying defaults.
        source = new HashMap<String,String>();
        form = new HashMap<String,String>();
        scene = new HashMap<String,String>();
        discourse = new HashMap<String,String>();
        setting = new HashMap<String,String>();
        participants = new HashMap<String,String>();
        misc = new HashMap<String,String>();
        embscene = new HashMap<String,String>();
        allParticipants = new HashMap<String,String>();
        
        // Without a corpus no defaults or participants are loaded, and the id becomes
        // "none.<index>".
        if (corp != null) {
        	allParticipants.putAll(corp.getParticipants());
        	this.processDefaults(corp.getDefaults());
        }
        
    }
    
    public InputToken(DiscourseEvent d) {
        // With no index given, -1 is used, so a token with no corpus gets the id "none.-1".
        this(d, null, -1);
    }
    
    public InputToken(DiscourseEvent d, Corpus c) {
        this(d, c, -1);
    }
            
    public InputToken(DiscourseEvent d, Corpus c, int ind) {    	

        // Defaults are already in the maps here, so each put below overwrites a default with the
        // same key.
        this(c, ind);
        debug (3, "Creating input token from DiscourseEvent");
        // utt is used without a null check, so the event must carry an utterance; ann may be null
        // and is checked before each use.
        utt = d.getUtterance();
        ann = utt.getAnnotation();
        
        if (ann != null && ann.other != null) {
        	// Spaces become hyphens, so "the ball" gives "the-ball"; the raw text with spaces is
        	// kept as the value in participants further down.
        	attnRef = ann.other.replace(' ', '-');
        }
        utteranceText = utt.getText();
        if (ann != null) {
            annotationText = ann.annotation;
        }
        debug(4, "Getting token info");
        debug(6, "Getting token info: source");
        source.put("srcId", id);
        source.put("utterance", removeDoubleSlash(utteranceText));
        source.put("annotation", annotationText);
        
        debug(6, "Getting token info: form");
        // A multiclausal utterance yields only the clause that selectClause picks for this token's
        // id; either way the text goes through preprocess.
        if (utt.isMulticlausal()) {
        	write("Token " + id + " multiclausal");

        	write(2,utt.toString());
        	String correct = utt.selectClause(id);
        	simpleText = preprocess(correct);
        } else {
        	simpleText = preprocess(utteranceText);
        }
        form.put("text", simpleText);
        form.put("punc", utt.getPuncType());
        form.put("intonation", utt.getIntonation());
        intonation = utt.getIntonation();
        
        // Must run after simpleText and attnRef are set, because getGuessedReferent reads both
        // while filling the mover slot.
        processSceneInfo();
        
        debug(6, "Getting token info: discourse");
        if (ann != null) {
            discourse.put("speaker", ann.speaker);
            discourse.put("speechActType", ann.primarySpAct);
            if (attnRef != null) {
            	discourse.put("attention",attnRef);
            }
        }
        debug(6, "Getting token info: setting");
        if (ann != null) {
            setting.put("temporality", ann.temporality);
        	setting.put("person", ann.person);
        }
        
        // defaults have already been filled
        
        debug(6, "Getting token info: participants");
        // Each participant name is added to allParticipants with an empty value, while the
        // participants map gets only the attention referent, keyed by its hyphenated form.
        participantList = new ArrayList<String>(utt.episode.session.participants.values());
        ListIterator iterator = participantList.listIterator();
        while(iterator.hasNext()) {
            String str = (String) iterator.next();
            allParticipants.put(str, "");
        }
        if (attnRef != null) {
        	participants.put(attnRef, ann.other);
        }
        
        debug(5, "Getting token info: misc");
        if (ann != null) {
            misc.put("verb", ann.verb);
        }

        // The argument string is built by toSimpleOutputFormat on every call, whatever the debug
        // level.
        debug(3, "Created token: " + this.toSimpleOutputFormat());
    }
    
    /**
     * segnum counts clauses from 1, while getClause counts from 0, so segnum 1 reads clause 0.
     */
    public InputToken(DiscourseEvent d, int segnum, Corpus c, int ind) throws CorpusException {
        
        // Uses extended annotations rather than just simple xml stand-off
        // tags.  Uses segnum to identify a particular clause in the utterance.
        
        this(c, ind);
        utt = d.getUtterance();
        ann = utt.getAnnotation(segnum);
        semAnn = utt.getSemanticAnnotation(segnum);
        
        // The range check runs only after getAnnotation and getSemanticAnnotation have already
        // been called with segnum.
        if (ann == null || semAnn == null || segnum < 1 || segnum > utt.clauses.size()) {
        	throw new CorpusException("Trying to create an input token for "
        			+ "an utterance without annotations (segment " + segnum + ")");
        }
        // Links the semantic annotation back to this token before its main scene is read.
        semAnn.setInputToken(this);
        SemanticSchema mainScene = semAnn.getMainScene();
        
        utteranceText = utt.getText();
        annotationText = ann.annotation;
        if (ann.other != null) {
        	attnRef = ann.other.replace(' ', '-');
        }
        
        source.put("srcId", id);
        source.put("utterance", removeDoubleSlash(utteranceText));
        source.put("annotation", annotationText);
        source.put("semAnnotation", semAnn.getAnnotationString());
        
        // Unlike the simple constructor, the clause text is stored as given, without preprocess.
        form.put("text", utt.getClause(segnum - 1));
        form.put("punc", utt.getPuncType());
        form.put("intonation", utt.getIntonation());
        simpleText = form.get("text");
        intonation = utt.getIntonation();
        
        // scene
        
        scene.put("sceneType", mainScene.getType());
        if (ann.verb != null) {
        	String vString;
        	// UNSET becomes DEFAULT_ACTION, and any other verb is capitalized, as in putSceneInfo.
        	if (ann.verb.equals(Annotation.UNSET)) {
        		vString = DEFAULT_ACTION;
        	} else {
        		vString = StringUtil.capitalize(ann.verb);
        	}
        	scene.put("action", vString);
        	this.action = vString;
        }
        // Every key in the main scene schema is copied last, so a schema entry for sceneType or
        // action replaces the value just put.
        scene.putAll(mainScene);
        
        // discourse
        
        discourse.put("speaker", ann.speaker);
        discourse.put("speechActType", ann.primarySpAct);
        if (attnRef != null) {
        	discourse.put("attention",attnRef);
        }
        
        // setting
        
        setting.put("temporality", ann.temporality);
        setting.put("person", ann.person);
        
        // misc
        
        misc.put("verb", ann.verb);
    }
    
    /**
     * Every "[//]" is removed, and the spaces around it stay. Example: "go [//] come"
     * gives "go  come", with two spaces.
     */
    private String removeDoubleSlash(String str) {
    	// Each call cuts out the first "[//]" and recurses on the result until none is left.
    	int ind = str.indexOf("[//]");
    	if (ind != -1) {
    		write(5,"FOUND DOUBLESLASH: " + str + this.toString());
    		String ret = str.substring(0,ind);
    		if (ind + 4 <= str.length()) {
    			ret = ret + str.substring(ind+4);
    		}
    		return removeDoubleSlash(ret);
    		
    	}
    	return str;
    }
    
    public InputToken(String text) {
        // No corpus and index -1, so no defaults are loaded and the id is "none.-1".
        this(text, null, -1);
    }

    /**
     * A null or blank string leaves a token that has only corpus defaults. Each top-level feat=val
     * names a field known to lookup, and its value is parsed into that field's map. Reading stops
     * at a newline token or at -1, so only the first line counts. A malformed top-level pair throws,
     * and the corpus loader counts and skips the token.
     */
    public InputToken(String str, Corpus c, int ind) {
        this(c, ind);
        
        // Sample str format:
        //  (form={text="it is" intonation=declarative}
        //   scene={person=true semanticClass=move sceneType=motion action=moves}
	    //   discourse={speaker=target addressee=experimenter speechActType=declarative attention=null}
	    //   setting={activity=null temporality=present person=first})

        if (str == null || str.trim().equals("")) {
        	return;
        }
        
        try {
            NestedStreamTokenizer input =
                new NestedStreamTokenizer(new StringReader(str));
            // The first token is read before the loop, and each pass reads the next one at its
            // end, so the loop condition always sees a fresh token.
            int token = input.nextToken();
            debug(5, "TOKEN: " + token);
            
            while(token != '\n' && token != -1) {
                Vector featval = Input.readFeatVal(input, token);
                String feat = Input.extractFeat(featval);
                String val = Input.extractVal(featval);
                debug(4,"Found " + feat + " = " + val);
                // lookup returns null for a name it does not know, such as allParticipants.
                HashMap<String,String> hm = lookup(feat);
                Input.readFeatVals(val, hm);
                token = input.nextToken();
            }
            // These fields are copied back from the parsed maps, so each stays null when its pair
            // is missing from the line.
            simpleText = form.get("text");
            utteranceText = source.get("utterance");
            intonation = form.get("intonation");
            annotationText = source.get("annotation");
            // The semantic annotation is rebuilt only when the source group carries semAnnotation,
            // so hasExtendedAnnotations is true only then.
            if (source.containsKey("semAnnotation")) {
            	semAnn = new SemanticAnnotation(this,source.get("semAnnotation"));
            }
            
            } catch (IOException e) {
            // On an IOException the message is printed and the token keeps whatever pairs were
            // parsed before the failure.
            System.err.println("InputToken-from-string exception: " + e.getMessage());
        }
    }

    /**
     * SlotChain splits each key into a field name and the rest; the field name must be one lookup
     * knows, or hm is null and the put throws a NullPointerException.
     */
    private void processDefaults(HashMap defs) {

        // process corpus defaults into field info sets
        // they are in the format: scene.causer = team
        // and become: scene{causer=team}
        
    	if (defs == null || defs.size() == 0) { return; }
    	
    	Iterator it = defs.keySet().iterator();
    	while (it.hasNext()) {
    		// e.g. slot = scene.causer
    		String slot = (String)it.next();
    		SlotChain sc = new SlotChain(slot);
    		String fieldname = sc.getFirst();
    		String feat = sc.getRest();
    		String val = (String)defs.get(slot);
    		// find hashmap corresponding to fieldname
    		HashMap<String,String> hm = lookup(fieldname);
    		// put feat=val into hashmap
    		hm.put(feat,val);
    	}
    	
    }
    
    public String preprocess(String s) {
        // get rid of stuff between [ and ] or ( and ), expand contractions
        // and drop non-punctuation delimiters.
        // (assume no sequences like "I]")
        String delims = " !@$%^&*()_-=[]{}\\|;:\"<>.,?/";
        // The second set leaves out ! . , ? so those characters are kept as words while the other
        // delimiters are dropped.
        String delimsNoPunct = " @$%^&*()_-=[]{}\\|;:\"<>/";
        // Returning the delimiters as tokens lets the loop see brackets; StringTokenizer never
        // returns an empty token, so charAt(0) is always valid.
        StringTokenizer st = new StringTokenizer(s,delims,true);
        StringBuffer sb = new StringBuffer();
        int tokencount = 0;
        boolean openbracket = false;
        
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // get rid of contractions
            if (token.charAt(0) == '\'' && token.length() > 1) {
                if (token.charAt(1) == 'n') { sb.append("n't "); }
                else if (token.charAt(1) == 'u') { sb.append("us "); }
                else if (token.charAt(1) == 'i') { sb.append("is "); }
                else if (token.charAt(1) == 'h') { sb.append("has "); }
                else { sb.append(token).append(" ");}
                tokencount++;
            }
            else if (token.charAt(0) == '[' || token.charAt(0) == '(') {
                openbracket = true;
            }
            else if (token.charAt(0) == ']' || token.charAt(0) == ')') {
                openbracket = false;
            }
            else if (!token.equals("xxx")
                    && delimsNoPunct.indexOf(token.charAt(0)) == -1
                    && ! openbracket) {
                sb.append(token).append(" ");
                tokencount++;
            }
        }
        return sb.toString().trim();
    }
    
    /**
     * putSceneInfo also sets the sceneType and action fields, so with an embedded scene those
     * fields end up holding the embedded values, while getSceneType and getAction still read the
     * main scene map.
     */
    private void processSceneInfo() {
        debug(6, "Getting token info: scene");
        if (ann != null) {
            putSceneInfo(scene, ann.scene, ann.verb, ann.forms);
        }
        if (ann != null && ann.hasEmbedded) {
            putSceneInfo(embscene, ann.embeddedSceneType, ann.embeddedAction, ann.embeddedForms);
        }

    }

    /**
     * Fills one scene map; map is either scene or embscene.
     */
    private void putSceneInfo(HashMap<String,String>map, String stype, String vb, Vector fms) {

        if (stype != null) {
            map.put("sceneType", stype);
            sceneType = stype;
        } else {
            // toOutputFormat runs mid-construction here, so groups not yet filled print as null.
            debug("WARNING: No scenetype in: " + this.toOutputFormat());
            System.out.println("WARNING: No scenetype in: " + this.toOutputFormat());
        }
        
        if (vb != null) {
        	String vString;
        	if (vb.equals(Annotation.UNSET)) {
        		vString = DEFAULT_ACTION;
        	} else {
        		vString = StringUtil.capitalize(vb);
        	}
        	map.put("action", vString);
        	this.action = vString;
        } else {
            debug("WARNING: No action in: " + this.toOutputFormat());
        }
        
        // Rules for the slots: CausedMotion and JointMotion take ann.person as causer and a
        // guessed mover; SelfMotion and SerialMotion take ann.person as mover; Action gets no
        // mover; any other type, or none, gets a guessed mover.
        if ("CausedMotion".equals(stype) || "JointMotion".equals(stype)) {
            map.put("causer", ann.person);
            map.put("mover", getGuessedReferent("mover",simpleText));
        } else if ("SelfMotion".equals(stype) || "SerialMotion".equals(stype)){
            map.put("mover", ann.person);
        } else if (!"Action".equals(stype)) {
        	map.put("mover", getGuessedReferent("mover",simpleText));
        }
        
        // Direction and ground take the first matching form; ground falls back to a Deictic form,
        // and a null is stored when neither exists, which toOutputFormat prints as "null".
        String dir = getForm(fms,"Directional Particle");
        map.put("direction", dir);
        String gr = getForm(fms,"Ground");
        if (gr == null) { gr = getForm(fms, "Deictic"); }
        map.put("ground",gr);
    }

    /**
     * The text argument only goes into the logged message; the object guess is taken from the
     * simpleText field.
     */
    private String getGuessedReferent(String slotname, String text) {
    	
    	// Guess the referent for a slot: the attentional referent first,
    	// then the verb's object, otherwise a filler.
    	
        String info = "Token " + getId() + ": " + text;
    	String objGuess = ann.getVObject(simpleText);
    	String ret;
        // An attention referent wins and is not reported to CorpusParser; an object guess is
        // reported, and the filler case is reported with the extra true flag.
        if (attnRef != null) {
            info += "\tGuessing " + slotname + " = " + attnRef + " (attentional referent)";
            ret = attnRef;
        }
    	else if (objGuess != null) {
            info += "\tGuessing " + slotname + " = " + objGuess + " (object position)";
            ret = objGuess;
            CorpusParser.addGuessedBinding(this,info);
        }
        else {
            info += "\t********No guess for " + slotname + "!********";
    		ret = InputToken.FILLER;
    		CorpusParser.addGuessedBinding(this,info,true);
        }
        return ret;
    }
    
    /**
     * Returns the form of the first element whose type matches, or null when the vector is null or
     * none match; each element is cast to AnnotForm.
     */
    private String getForm(Vector fms, String type) {
        if (fms == null) { return null; }
        for (int i=0; i<fms.size(); i++) {
            AnnotForm af = (AnnotForm) fms.elementAt(i);
            if (af.getType().equals(type)) {
                return af.getForm();
            }
        }
        return null;
    }
    
    public void setPOSTags(String massaged, String tagged) {
    	massagedUtterance = massaged;
    	taggedUtterance = tagged;
    }
    
    /**
     * For example, a corpus with id c and index 7 gives "c.7".
     */
    private void setId( ) {
        id = (corp==null ? "none" : corp.getId());
        id += "." + index;
    }
    /**
     * Rebuilds the id only; the new corpus's defaults and participants are not loaded.
     */
    public void setCorpus( Corpus c ) {
        corp = c;
        setId( );
    }
    public void setIndex(int i) {
        index = i;
        setId( );
    }
    public void setNumAnalyses(int i) {
        numAnalyses = i;
    }
    public void setPredications(Vector s) {
        predications = s;
    }
    public void setNumPreds(int i) {
        numPreds = i;
    }



    public String getId( ) { return id; }
    public int getIndex( ) { return index; }
    public Corpus getCorpus( ) { return corp; }
    /**
     * Both read the scene map, not the sceneType and action fields.
     */
    public String getSceneType() { return scene.get("sceneType"); }
    public String getAction() { return scene.get("action"); }
    
    /**
     * Returns an empty string rather than null when no attention referent is stored.
     */
    public String getAttention() {
    	if (discourse.get("attention") != null)
    		return discourse.get("attention");
    	return "";
    }
    public String getAnnotationText() { return annotationText; }
    public String getUtteranceText() { return utteranceText; }
    public String getMassagedText() { return massagedUtterance; }
    public String getSimpleText() { return simpleText; }
    public String getUtteranceIntonation() { return intonation; }
    public int getNumAnalyses() { return numAnalyses; }
    public int getNumPreds() { return numPreds; }
    public Vector getPredication() { return predications; }
    public String getUnknownWords() { return unknownWords; }
    /**
     * True whenever annotationText is non-null, which the extended constructor always sets and the
     * string constructor sets only from a source annotation pair.
     */
    public boolean isAnnotated() {
        if (annotationText != null) {
            return true;
        } else {
            return false;
        }
    }
    public boolean hasExtendedAnnotations() {
    	if (semAnn != null) {
    		return true;
    	}
    	return false;
    }
    public SemanticAnnotation getSemAnnotation() {
    	return semAnn;
    }
    
    public TokenInfo getTokenInfo() {
    	return tInfo;
    }
    
    public void setTokenInfo(TokenInfo t) {
    	tInfo = t;
    }

    /**
     * Falls back to the full utterance text when the form group has no text.
     */
    public String getUtteranceForm() {
    	String s = form.get("text");
    	if (s != null) {
    		return s;
    	}
    	return utteranceText;
    }
    
    /**
     * Returns the live map, not a copy, so callers can change the token's state; any name not
     * listed, including allParticipants, gives null.
     */
    private HashMap<String,String> lookup(String htname) {
        if (htname.equals("source")) {
            return source;
        }
        else if (htname.equals("form")) {
            return form;
        }
        else if (htname.equals("scene")) {
            return scene;
        }
        else if (htname.equals("discourse")) {
            return discourse;
        }
        else if (htname.equals("setting")) {
            return setting;
        }
        else if (htname.equals("misc")) {
            return misc;
        }
        else if (htname.equals("embscene")) {
            return embscene;
        }
        else if (htname.equals("participants")) {
            return participants;
        }
        else
            return null;        
    }
    
    /**
     * Each of these getters hands out the token's own map, so changes made by the caller show up
     * in the token.
     */
    public HashMap<String,String> getParticipants() {
    	return lookup("participants");
    }
    
    public HashMap<String,String> getScene() {
    	return lookup("scene");
    }
    
    public HashMap<String,String> getDiscourse() {
    	return lookup("discourse");
    }
    
    public HashMap<String,String> getSetting() {
    	return lookup("setting");
    }
    
    public HashMap getField(String str) {
        return lookup(str);
    }
    
    // returns the set of feature names for a particular field in the
    // InputToken
    
    public Set getFieldFeatNames(String str) {
        // Throws a NullPointerException for a field name lookup does not know, as does
        // getFieldFeatVal.
        return this.getField(str).keySet();
    }
    
    // returns the value for a particular feature in an InputToken field
    
    public String getFieldFeatVal(String fieldname, String featname) {
        return (String) this.getField(fieldname).get(featname);
    }


    /**
     * embscene and allParticipants are left out, and the id header line appears only when a corpus
     * is set.
     */
    public String toString( ) {
        String ret = "";
        if( corp != null )
            ret += "InputToken: " + id + "\n";
        ret += source.toString( )
            + form.toString( )
            + scene.toString( )
            + discourse.toString( )
            + setting.toString( )
            + misc.toString( )
            + participants.toString( );
        return Output.indent( ret );
    }

    public String toString( int i ) {
        return Output.indent( this.toString( ), i );
    }
    
    public String toString( boolean brief ) {
        if( !brief ) { return this.toString( ); }
        // Prints the text field, which no constructor here sets.
        return "InputToken " + id + ": \"" + text + "\" <----> "
            + annotationText + "\n";
    }

    /**
     * Writes a fixed set of keys per group, so a missing key prints as "null"; addressee and
     * semAnnotation appear only when present, and the header uses the index rather than the id.
     */
    public String toOutputFormat( ) {
        StringBuffer ret = new StringBuffer( );
        ret.append( "token " + index + " {\n" );
        ret.append( "\tsource \t= {"
                    + "file=" + source.get("file") + " "
                    + "session=" + source.get("session") + " "
                    + "episode=" + source.get("episode") + " "
                    + "index=" + source.get("index") + " "
                    + "srcId=" + source.get("srcId") + "\n" );
        ret.append( "\t\t"
        			+ "utterance=\"" + source.get("utterance") + "\" "
                    + "annotation=\"" + source.get("annotation") +"\""
                    );
        if (source.containsKey("semAnnotation")) {
        	ret.append(" semAnnotation=\"" + source.get("semAnnotation") +"\"");
        }
        ret.append("}\n");
        ret.append( "\tform \t= {"
                    + "text=\"" + form.get("text") + "\" "
                    + "intonation=" + form.get("intonation")
                    + "}\n" );
        ret.append( "\tscene \t= {"
        			+ "sceneType=" + scene.get("sceneType") + " "
                    + "action=" + scene.get("action") + " "
                    + "causer=" + scene.get("causer") + " "
                    + "mover=" + scene.get("mover")
                    + "}\n" );
        ret.append( "\tembscene \t= {"
                + "sceneType=" + embscene.get("sceneType") + " "
                + "action=" + embscene.get("action") + " "
                + "causer=" + embscene.get("causer") + " "
                + "mover=" + embscene.get("mover")
                + "}\n" );
        ret.append( "\tdiscourse \t= {"
                    + "speaker=" + discourse.get("speaker") + ""
                    );
        if (discourse.get("addressee") != null) {
        	ret.append(" addressee=" + discourse.get("addressee"));
        }
        ret.append(	" speechActType=" + discourse.get("speechActType") + " "
                    + "attention=\"" + discourse.get("attention") + "\""
                    + "}\n" );
        ret.append( "\tsetting \t= {"
                    + "activity=" + setting.get("activity") + " "
                    + "temporality=" + setting.get("temporality") + " "
                    + "person=" + setting.get("person") + ""
                    + "}\n" );
        ret.append( "\tmisc \t= {"
                    + "verb=" + misc.get("verb") + " "
                    + "vcomp=" + misc.get("vcomp")
                    + "}" );
        // Closes the token block; the misc group above ends with its own "}" without a newline.
        ret.append( "}\n" );
        return ret.toString( );
    }

    /**
     * Groups come out in this fixed order; misc is not printed, and hashMapToOutputFormat returns
     * an empty string for an empty map so that group disappears.
     */
    public String toSimpleOutputFormat( ) {
        StringBuffer ret = new StringBuffer( );
        ret.append( "token " + index + " {\n" );
        ret.append( hashMapToOutputFormat(SOURCE_STR) );
        ret.append( hashMapToOutputFormat(FORM_STR) );
        ret.append( hashMapToOutputFormat(PARTICIPANTS_STR) );
        ret.append( hashMapToOutputFormat(SCENE_STR) );
        ret.append( hashMapToOutputFormat(EMBSCENE_STR) );
        ret.append( hashMapToOutputFormat(DISCOURSE_STR) );
        ret.append( hashMapToOutputFormat(SETTING_STR) );
        ret.append( "}\n" );
        return ret.toString( );
    }

    private String hashMapToOutputFormat( String name ) {
        
        // Wrapping example: "scene" starts the count at 21; a 70-character pair would reach 21 +
        // 70 + 1 = 92, above 90, so it goes to a new line, the count resets to 16 and ends at 87.
        final int maxWidth = 90;
        
    	HashMap hm = lookup(name);
    	// Only names that lookup knows may be passed; an unknown name gives null and the size call
    	// throws.
    	if (hm.size() == 0) { return ""; }
    	StringBuffer ret = new StringBuffer( );
        ret.append( "\t" + name + "\t= {" );
        int linecount = name.length()+16;
        
        // Pairs follow HashMap iteration order, which is not fixed; null or blank values are
        // skipped.
        Iterator iter = hm.keySet().iterator();
        while (iter.hasNext()) {
            String feat = (String)iter.next();
            String val = (String)hm.get(feat);
            if (val != null && !val.trim().equals("")) {
            	String featval = StringUtil.featvalToString(feat,val);
                // does the featvalpair fit on the line?
                if (linecount > maxWidth ||
                        linecount+featval.length()+1 > maxWidth) {
                    // move to a new line
                    ret.append("\n").append("\t\t");
                    linecount=16;
                }
                ret.append(featval).append(" ");
                linecount = linecount+featval.length()+1;
            }
        }
        ret.append( "}\n" );
        return ret.toString( );
        
    }

    /*****************
     * Serialization
     *****************/

    //readObject method for deserialization

    private void readObject(ObjectInputStream aInputStream) 
    throws ClassNotFoundException, IOException {

        //deserialize the non-static, non-transient fields
        aInputStream.defaultReadObject();
    }

    //write this object to stream
    private void writeObject(ObjectOutputStream aOutputStream) 
    throws IOException {
        //serialize the non-static, non-transient fields
        aOutputStream.defaultWriteObject();
    }
    
    /************
     * IO Stuff
     ************/


    private static void write( String str ) {
        // Output and debug calls pass through these wrappers; the variants with an int give the
        // level needed for the message to appear.
        Output.write( str );
    }
    private static void write( int l, String str ) {
        Output.write( l, str );
    }
    private void debug( String str ) {
        Assert.debug( str );
    }
    private void debug( int l, String str ) {
        Assert.debug( l, str );
    }

    /********
     * Test
     ********/

    public static void main( String[] args ) throws IOException, ParseException {

        // Expects a debug level then a token string; with fewer than two arguments only this
        // banner is printed.
        System.out.println(  "Testing InputToken..." );
        
        if( args.length >= 2 ) {
            // A non-numeric first argument throws a NumberFormatException here.
            int dlevel = (new Integer(args[0])).intValue( );
            Assert.debugLevel( dlevel );
            write( "Debug level = " + dlevel );
            
            // Built without a corpus, so no defaults are loaded and the id is "none.-1".
            InputToken i = new InputToken(args[1]);
            System.out.println("Got token: " + i.toString());
            System.out.println("Got token: " + i.toOutputFormat());
        }

    }    
}
