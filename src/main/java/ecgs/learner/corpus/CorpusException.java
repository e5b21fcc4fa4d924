/*
 * Checked exception for corpus-building errors; Corpus.addInputToken catches it for each annotated
 * segment, prints it and goes on to the next segment.
 */
package ecgs.learner.corpus;

public class CorpusException extends Exception {


	public CorpusException() {}

	public CorpusException(String message) {
	super(message);
	}

	public CorpusException(Throwable cause) {
	super(cause);
	}

	public CorpusException(String message, Throwable cause) {
	super(message, cause);
	}

}
