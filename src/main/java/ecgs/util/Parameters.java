/*
 * Holds named settings as a map from string keys to values, sorted by key, and can load them from
 * a file of key and value pairs. The file is read with Parser: each entry is a word followed by
 * one token, which arrives as a Double for numbers, a Boolean for true or false, a String for
 * other words or a Character otherwise, and is stored through setParameter. A separate table of
 * known parameters gives each one a type, a description and a default; it is kept in allParams and
 * reached through getParamInfo, getParamDescription and getParamDefault, and those defaults are
 * never put into the map itself. Typed getters read the map and fall back to a caller-given
 * default when a key is absent.
 */
package ecgs.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

/** An extension of a sorted map that keeps parameters.  Note that we assume 
 *  that parameters are strings to objects.
 */

public class Parameters extends TreeMap<String, Object>{

	private static final long serialVersionUID = 1L;
	static final String ECGSPATH_P = "ecgspath";
	static final String ECGSPATH_DEF = "ecgs";
	
	static final String PROJECTPATH_P = "projectpath";
	static final String PROJECTPATH_DEF = "ecgs/data";

	static final String GRAMMARFILE_P = "grammarfile";
	static final String DATAFILE_P = "datafile";
	
	static final String DATAPATH_P = "datapath";
    
    private static final String VERBOSITY_P = "verbosity";
    public static final String MERGE_STRUCTURES_P = "mergeStructures";
    public static final String RANDOM_SELECTION_P = "randomSelection";
    public static final String NUMBER_SKIPPABLE_P = "numSkippable";
    private static final String INFER_BINDINGS_P = "inferBindings";
    private static final String COMPLEX_COST_P = "complexCost";
    private static final String STOP_THRESHOLD_P = "stopThreshold";
    private static final String ANALYSIS_UPDATE_THRESHOLD_P = "analysisUpdateThreshold";


	/**
	 * Set by the file constructors and setName; it stays null after the no-argument constructor.
	 */
	private String name;
    private Double analysisThreshold;
    private Double stopThreshold;
    private Boolean inferBindings;
    private Boolean complexCost;
    private Integer verbosity;
	
    public enum AnalyzerParam { 
        MERGE_STRUCTURES, RANDOM_SELECTION, NUMBER_SKIPPABLE
    };
    public enum GeneralParam { VERBOSITY };
    public enum LearnerParam { COMPLEX_COST, STOP_THRESHOLD, UPDATE_THRESHOLD };
    
	/**
	 * Instance initializers run in textual order, so this and NUMSKIPPABLE_DEF must stay declared
	 * above allParamInfo, or the table would capture their unset value of 0.
	 */
	private int VERBOSITY_DEF = 2;
    private Integer numSkippable;
    private int NUMSKIPPABLE_DEF = 0;
    
    /**
     * Each row is name, value class, description and default, in the positions ParamInfo(Object[])
     * casts them to; a row in another order throws ClassCastException when initParamInfo runs.
     */
    private Object[][] allParamInfo = { 
        {VERBOSITY_P, Integer.class, "Verbosity level", new Integer(VERBOSITY_DEF)}, 
        {NUMBER_SKIPPABLE_P, Integer.class, "Maximum skipped items", new Integer(NUMSKIPPABLE_DEF)},
        {MERGE_STRUCTURES_P, Boolean.class, "Greedy merge semspec structures", false},
        {RANDOM_SELECTION_P, Boolean.class, "Select best analysis randomly", false},
        {COMPLEX_COST_P, Boolean.class, "Use complex cost function", new Boolean(false)},
        {STOP_THRESHOLD_P, Double.class, "Stop threshold", new Double(100.0)},
        {ANALYSIS_UPDATE_THRESHOLD_P, Double.class, "Update threshold", new Double(100.0)},
        {INFER_BINDINGS_P, Boolean.class, "Infer semspec bindings", new Boolean(false)}
    };
    
    private HashMap<String, ParamInfo> allParams = new HashMap<String, ParamInfo>();
    
