package ecgs.gui.ecgGUI.Toolkit;

import ecgs.gui.ecgGUI.InstanceStructures.DataManager;
import ecgs.gui.ecgGUI.InstanceStructures.InstanceManager;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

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
			value = val;
			descriptor = desc;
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

	public LinkListener(HTMLDocumentViewer _HTMLViewer, String _schemaCXN, JDesktopPane _desktop)
	{
		HTMLViewer = _HTMLViewer;
		schemaCXN = _schemaCXN;
		desktop = _desktop;
	}

	/**
	 * A tab's "remove" link closes that tab. Any other link shows its schema or construction in
	 * the viewer of its kind, opening that viewer when it is not open.
	 */
	public void hyperlinkUpdate(HyperlinkEvent event)
	{
		if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
			return;
		aTagVector = parseTagAttributes(event.getSourceElement());
		String href = getValue("href");
		if (href == null)
			return;
		InstanceManager im = HTMLViewer.getInstanceManager();
		DataManager dm = im.getDataManager();
		if ("remove".equals(getValue("op")))
		{
			(schemaCXN.equals("schema") ? dm.viewingSchemas : dm.viewingConstructions).remove(href);
			HTMLViewer.insertTabs();
			return;
		}
		show(href, "schema".equals(getValue("type")) ? "schema" : "cxn", im, desktop);
	}

	/**
	 * Shows the named schema (mode "schema") or construction (mode "cxn") in the viewer of its
	 * kind, with a tab for it; that viewer is opened when it is not open.
	 */
	public static void show(String name, String mode, InstanceManager im, JDesktopPane desktop)
	{
		DataManager dm = im.getDataManager();
		boolean schema = mode.equals("schema");
		Vector viewing = schema ? dm.viewingSchemas : dm.viewingConstructions;
		if (!viewing.contains(name))
			viewing.add(name);
		HTMLDocumentViewer viewer = schema ? dm.sViewer : dm.cViewer;
		if (viewer != null)
		{
			viewer.updateSelection(name, mode);
			return;
		}
		viewer = new HTMLDocumentViewer();
		String html = schema ? im.getEcgManager().schemaExamFstruct(name)
			: im.getEcgManager().constructionExamFstruct(name);
		JComponent frame = viewer.init(html, mode, im, desktop);
		if (schema)
		{
			dm.sViewer = viewer;
			dm.sViewerFrame = frame;
		}
		else
		{
			dm.cViewer = viewer;
			dm.cViewerFrame = frame;
		}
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
		if (elt == null)
			return aTags;
		AttributeSet a = (AttributeSet)elt.getAttributes().getAttribute(HTML.Tag.A);
		if (a == null)
			return aTags;
		Enumeration names = a.getAttributeNames();
		while (names.hasMoreElements())
		{
			Object name = names.nextElement();
			aTags.add(new ATag(a.getAttribute(name).toString(), name.toString()));
		}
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
		for (Enumeration e = tags.elements(); e.hasMoreElements();)
		{
			ATag tag = (ATag)e.nextElement();
			if (tag.getDescriptor().equals(desc))
				return tag.getValue();
		}
		return null;
	}

	public static String getLinkAttr(HyperlinkEvent event, String attrName) {
		return getValue(attrName, parseTagAttributes(event.getSourceElement()));
	}
}
