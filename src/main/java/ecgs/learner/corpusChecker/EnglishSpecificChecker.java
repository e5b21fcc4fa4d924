package ecgs.learner.corpusChecker;

import ecgs.formalism.Grammar;
import ecgs.learner.corpus.Corpus;


/**
 * Corpus checker details for English corpora.
 */
public class EnglishSpecificChecker extends MandarinSpecificChecker {

    public EnglishSpecificChecker(boolean scene, boolean discourse, Corpus c, Grammar g) {
	super(scene, discourse, c, g);
    }

    /**
     * Returns the part of the utterance text that is analyzed.
     */
    public static String shorten(int tokenIndex, String utteranceText) {
	return utteranceText;
    }
}
