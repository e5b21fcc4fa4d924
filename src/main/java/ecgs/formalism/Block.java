/*
 * Models a schema block as a type plus three lists: roles (elements), constraints and evoked
 * roles. It renders them as HTML, indented plain text or TeX. The constructors replace any null
 * list with an empty vector and a null type with Primitive.UNTYPED, so the renderers can iterate
 * without null checks. Each renderer writes the header, then the evoked roles, then the elements,
 * then the constraints, and passes the block's domain to RoleInfo and Constraint for each item's
 * text. clone copies the three lists item by item, so a clone can be edited without changing the
 * source's lists.
 */
package ecgs.formalism;

import ecgs.util.Misc;
import ecgs.util.Output;

import java.util.Enumeration;
import java.util.Vector;

public class Block implements Cloneable
{
	public String type;
	/**
	 * domain is passed to RoleInfo when rendering types and heads the HTML output; domainName
	 * heads the plain-text output; elementName titles the element section and can be changed with
	 * setElementName.
	 */
	String domain = "";
	String domainName = "";
	String elementName = "elements";
	Vector<RoleInfo> elements;
	Vector<Constraint> constraints;
	Vector<RoleInfo> evoked;

	public Block()
	{
		this(null, null, null);
	}

	public Block(Vector<RoleInfo> el, Vector<Constraint> c, String t)
	{
		this(el, c, t, null);
	}

	/**
	 * The vectors are stored as given, not copied, so the caller and the block share them.
	 */
	public Block(Vector<RoleInfo> el, Vector<Constraint> c, String t,
			Vector<RoleInfo> ev)
	{
		this.elements = el;
		this.constraints = c;
		this.type = t;
		this.evoked = ev;
		if (elements == null)
		{
			elements = new Vector<RoleInfo>();
		}
		if (constraints == null)
		{
			constraints = new Vector<Constraint>();
		}
		if (evoked == null)
		{
			evoked = new Vector<RoleInfo>();
		}
		if (type == null)
		{
			this.type = Primitive.UNTYPED;
		}
	}

	public Block getClone()
	{
		return (Block) this.clone();
	}

	public synchronized Object clone()
	{
		Block copy = null;
		try
		{
			// super.clone shares the lists, so each list is replaced with a fresh vector of cloned
			// items, while the string fields stay shared.
			copy = (Block) super.clone();
			copy.elements = new Vector<RoleInfo>();
			copy.constraints = new Vector<Constraint>();
			copy.evoked = new Vector<RoleInfo>();
			for (RoleInfo r : elements)
			{
				copy.elements.add((RoleInfo) r.clone());
			}
			for (Constraint ct : constraints)
			{
				copy.constraints.add(ct.getClone());
			}
			// evoked can be null after setEvoked(null); in that case the copy keeps an empty
			// vector.
			if (this.evoked != null)
			{

				for (RoleInfo r : evoked)
				{
					copy.evoked.add((RoleInfo) r.clone());
				}

			}
		} catch (CloneNotSupportedException e)
		{
			// If cloning fails, copy stays null and null is returned.
			e.printStackTrace();
		}

		return copy;
	}

	boolean isTyped()
	{
		// setType can store null, so null counts as untyped, just like UNTYPED.
		if (type == null) return false;
		return (!type.equals(Primitive.UNTYPED));
	}

	public String getType()
	{
		return this.type;
	}

	public void setType(String value)
	{
		this.type = value;
	}

	public Vector<RoleInfo> getElements()
	{
		return this.elements;
	}

	/**
	 * Returns the same live vector as getElements, so changes made through either one alter this
	 * block.
	 */
	public Vector<RoleInfo> getRoles()
	{
		return this.elements;
	}

	public Vector<Constraint> getConstraints()
	{
		return this.constraints;
	}

	public Vector<RoleInfo> getEvoked()
	{
		return this.evoked;
	}

	public void setConstraints(Vector<Constraint> v)
	{
		this.constraints = v;
	}

	public void setElements(Vector<RoleInfo> v)
	{
		this.elements = v;
	}

	public void setEvoked(Vector<RoleInfo> v)
	{
		this.evoked = v;
	}

	public String toHtml()
	{
		// A ConstructionalBlock is headed with a fixed label instead of the domain; a typed block
		// also gets a schema link to its type.
		String head = this instanceof ConstructionalBlock ? "constructional"
				: domain;
		String htms = getTab() + "<b>" + head + "</b>";
		if (isTyped())
		{
			htms += ": " + Misc.makeHtmlLink("schema", type);
		}
		htms += evokedToHtml();
		htms += elementsToHtml();
		htms += constraintsToHtml();
		return htms;
	}

	String evokedToHtml()
	{
		return evokedToHtml(2, domain);
	}

