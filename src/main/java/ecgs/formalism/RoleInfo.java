/*
 * Describes one role by name, with an optional type in each of the semantic, constructional and
 * form domains and a list flag. It renders the role as plain text, as HTML with type links, or as
 * TeX. getType picks the type for a domain name, and the HTML methods build on it.
 */
package ecgs.formalism;

import ecgs.util.Assert;
import ecgs.util.Misc;

public class RoleInfo implements Cloneable
{
    String name = null;
    String semanticType = null;
    String constructionalType = null;
    String formType = null;
    boolean isListType = false;
    static final char LIST_TYPE_SYMBOL = '*';
    
    public RoleInfo() {
        this(null, null, null, null);
        }
	
    public RoleInfo(String n) {
    this(n, null, null, null);
    }

    public RoleInfo(String n, String st, String ct) {
        this(n,st,ct,null);
    }
    
	public RoleInfo(String n, String st, String ct, String ft) {
	name = n;
    // A '*' anywhere in the name marks a list role, and everything from the first '*' on is
    // dropped. E.g. "args*" gives name "args" with isListType true, and "a*b" gives "a".
    if(name!=null && name.indexOf(LIST_TYPE_SYMBOL)!=-1) {
	    isListType=true;
	    name = name.substring(0,name.indexOf(LIST_TYPE_SYMBOL));
    }
	if(st!=null) semanticType=st;
	if(ct!=null) constructionalType=ct;
	formType=ft;
	}

 // Cloning
    public synchronized Object clone() {
	Object copy = null;
	try {
	    copy = super.clone();
	} catch (CloneNotSupportedException e) {
	    e.printStackTrace();
	}
	return copy;
	}
    
    public RoleInfo getClone() {
        return (RoleInfo)clone();
    }
    
	public String getName() {
	    return name;
	}

	public void setName(String newName) {
		    name = newName;
	}

	public String getSemanticType() {
	    return semanticType;
	}

	public String getConstructionalType() {
	    return constructionalType;
	}

    public String getFormType() {
        return formType;
    }

    
    public void setSemanticType(String st) {
        semanticType = st;
    }

    public void setConstructionalType(String ct) {
        constructionalType = ct;
    }

    public void setFormType(String ft) {
        formType = ft;
    }

    public boolean isListType() {
        return isListType;
    }
    public String getType(String domain) {
	if(domain.equals(Grammar.CXN_STR)) {
	    return getConstructionalType();
	} else if(domain.equals(Grammar.MEANING_STR)) {
	    return getSemanticType();
	} else if(domain.equals(Grammar.FORM_STR)) {
	    return getFormType();
	}
	// Any other domain, including "schema", yields the empty string rather than null, so
	// toHtmlLink does not fall back to top for it.
	return "";
    }

    /**
     * Every domain other than construction links as a schema.
     */
    private String getLinkType(String domain) {
	if(domain.equals(Grammar.CXN_STR)) {
	    return Grammar.CXN_STR;
	} else
	    return Grammar.SCHEMA_STR;
    }

	public String toString() {
		String ret = "(" + name;
        if (semanticType != null) ret += ", SEMTYPE: " + semanticType;
        if (constructionalType != null) ret += " CXNTYPE: " + constructionalType;
        if (formType != null) ret += " FORMTYPE: " + formType;
		ret += ")";
        return ret;
	}

    public String toHtml() {
        String ret = "(" + name;
        if (semanticType != null) ret += " - <i>SEMTYPE: </i> " + semanticType;
        if (constructionalType != null) ret += ", <i>CXNTYPE: </i>" + constructionalType;
        if (formType != null) ret += ", <i>FORMTYPE: </i>" + formType;
        ret += ")";
        return ret;
    }


    public String toHtmlLink(String domain) {
    String type = getType(domain);
    // A null type, meaning a known domain with no type set, links to the top schema instead.
    if (type==null) {
        Assert.debug("RoleNameAndRestrictions.toHtmlLink: No type for " +
			 getName());
	    type = Grammar.TOPSCHEMANAME;
    }
    String linkType = getLinkType(domain);
        return Misc.makeHtmlLink(linkType,type);
    }

    public String toHtmlType(String domain) {
	String s = getName();
	String type = getType(domain);
	// Only a null type leaves out the link; an empty type from an unknown domain still appends
	// one.
	if (type != null) {
	    s += ": " + toHtmlLink(domain);
	}
	return s;
    }

    public String toHtmlEvokes(String domain) {
	String s = toHtmlLink(domain);
	s = s + "</a> <b>as</b> " + getName();
	return s;
    }


	public String toTex()
	{
		// Types are space-separated inside one brace group, e.g. name x, semantic Agent and
		// constructional NP give {x}{Agent NP}. With no semantic type, a leading space remains.
		String ret = "{" + name + "}{";
        if (semanticType != null) ret += semanticType;
        if (constructionalType != null) ret += " " + constructionalType;
        if (formType != null) ret += " " + formType;
        ret += "}";
        return ret;
	}
	
	// Constructional and semantic type as a pair: <cxntype,semtype>
	public String CMtype() {
		// Unset types print as null, e.g. <NP,null>.
		return "<" + constructionalType + "," + semanticType + ">";
		}
}
