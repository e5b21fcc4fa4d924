/*
 * Holds one HTML attribute name and an optional value; toString lowercases the name and gives
 * name="value" when a value is set, the bare name otherwise, and an empty string when the name is
 * null.
 */
package ecgs.util.html;

public class Attribute {
	private String attribute=null;
	public String getAttribute() { return attribute; }
	public void setAttribute(String v) { attribute=v; }
	
	String value=null;
	public String getValue() { return value; }
	public void setValue(String v) { value=v; }

	public Attribute() { attribute=null; value=null; }

	public Attribute(String attr) {
		this();
		attribute=attr;
	}
	
	public Attribute(String attr, String value) {
		this(attr);
		this.value=value;
	}

	public String toString() {
		if (attribute==null) { return ""; }
		if (value!=null) {
			return attribute.toLowerCase()+"=\""+value+"\"";
		} else {
			return attribute.toLowerCase();
		}
	}
}
