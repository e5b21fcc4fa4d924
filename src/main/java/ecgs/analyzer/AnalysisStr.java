package ecgs.analyzer;

import java.util.Vector;

/**
 * Like Analysis, but it stores a collection of strings along with its
 * score.
 */
class AnalysisStr extends Vector<String> {
  /**
   * Analysis score, used to sort by
   */
  double score;

  /**
   * Constructor.
   */
  AnalysisStr() {
    super();
  }

  /**
   * Starts empty; score is only the sort key and is independent of the stored strings.
   */
  AnalysisStr(double sc) {
    this();
    score = sc;
  }

  // ///////////////////////// setters/getters ////////////////////////

  public double getScore() {
    return score;
  }

  public void setScore(double score) {
    this.score = score;
  }
}