	/** Default constructor. */
	public Parameters() {
		initParamInfo();
	}
	
	/** Set up parameters using the specified file. */
	public Parameters(String paramFile) {
		this("default",paramFile);
	}
	
	/** Set up parameters using the specified file. */
	public Parameters(String _name, String paramFile) {
		// Runs the table setup first, so parameter info exists even when the file is null, missing
		// or unreadable.
		this();
		name = _name;
		if (paramFile == null) {
			Output.write("No parameters specified.");
			return;
		}
		Output.write("\nParsing parameter file "+paramFile);
		Parser parse = new Parser();
		try {
			// A missing file raises FileNotFoundException, an IOException, so the map is left
			// empty.
			parse.setup(paramFile);
		} catch (IOException e) {
			Output.write(e.toString()+": Could not set up parameter file; using defaults.");
			return;
		}

		// We need to allow some non-alphanumerics to be appended to word strings
		// so we can handle filenames, etc.
		parse.enablePathParsing();
	
		try {
			// finished reads one token and pushes it back unless it is end of input, so the loop
			// stops exactly at the end of the file.
			while (!parse.finished()) {
				String param = null;
				Object value = null;
				try {
					// Example: the entry numSkippable 3 gives param "numSkippable" and value
					// Double 3.0. When getWord meets a non-word, it throws after that token is
					// consumed, so the loop moves past it instead of repeating.
					param = parse.getWord();
					value = parse.getNext();
					setParameter(param, value);
				}
				catch (ParseException e) {
					Output.write(e.toString()+": Problem getting parameter.");
				}
			}
		}
		catch (IOException e) {
			Output.write(e.toString()+": Parameter file parsing problem.");
		}
	}
	
	/**
	 * Keys are table names, so calling this again just replaces each entry with a fresh ParamInfo.
	 */
	public void initParamInfo() {
        for (int i=0;i<allParamInfo.length;i++) {
            Object[] paramInfo = allParamInfo[i];
            ParamInfo param = new ParamInfo(paramInfo);
            allParams.put(param.getName(), param);
        }
	}
	
	/** Get the parameter set's name */
	public String getName() { return name; }
	
	/** Set the parameter set's name */
	public void setName(String _name) { name = _name; }
	
	/** Get the parameter info object */
	public ParamInfo getParamInfo(String p) {
	    // Returns null for any name not in the table.
	    return(allParams.get(p));
	}
	
	/** Get the parameter description */
	public String getParamDescription(String p) {
	    try {
	        ParamInfo pi = getParamInfo(p);
	        // For an unknown name pi is null, and the NullPointerException is caught, so the name
	        // itself is returned.
	        return pi.getDescription();
	    }
	    catch (Exception e) {	
	        Output.write("Problem getting description of parameter: "+p);
	    }
	    return p;
	}
	/** Get the parameter's default value */
	public Object getParamDefault(String p) {
	    try {
	        ParamInfo pi = getParamInfo(p);
	        // An unknown name likewise ends in the caught exception and a null result.
	        return(pi.getDefValue());
	    }
	    catch (Exception e) {
	        Output.write("Problem getting default for parameter: "+p);
	    }
	    return null;
	}
	
	/** Get a parameter as generic object */
	public Object getParameter(String key) {
		return get(key);
	}
	
	
	/** Get a parameter as generic object */
	public Object getParameter(String key, Object defaultValue) {
		Object res = getParameter(key);
		// A key stored with a null value also yields the caller's default.
		if (res == null) return defaultValue;
		else return res;
	}	

	/** Get a parameter string */
	public String getStringParameter(String key, String defaultValue) {
		Object o = getParameter(key);
		// A stored value must be a String, or the cast throws ClassCastException.
		return (o != null ? (String)o : defaultValue);
	}
				
	/** Get a parameter double */
	public double getDoubleParameter(String key, double defaultValue) {
		Object o = getParameter(key);
		// Numbers read from a file are Double, but setNumSkippable and setVerbosity store Integer,
		// which this cast rejects.
		if (o != null) return ((Double)o).doubleValue();
		return defaultValue;
	}
	
