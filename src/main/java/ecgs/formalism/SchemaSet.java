/*
 * An ECGSet of schema templates that starts out holding the shared top schema: each constructor
 * and reinitialize add it first. addSchema binds each schema it adds to this set.
 */
package ecgs.formalism;

import ecgs.util.Input;
import ecgs.util.Output;

import java.util.Vector;

import javax.swing.tree.TreeModel;

public class SchemaSet extends ECGSet<SchemaTemplate> implements TreeModel, Cloneable{

	private static final long serialVersionUID = 1L;

	public static final String TOP = SchemaTemplate.TOP;
	/**
	 * One top object is shared by all schema sets, so each set that adds it passes it to setECGSet
	 * in turn.
	 */
	public static final SchemaTemplate top = SchemaTemplate.top;

	public SchemaSet(String i) {
	id = i;
	addSchema(top);
	}

    public SchemaSet(String i, Grammar gr) {
    this(i);
    this.gr= gr;
    primitiveName = Grammar.SCHEMA_STR;
    }
    
	public SchemaSet(String i, Vector v) {
	id = i;
	primitiveName = Grammar.SCHEMA_STR;
	addSchema(top);
	for(Object o : v) {
	    if(o instanceof SchemaTemplate) {
		SchemaTemplate st = (SchemaTemplate)o;
		// put skips addSchema, so these schemas are not bound to this set here. sortChildMap runs
		// once, after all of them are in.
		put(st.getName(), st);
	    }
	}
	sortChildMap();
	}

	public void addSchema(SchemaTemplate s) {
	super.addPrimitive(s);
	s.setECGSet(this);
	}
	    
	public void reinitialize() {
	super.clear();
	addSchema(top);
	}

    public String getPrimitiveName() { return top.getPrimitiveName(); }
    public SchemaTemplate getSchemaTemplate(String s) {
	return (SchemaTemplate)get(s);
    }
    public Vector<SchemaTemplate> getSchemas() { return new Vector<SchemaTemplate>(values()); }
    
	public boolean isFormType(String type) {
		SchemaTemplate st = getSchemaTemplate(type);
		// An unknown type prints a message and counts as not a form type, rather than throwing.
		if(st==null){
			Output.write("Type \"" + type + "\" undefined in SchemaSet.");
			return false;
		}
		return st.isFormSchema();
	}
    
	public boolean isDiscourseType(String type){
		// Exact name match only, so subtypes of the discourse type are not recognised.
		return type.equals(Grammar.DISCOURSESTRUCTTYPE);
	}
	
    public static void main(String args[]) throws Exception {
        System.out.println("Testing SchemaSet...");
        SchemaSet ss;
        if(args.length>=1){
        String fname = args[0];
        Grammar g = Input.readGrammar(fname);
        ss = g.getSchemaSet();
        }
        else ss = new SchemaSet("TestSS");
        System.out.println(ss);
    }
}
