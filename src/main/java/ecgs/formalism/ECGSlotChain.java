package ecgs.formalism;

import ecgs.util.SlotChain;

import java.util.HashMap;

/**
 * Slot chain whose first element is the base, either "self" or a structure name; an "f" or "m" in
 * second place marks access to a pole.
 */
public class ECGSlotChain extends SlotChain  implements Cloneable
{
	String baseType = "ecg";  //[self|ecg]

	String base;
	String extension;

	String domainStr = null;
	boolean poleAccess = false;	
	
	//======================== constructors, etc =========================
	ECGSlotChain (String s) {
		super(s);
		base = getFirst();
		extension = getRest();
		if (base.equals("self"))
			baseType = "self";
		
		if (numSlots() < 2)
			return; // it's length 1
		
		// the second position may mark the pole, as "f" or "m"
		String second = getElement(1);
		// E.g. "self.f.x" gives base "self", domainStr "f" and poleAccess true.
		if (second.equals("f") || second.equals("m")) {
			poleAccess = true;
			extension = getPostSeparatorString(getRest());
			domainStr = second;
		}
	}
	
	
	//======================== Query methods =========================
	/** @return true if this chain starts with the self element. */
	boolean isSelfReference() { return base.equals("self"); }
 	
 	/**
 	 * The pole marker is not a slot; e.g. "self.f.x" counts as 2.
 	 */
 	int getSize() { 
 			// don't count the pole marker, if any, so subtract its size
 			int len = numSlots; 
 			if (poleAccess)
 				len--;
			return len;
 	}
 	
 	/** @return the structure denoted by this slotChain, or null if it denotes self. */
 	String getStructure() {
 		if (isSelfReference())
 			return null;
 		else
 			return base;
 	}

    public String getBase ( ) {
        return base;
    }

    public void setBase ( String string ) {
        base = string;
    }
    
    
    //======================== Equivalence =========================
	@SuppressWarnings("null")
	public boolean equivalent(ECGSlotChain chain){
		boolean check = base.toString().equals( chain.base.toString() ) &&
				extension.toString().equals( chain.extension.toString() );
		
		// The domain is compared only when both chains name a pole; if only one of them does, base
		// and extension alone decide.
		if(poleAccess && chain.poleAccess){
			if(!check || !domainStr.equals(chain.domainStr))
				return false;
			else return true;
		}
		else
			return check;
	}

	
	
	//======================== Output methods =========================
	String toHtml() { return toString(true); }

	public String toString(boolean html) {
		String s="";
		if (isSelfReference()) {
			if (html)
				s += "<b>self</b>";
			else
				s += "self";
		}
		else {
			s += base;
		}

		if (poleAccess) {
			if (html)
				s += "<sub>" + domainStr + "</sub>";
			else
				s += "." + domainStr;
		}
		
		
		// An empty extension adds no trailing dot.
		if (!extension.equals(""))
			s += '.' + extension;
		return s;
	}


	//======================== Instance methods =========================
	/** Produce a copy of this ECG slot chain whose base is replaced by its
	 * substitution in the given map, if there is one.
	 */
	public ECGSlotChain rewrite(HashMap<String,String> substitutions) {
		// Only the base is substituted; the first element is updated too so that it stays in step
		// with base.
		ECGSlotChain r = (ECGSlotChain)clone();

		String newbase = substitutions.get(base);
		if (newbase!=null) {
			r.base = newbase;
			r.setFirst(newbase);
		}
		
		//TODO: also deal with extensions!!!!!
		
		return r;
	}   
	
    /** Produce a copy whose base is mapped through the given map; an unmapped base
     * is marked with dim between hash signs. */
    public ECGSlotChain rewrite(HashMap<String,String> map, int dim) {
    	final String HASH = "#";
        ECGSlotChain r = (ECGSlotChain)clone();

        String newbase = map.get(base);
        if (newbase!=null)   r.base = newbase;
        else {
        	// An unmapped base is marked with dim, e.g. base "x" with dim 2 becomes "#x2#". Only
        	// the base field changes here; the first element keeps its old value.
        	r.base = HASH + base + dim + HASH;
        }
        return r;
    }
 }
