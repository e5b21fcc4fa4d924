package ecgs.fstruct;

import ecgs.formalism.FormalismException;
import ecgs.util.Assert;
import ecgs.util.CountHashMap;
import ecgs.util.Misc;
import ecgs.util.Output;

import java.util.HashMap;

/**
Class for all Values. 
*/

abstract public class Value implements Cloneable
{
	/**
	 * toString(boolean,boolean) compares types with ATOM_STR so that atoms print without a ":type"
	 * suffix.
	 */
	protected static final String ATOM_STR = "ATOM";
	protected static final String FSTRUCT_STR = "FSTRUCT";
	protected static final String ECGSTRUCT_STR = "ECGSTRUCT";
	protected static final String CONSTRUCT_STR = "CONSTRUCT";
	protected static final String SCHEMA_INST_STR = "SCHEMA_INSTANCE";
	protected static final String SEMSPEC_STR = "SEMSPEC";
    
    /**
    Map of cxn type to abbreviation of first letters
	*/
	static HashMap<String,String> abbrevs = new HashMap<>();

	static int idCounter = 0;

	public static String getNextID()
	{
	    // Post-increment: the first id is "0".
	    return idCounter++ + "";
	}

	public static void resetID()
	{
	    idCounter = 0;
	}

	/**
	Map of
	type classname -> number of values of that type (class)
	*/
	
	static CountHashMap typeCounts = new CountHashMap();

	public static void resetIDCounts()
	{
		typeCounts.resetCounts();
	}

	public static String makeID(String type)
	{
		// Each type is numbered separately through typeCounts, and resetIDCounts restarts every
		// type's numbering.
		return type + typeCounts.increment(type);
	}

	private static String getAbbrev(String type)
	{
		// Each part is lowercased and reduced to its first character. A final part equal to "cxn"
		// or "cn" adds nothing.
		String SEPARATORS = "[-_]+";
		String cxnSuf1 = "cxn"; 
		String cxnSuf2 = "cn";
		String abbrev = "";
        if ( abbrevs.get(type) == null )
	    {
			String[] result = type.split(SEPARATORS);
			for (int i = 0; i < result.length; i++)
			{
				String s = result[i];
				s = s.toLowerCase(); // use canonical form
				if ( i == (result.length - 1) && (s.equals(cxnSuf1) || s.equals(cxnSuf2)) )
					break; // Don't save these!
				abbrev += s.charAt(0);
			}
			abbrevs.put(type,abbrev);
            return abbrev;
		}
        else
            return abbrevs.get(type);
	}

	/**
	Instance features
	*/
    Slot parentSlot;
	String id;
	String type;

	/**
	General notion of Value (e.g., dynamic vs. static)
	*/

	protected String valueType;
	
	protected String name;
    

	public Slot getParentSlot()
	{
	    return parentSlot;
	}

	public void setParentSlot(Slot p)
	{
	    parentSlot = p;
	}

	public String getType()
	{
	    return type;
	}

	public void setType(String t)
	{
	    type = t;
	}

	public String getID()
	{
	    return id;
	}

	public void setID(String i)
	{
	    // Also sets the name, so a later setName changes what is displayed but not the id.
	    id = i;
		setName(id);
	}

	public String getName()
	{
	    return name;
	}

	public void setName(String n)
	{
	    name = n;
	}

	public String getSlotChain()
	{
	    // Needs a parent slot.
	    return parentSlot.getSlotChain();
	}      

	/**
	Returns a copy of this value.
	*/
	abstract public Value copy () throws Exception;
	
	/**
	Returns a structural copy of this value for slot s.
	*/

	abstract public Value structuralCopy(Slot s, Fstruct top) throws CannotCopyValueException;
	
	@Override
	public synchronized Object clone()
	{
	    Value copy = null;
	    
	    try {
	        // A shallow copy: the clone shares parentSlot and every other referenced object.
	        copy = (Value)super.clone();
	    } catch (CloneNotSupportedException e) {
            e.printStackTrace();
	    }
    
	    return copy;
	}

	/**
	Assert that unrestricted slots can be unified
	*/
	abstract public void assertCanBeUnifiedWith(Value other)
	throws CouldNotUnifyException;


	/**
	Unifies this value with other
	*/
	abstract public boolean unify(Value other) throws CouldNotUnifyException;

	/**
	Return the value of the most restricted type that can take on both
	types (null if not compatible)
	*/
	abstract public String getCompatibleType(Value other) throws FormalismException;
	
	/**
	Are these two types compatible?
	*/
	public boolean typeCompatible(Value v)
	{
		Assert.debug("start Value.typecompatible");
		try {
			// A null compatible type means incompatible. A FormalismException also ends in false,
			// after its trace is printed.
			if(getCompatibleType(v) == null)
			{
				Output.write(5,"Value.typecompatible: false!");
				return false;
			}
			else
				return true;
		} catch (FormalismException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	Generic error message output for value
	*/
	public void logError(String e)
	{
		logError("", Misc.getClassName(this), e);
	}

	public void logError(String method, String e)
	{
		logError(method, Misc.getClassName(this), e);
	}

	public void logError(String m, String type, String e)
	{
		String s = type+": "+getName()+": "+e;
		// An empty method name drops the prefix, giving "type: name: message".
		String m1 = (m.equals("") ? "" : m+": ");
		Output.write(m1+s);
	}

    public String toTex()
    {
        return toTex(0);
    }

	String toTex(int o)
	{
	    // The offset o is ignored here.
	    return toString();
	}

	@Override
	public String toString()
	{
	    return getName();
	}

	public String summary()
	{
		return getName()+": "+getType()+"["+valueType+"]";
	}

	public String toString(boolean brief, boolean prettyPrint)
	{
	    // Both flags are ignored here. Name "x" with type "Foo" gives "x:Foo"; an atom gives just
	    // "x". The type must be non-null.
	    String s = getName();
	    String t = getType();
	    if ( !t.equals(ATOM_STR) )
			s += ":"+t;

	    return s;
	}

	public void write(String s)
	{
	    Output.write(s);
	}

	public void write(int l, String s)
	{
	    Output.write(l,s);
	}

	public void debug(String s)
	{
	    Assert.debug(s);
	}

	public void debug(int l, String s)
	{
	    Assert.debug(l,s);
	}
}
