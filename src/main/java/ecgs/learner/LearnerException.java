package ecgs.learner;

/**
 * LearnerException class, used for the Learner.
 */

public class LearnerException extends Exception {
	/**
	 * A fixed serial version keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	public LearnerException () {
		super();
	}
	
	public LearnerException(String s) {
		super(s);
	}
}