	/** Get a parameter int */
	public int getIntParameter(String key, int defaultValue) {
		Object o = getParameter(key);
		if (o != null) {
			// Handles both number types; a Double is truncated toward zero, so 2.9 gives 2.
			if (o instanceof Double) return(((Double)o).intValue());
			return ((Integer)o).intValue();
		}
		return defaultValue;
	}
    
	/** Get a parameter boolean */
	public boolean getBooleanParameter(String key, boolean defaultValue) {
		Object o = getParameter(key);
		// Only file words spelled exactly true or false arrive as Boolean.
		if (o != null) return ((Boolean)o).booleanValue();
		return defaultValue;
	}
	
    /** Set a parameter value */
    public void setParameter(String key, Object val) {
        put(key, val);
        // The log line is printed only when Output's verbosity level is at least 4.
        Output.write(4,"Set parameter "+key+" = "+val);
    }
		
	/** Set some parameter values using the given keys and values */
	public void updateParams(Vector keys, Vector values) {
		// keys and values are matched by index, so values needs at least as many elements as keys.
		for (int i = 0; i < keys.size(); i++) {
			String key = (String)keys.get(i);
			Object val = values.get(i);
			setParameter(key, val);
		}
	}

	/** Set default value for the parameters.  If an entry for a key already exists, it is left unchanged. */
	public void setParameterDefault(String key, Object val) {
		// TreeMap.get returns null both for an absent key and for a key mapped to null, so either
		// case gets the default.
		if (get(key)==null) setParameter(key, val);
	}

    public int getNumSkippable() {
        return getIntParameter(NUMBER_SKIPPABLE_P, NUMSKIPPABLE_DEF);
    }
    
    public int getVerbosity() {
        return getIntParameter(VERBOSITY_P, VERBOSITY_DEF);
    }
    
    public double getAnalysisUpdateThreshold () {
        // The fallback is the table's default of 100.0; the unboxing relies on this key having a
        // row in the table.
        Double def = (Double)getParamDefault(ANALYSIS_UPDATE_THRESHOLD_P);
        return getDoubleParameter(ANALYSIS_UPDATE_THRESHOLD_P, def.doubleValue());
    }
    
    public double getStopThreshold () {
        Double def = (Double)getParamDefault(STOP_THRESHOLD_P);
        return getDoubleParameter(STOP_THRESHOLD_P, def.doubleValue());
    }


    public void setNumSkippable (int ns) {
        // The getters read the map entry written here, not this field.
        numSkippable = new Integer(ns);
        setParameter(NUMBER_SKIPPABLE_P, numSkippable);
    }

    public void setStopThreshold (Double threshold) {
        stopThreshold = threshold;
        setParameter(STOP_THRESHOLD_P, stopThreshold);
    }
    
    public void setVerbosity (int v) {
        verbosity = new Integer(v);
        setParameter(VERBOSITY_P, verbosity);
    }



    public String parameterString() {
        // Uses TreeMap's format, entries in key order, such as {numSkippable=3.0, verbosity=2}.
        return toString();
    }
	
	public static void main(String[] args) {
	}
	
	/**
	 * Inner class, one instance per table row, holding what initParamInfo read from it.
	 */
	class ParamInfo {
	    String name;
	    Class pClass;
	    String description;
	    Object defValue;
	    
	    ParamInfo(Object[] pInfo) {
	        this((String)pInfo[0], (Class)pInfo[1], (String)pInfo[2], pInfo[3]);	        
	    }
	    
	    ParamInfo(String n, Class c, String d, Object def) {
	        name = n;
	        pClass = c;
	        description = d;
	        defValue = def;
	    }
	    
	    public String getDescription() { return description; }
	    public String getName() { return name; } 
	    public Object getDefValue() {
	        return defValue;
	    }
	    
	    public Class getPClass() { return pClass; }

	    public void setDefValue(Object _defValue) {
	        defValue = _defValue;
	    }
	}


}
