/*
 * Checks ECG grammars by reading them and instantiating every schema and construction, then offers
 * an interactive prompt for inspecting the results. verify reads a grammar through Input, stores
 * it in currentGrammar and hands it to instantiateGrammar. instantiateGrammar fills two static
 * tables: schema instances keyed by type and construction instances built by a Recognizer, keyed
 * by name. The tables are static and shared across calls, so entries from earlier grammars stay
 * unless a later entry has the same key. main sets debug and verbosity from its arguments,
 * verifies the first argument, then runs the inspection loop, which relies on verify having set
 * currentGrammar.
 */
package ecgs.verifier;

import ecgs.analyzer.Recognizer;
import ecgs.formalism.Construction;
import ecgs.formalism.FormalismException;
import ecgs.formalism.Grammar;
import ecgs.formalism.Primitive;
import ecgs.formalism.SchemaTemplate;
import ecgs.fstruct.Fstruct;
import ecgs.instances.Construct;
import ecgs.instances.ECGStruct;
import ecgs.instances.SchemaInstance;
import ecgs.instances.SemSpec;
import ecgs.util.Assert;
import ecgs.util.Input;
import ecgs.util.Misc;
import ecgs.util.Output;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

public class Verify {
	/**
	 * Construction instances keyed by construction name; filled by instantiateGrammar and read by
	 * the inspection loop.
	 */
	private static Hashtable<String, Construct> constructs = new Hashtable<String,Construct>();
	/**
	 * Schema instances keyed by the instance's getType value, not by the template name.
	 */
	private static Hashtable<String, SchemaInstance> schemas = new Hashtable<String,SchemaInstance>();
	/**
	 * Set only by verify(File, PrintStream); the no-argument inspectGrammar reads it.
	 */
	private static Grammar currentGrammar;
	
    public static Grammar verify(String _gfile) {
        return verify(new File(_gfile), System.out);
    }
    
    public static Grammar verify(File _gfile) {
        return verify(_gfile, System.out);
    }
    
    /** Reads in a grammar/ontology and instantiates all of the 
     * schemas and constructions
     * @param _file grammar file or directory
     * @param log stream for log messages
     */
    public static Grammar verify(File _file, PrintStream log) {
        Output.logMsg("Verifying grammar: "+_file, log);
        currentGrammar = Input.readGrammar(_file, log);
        Output.logMsg("Instantiating structures", log);
        Verify.instantiateGrammar(currentGrammar, log);
        return currentGrammar;
    }
	
    /** Reads in an additional set of ECG structures and checks for their correctness
     * 
     * @param strput string containing constructions/schemas to be added to the grammar
     * @param currentg the current grammar
     * @param log stream for log messages
     */
	public static void verify(String strput, Grammar currentg, PrintStream log) {
		Output.logMsg("** Beginning verification of ECG structures **",log);
		Vector<Object> ecgstructs = Input.readECG(strput, log);
		// New structures are added to the object returned by currentg.clone(). The resulting
		// grammar is neither returned nor stored in currentGrammar, so its instances reach only
		// the static tables.
		Grammar newg = (Grammar) currentg.clone();
		newg.addStructures(ecgstructs);
		Output.logMsg("** Instantiating structures defined **", log);
		instantiateGrammar(newg, log);
	}

	public static void instantiateGrammar(Grammar gr) {
		instantiateGrammar(gr, System.out); 
	}
	
