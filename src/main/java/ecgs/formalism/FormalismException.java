/*
 * Checked exception with an optional message; subcase throws it for unknown structure names.
 */
package ecgs.formalism;

public class FormalismException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FormalismException ( ) {
		super();
	}

	public FormalismException ( String s ) {
		super(s);
	}

}
