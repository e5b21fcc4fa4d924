package ecgs.learner.corpusLocalization;

/**
 * Localizer for the corpora read by the corpus tools (used for every corpus):
 * the key scenes that SemanticAnnotation looks for, SerialMotion, and the
 * scene roles that InputToken reads and writes.
 */
public class MandarinLocalizer extends Localizer {

    public MandarinLocalizer() {
	String[] scenes = { "CausedMotion", "DressingMotion", "JointMotion",
			    "LocalizedMotion", "SelfMotion", "TransferMotion", "SerialMotion" };
	for (String scene : scenes) {
	    register(scene, "mover", "direction", "ground");
	}
	register("CausedMotion", "causer");
	register("JointMotion", "causer");
	register("SerialMotion", "event1", "event2");
    }
}
