package ecgs.learner;

import ecgs.instances.Construct;
import ecgs.learner.graph.MCluster;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Represents a set of bindings between
 * <code>Constructs</code> in
 * a <code>FStructure</code> and <code>Vertices</code>
 * in a <code>CxnGraph</code>.
 */

public class MBindingSet extends BindingSet {
	private static final long serialVersionUID = 1L;
	
	HashMap<String,MCluster> mclusters = new HashMap<String,MCluster>();
	
	HashMap<String,MBinding> fstructToNode;
	HashMap<String,MBinding> nodeToFstruct;
	
	public MBindingSet() {
		// BindingSet(2) provides two maps, which are filled below.
		super(2);
		// 0 maps from construct id to Vertex; 1 maps from Vertex id to Construct
		fstructToNode = (HashMap<String,MBinding>)getMap(0);
		nodeToFstruct = (HashMap<String,MBinding>)getMap(1);
	}
	
	public void addMBinding(MBinding mb) {
		add(mb);
		// Both directions are updated together so lookups by either ID agree. A repeated ID
		// replaces the earlier entry.
		fstructToNode.put(mb.getConstructID(), mb);
		nodeToFstruct.put(mb.getNodeID(), mb);
	}
	
	public void addMCluster(MCluster mc, String name) {
		// A cluster under an existing name replaces the earlier one.
		mclusters.put(name, mc);
	}
	
	public void mergeMCluster(String id, MCluster mc) {
		
	}
	
	/**
	 * Scores this <code>BindingSet</code> by its connectedness:
	 * the number of constructs summed over all clusters.
	 * @return double
	 */
	public double setScore() {
		int directlyExplained = 0;
		int indirectlyExplained = 0;
		int focusedExplained = 0;
		// assess connectedness
		// for each cluster, get number of constructs, sum
		Iterator it = mclusters.values().iterator();
		int sum = 0;
		while (it.hasNext()) {
			MCluster mc = (MCluster) it.next();
			sum += mc.getNumConstructs();
		}
		// Dividing by 1 leaves the sum unchanged. The three counters above are always 0, so
		// clusters of 2 and 3 constructs score 5.0.
		double connectedness = (double)(sum / 1);
		score = directlyExplained + indirectlyExplained + focusedExplained + connectedness;
		return score;
	}
	
	/**
	 * @param id
	 * @return Construct associated with a given FStructure ID
	 */
	public Construct getConstruct(String id) {
		// The id must be present; otherwise get returns null and this throws.
		return fstructToNode.get(id).getConstruct();
	}
	
	public void putAll(MBindingSet mbs) {
		// Only the construct-to-vertex map is filled; nodeToFstruct is left unchanged.
		putAll(mbs.fstructToNode);
	}

	public void put(String string, MBinding object) {
		fstructToNode.put(string, object);
	}

	public void putAll(HashMap map) {
		fstructToNode.putAll(map);
	}
}
