package ecgs.gui.ecgGUI.Toolkit;

import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Element;

/** LinkListener
 * LinkListener is a listener designed to listen for mouse hyperlink clicks
 * within the EditorPane of an HTMLDocumentViewer.
 *
 */
public class LinkListener implements HyperlinkListener
{
	private HTMLDocumentViewer HTMLViewer;
	private String schemaCXN;
     	private JDesktopPane desktop;
	private Vector aTagVector;

	private static class ATag
	{
		private String descriptor;
		private String value;

		public ATag(String val, String desc)
		{
		}

		public String getDescriptor()
		{
			return descriptor;
		}

		public String getValue()
		{
			return value;
		}
	}

	public void hyperlinkUpdate(HyperlinkEvent event)
	{

		
	}

	/**
	 * Starts the collection with an empty vector.
	 */
	private static Vector parseTagAttributes(Element e)
	{
		return LinkListener.parseTagAttributes(e, new Vector());
	}

	private static Vector parseTagAttributes(Element elt, Vector aTags)
	{
		
		return aTags;
	}

	private static Vector parseTag(String str, Vector aTags)
	{
		return aTags;
   	}
	
	/**
	 * Looks the descriptor up in this listener's own tag vector.
	 */
	private String getValue(String desc)
	{
		return LinkListener.getValue(desc, aTagVector);
	}

	private static String getValue(String desc, Vector tags)
	{
		return null;
		
	}

	public static String getLinkAttr(HyperlinkEvent event, String attrName) {
	
		return null;
	}
}
