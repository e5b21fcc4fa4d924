package ecgs.learner.corpusChecker;

import ecgs.instances.SemSpec;
import ecgs.learner.corpus.InputToken;

/**
 * The analysis results of one token: its best SemSpec, the counts of
 * analyses, predications and roots, and its score when it was scored.
 */
public class TokenInfo {
    InputToken token;
    SemSpec semSpec;
    int numAnalyses = 0;
    int numPreds = 0;
    int numRoots = 0;
    boolean analyzed = false;
    ScoreInfo scoreInfo;

    public TokenInfo(InputToken t) {
	token = t;
    }

    public void setSemSpec(SemSpec s) { semSpec = s; }
    public void setNumAnalyses(int n) { numAnalyses = n; }
    public void setNumPreds(int n) { numPreds = n; }
    public void setNumRoots(int n) { numRoots = n; }
    public void setTokenAnalyzed() { analyzed = true; }
    public void setScoreInfo(ScoreInfo s) { scoreInfo = s; }

    public SemSpec getSemSpec() { return semSpec; }
    public int getNumAnalyses() { return numAnalyses; }
    public int getNumRoots() { return numRoots; }

    /** counts from the attached score; 0 when the token was not scored */
    public int getNumCorrect() {
	return scoreInfo == null ? 0 : scoreInfo.getNumCorrect();
    }

    public int getNumFalsePositives() {
	return scoreInfo == null ? 0 : scoreInfo.getNumFalsePositives();
    }

    public int getNumBindings() {
	return scoreInfo == null ? 0 : scoreInfo.getNumBindings();
    }

    /** the token's block in the check file */
    public String toString() {
	StringBuffer ret = new StringBuffer();
	ret.append("token " + token.getIndex() + ": " + token.getSimpleText() + "\n");
	ret.append("\tanalyzed: " + analyzed + "\tanalyses: " + numAnalyses +
		"\tpredications: " + numPreds + "\troots: " + numRoots + "\n");
	if (scoreInfo != null) {
	    ret.append(scoreInfo.toDetailedString());
	}
	ret.append("\n");
	return ret.toString();
    }
}
