/*
 * Holds one feature of a feature structure: an optional Value, the owning Fstruct, role info, and
 * Identification links that tie this slot to other slots. Slots joined by links with no setting
 * form a coindexed set, found by a depth-first walk, and most value lookups, printing and
 * unification read the first non-null value in that set rather than the slot's own value. unify
 * first records the slot pair in the static slotpairs map, then merges values so one slot of the
 * pair keeps the value, then repoints the other slot's links and their mirrored partners at the
 * receiving slot. The static slot counter and pair map are shared by every Slot; numeric ids from
 * the counter are also parsed as integers when choosing the highest SemSpec slot.
 */
package ecgs.fstruct;

import ecgs.formalism.RoleInfo;
import ecgs.formalism.SchemaTemplate;
import ecgs.instances.SchemaInstance;
import ecgs.instances.SemSpec;
import ecgs.util.Assert;
import ecgs.util.Misc;
import ecgs.util.SlotChain;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
Class for Slots, the headers of Fstructs. 
*/

public class Slot implements Cloneable
{
    /**
     * Keys are built by makeSlotPairString and each value is the receiving slot of a unify call;
     * since the map is static, a pair recorded in one unification is still seen by later ones.
     */
    static HashMap<String,Slot> slotpairs = new HashMap<>();

    /**
     * Default ids come from this counter, so they are non-negative decimal strings, which
     * highestValueFromCoindexedSet relies on when it parses ids.
     */
    static int slotCounter = 0;

    public static String getNextSlotID()
    {
	    // Post-increment returns the current count before advancing it, so the first id after a
	    // reset is "0".
	    return slotCounter++ + "";
    }

    public static void resetSlotID()
    {
        slotCounter = 0;
    }

    /** 
	Instance features
    */
    
    String id;
    Fstruct parentFstruct;
    /**
     * Links to other slots; followed when building the coindexed set and when collecting reachable
     * Fstructs.
     */
    Vector<Identification> identifications;
    Value value;
    RoleInfo rnar;
    /**
     * Records the def flag of the last setValue call; cleared by removeValue.
     */
    boolean filledByDefault = false;
    /**
     * Every predicate here is asserted on each setValue call, even when the new value is null.
     */
    Vector<Pred> predicates;

    /**
	   for unify
	*/
    Slot unifiedWith = null;

    /**
     * Leaves every field at its default, including the identifications and predicates vectors that
     * the other constructors create.
     */
    public Slot() {}

    public Slot(String i)
    {
        this.id = i;
        identifications = new Vector<>();
        predicates = new Vector<>();
    }

    /**
     * Draws a fresh numeric id from the shared counter.
     */
    public Slot(Fstruct p, Value v, RoleInfo r)
    {
        this(Slot.getNextSlotID(),p,v,r);
    }

	/**
	 * Calls Slot(String) first so both vectors exist; the value is assigned directly, so unlike
	 * setValue its parent slot is not set and no predicates are asserted.
	 */
	public Slot(String i, Fstruct p, Value v, RoleInfo r)
	{
        this(i);
        this.parentFstruct = p;
        this.value = v;
        this.rnar = r;
    }

    /**
     * mostRecentCopy is recorded even when there is no value to copy, in which case null is
     * returned.
     */
    public Value structuralCopy(Slot s, Fstruct top) throws CannotCopyValueException
    {
        this.mostRecentCopy = s;
        if (value != null)
            return value.structuralCopy(s,top);
        else
            return null;
    }

    public Slot mostRecentCopy;
    
    /**
     * Object.clone copies fields by reference, so the copy shares the identifications and
     * predicates vectors, the value and the parent with this slot.
     */
    @Override
    public synchronized Object clone()
    {
	    Slot copy = null;

	    try {
			copy = (Slot)super.clone();
	    } catch (CloneNotSupportedException e) {
            e.printStackTrace();
	    }
	    
	    return copy;
    }

    // Accessor methods

    public String getID() 
    {
	    return id;
    }

