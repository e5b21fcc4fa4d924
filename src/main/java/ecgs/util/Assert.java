package ecgs.util;

/** This class allows errors to be thrown for debugging purposes only. These
 *  errors are not intended to be ones that the user should worry about
 *  or who should necessarily see, since they indicate not input errors
 *  but errors in the code.
 */
public class Assert {
  protected static int debugLevel = 0;
  
  public static boolean DEBUG_ANALYZER = false;    // print analyzer states
  public static boolean DEBUG_LEARNER = false;     // print messages for learner
  public static boolean DEBUG_FORMALISM = false;       // print stuff when constructing SEM structures
  public static boolean DEBUG_UNIFICATION = false;     // print stuff when unifying

  /**
   * Calling this throws an Error, so the class is used only through its static members.
   */
  private Assert () { fail("Attempt to construct an Assert!?"); }
  
  /** increase debugging level by one */
  public static void incDebugging () { debugLevel++; }
  /** decrease debugging level by one */
  public static void decDebugging () { debugLevel--; }

  /** get extant debug level, and set it to new debug level */
  public static int debugLevel (int level) { 
    // Returns the level being replaced so a caller can restore it afterwards.
    int oldLevel = debugLevel;
    debugLevel = level; 
    return oldLevel;
  }

  public static void debug (String message) {
    debug(1, message);
  }
  /**
   * Prints only when level is at or below the current debug level, so with the default of 0 plain
   * debug calls (level 1) stay silent.
   */
  public static void debug (int level, String message) {
    if (level <= debugLevel)
      Output.write(message);
  }

  /**
   * Prints at level 1 only when the test fails.
   */
  public static void debug (boolean test, String message) {
    if (!test)
      debug(message);
  }
  
  /**
   * Throws Error rather than Exception, so catch (Exception) blocks do not absorb it.
   */
  public static void condition (boolean test, String message) {
    if (!test) {
      throw new java.lang.Error("\nFailed assertion: " + message);
    }
  }
  
  public static void fail(String message) {
    throw new java.lang.Error("\nFailed assertion: " + message);
  }
}
