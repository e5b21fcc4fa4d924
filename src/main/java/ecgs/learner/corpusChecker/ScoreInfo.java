package ecgs.learner.corpusChecker;

import java.util.Vector;

/**
 * Adds up the binding scores of a token, a scene type or a whole corpus: the
 * bindings wanted by the annotation, those analyzed, the correct ones and the
 * false positives.
 */
public class ScoreInfo {
    /** bindings in the annotation */
    int numBindings = 0;
    /** bindings found in the analysis */
    int numAnalyzed = 0;
    /** bindings found with the annotated value */
    int numCorrect = 0;
    /** bindings found with another value */
    int numFalsePositives = 0;
    /** the binding scores added one by one */
    Vector<BindingScore> bindingScores = new Vector<BindingScore>();

    public ScoreInfo() {
    }

    /** adds the other's counts (and binding scores) to this */
    public void incrStats(ScoreInfo o) {
	numBindings += o.numBindings;
	numAnalyzed += o.numAnalyzed;
	numCorrect += o.numCorrect;
	numFalsePositives += o.numFalsePositives;
	bindingScores.addAll(o.bindingScores);
    }

    /** records a binding score: wanted, analyzed when it has an analyzed value */
    public void addBindingScore(BindingScore bs) {
	bindingScores.add(bs);
	numBindings++;
	if (bs.getScore() > 0) {
	    numCorrect++;
	}
	if (bs.getFalsePositive() > 0) {
	    numFalsePositives++;
	}
	if (bs.getScore() > 0 || bs.getFalsePositive() > 0) {
	    numAnalyzed++;
	}
    }

    public void reset() {
	numBindings = 0;
	numAnalyzed = 0;
	numCorrect = 0;
	numFalsePositives = 0;
	bindingScores = new Vector<BindingScore>();
    }

    public int getNumBindings() { return numBindings; }
    public int getNumAnalyzed() { return numAnalyzed; }
    public int getNumCorrect() { return numCorrect; }
    public int getNumFalsePositives() { return numFalsePositives; }

    public String toString() {
	return "bindings: " + numBindings + "\tanalyzed: " + numAnalyzed +
	    "\tcorrect: " + numCorrect + "\tfalse positives: " + numFalsePositives + "\n";
    }

    public String toDetailedString() {
	StringBuffer ret = new StringBuffer(toString());
	for (BindingScore bs : bindingScores) {
	    ret.append(bs.toString()).append("\n");
	}
	return ret.toString();
    }
}
