package ecgs.learner.corpus;

import ecgs.util.Assert;
import ecgs.util.Output;
import ecgs.util.ParseException;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/*
 * An episode within a session: a history of discourse and situational
 * events, plus a string description of the situation.
 */

public class Episode {

	Session session;

	String description;

	int num; //of episode in session

	String id; //session id plus episode number

	List<Event> history;
	
	List<DiscourseEvent> discHistory;
	List<Event> sitnHistory;

	/** Updates to current State -- statement objects */
	List stateUpdates;

	/** utts for whole episodes */
	int numUtterances = 0;

	int numAnnUtterances = 0;
	
	int states = 0;

	int events = 0;

	State  initialState;
	
	String date;

	/** situations of a particular kind */
	String sitn;

	String activity;

	String location;

	/** Entities (people/objects) in episode */
	String entities;

	public Episode(Session s, String field, String str) throws ParseException, IOException {
		Assert.debug(3, "Starting new episode based on: " + field + str);
		history = new LinkedList<Event>();
		discHistory = new LinkedList<DiscourseEvent>();
		sitnHistory = new LinkedList<Event>();
		stateUpdates = new LinkedList();
		session = s;
		setField(field, str);
		description = str;
		// Episode numbers start at 1, e.g. the third episode of session "s1" gets id "s1-3". This
		// holds as long as numEpisodes still counts the earlier episodes.
		num = session.numEpisodes + 1;
		id = session.id + "-" + num;
		// The initial state always takes index 0.
		initialState = new State("initial", s, this, 0);
		Assert.debug(3, "Episode is: " + id);
	}

	/**
	 * Read in a single string that helps define current episode for this session.
	 * 
	 * param f: type of episode-defining info
	 * param v: string from corpus
	 */
	public void setField(String f, String v) {
		if (f.equals("Date")) {
			date = v;
		} else if (f.equals("Situation")) {
			sitn = v;
		}
		description = v;
	}
	
	public void setId(){
		id = session.id + "-" + num;
	}

	/** Does generic event-adding w/o spec info */
	public void addEvent(Event e) {
		Assert.debug(3, "Adding event to episode.");
		if (history == null) {
			Assert.debug(3, "History is null");
		}
		history.add(e);
		// Post-increment gives the first event index 0, the second index 1, and so on, in
		// insertion order.
		e.setIndex( events++);
	}

	/** Add discourse event; just assume in/adjacent to current episode */
	public void addDiscEvent(Utterance u) {
		Assert.debug(3, "adding disc event; default to null corpus.");
		addDiscEvent(u,null);
	}
	
	/** Add discourse event w/ corpus */
	public void addDiscEvent(Utterance u, Corpus c) {
		Assert.debug(3, "adding disc event to corpus.");
		DiscourseEvent d = new DiscourseEvent(u, this);
		Output.write(4, "Made discourse event");
		addEvent(d);
		// Discourse events live in both history and discHistory, so numUtterances always equals
		// discHistory.size().
		discHistory.add(d);
		numUtterances++;
		if (d.isAnnotated()) {
			numAnnUtterances++;
		}
	}

	public void addSitnEvent(String s) {
		Assert.debug(3, "Adding new situational event to episode: " + s);
		Event e = new Event("situational", s, this);
		addEvent(e);
		Assert.debug(3, "added to event");
		sitnHistory.add(e);
		Assert.debug(3, "added to sitnhistory");
	}

	public String getID() {
		return id;
	}

	public int numUtterances() {
		return numUtterances;
	}

	public int numAnnUtterances() {
		return numAnnUtterances;
	}

	public Session getSession() {
		return session;
	}
	
	public Iterator<DiscourseEvent> getDiscEvents(){
		return discHistory.listIterator();
	}
	
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append("** Episode " + id + " (" + numUtterances
				+ " utterances, " + numAnnUtterances + " annotated utterances, " 
				+ sitnHistory.size() + " situational events) " + "**\n");
		ret.append(initialState.toString());
		ret.append("\n");
		/* for unannotated DiscourseEvents, just give a sentence or two */
		int index = 0;
		int numUnan = 0;
		ListIterator iterator = history.listIterator();
		while (iterator.hasNext()) {
			/* print out if adjacent unannotated*/
			numUnan = numUnannotated(index);
			if (numUnan > 0) {
				ret.append(toStringUnannotated(index, numUnan));
				index += numUnan;
				iterator = history.listIterator(index);
			}
			else {
				Event e = (Event) iterator.next();
				ret.append("\n" + e.toString());
				ret.append("\n");
				index++;
			}
		}
		return ret.toString();
	}

	/** return adjacent nonannotated utts starting at startIndex */
	private int numUnannotated(int startIndex) {
		// Counting stops at the first annotated or non-discourse event, so 0 means the event at
		// startIndex is printed normally.
		ListIterator iterator = history.listIterator(startIndex);
		int count = 0;
		while (iterator.hasNext()) {
			Event e = (Event) iterator.next();
			if (e instanceof DiscourseEvent) {
				if (((DiscourseEvent) e).isAnnotated()) {
					break;
				} else {
					count++;
				}
			} else {
				break;
			}
		}
		return count;
	}

	/** return minimal version of unannotated utts */
	private String toStringUnannotated(int start, int num) {
		StringBuffer ret = new StringBuffer();
		// For a run with start 4 and num 3, the run covers events 4 to 6, and lastEvent is the one
		// at 6.
		Event lastEvent = history.get(start + num - 1);
		if (num == 1) {
			ret.append("<< Unannotated: " + lastEvent.toString() + " >>\n");
		}
		else if (num > 1) {
			ret.append("<< " + num + " unannotated Discourse Events "
				+ "(" + history.get(start).getIndex() + " to " + lastEvent.getIndex() 
				+ ") >>\n");
			ret.append(Output.indent(
				"Ending with: " + lastEvent.toString() + "\n") );
		}
		return ret.toString();
	}


}