    public RoleInfo getRNAR()
    {
	    return rnar;
    }

    public Fstruct getParentFstruct() 
    {
	    return parentFstruct;
    }

    public Vector<Identification> getIdentifications()
    {
	    return identifications;
    }

    public String getFeature()
    {
	    return rnar.getName();
    } 

    public Vector<Pred> getPreds()
    {
        return predicates;
    }

    public boolean isList()
    {
        return rnar.isListType();
    }

    public Value getValue()
    {
	    return value;
    }

    public boolean hasValue()
    {
        if ( value != null )
            return true;
        else
            return false;
    }

    /**
	The accessible value is the slot's own value (if it has one) or
	the value of one of its coindexed slots
	*/
    public Value getAccessibleValue()
    {
	    // The own value wins; otherwise the search runs over the coindexed set, which starts with
	    // this slot itself.
	    if ( value != null )
		    return value;
	    else
		    return getValueFromCoindexedSet();
	
    } 

    public boolean hasAccessibleValue()
    {
       // Equivalent to getAccessibleValue() != null.
       if ( value == null && getValueFromCoindexedSet() == null )
           return false;
       else
           return true;
    }

    public boolean isCoindexed()
    {
        // The set always holds this slot first, so a size above one means at least one other slot
        // was reached.
        Vector v = getCoindexedSet();

        if(v.size() > 1)
            return true;
        else
            return false;
    }

    public Vector getRestrictions()
    {
	    // A new empty vector on every call, so getRestrictionString yields "" for plain slots.
	    return new Vector();
    }

    public boolean hasTopValue()
    {
        Value v = getAccessibleValue();
        if ( v == null ) 
        {
	        Assert.debug("Slot.hasTopValue: tried to check whether item with no value is top");
	        return false;
        }
        // Compares against the schema top type; a slot with no accessible value reports false
        // after a debug message.
        return( v.getType().equals(SchemaTemplate.TOP) );
    }

    public HashMap getIdents()
    {
        return getIdents(true,true);
    }

    public HashMap getCxnIdents()
    {
        return getIdents(false,true);
    }

    public HashMap getSchemaIdents()
    {
        return getIdents(true,false);
    }

    /** Returns a map of this slot's idents, keyed by identification id
        @param includeSchemas include identifications to roles of a schema instance?
        @param includeConstructs include identifications to roles of a cxn?
        */
    public HashMap<String,Identification> getIdents(boolean includeSchemas, boolean includeConstructs)
    {

        // Keyed by identification id, so two identifications sharing an id leave only the later
        // one in the map.
        HashMap<String,Identification> b = new HashMap<>();
        Vector<Identification> ids = getIdentifications();

        // iterate over a copy to avoid ConcurrentModificationException
        Iterator it = new ArrayList<>(ids).iterator();
                    
        while ( it.hasNext() )
	    {
	        Identification id = (Identification) it.next();

	        // Passing true for both flags keeps every identification; false for both returns an
	        // empty map.
	        if ( (id.linksConstruct() && includeConstructs) || 
		         (!id.linksConstruct() && includeSchemas) )
			    b.put(id.getID(),id);
	    }
        
        return b;     
    }

    /**
	   Returns the slot this slot is cxnaled to
	*/
    public Slot getCxnalToSlot()
    {
        // Values come from a HashMap, so if several identifications link from a construct, which
        // one's target is returned is not fixed; null when none does.
        HashMap ids = getCxnIdents();

        Iterator it = ids.values().iterator();

        while ( it.hasNext() )
        {
            Identification id = (Identification) it.next();
            
            if ( id.linksFromConstruct() )  
               return id.getToSlot();
        }
	    return null;
    }

    public void setParentFstruct(Fstruct f)
    {
	    this.parentFstruct = f;
    }
   
    public void addIdent(Identification i)
    {
        identifications.add(i);
    }

    public void addIdents(Enumeration e)
    {
        while (e.hasMoreElements())
        {
            addIdent((Identification) e.nextElement());
        }
    }
    
