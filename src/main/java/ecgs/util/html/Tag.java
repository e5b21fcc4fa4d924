package ecgs.util.html;

import java.util.ArrayList;
import java.util.List;

/**
 * An HTML element with attributes and content. Children (strings or tags) are kept in order and
 * rendered when toString() is called, so a child tag changed after it was added shows the change.
 */
public class Tag {
	private final String name;
	private final Attributes attributes;
	private final boolean closed;
	private final List<Object> content = new ArrayList<Object>();

	public Tag(String name) {
		this(name, true);
	}

	/** A tag with attributes given as a string such as: border=1 href="x" */
	public Tag(String name, String attrs) {
		this(name, true);
		attributes.setAttributes(attrs);
	}

	/** A tag that has an end tag if closed is true; new Tag("br", false) gives just &lt;br&gt;. */
	public Tag(String name, boolean closed) {
		this.name = name;
		this.attributes = new Attributes();
		this.closed = closed;
	}

	public void add(String s) {
		content.add(s);
	}

	public void add(Tag t) {
		content.add(t);
	}

	/** The live attribute list of this tag. */
	public Attributes getAttributes() {
		return attributes;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append('<').append(name).append(attributes.toString()).append('>');
		for (Object o : content)
			sb.append(o.toString());
		if (closed)
			sb.append("</").append(name).append('>');
		return sb.toString();
	}

	/** Wraps the text as the body of a simple HTML page. */
	public static String makeSimpleHtml(String text) {
		Tag html = new Tag("html");
		Tag body = new Tag("body");
		body.add(text);
		html.add(body);
		return html.toString();
	}
}
