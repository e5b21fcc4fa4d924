package ecgs.learner.graph;

import ecgs.analyzer.InputUtterance;
import ecgs.formalism.Constraint;
import ecgs.instances.Construct;
import ecgs.learner.AnalysisL;
import ecgs.learner.Learner;
import ecgs.util.Assert;
import ecgs.util.HashMapList;
import ecgs.util.Misc;
import ecgs.util.Output;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jdsl.graph.api.Edge;
import jdsl.graph.api.Vertex;

/*
 * Represents a DomainGraph instance in form space.
 */
public class FormDomainGraph extends DomainGraph{

	// list of node vertices in the graph indexable by position;
	// used for adding new schematic relations between non-adjacent forms
	ArrayList<Vertex> forms;

    // hashMap taking input terms to their vertices
    HashMapList<String, Vertex> inputToNodes;
	
	/**
	 * Starts empty; positions exist only after addForm or addUtterance.
	 */
	public FormDomainGraph(Learner m)
	{
		super(m, "form");
		forms = new ArrayList<Vertex>();
		inputToNodes = new HashMapList<String, Vertex>();
		write(4, "Created FormDomainGraph.");
	}
	
	/* 
	 * Insert a form vertex at the given position.
	 */
	public Vertex addForm(int position, String form)
	{
		Vertex v = addNode(form);
		// ArrayList.add inserts, shifting later vertices up one index. Positions stay equal to
		// word indices only while forms are added in order.
		forms.add(position, v);
		// Repeated words keep every vertex, in the order they were added.
		inputToNodes.putInList(form, v);
		return v;
	}
	
	/*
	 * Add a relation between v1, v2 labeled <param>relation</param>.
	 */
	public Edge addFormRelation(Vertex v1, Vertex v2, String relation)
	{
	    Edge e = addOrderedRelation(v1, v2, new Relation("form", relation));
	    // getConnectingEdges matches this attribute against a constraint's operator, so the label
	    // must match operator names such as "before".
	    e.set("relation_name", relation);
	    return e;
	}
	
	/*
	 * Utterance is an input string.  Form Elements added as node elements (type: <code>String</code>).
	 */
	public void addUtterance(String text){
		InputUtterance iu = new InputUtterance(text);
		Vertex last = null;
		// Only adjacent words are linked. A three-word utterance gets edges 0->1 and 1->2 and no
		// edge 0->2.
		for (int i = 0; i < iu.size(); i++){
			Vertex v = addForm(i, iu.getWord(i));
			if (i > 0)
				addFormRelation(last, v, "before");
			last = v;
		}
	}


	
	/*
	 * Return the appropriate form vertex given a string.
	 * NOTE: Only returns FIRST form vertex matching input,
	 * issuing a warning if necessary
	 */
	public Vertex getFormByInput(String input){
	    List l = inputToNodes.get(input);
        // Logs only when more than one vertex matches; the first-added vertex is always returned.
        Assert.debug(l.size() > 1, 
                "** NOTE: Returning first of multiple forms matching input string: " + input);
	    return (Vertex)l.get(0);
	}
	
	/*
	 * Return the form vertex corresponding to the position in the utterance.
	 */
	public Vertex getForm(int pos)
	{
		return forms.get(pos);
	}

	
    
	/*
	 * Resolve the form pole contributed by construction c with an instance of this DomainGraph.
	 */
	public void resolve(Construct c, FormPole newFP)
	{
		// find elements in this pole and resolve them
		write(3, "Resolving form pole of construct " + c.getName());
		Output.incIndent();
		
		// store input term locally to this domain graph
		String input = c.getInput();
		write(4, Output.indent("Input text: " + input));
		
	    // form construct == match/assert vertex against current one
	    if (c.isLexical()){
	    	// Only lexical constructs are matched to a form node. Their chart state must equal a
	    	// word position in forms.
	    	resolveConstruct(c.getChartState(), c, newFP);
	    }
	    
		// form constraint
	    // NOTE: orth($form, "input-term") constraints are ignored ; rather, the form label
	    //       is used to associate the FormPole constraint and the MeaningPole elements.
	    //       e.g. something like the following should be viewed as input:
	    //       Form:
	    //		  SV($form.orth, "is")
	    //		Meaning:
	    //		  copular($x, $y),
	    //		  .   .   .
	    //		=======================================
	    // 
	    // But the form deals with SV($f.syn, "VBZ") while the meaning deals with 
	    // .   .   .
	    // sync(validity, copular, ...).  Then:
	    //
	    //		Construct:
	    //		  Recurrent($f) = sync($m.validity, $m.copular, active)  // normally this would have some pred($x,$y) form
	    //		= Form: SV($f.orth, "is") & SV($f.syn, "VBZ")
	    //		  Meaning:   
	    //    		  . . . & sync(validity, copular, ...)...
	    Vector cs = c.getFormConstraints();
	    if (cs != null){
		    for (Iterator it = Misc.getIterator(cs); it.hasNext();){
		    	Constraint ct = (Constraint)it.next();
		    	write(4, Output.indent("Found constraint: " + ct));
		    	resolveConstraint(c, ct, newFP);
		    }
	    }
	    Output.decIndent();
		write(4, "DONE resolving form pole of construct " + c.getName());
	}


