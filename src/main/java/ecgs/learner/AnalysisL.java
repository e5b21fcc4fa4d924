package ecgs.learner;

import ecgs.analyzer.Analysis;
import ecgs.analyzer.AnalyzerException;
import ecgs.analyzer.Chart;
import ecgs.analyzer.Engine;
import ecgs.formalism.Grammar;
import ecgs.fstruct.Value;
import ecgs.instances.Construct;
import ecgs.instances.SemSpec;
import ecgs.learner.graph.CxnGraph;
import ecgs.learner.graph.FMDomainPair;
import ecgs.learner.graph.FMMap;
import ecgs.learner.graph.GraphGeneral;
import ecgs.learner.graph.Relation;
import ecgs.util.HashMap2D;
import ecgs.util.Output;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.List;

import jdsl.graph.api.Edge;
import jdsl.graph.api.EdgeIterator;
import jdsl.graph.api.Vertex;
import jdsl.graph.api.VertexIterator;

/**
 * The learner's analysis of one utterance: an analyzer run over the grammar
 * up to a maximum construction level, its chart, best <code>Analysis</code>
 * and best <code>SemSpec</code>; after <code>resolve</code>, the
 * <code>CxnGraph</code> of the analysis in the input's context and the
 * resolved meaning bindings with their score.
 */
public class AnalysisL {
	String sentence;
	Learner model;
	Chart chart;
	Analysis bestAnal;
	SemSpec bestSS;
	FMDomainPair fmdp;
	CxnGraph cxnGraph;
	MBindingSet resolved;
	double resolvedScore = Double.NEGATIVE_INFINITY;

	/**
	 * Analyzes the sentence with all construction levels.
	 */
	public AnalysisL(String sentence, Grammar g, Learner model) {
		this(sentence, g, Integer.MAX_VALUE, model);
	}

	/**
	 * Analyzes the sentence without a learner (default parameters).
	 */
	public AnalysisL(String sentence, Grammar g, int maxLevel) {
		this(sentence, g, maxLevel, null);
	}

	/**
	 * Analyzes the sentence with the constructions up to maxLevel; a negative
	 * level or Integer.MAX_VALUE means no limit. The model's parameters, if
	 * there is a model, go to the analyzer.
	 */
	public AnalysisL(String sentence, Grammar g, int maxLevel, Learner model) {
		this.sentence = sentence;
		this.model = model;
		Engine engine = (model == null) ? new Engine(g) : new Engine(g, model.getParameters());
		int endLevel = (maxLevel < 0) ? Integer.MAX_VALUE : maxLevel;
		try {
			chart = engine.analyze(sentence, new Chart(sentence, g, engine), 0, endLevel);
			bestAnal = chart.getBestAnalysis();
			if (bestAnal != null) {
				bestSS = bestAnal.getCommonSemSpec();
			}
		} catch (AnalyzerException e) {
			write("Analysis failed: " + e);
		}
	}

	public boolean isAnalyzed() {
		return bestAnal != null;
	}

	/**
	 * @return the score of the best analysis, or negative infinity if there is none
	 */
	public double getScore() {
		return isAnalyzed() ? bestAnal.getScore() : Double.NEGATIVE_INFINITY;
	}

	public String getSentence() {
		return sentence;
	}

	public Chart getChart() {
		return chart;
	}

	public Analysis getBestAnal() {
		return bestAnal;
	}

	public SemSpec getBestSS() {
		return bestSS;
	}

	public CxnGraph getCxnGraph() {
		return cxnGraph;
	}

	public Object getResolved() {
		return resolved;
	}

	public double getResolvedScore() {
		return resolvedScore;
	}

	/**
	 * Resolves each root construct of the best analysis against the context
	 * fmdp, building the <code>CxnGraph</code>, then keeps the best set of
	 * meaning bindings (at most one per construct) and its score.
	 */
	public void resolve(FMDomainPair fmdp) {
		this.fmdp = fmdp;
		cxnGraph = new CxnGraph(fmdp, model);
		resolved = new MBindingSet();
		if (!isAnalyzed()) {
			return;
		}
		for (Iterator it = bestAnal.getRootConstructs().iterator(); it.hasNext();) {
			Construct c = (Construct) it.next();
			try {
				fmdp.resolve(c, cxnGraph);
			} catch (Exception e) {
				write("Problem resolving construct " + c.getName() + ": " + e);
			}
		}
		// construct ID x meaning node ID -> MBinding; the Unifier picks one node per construct
		HashMap2D<String, MBinding> pairs = new HashMap2D<String, MBinding>();
		for (List<MBinding> l : cxnGraph.getMBindings().values()) {
			for (MBinding mb : l) {
				pairs.put(mb.getConstructID(), mb.getNodeID(), mb);
			}
		}
		List<? extends BindingSet> all = new Unifier<String>(pairs).getAllBindingSets(true);
		for (Iterator it = Unifier.getBestBindingSet(all).iterator(); it.hasNext();) {
			resolved.addMBinding((MBinding) it.next());
		}
		resolvedScore = resolved.getScore();
	}

