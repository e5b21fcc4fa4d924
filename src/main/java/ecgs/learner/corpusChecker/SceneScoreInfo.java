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

    public String getSceneType() { return sceneType; }

    /** one tab-separated row: type, bindings, analyzed, correct, false positives */
    public String toExcelString() {
	return sceneType + "\t" + numBindings + "\t" + numAnalyzed + "\t" +
	    numCorrect + "\t" + numFalsePositives;
    }
}
