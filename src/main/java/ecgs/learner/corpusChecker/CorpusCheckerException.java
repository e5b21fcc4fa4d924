package ecgs.learner.corpusChecker;

/**
 * Exception raised when the checkCorpus framework fails.  Checked (subclasses
 * Exception); just makes clear that this is exception specific to the
 * CorpusChecker.
 */
public class CorpusCheckerException extends Exception {

	/**
	 * Exception is Serializable; a fixed id keeps serialized instances readable after recompiling.
	 */
	private static final long serialVersionUID = 1L;

	/** Creates a new instance of CorpusCheckerException */
    public CorpusCheckerException() {
    }
    
    public CorpusCheckerException(String message) {
	super(message);
    }
    
    public CorpusCheckerException(Throwable cause) {
	super(cause);
    }

    public CorpusCheckerException(String message, Throwable cause) {
	super(message,cause);
    }
    
    
}