	/**
	 * Proposes new relational maps: for each form edge between two form nodes
	 * explained by different constructs, and not itself explained, the meaning
	 * edges that connect the nodes bound to the first construct with those bound
	 * to the second. Each such pair gives an <code>FMMap</code> with the two
	 * constructs as constituents.
	 * @return list of <code>FMMap</code>
	 */
	public List findNewRelationalMaps() {
		List<FMMap> maps = new ArrayList<FMMap>();
		if (fmdp == null || cxnGraph == null) {
			return maps;
		}
		// an edge between two explained vertices is listed once from each end
		for (Edge fe : new LinkedHashSet<Edge>(fmdp.getFormDomain().findCandidateFormMaps())) {
			if (fe.has(GraphGeneral.EXPLAINED)) {
				continue;
			}
			Vertex[] ends = fmdp.getFormDomain().endVertices(fe);
			FMMap m1 = explainingMap(ends[0]);
			FMMap m2 = explainingMap(ends[1]);
			if (m1 == null || m2 == null || m1 == m2) {
				continue;
			}
			List<Edge> meaningEdges = fmdp.getMeaningDomain()
				.findCandidateMeaningMaps(boundNodes(m1), boundNodes(m2));
			for (Edge me : new LinkedHashSet<Edge>(meaningEdges)) {
				FMMap newMap = new FMMap(model, fmdp);
				for (FMMap m : new FMMap[] {m1, m2}) {
					newMap.addConstituent(m.getID().toLowerCase(), m.getSourceConstruct());
					for (MBinding mb : m.getMeaningPole().getMBindings()) {
						newMap.getMeaningPole().addMBinding(mb);
					}
				}
				newMap.getFormPole().addRelation(fe);
				newMap.getMeaningPole().addRelation(me);
				write(3, "Candidate relational map: " + newMap.toShortString());
				maps.add(newMap);
			}
		}
		return maps;
	}

	/**
	 * The map of the root construct above the first construct that explains
	 * form vertex v, or null if v is not explained.
	 */
	private FMMap explainingMap(Vertex v) {
		Collection ids = fmdp.getFormDomain().getExplainingFMMaps(v);
		if (ids == null || ids.isEmpty()) {
			return null;
		}
		String id = (String) ids.iterator().next();
		for (VertexIterator vi = cxnGraph.vertices(); vi.hasNext();) {
			Vertex cv = vi.nextVertex();
			if (((FMMap) cv.element()).getID().equals(id)) {
				return (FMMap) rootOf(cv).element();
			}
		}
		return null;
	}

	/** Follows childOf links in the CxnGraph up to a root construct's vertex. */
	private Vertex rootOf(Vertex cv) {
		for (EdgeIterator ei = cxnGraph.incidentEdges(cv); ei.hasNext();) {
			Edge e = ei.nextEdge();
			Vertex[] ends = cxnGraph.endVertices(e);
			if (ends[0] == cv && CxnGraph.CHILDOF.equals(((Relation) e.element()).getRelType())) {
				return rootOf(ends[1]);
			}
		}
		return cv;
	}

	/** The meaning vertices bound to the map's construct, directly or through indirect bindings. */
	private List<Vertex> boundNodes(FMMap fm) {
		List<Vertex> l = new ArrayList<Vertex>();
		for (MBinding mb : fm.getMeaningPole().getMBindings()) {
			l.add(mb.getNode());
			for (Binding b : mb.getIndirectBindings()) {
				Vertex v = fmdp.getMeaningDomain().getNode(b.getElement(1));
				if (v != null) {
					l.add(v);
				}
			}
		}
		return l;
	}

	/**
	 * Maps a slot chain of a form constraint (e.g. <code>v.f</code> or
	 * <code>self.f</code>) to the word position of the construct it names:
	 * c itself for <code>self</code>, else c's constituent of that name.
	 * @return the word position, or -1 if there is no such construct
	 */
	public static int slotChainToFormPosition(String slotChain, Construct c) {
		String first = slotChain.split("\\.")[0];
		Construct target = first.equals("self") ? c : c.getConstituentByName(first);
		if (target == null) {
			return -1;
		}
		return target.getStart();
	}

	/**
	 * The construct path of val within the map's source construct, in the
	 * form <code>CxnName.m.role</code>; <code>CxnName.m</code> when val is
	 * not found under the construct.
	 */
	public static String getCxnSlotChain(Value val, FMMap map) {
		String name = map.getSourceConstruct().getName();
		String sc = val.getSlotChain();
		if (sc != null && sc.startsWith(name + ".")) {
			return sc;
		}
		return name + ".m";
	}

	void write(String s) {
		if (model != null) {
			model.write(s);
		} else {
			Output.write(s);
		}
	}

	void write(int l, String s) {
		if (model != null) {
			model.write(l, s);
		} else {
			Output.write(l, s);
		}
	}

	/**
	 * The best SemSpec, or a note that there is no analysis.
	 */
	@Override
	public String toString() {
		if (!isAnalyzed()) {
			return "No analysis of: " + sentence;
		}
		return bestAnal.toString();
	}
}
