package ecgs.util.html;

import java.util.Enumeration;

import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

/** Reads the attributes of the HTML elements behind Swing hyperlink events. */
public class TagParser {

	/**
	 * The value of the named attribute of the link (the &lt;a&gt; element) under the event, or null
	 * if the link has no such attribute. Names are compared without regard to case.
	 */
	public static String getLinkAttr(HyperlinkEvent event, String attrName) {
		Element el = event.getSourceElement();
		if (el == null)
			return null;
		Object a = el.getAttributes().getAttribute(HTML.Tag.A);
		if (!(a instanceof AttributeSet))
			return null;
		AttributeSet link = (AttributeSet) a;
		Enumeration<?> names = link.getAttributeNames();
		while (names.hasMoreElements()) {
			Object n = names.nextElement();
			if (n.toString().equalsIgnoreCase(attrName))
				return link.getAttribute(n).toString();
		}
		return null;
	}
}
