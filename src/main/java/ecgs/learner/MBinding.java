/*
 * Links one Construct to one graph Vertex. The base Binding takes the construct's name and the ID
 * of the vertex's element, which must be a ValueL. Indirect bindings add more path and vertex-ID
 * pairs.
 */
package ecgs.learner;

import ecgs.instances.Construct;
import ecgs.learner.graph.Node;
import ecgs.learner.graph.ValueL;

import java.util.Vector;

import jdsl.graph.api.Vertex;

/**
 * Object-level association between a
 * <code>Construct</code> and the corresponding
 * <code>Vertex</code> (ValueNode) to which it binds in the
 * <code>CxnGraph</code>.
 */

public class MBinding extends Binding {
	Construct construct;
	Vertex vertex;
	Vector<Binding> indirectBindings;
	
	public MBinding(Construct c, Vertex v) {
		super(c.getName(), ((ValueL)v.element()).getID());
		construct = c;
		vertex = v;
		indirectBindings = new Vector<Binding>();
	}
	
	/**
	 * The new binding shares the construct and vertex. It gets a shallow clone of the indirect
	 * list, so adding to either list leaves the other unchanged.
	 */
	public MBinding copy() {
		MBinding copy = new MBinding(construct, vertex);
		copy.setIndirectBindings((Vector<Binding>)indirectBindings.clone());
		return copy;
	}
	
	public void addIndirectBinding(String constructPath, String vertexID) {
		// An empty path would name the construct itself, so it is reported and not stored.
		if (constructPath.equals("")) {
			System.out.println("Not adding indirect binding; " +
					"duplicates current Binding.");
			return;
		}
		Binding cb = new Binding(constructPath, vertexID);
		indirectBindings.add(cb);
	}
	
	public Construct getConstruct() {
		return construct;
	}
	
	public Vertex getNode() {
		return vertex;
	}
	
	public String getConstructID() {
		return construct.getID();
	}
	
	public String getNodeID() {
		return ((Node)vertex.element()).getID();
	}
	
	public Vector<Binding> getIndirectBindings() {
		return indirectBindings;
	}
	
	public void setIndirectBindings(Vector<Binding> ib) {
		indirectBindings = ib;
	}
}
