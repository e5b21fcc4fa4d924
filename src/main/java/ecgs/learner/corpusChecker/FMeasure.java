package ecgs.learner.corpusChecker;

/**
 * Precision, recall and F-measure of a ScoreInfo: precision is correct over
 * analyzed, recall is correct over wanted.
 */
public class FMeasure {
    double precision = 0;
    double recall = 0;
    double fmeasure = 0;

    public FMeasure(ScoreInfo s) {
	if (s.getNumAnalyzed() > 0) {
	    precision = (double) s.getNumCorrect() / s.getNumAnalyzed();
	}
	if (s.getNumBindings() > 0) {
	    recall = (double) s.getNumCorrect() / s.getNumBindings();
	}
	if (precision + recall > 0) {
	    fmeasure = 2 * precision * recall / (precision + recall);
	}
    }

    public String toString() {
	return String.format("precision: %.3f\trecall: %.3f\tF-measure: %.3f\n",
		precision, recall, fmeasure);
    }
}
