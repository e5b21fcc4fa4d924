package ecgs.fstruct;

import ecgs.instances.Construct;
import ecgs.instances.ECGStruct;
import ecgs.util.Output;

/**
 * An identification couples a pair of slots together. The slot containing an
 * identification <i>X</i> represents a reference to the slot <i>X</i>.
 * Identifications can occur with various settings.
 * <ul>
 * <li>asymmetric / schema</li>
 * <li>symmetric / schema</li>
 * <li>symmetric / meaning</li>
 * </ul>
 * The determination of an identification's type is given based upon the values
 * of various flags.
 * 
 */
public class Identification {
	String setting;// various kinds of setting

	Slot toSlot;// the slot an arrow points to

	Slot fromSlot; // the slot the arrow point comes from

	String id;// the ID

	ECGStruct sourceStruct; // the single-form structure responsible for the
							// identification

	String source; // one of the source constants below

	public static final String SCHEMA = "S";

	public static final String CONSTRUCT_MEANING = "M";

	public static final String CONSTRUCT_EVOKED = "E";

	public static final String EVOKED_CONSTRUCT = "EC";

	public static final String EVOKED_UNIFICATION = "EU";

	public static final String UNSET = "U";

	public static final String CONSTRUCT = "C";

	/**
	 * A single static counter is shared by all identifications and is not synchronized. IDs are
	 * unique only between calls to resetIdentificationID.
	 */
	static int identificationCounter = 0;

	/**
	 * Constructor, without a source.
	 * 
	 * @param id
	 *            String
	 * @param fromSlot
	 *            Slot
	 * @param toSlot
	 *            Slot
	 * @param setting
	 *            String
	 * @param source
	 *            String
	 */
	public Identification(String id, Slot fromSlot, Slot toSlot,
			String setting, String source) {
		this(id, fromSlot, toSlot, setting, source, null);
	}

	/**
	 * Constructor, with a source structure.
	 * 
	 * @param id
	 *            String
	 * @param fromSlot
	 *            Slot
	 * @param toSlot
	 *            Slot
	 * @param setting
	 *            String
	 * @param source
	 *            String
	 * @param sourceStruct
	 *            ECGStruct
	 */
	public Identification(String id, Slot fromSlot, Slot toSlot,
			String setting, String source, ECGStruct sourceStruct) {
		this.id = id;
		this.fromSlot = fromSlot;
		this.toSlot = toSlot;
		this.setting = setting;
		this.source = source;
		this.sourceStruct = sourceStruct;
	}

	public static String nextIdentificationID() {
		// Pre-increment, so the first ID after a reset is "1".
		return "" + (++identificationCounter);
	}

	public static void resetIdentificationID() {
		identificationCounter = 0;
	}

	public String getID() {
		return id;
	}

	public Slot getToSlot() {
		return toSlot;
	}

	public void setToSlot(Slot s) {
		toSlot = s;
	}

	public Slot getFromSlot() {
		return fromSlot;
	}

	public void setFromSlot(Slot s) {
		fromSlot = s;
	}

	public String getSetting() {
		return setting;
	}

	/**
	 * get source
	 * 
	 * @return String the source of an identification (see above)<br>
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Returns true if the identification comes from the meaning side of a bind.
	 * 
	 * @return boolean
	 */
	public boolean isMeaningIdent() {
		return source.equals(CONSTRUCT_MEANING);
	}

	/**
	 * Returns true if the identification comes from a schema.
	 * 
	 * @return boolean
	 */
	public boolean isSchemaIdent() {
		return source.equals(SCHEMA);
	}

	public ECGStruct getSourceStruct() {
		return sourceStruct;
	}

	public void setSourceStruct(ECGStruct s) {
		// s must be non-null, since its name is logged before it is stored.
		Output.write(6, "Setting source of " + getID() + " to " + s.getName());
		sourceStruct = s;
	}

	/**
	 * True only when the target slot has feature "m" and belongs to a Construct. toSlot must be
	 * set before this is called.
	 */
	public boolean linksToConstruct() {
		if (toSlot.getFeature().equals("m")
				&& toSlot.getParentFstruct() instanceof Construct)
			return true;
		else
			return false;
	}

	public boolean linksFromConstruct() {
		if (fromSlot.getFeature().equals("m")
				&& fromSlot.getParentFstruct() instanceof Construct)
			return true;
		else
			return false;
	}

	public boolean linksConstruct() {
		if (linksToConstruct() || linksFromConstruct())
			return true;
		else
			return false;
	}

	/**
	 * to string
	 * 
	 * @return String returns with default verbosity<br>
	 */
	public String toString() {
		return toFullString(true);
	}

	/**
	 * to string
	 * 
	 * @param full
	 *            boolean (verbosity)<br>
	 * @return String<br>
	 */
	public String toString(boolean full) {
		return toFullString(full);
	}

	/**
	 * Prints an identification with all its accoutrements (id#, source, setting)
	 * if full==true. Otherwise just the id is printed.
	 * 
	 * @param full
	 *            boolean If full==true then print the id followed by the
	 *            source, source structure and setting, else just the id
	 * @return String
	 */
	public String toFullString(boolean full) {
		String s = id;
		if (full) {
			// Whenever source is set and is not SCHEMA, sourceStruct must be non-null. For
			// example, id "3", source "M", struct X and setting "sym" give "3M<X>(sym)".
			if (source != null && !isSchemaIdent()) // This is redundant, as
													// source is captured in the
													// setting. saying the
													// source is bind contrains
													// the source to be part of
													// the meaning side
				s += source + "<" + sourceStruct.getName() + ">";
			if (setting != null) // This is redundant as well; (for Binds
									// anyway) the id must begin with an A or S
									// to mark whence the valence came.
				s += "(" + setting + ")";
		}
		return s;
	}

}
