/*
 * Builds a Block for the form domain, fixing its domain names in the constructor; getOrth collects
 * orth strings from its constraints, and toTex prints its elements and constraints inside a LaTeX
 * formblock.
 */
package ecgs.formalism;

import ecgs.util.StringUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class FormBlock extends Block implements Cloneable
{
	String orth;

	//====================== constructor stuff ==============================
	public FormBlock(){ this(null,null,null); }

	public FormBlock
		   (Vector<RoleInfo> el, Vector<Constraint> c, String t)
	{
		super(el,c,t);
		// domainName copies domain, so both read "form".
		domain = "form";
		domainName = domain;
		elementName = "elements";
	}


	//===================================================================================
	/** constructs an orth string out of all the orth declarations */
	public String getOrth() {
		List<String> l = new ArrayList<String>();
		for (Constraint ct : constraints) {
			String s = ct.getOrth();
			// Constraints whose getOrth returns null are left out of the list handed to makeString
			// with the "-" separator.
			if (s != null)
				l.add(s);
		}
		return StringUtil.makeString(l,"-");
	}

	@Override
	public String toTex(){
		String s="\t\\formblock{\n";
		
		Enumeration e=elements.elements();		
		while(e.hasMoreElements())
			s+="\t\t\\ftype"+((RoleInfo)e.nextElement()).toTex()
			   +"\n";

		e=constraints.elements();
		while(e.hasMoreElements())
			s+="\t\t"+((Constraint)e.nextElement()).toTex()+"\n";
			   
		s+="\t}";
		return s;
	}
}
