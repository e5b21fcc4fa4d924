package ecgs.learner.graph;

import ecgs.formalism.Constraint;
import ecgs.formalism.FormBlock;
import ecgs.instances.Construct;
import ecgs.util.Assert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import jdsl.graph.api.Edge;
import jdsl.graph.api.Vertex;

/*
 * A form pole is the linear, ordered set specifying the representation of a 
 * mapping in formal space (cf Langacker).
 */
public class FormPole extends Pole {

	ArrayList forms;
	HashMap elements;

	public FormPole(FMMap m, FormDomainGraph fdg)
	{
	    super(m, "form");
	    // The pole's context is the form graph of the same FMDomainPair.
	    context = fdg;
		forms = new ArrayList();
		Assert.debug(4, "Created FormPole");
	}

	/**
	 * Gives the meaning pole of the same FMMap, linking the two poles of one slice.
	 */
	public Pole getMappedMeaningPole(){
		return map.getMeaningPole();
	}

	/*
	 * Return a FormBlock representation of this pole, with context set to null.
	 * Used to extract a FormBlock for conversion to a Construction: each relation
	 * becomes a constraint between the constituents spanning its two form nodes.
	 */
	public FormBlock makeFormBlock(){
	    Vector<Constraint> cs = new Vector<Constraint>();
	    for (Edge e : relations.values()) {
	        Vertex[] ends = context.endVertices(e);
	        cs.add(new Constraint(constituentAt(ends[0]), (String) e.get(DomainGraph.RELATION_NAME),
	                              constituentAt(ends[1])));
	    }
	    return new FormBlock(null, cs, null);
	}

	/*
	 * Name of the map's constituent whose span covers the position of form node v.
	 */
	private String constituentAt(Vertex v){
	    int pos = ((FormDomainGraph) context).forms.indexOf(v);
	    for (Object cn : map.getConstituents().keySet()) {
	        Construct c = map.getConstituent((String) cn);
	        if (c.getStart() <= pos && pos <= c.getEnd())
	            return (String) cn;
	    }
	    return null;
	}
			
	public String toString(){
		return "Form " + super.toString();
	}
	
}
