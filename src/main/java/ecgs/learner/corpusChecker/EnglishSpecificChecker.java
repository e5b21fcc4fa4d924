package ecgs.learner.corpusChecker;

/**
 * Corpus checker details for English corpora.
 */
public class EnglishSpecificChecker {

    /**
     * Returns the part of the utterance text that is analyzed.
     */
    public static String shorten(int tokenIndex, String utteranceText) {
	return utteranceText;
    }
}
