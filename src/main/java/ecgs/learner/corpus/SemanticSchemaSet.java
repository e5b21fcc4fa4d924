/*
 * Parses one annotation line into schemas keyed by their name. The constructor runs
 * extractAndAddSchemas, which first takes each bracketed "name:type[...]" block and strips its
 * slot pairs in four passes (inferred, situationally inferred, quoted, plain). It then optionally
 * standardizes and checks the schema through a localizer shared by all instances. Bare "name:type"
 * pairs left over become schemas with no slots. Text matched by neither pass is kept for
 * getUnconsummedString, and nameToTypeTable mirrors each stored schema's name and type.
 */
package ecgs.learner.corpus;

import ecgs.learner.corpusLocalization.Localizer;
import ecgs.learner.corpusLocalization.MandarinLocalizer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SemanticSchemaSet extends HashMap<String, SemanticSchema> {

	private static final long serialVersionUID = 3256443620553928754L;
	/**
	 * Static, so every set standardizes with the same localizer instance.
	 */
	private static Localizer localizer = new MandarinLocalizer();
	private HashMap<String, String> nameToTypeTable = new HashMap<String, String>();
	/**
	 * Line text left after both extraction passes, already trimmed; the caller parses its extras
	 * from here.
	 */
	private String unconsummedString = "";
	
	
	private static final String REGEXP_NAME_TYPE = "(\\w*):(\\w*)";
	
	private static final String REGEXP_SCHEMA = "(\\w*):(\\w*)\\[([^\\[^\\]]*)\\]";
	
	private static final String REGEXP_SLOTFILLERQUOTE = "([\\w|\\_|\\-]*)=\"([\\w|\\s]*)\"";
	
	private static final String REGEXP_SLOTFILLER = "([\\w|\\_|\\-]*)=(\\w*)";

	private static final String REGEXP_INFERRED = "\\((\\w*)=(\\w*)\\)";
	
	private static final String REGEXP_SITINFERRED = "\\(SIT (\\w*)=(\\w*)\\)"; // Situationally Inferred
	
	private static Pattern nameTypePattern = Pattern.compile(REGEXP_NAME_TYPE);

	private static Pattern schemaPattern = Pattern.compile(REGEXP_SCHEMA);
	
	private static Pattern slotsFillerPattern = Pattern.compile(REGEXP_SLOTFILLER);
	
	private static Pattern slotsFillerQuotePattern = Pattern.compile(REGEXP_SLOTFILLERQUOTE);
	
	private static Pattern inferredPattern = Pattern.compile(REGEXP_INFERRED);
	
	private static Pattern sitInferredPattern = Pattern.compile(REGEXP_SITINFERRED);

	/**
	 * Read by SemanticAnnotation.guessMainScene; when a line holds several SerialMotion blocks,
	 * the name of the last one is kept.
	 */
	boolean hasSerialMotion = false; // default
	String serialMotionName;

	
	public SemanticSchemaSet() {
	}
	
	
	public SemanticSchemaSet(String line, boolean standardize) {
		unconsummedString = extractAndAddSchemas(line, standardize);
	}
	
	
	/**
	 * nameToTypeTable is filled only here, so it records the type as it stands when the schema is
	 * added, after any standardizing.
	 */
	public void addSchema(SemanticSchema sch) throws CorpusException {
		if (containsKey(sch.getName()))
			throw new CorpusException("schema name <" + sch.getName() + "> already defined");
		put(sch.getName(), sch);
		nameToTypeTable.put(sch.getName(), sch.getType());
	}
	
	private String extractAndAddSchemas(String line, boolean standardize) {
		
		// extract full schemas
		Matcher m1 = schemaPattern.matcher(line);
		while (m1.find()) {
			String name = m1.group(1);
			String type = m1.group(2);
			SemanticSchema schema = new SemanticSchema(name, type);
			String slotsAndFillers = m1.group(3);
			
			// Inferred and situational pairs go first because the plain pattern would also match
			// "x=y" inside "(x=y)" and store it without its flag. Quoted pairs precede plain ones:
			// on slot="a b" the plain pattern would match slot= with an empty filler.
			Matcher m2 = inferredPattern.matcher(slotsAndFillers);
			slotsAndFillers = extractAndAddPairs(schema, slotsAndFillers, m2, 1);
			
			Matcher m3 = sitInferredPattern.matcher(slotsAndFillers);
			slotsAndFillers = extractAndAddPairs(schema, slotsAndFillers, m3, 2);

			Matcher m4 = slotsFillerQuotePattern.matcher(slotsAndFillers);
			slotsAndFillers = extractAndAddPairs(schema, slotsAndFillers, m4, 0);

			Matcher m5 = slotsFillerPattern.matcher(slotsAndFillers);
			slotsAndFillers = extractAndAddPairs(schema, slotsAndFillers, m5, 0);
			
			// standardize the schema through the localizer
			if (standardize && localizer != null) {
				try {
					localizer.standardizeSchema(schema);
				} catch (CorpusException e) {
					System.err.println(e);
				}
				List<?> unregRoles = localizer.checkSchemaIntegrity(schema);
				if (unregRoles.size() > 0) {
					System.err.println("unrecognized roles within schema <" + name 
							+ ">: " + unregRoles);
				}
			}
			
			// A duplicate schema name is printed and dropped, keeping the first schema stored
			// under that name.
			try {
				addSchema(schema);
			} catch (CorpusException e) {
				System.err.println(e);
			}
			
			if (type.equals("SerialMotion")) {
				hasSerialMotion = true;
				serialMotionName = name;
			}
			slotsAndFillers = slotsAndFillers.trim();
			if (!slotsAndFillers.equals("")) {
				System.err.println("unparsable within schema <" + name + ">: " + slotsAndFillers);
			}
		}
		// Full blocks are removed before the next pass, so their "name:type" heads are not added a
		// second time as empty schemas.
		line = m1.replaceAll("");
		line = line.trim();
		
		// extract additional name:type pairs for embedded schemas
		Matcher m6 = nameTypePattern.matcher(line);
		// For example, a leftover "e1:SelfMotion" yields schema e1 of type SelfMotion with no slot
		// pairs.
		while (m6.find()) {
			String name = m6.group(1);
			String type = m6.group(2);
			SemanticSchema schema = new SemanticSchema(name, type);
			try {
				addSchema(schema);
			} catch (CorpusException e) {
				System.err.println(e);
			}
		}
		line = m6.replaceAll("");
		line = line.trim();
		return line;
	}
	
	
	/**
	 * Adds each match as a pair flagged 0 (plain), 1 (inferred) or 2 (situationally inferred).
	 * Duplicate slots are printed and skipped, and the text comes back with every match removed
	 * for the next pass.
	 */
	private String extractAndAddPairs(SemanticSchema schema, 
			String slotsAndFillers, Matcher m, int iFlag) {
		while (m.find()) {
			String slot = m.group(1);
			String filler = m.group(2);
			try {
				schema.addPair(slot, filler, iFlag);
			} catch (CorpusException e) {
				System.err.println(e);
			}
		}
		slotsAndFillers = m.replaceAll("");
		return slotsAndFillers;
	}
	
	
	public String getUnconsummedString() {
		return unconsummedString;
	}
	

	public HashMap<String, String> getNameToTypeTable() {
		return nameToTypeTable;
	}
	
	
	public SemanticSchema getSchemaByName(String name) {
		return get(name);
	}
	

	public String toString() {
		return toString(true);
	}
	
	
	/**
	 * Schemas are printed in the map's key order, which need not match their order in the line.
	 */
	public String toString(boolean brief) {
		StringBuffer ret = new StringBuffer();
		Iterator<String> it = keySet().iterator();
		while (it.hasNext()) {
			ret.append(getSchemaByName(it.next()).toString(brief));
		}
		return ret.toString();
	}
	
}
