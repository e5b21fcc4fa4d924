package ecgs.learner.graph;

import ecgs.instances.Construct;
import ecgs.learner.Learner;
import ecgs.learner.corpus.InputToken;
import ecgs.util.Assert;
import ecgs.util.Output;

import java.util.Iterator;

/*
 * Represents a form/meaning domain pair, i.e. a rudimentary set of FMMaps
 * over a context (an utterance in its situated context + 1 or more possible meanings).
 * This is the environment in which FMMaps are induced.
 */
 
public class FMDomainPair {
	FormDomainGraph fdGraph;
	MeaningDomainGraph mdGraph;
	Learner model;
	
	/**
	 * Creates empty form and meaning graphs that share this learner; a null learner is only
	 * reported, not rejected.
	 */
	public FMDomainPair(Learner m){
	    model = m;
		if (m == null) {
            System.out.println("Creating FMDomainPair with null Model!");
        }
		fdGraph = new FormDomainGraph(m);
		mdGraph = new MeaningDomainGraph(m);
		Assert.debug(4, "Created FMDomainPair");
	}
	
	/**
	 * The delegated constructor builds fresh graphs first, which are then replaced by f and m.
	 */
	public FMDomainPair(Learner l, FormDomainGraph f, MeaningDomainGraph m){
	    this(l);
		fdGraph = f;
		mdGraph = m;
	}

    /**
     * Uses the learner that the graphs' nodes are built with (ValueL.setModel).
     */
    public FMDomainPair(InputToken it){
        this(it, ValueL.model);
    }

    /**
     * Builds the form graph before the meaning graph, both from the same input token.
     */
    public FMDomainPair(InputToken it, Learner m){
        this(m);
        model.write(4, "Creating FMDomainPair from InputToken...");
        Assert.condition(m != null, "Creating FMDomainPair for InputToken with null Model!");
        model.write(4, "Creating Form from InputToken...");
        Output.incIndent();
        // Words are added through addForm, so word i sits at position i of the form list. The
        // intonation node is added directly, so it gets no position and no input-string entry.
        fdGraph.addUtterance(it.getUtteranceForm());
        fdGraph.addNode(it.getUtteranceIntonation());
        Output.decIndent();
        model.write(4, "Creating Meaning from InputToken...");
        Output.incIndent();
        mdGraph.addContext(it);
        Output.decIndent();
    }

    
    public FormDomainGraph getFormDomain(){
		return fdGraph;
	}
    
    public MeaningDomainGraph getMeaningDomain(){
		return mdGraph;
	}
    
	/*
	 * Resolve the construct given a CxnGraph instance.
	 */
	public void resolve(Construct c, CxnGraph cg) throws Exception {
		// check if this construct has already been resolved in this context
		if (cg.hasConstruct(c.getID())){
			// A construct reachable from several parents is resolved only once per CxnGraph; later
			// visits stop here.
			write("Construct: " + c.getName() + "already in CxnGraph.");
			return;
		}
		// resolve form, meaning, & constituents
		write("Resolving construct: " + c.getName());
		Output.incIndent();
		// The map is added to the CxnGraph before any constituent is resolved.
		FMMap newFM = new FMMap(c, model, this);
        cg.addFMMap(newFM);
		// Constituents are resolved before this construct's own poles, so their form and meaning
		// nodes are marked first.
		if (c.hasConstituents()){
			write("Resolving constituents...");
			Output.incIndent();
			resolveConstituents(c, cg, newFM);
			Output.decIndent();
		}
		getFormDomain().resolve(c, newFM.getFormPole());
		getMeaningDomain().resolve(c, newFM.getMeaningPole());
		// Every incIndent here is paired with a decIndent so nested log lines line up by recursion
		// depth.
		Output.decIndent();
	}

	/*
	 * Resolve the constituents of c.
	 */
	public void resolveConstituents(Construct c, CxnGraph cg, FMMap newFM) throws Exception {	    
	    model.write(4, "Resolving constituents of construct " + c.getName());
	    if (c.hasConstituents()){
			for (Iterator it = c.getConstituentNameIterator(); it.hasNext();){
				String cname = (String)it.next();
				Construct con = c.getConstituentByName(cname);
				if (con == null) {
				    throw new Exception("Problem: constituent " + cname + " of construction " + c.getID() + "not found.");
				} else {
					// The constituent is resolved, or found already resolved, before it is linked
					// to its parent. An early return in resolve still leads to the link below.
					resolve(con, cg);
					cg.assertAsConstituent(con.getID(), c.getID(), cname);
					newFM.addConstituent(cname, con);
				}
			}
	    }
	}
	
	void write(String s){
		model.write(s);
	}
	
	void write(int l, String s){
		model.write(l, s);
	}
	
	public String toString(){
		return "FMDomainPair: " + 
		    Output.indent(Output.indent(fdGraph.toString()) + Output.indent(mdGraph.toString()));
	}
}
