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
    /** bindings found with the annotated value */
    int numCorrect = 0;
    /** bindings found with another value */
    int numFalsePositives = 0;
    /** the binding scores added one by one */
    Vector<BindingScore> bindingScores = new Vector<BindingScore>();

    /** adds the other's counts (and binding scores) to this */
    public void incrStats(ScoreInfo o) {
	numBindings += o.numBindings;
	numCorrect += o.numCorrect;
	numFalsePositives += o.numFalsePositives;
	bindingScores.addAll(o.bindingScores);
    }

    /** records a binding score: wanted, and correct or a false positive when analyzed */
    public void addBindingScore(BindingScore bs) {
	bindingScores.add(bs);
	numBindings++;
	if (bs.getScore() > 0) {
	    numCorrect++;
	}
	if (bs.getFalsePositive() > 0) {
	    numFalsePositives++;
	}
    }

    public void reset() {
	numBindings = 0;
	numCorrect = 0;
	numFalsePositives = 0;
	bindingScores = new Vector<BindingScore>();
    }

    public int getNumBindings() { return numBindings; }
    /** bindings found in the analysis */
    public int getNumAnalyzed() { return numCorrect + numFalsePositives; }
    public int getNumCorrect() { return numCorrect; }
    public int getNumFalsePositives() { return numFalsePositives; }

    public String toString() {
	return "bindings: " + numBindings + "\tanalyzed: " + getNumAnalyzed() +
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
