package ecgs.learner.corpus;

import ecgs.util.HashMapList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses one annotation line: schemas are taken out first by SemanticSchemaSet, then "!" markers
 * are read from the leftover text.
 */
public class SemanticAnnotation {
	
	private static final boolean STANDARDIZE = true;
	
	private int segmentNumber = 1; // default
	private boolean isAmbiguous = false; // default
	private boolean hasNegation = false; // default
	private InputToken inputToken;
	private Utterance utterance;
	private SemanticSchemaSet semSchemaSet;
	private HashMapList<String, String> particleSet = new HashMapList<String, String>();
	private Vector<String> extraSet = new Vector<String>();
	private SemanticSchema mainScene = null;
	private String annotationString;
	
	/**
	 * valid key scenes of an action sequence 
	 */
	public static String[] keyScenes = new String[] { 
		"CausedMotion", "DressingMotion", "JointMotion", "LocalizedMotion", "SelfMotion", "TransferMotion"
	};
	
	private static final String NEG = "neg";
	
	private static final String AMB = "amb";
	
	private static final String REGEXP_SEGNUM = "!segnum\\s*=\\s*(\\d*)";
	
	private static final String REGEXP_PARTICLES = "!(\\w*)\\[([^\\]]*)\\]";
	
	private static final String REGEXP_EXTRAS = "!(\\w*)";
	
	private static Pattern segnumPattern = Pattern.compile(REGEXP_SEGNUM);

	private static Pattern particlesPattern = Pattern.compile(REGEXP_PARTICLES);
	
	private static Pattern extrasPattern = Pattern.compile(REGEXP_EXTRAS);
	

	public SemanticAnnotation() {
		this(null, null, null);
	}
	
	public SemanticAnnotation(String line) {
		this(null, null, line);
	}
	
	public SemanticAnnotation(InputToken token, String line) {
		this(null, token, line);
	}
	
	public SemanticAnnotation(Utterance u, String line) {
		this(u, null, line);
	}
	
