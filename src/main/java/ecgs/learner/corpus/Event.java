package ecgs.learner.corpus;

import java.util.Vector;

/**
 * Generic event class. Each event is associated with an Episode. <br>
 * 
 * For discourse events, this can just be a standard CHILDES line, called an
 * Utterance
 * 
 */
public class Event  {
	/** id is the episode id plus the event index */
	String id;

	String type;

	String text;

	Episode episode;

	int index; 

	Vector preconditions, effects; /* of Statement */

	public Event(String t, String tx, Episode e) {
		type = t;
		text = tx;
		episode = e;
		effects = new Vector();
		// The id is built here from the index at construction, which is still 0 because
		// Episode.addEvent sets the index later. Calling setId again recomputes it.
		setId();
	}

	public String getText() {
		return text;
	}

	public String getType() {
		return type;
	}
	
	public Episode getEpisode() {
		return episode;
	}
	
	public int getIndex() {
		return index;
	}
	
	public String getID() {
		return id;
	}

	public void setIndex(int i) {
		index = i;
	}
	
	public void setId(){
		// The episode must be non-null. The id looks like "s1-2.5", meaning the episode id, a dot,
		// then the index.
		id = getEpisode().getID() + "." + getIndex();
	}
	
	public String summary() {
		return "Event (" + type + ") " + index + ": " + text;
	}

	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append(summary());
		return ret.toString();
	}
}
