package ecgs.learner.corpusLocalization;

import ecgs.learner.corpus.SemanticAnnotation;

/**
 * Localizer for the corpora read by the corpus tools (used for every corpus):
 * the key scenes that SemanticAnnotation looks for, SerialMotion, and the
 * scene roles that InputToken reads and writes.
 */
public class MandarinLocalizer extends Localizer {

    public MandarinLocalizer() {
	for (String scene : SemanticAnnotation.keyScenes) {
	    register(scene, "mover", "direction", "ground");
	}
	register("CausedMotion", "causer");
	register("JointMotion", "causer");
	register("SerialMotion", "mover", "direction", "ground", "event1", "event2");
    }
}