    public void setValue(Value v)
    {
        setValue(v, false);
    }

    public void setValue(Value v, boolean def)
    {
        this.value = v;
        // The value's back-pointer is set before predicates run, so predicates see the slot and
        // value connected.
        if ( this.value != null )
            this.value.setParentSlot(this);
        this.filledByDefault = def;
        assertPreds();
    }

    public void removeValue()
    {
        // Requires a value to be present; removeValueFromCoindexedSet only calls it on slots whose
        // value is non-null.
        this.value.setParentSlot(null);
        this.value = null;
        filledByDefault = false;
    }

    public void assertPreds()
    {
        Enumeration e = this.predicates.elements();
        while(e.hasMoreElements())
        {
            ((Pred)e.nextElement()).assertPred();
        }
    }

    public void addPred(Pred p)
    {
        predicates.add(p);
    }

    /** Does v satisfy this slot's type restrictions? Currently always true.
    */
    public boolean relatedTypes(Value v)
    {
	    // As written here every value is accepted, so getFailedTypeConstraints returns an empty
	    // vector and isCompatibleWithValue returns true.
	    return true;
    }

    public String getType()
    {
	    return null;
    }

	public Vector<String> getFailedTypeConstraints(Value v)
	{
        
        // If there's no value to set, the 
        // constraint is satisfied.

        Vector<String> failedTypes = new Vector<>(); 

        // A null candidate, such as a slot with no coindexed value, imposes no constraint.
        if (v == null) 
            return failedTypes;

        // Every slot of the coindexed set, including this one, must accept v; each refusal adds
        // that slot's type.
        Vector set = getCoindexedSet();

        Enumeration e = set.elements();
        while (e.hasMoreElements())
        {
            Slot s = (Slot) e.nextElement();

            if ( ! s.relatedTypes(v) )
            {
                failedTypes.add(s.getType());
            }
        }

 	    return failedTypes;
	}

    /**
	   Does this slot's coindexed set satisfy the types of v?
	*/
    public boolean isCompatibleWithValue(Value v)
    {
        Vector failedConstraints = getFailedTypeConstraints(v);
        
        if ( failedConstraints.size() > 0 )
        {
            Assert.debug("Slot.isCompatibileWithValue: Failed constraints = "+
                         failedConstraints.toString());
            
            return false;
        }
        else
        {
            Assert.debug(Assert.DEBUG_UNIFICATION, "Slot.isCompatibleWithValue: No failed type constraints.");
            return true;
        }
    }

    /**
       Each slot must accept the other's value, and if both values are
       present their types must be compatible.
    */
    private boolean isCompatibleWithSlotValue(Slot sl)
    {
        // Both values come from the coindexed sets, not the slots' own fields; a null side passes
        // the first check, so typeCompatible is consulted only when both values exist.
        Value myVal = getValueFromCoindexedSet();
        Value val = sl.getValueFromCoindexedSet();
        if (isCompatibleWithValue(val) && sl.isCompatibleWithValue(myVal)) {
            Assert.debug("Slot.checkSlotCompatibility: slot-values are compatible.");
            if (myVal != null && val != null)
                return myVal.typeCompatible(val);
            else
                return true;
        } else {
            Assert.debug(Assert.DEBUG_UNIFICATION, "Slot.isCompatibleWithSlotValue: slots not compatible with each other's values.");
            return false;
        }
    }

    /** Have these two values already been paired? 
    */
    private static boolean valuesAlreadyPaired(Value val1, Value val2)
    {
        // If either value is null, there is nothing to pair.
        if (val1 == null || val2 == null)
            return false;

        // Only two Fstructs can count as already paired; every other value kind returns false.
        if (val1 instanceof Fstruct && val2 instanceof Fstruct) 
            if (Fstruct.fstructsAlreadyPaired(val1,val2))
                return true;
            else
                return false;
        else
            return false;
    }