	/*
	 * Match a lexical construct directly against the form node at its chart state.
	 */
	private void resolveConstruct(int statenum, Construct c, FormPole fp){
	    
	    // get the form node to be matched against
		String input = c.getInput();
		// A chart state outside 0..size-1 throws IndexOutOfBoundsException.
		Vertex v = forms.get(statenum);
		Node val = (Node)v.element();
		write(4, Output.indent("Matching form node: " + val));
		
		// set new elements as explained by this construct
		write("**RESOLVED construct: " + c.getName() + ": form node (" + v.element() + ") = input form (" + input + ")");
		markNodeExplained(v, c, fp);
	}



	/*
	 * Resolve a specific constraint
	 */
	public void resolveConstraint(Construct c, Constraint ct, FormPole fp){ 

	    String lhs = ct.getLeftHandSide();
	    String rhs = ct.getRightHandSide();
	    
	    // present assumption: ignore orth(;.;) constraints, used only to map form cxns to forms
	    if (lhs.indexOf(".orth") != -1) {
	        write(4, Output.indent("Ignoring orth constraint:" + ct));
	    	return;
	    }

	    // extract from lhs/rhs slot chains the appropriate form position
	    int lpos = AnalysisL.slotChainToFormPosition(lhs, c); 
	    int rpos = AnalysisL.slotChainToFormPosition(rhs, c);    
	    
	    Vertex lhsv = getForm(lpos);
	    Vertex rhsv = getForm(rpos);    

	    // check if the lhs/rhs matches anything
	    if (lhsv == null || rhsv == null){
	        write("Found no matching vertices for constraint: " + ct);
	        return;
	    }
	    
	    // construct constraint matches form nodes
		List l = getConnectingEdges(lhsv, rhsv, "relation_name", ct.getOperator());
		if (l.size() == 0){
			write("Found no matching edge!");
		    return;
		}
		Assert.debug(l.size() > 1,
				"Found multiple matching edges!" + l + " ; returning first");
		
		// one match or more: the first is used, as the note above says
	    if (l.size() >= 1){        
	        Edge e = (Edge)l.get(0);
	        // designate the relation as explained by this construct
	        markRelationExplained(e, ct, c, fp);
	    }
	}


	/*
	 * Mark the node as explained by the current exemplar/construction --- but don't remove it from the graph
	 * 
	 * Note: The following information is associated with a node which is explained by a construction:
	 * 		 1. that it HAS been explained --- i.e. "EXPLAINED" is associated with v along with
	 * 		    the id of the current schema entity which "owns" the vertex (what the link is to).
	 *       2. attribute ".f" with the form pole of the construct.. so that we know which vertices
	 *          contain which pieces of info
	 */
	public void markNodeExplained(Vertex v, Construct c, Pole p){
	    // The ".f" tag records that the explaining pole is a form pole.
	    super.markNodeExplained(v, c, p, ".f");
	}





	/*
	 * Return a list of edges, end vertices of which are in this FormDomainGraph.  
	 * These form maps/constructs are defined by filtering the set of all vertices
	 * in this DomainGraph which have EXPLAINED attributes, and then returning
	 * the list of edges which connect these vertices. 
	 */
	public List<Edge> findCandidateFormMaps(){
	    // get a list of explained vertices
	    List<? extends Object> expl = getVerticesByAttr(GraphGeneral.EXPLAINED, true);
	    write(4, "Explained vertices: " + expl);
	    // find a list of connecting edges between them
	    return getConnectingEdges(expl, expl);  
	}
	
    
	public String toString(){
		return "Form " + super.toString();
	}
	
}
