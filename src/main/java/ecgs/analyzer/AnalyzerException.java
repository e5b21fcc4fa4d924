package ecgs.analyzer;

/**
 * The analyzer may throw this exception if it can't complete some assignment
 * properly.
 */
public class AnalyzerException extends Exception {
  /**
   * Fixed version id for serialization, which every Exception supports.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   */
  public AnalyzerException() {
    super();
  }

  /**
   * Constructor
   * 
   * @param s --
   *          string detailing error
   */
  public AnalyzerException(String s) {
    super(s);
  }
}
