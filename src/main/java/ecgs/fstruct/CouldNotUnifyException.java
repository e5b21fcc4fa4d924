package ecgs.fstruct;

/**
* Exception thrown when an attempt is made to unify two values who are not unifiable.
*/
 
 public class CouldNotUnifyException extends Exception {
	  private static final long serialVersionUID = 1L;
	public CouldNotUnifyException(String msg) {
	    // Every message gets this prefix, so "a != b" becomes "Could not unify: a != b".
	    super("Could not unify: "+msg);
	}
	
	public CouldNotUnifyException(String msg, String s1, String s2) {
	    super("Could not unify "+s1+" with "+s2+": "+msg);
	}
}
