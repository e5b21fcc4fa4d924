package ecgs.learner.corpusChecker;

/**
 * The score for one scene (or schema) type.
 */
public class SceneScoreInfo extends ScoreInfo {
    String sceneType = "";

    public SceneScoreInfo() {
    }

    public SceneScoreInfo(String type) {
	sceneType = type;
    }

    /** one tab-separated row: type, bindings, analyzed, correct, false positives */
    public String toExcelString() {
	return sceneType + "\t" + numBindings + "\t" + getNumAnalyzed() + "\t" +
	    numCorrect + "\t" + numFalsePositives;
    }
}
