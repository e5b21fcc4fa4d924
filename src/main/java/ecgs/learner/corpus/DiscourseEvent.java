/*
 * Wraps one parsed Utterance as an Event of type "discourse" whose text is the utterance text. The
 * annotation queries delegate to the utterance, and isRepetition and getSceneType look up a single
 * annotation by its segment index. toString prints a header, then one indented block per annotated
 * segment.
 */
package ecgs.learner.corpus;

import ecgs.util.Output;

import java.util.Iterator;
import java.util.Set;

/**
 * A single discourse segment (utterance) + annotations.
 * 
 */
public class DiscourseEvent extends Event  {
	Utterance utt;
	
	public DiscourseEvent(Utterance u, Episode ep){
		super("discourse", u.getText(), ep);
		utt = u;
	}
	
	public Utterance getUtterance() {
		return utt;
	}
	
	public boolean isAnnotated() {
		return utt.isAnnotated();
	}
	
	public boolean hasMultipleAnnotations() {
		return utt.hasMultipleAnnotations();
	}
	
	public boolean hasExtendedAnnotations() {
		return utt.hasExtendedAnnotations();
	}
	
	public Set getIndicesToAnnotated() {
		return utt.getIndicesToAnnotated();
	}
	
	/**
	 * Get SpeechAct from Nth annotation. Flag repetitions. 
	 * @param segnum 
	 */
	public boolean isRepetition(int segnum) {
		String sp = getUtterance().getAnnotation(segnum).getSpeechActString();
		// A segment counts as a repetition only when its speech-act string equals "REP" exactly.
		return sp.equals("REP");
	}
	
	/**
	 * Get scene from Nth annotation. 
	 * @param segnum 
	 */
	public String getSceneType(int segnum) {
		return getUtterance().getAnnotation(segnum).scene;
	}
	
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append("Discourse Event " + index + ": " + text);
		/* get info for all annotations */
		if (utt.isAnnotated()) {
			Iterator it = getIndicesToAnnotated().iterator();
			while (it.hasNext()) {
				// Each index in the set must be an Integer, since it is cast before being used to
				// fetch that segment's annotation.
				int segnum = ((Integer) it.next()).intValue();
				ret.append("\n" + Output.indent(utt.getAnnotation(segnum).toString()));
			}
		}
		return ret.toString();
	}
}