    private static boolean valuesHaveSameID(Value val1, Value val2)
    {
        if (val1 == null || val2 == null)
            return false;

        // Equal ids mean both slots already reach the same value, so unifyWithSlot moves it
        // without unifying.
        return val1.getID().equals(val2.getID());
    }

    private static String makeSlotPairString(Slot s1, Slot s2)
    {
        // Concatenates feature and id of each slot; feature "agent" id "3" with feature "theme" id
        // "7" gives "agent3theme7", while the reverse order gives "theme7agent3", which is why
        // unify stores both.
        return s1.getFeature()+s1.getID()+s2.getFeature()+s2.getID();
    }

    public static boolean slotsAlreadyPaired(Slot sl1, Slot sl2)
    {
        if (slotpairs.get(makeSlotPairString(sl1,sl2)) != null)
            return true;
        else
            return false;
    }

    /**
     * Returns true on success or on a repeated pair; on failure the result of construeTypeClash
     * decides, which is true only when Fstruct.construe succeeds.
     */
    public boolean unify(Slot s) throws CouldNotUnifyException
    {
        // Set before the early return, so it is recorded even for a pair already handled.
        s.unifiedWith = this;
        // A repeated pair returns true without comparing values, which stops the recursion when
        // unifying values leads back to the same two slots.
        if (slotsAlreadyPaired(this,s)) 
        {
            return true;
        }

        // haven't done this pairing yet.
        slotpairs.put(makeSlotPairString(this,s),this);
        // Recorded before unifyWithSlot runs so any nested unify of these two slots hits the early
        // return.
        slotpairs.put(makeSlotPairString(s,this),this);
        
        // We've just recorded this pairing, so we don't get stuck in loop.
        if (unifyWithSlot(s))
        {
            // Redirect the identifications of s (and their counterparts) to this slot.
            Enumeration e = s.getIdentifications().elements();
            
            while(e.hasMoreElements())
            {
                // Each identification of s is taken to start at s; its mirror on the target slot
                // points back to s and carries the same id.
                Identification i  = (Identification) e.nextElement();  //ptr coindexed directly to s
                Slot  oldFromSlot = i.getFromSlot();
                Identification bro = null;

                Assert.debug(Assert.DEBUG_UNIFICATION, "The pointer whose brother we are looking for " + i.toString());

                Enumeration e1 = i.getToSlot().getIdentifications().elements();
                
                while(e1.hasMoreElements())
                {
                    Identification j = (Identification) e1.nextElement();
                    Assert.debug(Assert.DEBUG_UNIFICATION, "The current pointer in the for loop " + j.toString());
                    
                    // The mirror is matched by target slot identity and id; the loop requires such
                    // a partner to exist, since bro is dereferenced below.
                    if (j.getToSlot() == oldFromSlot && j.getID().equals(i.getID()))
                    {
                        bro = j; //find brother of pointer in the for loop
                        break;
                    }
                }
                
                // Both directions are repointed so the link now joins this slot and the old
                // target; s still keeps the identification in its own vector.
                i.setFromSlot(this);
                bro.setToSlot(this);
                
                identifications.add(i);
            }
            
            removeDuplicatePointers();
            
            return true;
        
        }
        else
            return construeTypeClash(s);
    }

    /**
	*/
	boolean unifyWithSlot(Slot s) throws CouldNotUnifyException
	{
        // Order of tests: already-paired Fstruct values succeed at once, equal ids just move the
        // value, an incompatible pair fails, and only then are the values unified.
        Assert.debug("Begin Slot.unifyWithSlot");
    
        Value thisv,sv;
        
        //get value from coindexed set
        sv = s.getValueFromCoindexedSet();
        
        thisv = getValueFromCoindexedSet();
        Misc.printValueInfo(sv,"Slot.unifyWithSlot, sv");
        Misc.printValueInfo(thisv, "Slot.unifyWithSlot, thisv");

        if (valuesAlreadyPaired(sv,thisv))
            return true;        
        
        if (valuesHaveSameID(sv,thisv)) 
        {
            // Removal comes first because removeValue clears the value's parent slot; setValue
            // afterwards makes this slot the parent. Reversed, the parent would end up null.
            s.removeValueFromCoindexedSet();
            setValue(sv);
            return true;
        }
        if ( !isCompatibleWithSlotValue(s) ) 
        {
	        Assert.debug("Slot: type compatible is false; fail.");
            return false;
        }
        
        return unifySlotValue(s,sv,thisv);    
    }	
    
