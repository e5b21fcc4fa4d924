/*
 * Holds one state of an episode: its text, index, and entity and relation tables that callers fill
 * after construction, with toString listing both tables below the index and text.
 */
package ecgs.learner.corpus;

import ecgs.util.Output;

import java.util.HashMap;
import java.util.Vector;

/**
 * This class is a simple entity representing a state which stores 
 * all its characteristics : text, episode, index, entities, and relations. 
 */
public class State{
String text;
Episode episode;
int index;
HashMap<String,String> entities;
HashMap<String,Vector<String>> relations;
	public State(String t,Session s,Episode e,int i){
		text=t;
		episode=e;
		index=i;
		entities=new HashMap<String,String>();
		relations=new HashMap<String,Vector<String>>();
		// Entities start as a copy of the session's participant entries, so later changes to the
		// session's map do not reach this state.
		entities.putAll(s.participants);
	}
	
	public void addEntity(String ent){
		entities.put(ent,ent);
	}
	
	public void addRelation(String rel,Vector<String> args){
		// Each relation name keeps one argument list; adding the same name again replaces the
		// earlier arguments.
		relations.put(rel, args);
	}
	
	public String getText(){
		return text;
	}
	public Episode getEpisode(){
		return episode;
	}
	
	public String toShallowString() {
	    return "State " + index + ": " + text;
    }
	
	@Override
	public String toString() {
	    StringBuffer ret = new StringBuffer();
	    ret.append(toShallowString());
	    ret.append(Output.indent("\nEntities: " + entities));
	    ret.append(Output.indent("\nRelations: " + relations));
	    ret.append("\n");
	    return ret.toString();
    }
}
