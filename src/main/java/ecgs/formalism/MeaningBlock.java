/*
 * A Block for the meaning domain: it tags itself as meaning, uses roles as its elements, and
 * renders evoked roles, typed roles and constraints as TeX macros.
 */
package ecgs.formalism;

import java.util.Enumeration;
import java.util.Vector;

public class MeaningBlock extends Block implements Cloneable {
	
	Vector<RoleInfo> roles ;

	public  MeaningBlock() {
		this(null, null, null, null);
	}

	public  MeaningBlock(String p, Vector<RoleInfo> ev, Vector<RoleInfo> r, Vector<Constraint> constraints){
		super(r,constraints,p,ev);
		domain = "meaning";
		domainName = domain;
		elementName = "roles";
		// roles is the same vector object as the block's elements, so changes made through either
		// one are seen by both.
		roles = elements;
	}

	public Vector<RoleInfo> getRoles() {
		return roles;
	}
	
	protected String toTex(){
	    String s = "\t\\meaningblock{\n ";
	    for(Enumeration e = evoked.elements(); e.hasMoreElements();){
	       s=s+"\t\t\\evokes"+ ((RoleInfo)e.nextElement()).toTex()+"\n";
	    }
		for(Enumeration e = elements.elements(); e.hasMoreElements();){
		   s=s+"\t\t\\type"+((RoleInfo)e.nextElement()).toTex()+"\n";
		}
		s=s+"\t";
		for(Enumeration e=constraints.elements(); e.hasMoreElements();){
			s = s+"\t\t"+ ((Constraint)e.nextElement()).toTex()+"\n";
		}
		return s + "\t}";    
	}
}