    private boolean unifySlotValue(Slot s, Value sv, Value thisv) throws CouldNotUnifyException
    {    
        // Both sets empty: nothing to move, and compatibility was already checked.
        if ( sv == null && thisv == null )
        {
            Assert.debug(Assert.DEBUG_UNIFICATION, "Slot.unifyWithSlot: both sv and this are null; succeed since they're type compatible.");
            return true;
        }
        else if (thisv == null)
        {
            // Same remove-then-set order as the equal-id case, so sv ends up held by this slot.
            s.removeValueFromCoindexedSet(); 
            setValue(sv);
            Assert.debug(Assert.DEBUG_UNIFICATION, "Slot.unifyWithSlot: thisv null; removing extra val (with a set); succeed.");
        }
        else
        {
            // Both values present: thisv absorbs sv through Value.unify; on success s's coindexed
            // value is read again, since unification may have changed it.
            if (!thisv.unify(sv)) 
            {
                Assert.debug(Assert.DEBUG_UNIFICATION, "Slot.unifyWithSlot: unify failed for "+sv.summary()+" and "+thisv.summary());
                return false;
            }
            else
            {
                Assert.debug(Assert.DEBUG_UNIFICATION, "Slot.unifyWithSlot: unified OK, removing extra val (with no set); succeed.");
                sv = s.getValueFromCoindexedSet();
                // s keeps a coindexed value only when it has the same id as thisv; otherwise it is
                // removed so the merged value lives on this side.
                if (sv == null || ! (sv.getID().equals(thisv.getID())))
                    s.removeValueFromCoindexedSet();
		    }
        }

        return true;
    }
    
    /**
       Deal with when slots can't be successfully unified. 
    */
    private boolean construeTypeClash(Slot s)
    {
        // A missing value on either side counts as compatible; then no type clash exists and the
        // failure stands.
        boolean typeCompatible;  // Are slot values type compatible?
        Value sv = s.getValueFromCoindexedSet();
        Value thisv = getValueFromCoindexedSet();
        
        if ((sv == null)||(thisv == null))
        {
            typeCompatible = true;
        }
        else    //both values are non-null
        {
            typeCompatible = thisv.typeCompatible(sv);
        }
        
        if (typeCompatible)
        {
            return false;
        }
        else
        {
            // Only a real type clash between two present values is passed to Fstruct.construe,
            // whose result becomes unify's result.
            return Fstruct.construe(thisv,sv);
        }
    }

    public void removeDuplicatePointers()
    {
    }

    /**
	   Represents coindexed values in a semspec; highest value 
	   determined by slot id
	   */
    public Value highestValueFromCoindexedSet() {
        // Among coindexed slots inside a SemSpec, the largest numeric id wins; with SemSpec ids 4
        // and 9 a call on slot 9 returns the value and one on slot 4 returns null.
        Value v = getValueFromCoindexedSet();
        Vector<Slot> cslots = getCoindexedSet();

        // Stays -1 when no SemSpec slot is present, and since counter ids are never negative the
        // method then returns null.
        int highestSlotID = -1;
        for (Slot se : cslots) {
            if (se.getParentFstruct() instanceof SemSpec) {
                // Ids must be decimal strings here, or parseInt throws NumberFormatException.
                int id = Integer.parseInt(se.getID());
                if (id > highestSlotID) {
                    highestSlotID = id;
                }
            }
        }
        // If largest
        if (highestSlotID == Integer.parseInt(getID())) {
            return v;
        }
        return null;
    }