	/**
	 * Schemas are instantiated before constructions. A FormalismException for one structure is
	 * logged and the loop moves on, so one bad definition does not stop the rest. Each put
	 * replaces any earlier entry under the same key.
	 */
	public static void instantiateGrammar(Grammar gr,PrintStream log) {
		Output.logMsg("** Checking schemas **\n",log);
		Output.incIndent();
		for (SchemaTemplate s : gr.getAllSchemas()) {
			Output.logMsg(2,s.getName() + "... ",log);			
			try {
				SchemaInstance v = s.makeInstance();
				schemas.put(v.getType(),v);
			} catch (FormalismException e) {
				Output.logMsg("* Problem instantiating schema " + s.getName() + ": " + e.toString() + " *\n", log);
			}
		}
		Output.decIndent();
		Output.logMsg("\n** Checking constructions **\n",log);
		Output.incIndent();		
		for (Construction c : gr.getAllConstructions()) {
			Output.logMsg(2,c.getName() + "... ",log);
			try {
				Recognizer r = new Recognizer(c);
				// The table keeps the instance the Recognizer built for c, not the Recognizer
				// itself.
				constructs.put(c.getName(),r.getInstance());
			} catch (FormalismException e) {
				Output.logMsg("* Problem instantiating construction " + c.getName() + ": \n" + e.toString() + " *\n", log);
			}
		}
		Output.decIndent();
	}
	
	private static void inspectGrammar() {
        // Reads requests from standard input and writes to a new PrintStream wrapping System.out.
        inspectGrammar(currentGrammar, new PrintStream(System.out), new InputStreamReader(System.in));
        
	}
	
	/** User viewing interface
	 * 
	 */
	
    private static void inspectGrammar(Grammar gr, PrintStream out, 
                    InputStreamReader isr) {
                String request = "";
                boolean moreViewing = true;
                BufferedReader in = new BufferedReader(isr);
                
                while (moreViewing) {
                        out.print("Enter the construction or schema to inspect or 'q' to quit> ");
                        try {
                                // If readLine throws, request keeps its value from the previous
                                // pass, and that lookup runs again.
                                request = in.readLine();
                        } catch (IOException e) {
                                out.println("Problem reading in input.");
                        }
                        
                        // end of input quits as well
                        if (request == null || request.equals("q")) {
                                break;
                        }
                        
                        // Constructions are looked up first, so a name used for both a
                        // construction and a schema shows the construction.
                        Hashtable table = constructs;
                        Primitive ecgstruct = gr.getConstruction(request);
                        if (ecgstruct == null) {
                                ecgstruct = gr.getSchema(request);
                                if (ecgstruct == null) {
                                        out.println("Invalid construction or schema.");
                                        continue;
                                }
                                else table = schemas;
                        }
                        out.println(ecgstruct.toString());
                        // The stored instance is cast both to Fstruct and to ECGStruct, so each
                        // table entry must be both. A name whose instantiation failed has no
                        // entry, and only its definition is printed.
                        Fstruct fs = (Fstruct)table.get(request);
                        if (fs != null) {
                                out.println(fs.toStringOriginalFstruct());
                                SemSpec ss = ((ECGStruct)table.get(request)).getSemSpec();
        						if(ss != null) {
        							out.println(ss.prettyPrintSemSpec2());
        						}
                        } 
                }
        }

	static boolean do_debug_parse = false;
	
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.out.println("The verifier takes one argument specifying a file or directory containing ECG definitions; files containing '~' or '#' are ignored.\n"
					+"The verifier processes each ECG schema and construction in the specified file(s) and generates an instance of the structure to check for internal consistency and find typos, invalid slot chains, etc.\n"
					+"Note: all structures mentioned in any definition must be defined.");
			return;
		}
		String file = args[0];
		

		// debugging
		if (Misc.hasArg("-debug",args)) {
			// -debug anywhere among the arguments sets debug level 1; otherwise the level is 0.
			Assert.debugLevel(1);
		} else {
			Assert.debugLevel(0);
		}

		// verbosity
		if (Misc.hasArg("-v",args)) {
			// The value Misc.findArg returns for -v must parse as an integer, or parseInt throws
			// NumberFormatException out of main.
			int vlevel = Integer.parseInt(Misc.findArg("-v",args));
			Output.verbosityLevel(vlevel);
		}
    	
        // Only args[0] is taken as the grammar path, so flags must come after it; for example,
        // "grammars -v 2" verifies grammars at verbosity 2.
        verify(file);
        
        // Inspection uses the grammar that verify just stored in currentGrammar, and runs until
        // "q" or end of input.
        inspectGrammar();
	}
		
	  
	
}
