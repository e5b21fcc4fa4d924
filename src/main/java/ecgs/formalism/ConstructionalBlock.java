package ecgs.formalism;

import java.util.Vector;

/**
 * Block in the constructional domain, whose elements are the constituents. A constituent's type
 * is its construction type; its semantic type, if any, is printed after it in brackets.
 */
public class ConstructionalBlock extends Block implements Cloneable
{
	public ConstructionalBlock(){ this(null,null,null); }

	public ConstructionalBlock
		   (Vector<RoleInfo> el, Vector<Constraint> c, String t)
	{
		super(el,c,t);
		domain = Grammar.CXN_STR;
		domainName = Grammar.CXNAL_STR;
		elementName = "constituents";
	}

	String elementToString(RoleInfo r)
	{
		if (r.getSemanticType() == null) return "";
		return "[" + r.getSemanticType() + "]";
	}
}