    /**
     * Collects into h the Fstructs reached through each link target's parent and through an
     * Fstruct value.
     */
    public void getReachable(HashMap<Fstruct,Fstruct> h)
    {

        Enumeration e = this.identifications.elements();
	    while( e.hasMoreElements() )
	    {
	        Identification i = (Identification) e.nextElement();

		    if ( i.getToSlot().getParentFstruct() != null )
		        i.getToSlot().getParentFstruct().getReachable(h);
	    }

	    if ( value != null && value instanceof Fstruct )
	        ((Fstruct)value).getReachable(h);

    }

 /**
 Returns the first (non-null) value from the coindexed elements of this slot.
 */
 public Value getValueFromCoindexedSet()
 {
    // The set is in depth-first order from this slot, so this slot's own value wins, then the
    // earliest slot reached.
    Vector set = getCoindexedSet();

    Enumeration e = set.elements();
    while ( e.hasMoreElements() )
    {
        Slot s = (Slot) e.nextElement();
        if ( s.getValue() != null )
           return s.getValue();
    }

    return null;
 }

 /**
  Removes the first value found in the coindexed set of this slot and returns it.
 */
 public Value removeValueFromCoindexedSet()
 {
     // Only the first value found is removed; values on later slots in the set stay where they
     // are.
     Vector<Slot> set = getCoindexedSet();
     for (Slot s : set) {
         if ( s.getValue() != null ) {
             Value v = s.getValue();            
             s.removeValue();           
             return v;
         }
     }
     return null;
 }
 
    /** Represents the full coindexation of this slot.
       */
    public Vector<Slot> getCoindexedSet()
    {
        // Starts the walk with an empty vector; this slot always ends up first.
        Vector<Slot> v = new Vector<Slot>();

        getCoindexedSetHelper(v);
        return v;
    }

    /**
     * Links are mirrored, so A reaches B and B reaches A; the contains check, which compares by
     * identity since Slot keeps Object.equals, stops the walk from cycling. With A linked to B and
     * B linked to A and C, the set is A, B, C.
     */
    void getCoindexedSetHelper(Vector<Slot> setSoFar)
    {
        /** Check if we have already added it */
        if (setSoFar.contains(this))
            return;
    
        /** Add this loc to the set*/
        setSoFar.add(this);
        
        // Links with a non-null setting are not followed, so those slots fall outside the
        // coindexed set.
        for (Identification i : identifications) {
            /** Follow any non-cxnal ptr*/
            if (i.getSetting() == null)
                i.getToSlot().getCoindexedSetHelper(setSoFar);
        }        

        return;
    }

    public Vector getCoindexedSetL()
    {
        // Keeps non-SS slots and drops SS slots that have no own value.
        return getCoindexedSet(true,false);
    }

    /**
     * Excludes this slot. A slot whose chain starts with "SS" is kept if it holds its own value or
     * includeVirtual is true; any other slot is kept only when includeConstructs is true.
     */
    public Vector getCoindexedSet(boolean includeConstructs, 
                                    boolean includeVirtual) 
    {        
        //from identifications
        Vector<Slot> v1 = getCoindexedSet();
        
        Vector<Slot> v2 = new Vector<>(); //filtered v1
        
        for (Slot s : v1) {
            if(s == this) continue;                        
          
            String sc = s.getSlotChain(); //slots to root
            
            //keep sem slot
            if (SlotChain.getPreSeparatorString(sc).equals("SS")) {
                //exclude virtual slots
                if(s.hasValue() || includeVirtual)
                    v2.add(s);
            
            //pick any slot if true
            } else if (includeConstructs)
                v2.add(s);
            //filter out any construct
        }        
       
       return v2; 
    }

    @Override
    public String toString()
    {
	    return rnar.toString(); 
    }