	String evokedToHtml(int indent, String dom)
	{
		int numEv = evoked.size();
		if (numEv == 0) return "";
		// One evoked role is written on a single indented line; with two or more, a bold evokes
		// heading comes first and each role follows on its own line.
		if (numEv == 1)
		{
			RoleInfo r = evoked.elementAt(0);
			return "<br>" + getTab(indent) + "<b>evokes</b> "
					+ r.toHtmlEvokes(dom);
		} else
		{
			String s = "<br><b>evokes</b>";
			for (RoleInfo r : evoked)
			{
				s += "<br>" + getTab(indent) + "<b>evokes</b> "
						+ r.toHtmlEvokes(dom);
			}
			return s;
		}
	}

	String constraintsToHtml()
	{
		return constraintsToHtml(2);
	}

	String constraintsToHtml(int indent)
	{
		String s = "";
		// The heading appears only when there is at least one constraint, so an empty list renders
		// as an empty string.
		if (constraints.size() > 0)
		{
			s += heading("constraints", indent);
		}
		for (Constraint c : constraints)
		{
			s += ("<br>" + getTab(indent + 1) + c.toHtml());
		}
		return s;
	}

	String elementsToHtml()
	{
		return elementsToHtml(2, domain);
	}

	String elementsToHtml(int indent, String dom)
	{
		boolean isCxnBlock = this instanceof ConstructionalBlock;
		String s = "";
		if (elements.size() > 0)
		{
			s += heading(elementName, indent);
		}
		for (RoleInfo r : elements)
		{
			s += "<br>";
			s += getTab(indent + 1) + r.toHtmlType(dom);
			// In a constructional block, roles that have a semantic type also get a link labelled
			// meaning.
			if (isCxnBlock && r.getSemanticType() != null)
			{
				s += "[" + r.toHtmlLink("meaning") + "]";
			}
		}
		return s;
	}

	String heading(String heading)
	{
		return heading(heading, 2);
	}

	String heading(String heading, int indent)
	{
		return "<br>" + getTab(indent) + "<b>" + heading + "</b>";
	}

	String getTab(int n)
	{
		// Each indent level is four non-breaking spaces, so n = 2 gives eight "&nbsp;".
		return Output.multiplyString("&nbsp;", n * 4);
	}

	protected String getTab()
	{
		return getTab(1);
	}

	public String toString()
	{
		// The plain-text form uses tab depth: one tab for the header, two for section titles and
		// three for each element.
		String s = "\t" + domainName.toUpperCase();
		if (isTyped()) s += ":" + type;
		s += "\n";
		s += evokedToString();
		s += elementsToString();
		s += constraintsToString();
		return s;
	}

	String evokedToString()
	{
		return evokedToString(domain);
	}

	public String evokedToString(String dom)
	{
		String s = "";
		for (RoleInfo r : evoked)
		{
			s += ("\t\tevokes " + r.getType(dom) + " as " + r.getName())
					+ "\n";
		}
		return s;
	}

	String elementsToString()
	{
		return elementsToString(domain);
	}

	public String elementsToString(String dom)
	{
		String s = "";
		if (elements.size() > 0)
		{
			s += "\t\t" + elementName.toUpperCase() + "\n";
		}
		for (RoleInfo r : elements)
		{
			// List-typed roles get a trailing asterisk; for example, a list role x of type T
			// prints as x*:T followed by elementToString's text.
			s += "\t\t\t" + r.getName() + (r.isListType() ? "*" : "");
			if (r.getType(dom) != null) s += ":" + r.getType(dom);
			s += elementToString(r);
			s += "\n";
		}
		return s;
	}

	/**
	 * Adds nothing for a role here; whatever it returns is appended after each element's type in
	 * elementsToString.
	 */
	String elementToString(RoleInfo r)
	{
		return "";
	}

	String constraintsToString()
	{
		String s = "";
		if (constraints.size() > 0)
		{
			s += "\t\tCONSTRAINTS\n";
		}
		for (Enumeration e = constraints.elements(); e.hasMoreElements();)
		{
			s += "\t\t" + e.nextElement().toString() + "\n";
		}
		return s;
	}

	protected String toTex()
	{
		// Evoked roles become \evokes lines and elements become \type lines, followed by the
		// constraints, all inside one \meaningblock group closed at the end.
		String s = "	\\meaningblock{\n ";
		for (RoleInfo r : evoked)
		{
			s += "		\\evokes" + r.toTex() + "\n";
		}
		for (RoleInfo r : elements)
		{
			s += "		\\type" + r.toTex() + "\n";
		}
		s += "	";
		for (Constraint c : constraints)
		{
			s += "		" + c.toTex() + "\n";
		}
		return s + "	}";
	}

	public void setElementName(String name)
	{
		this.elementName = name;
	}
}
