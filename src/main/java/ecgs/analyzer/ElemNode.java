/*
 * A node in a graph of named elements. Each node carries a construction type, a semantic type,
 * optional constraints and optional lists of incoming and outgoing neighbours. toString lists
 * neighbours by name only and skips any list left null.
 */
package ecgs.analyzer;

import ecgs.formalism.Constraint;

import java.util.Vector;

class ElemNode {

	String name;
	String cxntype;
	String semtype;
	Vector<Constraint> constraints; // may be null
	Vector<ElemNode> in; // may be null
	Vector<ElemNode> out; // may be null

	ElemNode(String n, String t, String s) {
		name = n;
		cxntype = t;
		semtype = s;
	}

	public String toString() {
		String s = name + "(" + cxntype + ")\nConstraints:\n";
		if (constraints != null)
			for (Constraint c : constraints)
				s += c + "\n";
		s += "in:\n";
		if (in != null)
			for (ElemNode en : in)
				s += en.name + " ";
		s += "\nout:\n";
		if (out != null)
			for (ElemNode en : out)
				s += en.name + " ";
		return s;
	}
	
}