    public String getRestrictionString()
    {
        if ( getRestrictions().size() == 0 )
            return "";
        else
        {
            String s = " (";
            Enumeration e = getRestrictions().elements();
            while ( e.hasMoreElements() )
                s += ((Restriction)e.nextElement()).toString();
            s += ")";
            return s;
        }
    }

    public String toString(boolean compressed)
    {
        return toString(compressed,false);
    }

    public String toString(boolean compressed, boolean prettyPrint)
    {        
       // Prints the coindexed value, not only the own value; with none it falls back to the
       // placeholder string.
       Value value = getValueFromCoindexedSet();
       if (value == null)
       {
           return getCoindexedValueString(prettyPrint);
       }
       
       if (value instanceof SchemaInstance)
       {
           Assert.debug(Assert.DEBUG_UNIFICATION, "Slot.toString: It's a schema instance");
           // Schema instances print with their source, ignoring both format flags.
           return ((SchemaInstance) value).toStringWithSource();
       }
       else
       {
           Assert.debug(Assert.DEBUG_UNIFICATION, "Slot.toString: It's not a schema instance");
       }
       
       return value.toString(compressed,prettyPrint);        
    }

    public String semSpecPrettyPrint()
    {
        Value value = getValueFromCoindexedSet();
        
        // A slot sharing its value with a SemSpec slot prints only the short name:type form
        // instead of the full value.
        if ( value == null || coindexedWithSemSpecSlot() )
        {
            return getCoindexedValueString(true);
        }
        else
        {
            if (value instanceof SchemaInstance)
            {
                Assert.debug("Slot.semSpecPrettyPrint: Found a schema instance");
                return ((SchemaInstance) value).toStringWithSource();
            }
            else
            {
                Assert.debug("Slot.semSpecPrettyPrint: Not a schema instance");
                return value.toString(true,true);
            }
        }
    }

    /** Is this slot coindexed with a slot on the semantic pole? */
    public boolean coindexedWithSemSpecSlot()
    {        
        // This slot itself is skipped, so a SemSpec slot with no other coindexed SemSpec slot
        // returns false.
        Iterator iterator = getCoindexedSet().iterator();
		Slot s;
        while (iterator.hasNext()) {
            s = (Slot) iterator.next(); 
			if (s == this)
            	continue;
            
            if (s.getParentFstruct() instanceof SemSpec)
            {
                return true;
            }
        }
        return false;
    }

    private String getCoindexedValueString(boolean prettyPrint)
    {
        Value v = getValueFromCoindexedSet();
        if ( v == null)
           return "{no coindexed value}";
        else
           if (prettyPrint)
               return " {"+v.getName()+":"+v.getType()+"}";
           else
               return " {"+v.getName()+getCoindexedPaths()+"}";
    }

    public String getSlotChain()
    {
        String s = "";
        // The chain is the parent Fstruct's chain, a dot, and this slot's feature; recursion ends
        // at a slot with no parent.
        if ( parentFstruct != null ){
    	   return s+parentFstruct.getSlotChain() + "." + getFeature(); 
        } else {
    	   Value v = getValue();
    	   // a root slot is named by its value's type
    	   return v.getType();
        }
    }

    public String getCoindexedPaths()
    {
       return getCoindexedPaths(false);
    }

    /** Returns all of the coindexed paths in this slot's coindexation*/
    public String getCoindexedPaths(boolean includeBraces)
    {
       // Uses the L set, so this slot and valueless SS slots are left out; chains "X.a" and "SS.b"
       // give "X.a=SS.b " or, with braces, "{X.a=SS.b} ".
       Vector v = getCoindexedSetL();
       String ret = "";

       // An empty set returns "" with no trailing space.
       if (v.size() == 0 ) return ret;

       if ( includeBraces )
           ret += "{";

       Enumeration e = v.elements();
       while ( e.hasMoreElements() )
       {
           Slot s = (Slot) e.nextElement();
           ret += s.getSlotChain();
           if (e.hasMoreElements())
               ret += "=";
       }
       if ( includeBraces )
           ret += "}";

       return ret+" ";
    }
}