	/**
	 * A null line leaves semSchemaSet null, so schema lookups, getNumSchemas and getMainScene
	 * then throw NullPointerException, and toString shows no schemas. The stored string is
	 * trimmed, but the parser gets the untrimmed line.
	 */
	public SemanticAnnotation(Utterance u, InputToken token, String line) {
		utterance = u;
		inputToken = token;
		annotationString = line == null ? null : line.trim();
		if (line != null)
			processSemanticTier(line);
	}

	
	/**
	 * Guess the main motion scene of this action sequence based on a list specified
	 * for all valid main scenes and return it. The main scene could either 
	 * be a non-SerialMotion, or embedded within a SerialMotion 
	 * (decomposed as event1 or event2). This method is called by 
	 * <code>getMainScene()</code> when the main scene is <code>null</code>.
	 * @throws CorpusException when there is no main scene found in this action sequence
	 */
	public void guessMainScene() throws CorpusException {
		HashMap<String, String> nameToTypeTable = semSchemaSet.getNameToTypeTable();
		// Only the last SerialMotion the parser saw is consulted.
		if (semSchemaSet.hasSerialMotion) {
			SemanticSchema ser = getSchemaByName(semSchemaSet.serialMotionName);
			String event1 = ser.getFiller("event1");
			String event2 = ser.getFiller("event2");
			String type1 = nameToTypeTable.get(event1);
			String type2 = nameToTypeTable.get(event2);
			// if event1 is a key scene but event2 is not, choose event1; 
			// vice versa; if both are, we don't know which one we should choose, default by serialScene
			if (isKeyScene(type1) && !isKeyScene(type2)) {
				mainScene = getSchemaByName(event1);
			} else if (!isKeyScene(type1) && isKeyScene(type2)) {
				mainScene = getSchemaByName(event2);
			} else if (isKeyScene(type1) && isKeyScene(type2)) {
				mainScene = ser;
			}
		} else {
			// HashMap order is unspecified, so with several key scenes any one of them may be
			// chosen.
			Iterator<String> it = nameToTypeTable.keySet().iterator();
			boolean found = false;
			while (it.hasNext() && !found) {
				String name = it.next();
				String type = nameToTypeTable.get(name);
				if (isKeyScene(type)) {
					mainScene = getSchemaByName(name);
					found = true;
				}
			}
		}
		// If neither event is a key scene, or no key-scene type exists at all, mainScene stays
		// null and this throws.
		if (mainScene == null) {
			throw new CorpusException("There is no main motion scene in this annotation: " +
					nameToTypeTable.values());
		}
	}
	
	
	/**
	 * check whether the argument is one of the key scenes in this action sequence
	 * @param type = the type of a schema
	 * @return true when the type is one of the key scenes
	 */
	private boolean isKeyScene(String type) {
		// binarySearch needs a sorted array, and sorting changes the shared static array in place.
		// A null type throws NullPointerException, for example when an event filler names no
		// schema.
		Arrays.sort(keyScenes);
		if (Arrays.binarySearch(keyScenes, type) >= 0) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Given a String, process the semantic tier: add all schemas to the schema set
	 * and extract the extra bits that follow them
	 * @param line = the string to process
	 */
	private void processSemanticTier(String line) {
		// Schemas must be consumed before the extras are read. Leftover text is only printed to
		// standard output, never thrown.
		semSchemaSet = new SemanticSchemaSet(line, STANDARDIZE); // add all schemas to the set
		line = semSchemaSet.getUnconsummedString(); // get the unconsummed (additional) bits
		line = extractExtras(line); // extract all extras and remove them from the string
		line = line.trim();
		if (!line.equals("")) {
			System.out.println("unparsable in annotation: " + line);
		}
	}
	
	
	/**
	 * extract the extra bits after the schemas and return the cleaned string 
	 */
	private String extractExtras(String line) {
	
		// extract SegNum
		Matcher m = segnumPattern.matcher(line);
		// Only the first !segnum counts, and replaceAll below drops all of them. An empty digit
		// group ("!segnum=") or a value beyond int range throws NumberFormatException.
		if (m.find())
			segmentNumber = Integer.valueOf(m.group(1));
		
		// if there is particle info, extract it and store in particleSet
		line = m.replaceAll("");
		Matcher m1 = particlesPattern.matcher(line);
		while (m1.find()) {
			String type = m1.group(1);
			String particlesString = m1.group(2);
			// Every single space or comma splits, so "a, b" gives "a", "", "b"; the empty pieces,
			// and the one of "!x[]", are not stored.
			String[] particles = particlesString.split("[ ,]");
			for (int j = 0; j < particles.length; j++) {
				if (!particles[j].equals(""))
					particleSet.putInList(type, particles[j]);
			}
		}

		// set the AMB and NEG flags, add any other extras to extraSet
		line = m1.replaceAll("");
		Matcher m2 = extrasPattern.matcher(line);
		while (m2.find()) {
			// Tags are compared case-sensitively. A bare "!" adds an empty string to extraSet.
			if (m2.group(1).equals(AMB))
				isAmbiguous = true;
			else if (m2.group(1).equals(NEG)) {
				hasNegation = true;
			}
			else {
				extraSet.add(m2.group(1));
			}
		}
		line = m2.replaceAll("");
		return line.trim();
	}
	
	
	public String getAnnotationString() {
		return annotationString;
	}
	
	public int getSegmentNumber() {
		return segmentNumber;
	}
	
	public int getNumSchemas() {
		return semSchemaSet.size();
	}
	
	public int getNumExtras() {
		return extraSet.size();
	}
	
	public boolean hasNegation() {
		return hasNegation;
	}
	
	public SemanticSchema getSchemaByName(String name) {
		return semSchemaSet.get(name);
	}
	
	
	/**
	 * return all schemas of a certain type in this action sequence
	 * @param type The type of the desired schemas
	 * @return a list of such schemas
	 */
	public List<SemanticSchema> getAllSchemasOfType(String type) {
		List<SemanticSchema> schemaList = new ArrayList<SemanticSchema>();
		// nameToTypeTable also holds bodiless name:type schemas, so those are returned too. An
		// absent type returns an empty list without scanning.
		if (!semSchemaSet.getNameToTypeTable().containsValue(type))
			return schemaList;
		Iterator<String> it = semSchemaSet.keySet().iterator();
		String name;
		while (it.hasNext()) {
			name = it.next();
			if (getSchemaByName(name).getType().equals(type)) {
				schemaList.add(getSchemaByName(name));
			}
		}
		return schemaList;
	}
	
	
	public SemanticSchema getMainScene() throws CorpusException {
		// The guess runs only while mainScene is null. After a success the cached scene is
		// returned even if the schemas change.
		if (mainScene == null) 
			guessMainScene();
		return mainScene;
	}
	
	
	protected void setInputToken(InputToken i) {
		inputToken = i;
	}
	

	public String toString() {
		return toString(true);
	}
	
	
	public String toString(boolean brief) {
		StringBuffer ret = new StringBuffer();
		ret.append("segment " + segmentNumber + "\n");
		if (semSchemaSet != null)
			ret.append(semSchemaSet.toString(brief));
		if (!brief) {
			if (isAmbiguous)
				ret.append("ambiguous \n");
			if (hasNegation)
				ret.append("negated \n");
			if (particleSet != null) 
				ret.append(particleSet.toString());
		}
		return ret.toString();
	}
}
