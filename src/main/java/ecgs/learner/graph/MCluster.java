package ecgs.learner.graph;

import ecgs.instances.Construct;

import java.util.HashMap;
import java.util.Vector;

/*
 * A MCluster represents a set of constructs with the same (1) WS and (2) meaning
 * pole (for the moment).
 */
public class MCluster extends HashMap {
	private static final long serialVersionUID = 1L;
	/**
	 * Counts only constructs added through addConstruct; a construct added twice is counted twice.
	 */
	Vector<Construct> constructs = new Vector<Construct>();

	public void addConstruct(Construct c){
		constructs.add(c);
	}
	
	public void mergeMCluster(MCluster mc){
	}

	public int getNumConstructs(){
		return constructs.size();
	}
	
}
