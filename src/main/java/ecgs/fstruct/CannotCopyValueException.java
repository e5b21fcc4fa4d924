package ecgs.fstruct;

/**
 * Exception thrown when an attempt is made to bind a set of identifications to
 * a Value, but any one of those identifications is not the id of an F-structure
 * located within the top-level Fstruct.
 */
 public class CannotCopyValueException extends Exception {
  /**
   * Fixed serial version for the Serializable contract inherited from Exception.
   */
  private static final long serialVersionUID = 1L;
	public CannotCopyValueException() {}
 public CannotCopyValueException(String message) {
  super(message);
 }
}
