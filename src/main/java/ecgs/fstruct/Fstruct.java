package ecgs.fstruct;

import ecgs.formalism.ECGSet;
import ecgs.formalism.FormalismException;
import ecgs.formalism.RoleInfo;
import ecgs.instances.ECGStruct;
import ecgs.instances.SemSpec;
import ecgs.util.Assert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * A feature structure: a table of features, each naming the Slot that holds its value. Slots are
 * linked by identifications; unification merges two structures feature by feature, and
 * identification coindexes two slots and merges their values.
 */
abstract public class Fstruct extends Value
{
    /**
     * Pairs of structures being unified in the current top-level operation (cycle guard, like
     * Slot.slotpairs). Cleared by clearHashes.
     */
    static IdentityHashMap<Fstruct,Set<Fstruct>> fstructpairs = new IdentityHashMap<>();

    /** Copies made by the copy in progress, so structuralCopy hands out the same copy. */
    static Map<Fstruct,Fstruct> copies = null;

    /** feature -> slot, in the order the slots were added */
    public Map<String,Slot> featureToSlot = new LinkedHashMap<>();

    public Fstruct()
    {
        valueType = FSTRUCT_STR;
    }

    //======================== pairing tables =========================

    /** Clears the pairing tables of slots and structures; call before each top-level operation. */
    public static void clearHashes()
    {
        Slot.slotpairs.clear();
        fstructpairs.clear();
    }

    public static boolean fstructsAlreadyPaired(Value a, Value b)
    {
        Set<Fstruct> s = fstructpairs.get(a);
        return s != null && s.contains(b);
    }

    static void pair(Fstruct a, Fstruct b)
    {
        fstructpairs.computeIfAbsent(a, k -> Collections.newSetFromMap(new IdentityHashMap<>())).add(b);
        fstructpairs.computeIfAbsent(b, k -> Collections.newSetFromMap(new IdentityHashMap<>())).add(a);
    }

    /** Repair hook for a type clash after a failed slot unification: no repair is attempted. */
    public static boolean construe(Value a, Value b)
    {
        return false;
    }

    /** The structure reachable from root whose ID (or name) is id, or null. */
    public static Fstruct findID(String id, Fstruct root)
    {
        for (Fstruct f : root.getReachable().keySet())
            if (id.equals(f.getID()))
                return f;
        for (Fstruct f : root.getReachable().keySet())
            if (id.equals(f.getName()))
                return f;
        return null;
    }

    //======================== identification =========================

    public static boolean identify(Slot a, Slot b, String setting, String source)
    {
        return identify(a, b, setting, source, null);
    }

    /**
     * Adds a mirrored pair of identifications between a and b. A coindexation (setting null) also
     * merges the two values, which end up in a's set. On failure the pair is removed again and
     * false is returned.
     */
    public static boolean identify(Slot a, Slot b, String setting, String source, ECGStruct src)
    {
        if (a == null || b == null)
            return false;
        if (a == b || (setting == null && a.getCoindexedSet().contains(b)))
            return true;
        clearHashes();
        if (src == null && source != null && !source.equals(Identification.SCHEMA))
            src = sourceOf(a, b);
        String id = Identification.nextIdentificationID();
        Identification i = new Identification(id, a, b, setting, source, src);
        Identification j = new Identification(id, b, a, setting, source, src);
        a.addIdent(i);
        b.addIdent(j);
        if (setting != null)
            return true;
        boolean ok;
        try {
            ok = a.unifyWithSlot(b);
        } catch (CouldNotUnifyException e) {
            ok = false;
        }
        if (!ok) {
            a.identifications.remove(i);
            b.identifications.remove(j);
            return false;
        }
        keepInSemSpec(a);
        return true;
    }

    /** The structure responsible for an identification of a and b, for printing. */
    private static ECGStruct sourceOf(Slot a, Slot b)
    {
        for (Slot s : new Slot[] {a, b}) {
            if (s.getParentFstruct() instanceof ECGStruct)
                return (ECGStruct) s.getParentFstruct();
            if (s.getAccessibleValue() instanceof ECGStruct)
                return (ECGStruct) s.getAccessibleValue();
        }
        return null;
    }

    /** A structure shared by a set that holds a SemSpec slot is kept in an empty SemSpec slot. */
    static void keepInSemSpec(Slot a)
    {
        Value v = a.getValueFromCoindexedSet();
        if (!(v instanceof Fstruct) || v.parentSlot == null
            || v.parentSlot.parentFstruct instanceof SemSpec)
            return;
        for (Slot t : a.getCoindexedSet())
            if (t.parentFstruct instanceof SemSpec && t.value == null) {
                v.parentSlot.removeValue();
                t.setValue(v);
                return;
            }
    }

    //======================== slots =========================

    public void addSlot(Slot s)
    {
        featureToSlot.put(s.getFeature(), s);
    }

    public Slot getSlot(String feature)
    {
        return featureToSlot.get(feature);
    }

    public Value getValue(String feature)
    {
        Slot s = getSlot(feature);
        return s == null ? null : s.getAccessibleValue();
    }

    /** Sets the value of the feature's slot, adding an untyped slot if there is none. */
    public void setValue(String feature, Value v)
    {
        Slot s = getSlot(feature);
        if (s == null) {
            s = new Slot(this, null, new RoleInfo(feature));
            addSlot(s);
        }
        s.setValue(v);
    }

    /** Feature -> accessible value of every slot that has one. */
    public HashMap<String,Value> getBoundSchemas()
    {
        HashMap<String,Value> h = new LinkedHashMap<>();
        for (Slot s : featureToSlot.values())
            if (s.getAccessibleValue() != null)
                h.put(s.getFeature(), s.getAccessibleValue());
        return h;
    }

    @Override
    public String getSlotChain()
    {
        if (parentSlot != null)
            return parentSlot.getSlotChain();
        return getName();
    }

    /**
     * The slot named by a dotted chain such as "self.m.mover", followed from this structure
     * through the accessible values of the slots on the way; null if the chain leaves the
     * structure or names a missing feature.
     */
    public Slot parseSlotChain(String chain)
    {
        String[] parts = chain.trim().split("\\.");
        Fstruct cur = this;
        Slot s = null;
        for (int i = 0; i < parts.length; i++) {
            if (i == 0 && parts[i].equals("self"))
                continue;
            if (s != null) {
                Value v = s.getAccessibleValue();
                if (!(v instanceof Fstruct))
                    return null;
                cur = (Fstruct) v;
            }
            s = cur.getSlot(parts[i]);
            if (s == null)
                return null;
        }
        return s;
    }

    //======================== reachability =========================

    public HashMap<Fstruct,Fstruct> getReachable()
    {
        HashMap<Fstruct,Fstruct> h = new HashMap<>();
        getReachable(h);
        return h;
    }

    /** Adds this structure and everything reachable through slot values and identifications. */
    public void getReachable(HashMap<Fstruct,Fstruct> h)
    {
        if (h.containsKey(this))
            return;
        h.put(this, this);
        for (Slot s : new ArrayList<>(featureToSlot.values())) {
            s.getReachable(h);
            if (s.value instanceof ListValue)
                for (Slot l : ((ListValue) s.value).value)
                    l.getReachable(h);
        }
        addReachable(h);
    }

    /** Hook for subclasses holding structures outside their slots. */
    protected void addReachable(HashMap<Fstruct,Fstruct> h)
    {
    }

    //======================== copying =========================

    /**
     * Copies everything reachable from this structure, keeping IDs, names and slot IDs, and
     * rebuilds the identifications between the copied slots.
     */
    @Override
    public Value copy() throws CannotCopyValueException
    {
        Map<Fstruct,Fstruct> outer = copies;
        try {
            copies = new IdentityHashMap<>();
            Map<Slot,Slot> slots = new IdentityHashMap<>();
            HashMap<Fstruct,Fstruct> reach = getReachable();
            for (Fstruct f : reach.keySet()) {
                Fstruct c = (Fstruct) f.clone();
                c.featureToSlot = new LinkedHashMap<>();
                c.parentSlot = null;
                copies.put(f, c);
            }
            for (Fstruct f : reach.keySet()) {
                Fstruct c = copies.get(f);
                for (Map.Entry<String,Slot> e : f.featureToSlot.entrySet())
                    c.featureToSlot.put(e.getKey(), copySlot(e.getValue(), c, slots));
            }
            for (Map.Entry<Slot,Slot> e : slots.entrySet()) {
                for (Identification i : e.getKey().identifications) {
                    Slot from = slots.get(i.getFromSlot()), to = slots.get(i.getToSlot());
                    if (from == null || to == null)
                        throw new CannotCopyValueException("identification " + i.getID()
                                                           + " leaves " + getName());
                    ECGStruct src = i.getSourceStruct();
                    if (src != null && copies.get(src) != null)
                        src = (ECGStruct) copies.get(src);
                    e.getValue().identifications.add(new Identification(i.getID(), from, to,
                                 i.getSetting(), i.getSource(), src));
                }
            }
            for (Fstruct c : copies.values())
                c.copyFields(copies);
            return copies.get(this);
        } finally {
            copies = outer;
        }
    }

    private Slot copySlot(Slot s, Fstruct parent, Map<Slot,Slot> slots)
        throws CannotCopyValueException
    {
        Slot n = (Slot) s.clone();
        n.parentFstruct = parent;
        n.identifications = new Vector<>();
        if (n.predicates != null)
            n.predicates = new Vector<>();
        n.unifiedWith = null;
        n.value = null;
        s.mostRecentCopy = n;
        slots.put(s, n);
        Value v = s.value;
        if (v instanceof Fstruct) {
            Fstruct c = copies.get(v);
            if (c == null)
                throw new CannotCopyValueException("value " + v.getName() + " not reachable");
            n.value = c;
            c.parentSlot = n;
        } else if (v instanceof ListValue) {
            ListValue lv = (ListValue) v.clone();
            lv.value = new Vector<>();
            lv.parentSlot = n;
            for (Slot l : ((ListValue) v).value)
                lv.value.add(copySlot(l, parent, slots));
            n.value = lv;
        } else if (v != null) {
            n.value = v.structuralCopy(n, this);
        }
        return n;
    }

    /** Hook for subclasses: re-point fields at the copies (old -> new) after a copy. */
    protected void copyFields(Map<Fstruct,Fstruct> copies)
    {
    }

    @Override
    public Value structuralCopy(Slot s, Fstruct top) throws CannotCopyValueException
    {
        Fstruct c = (copies != null && copies.get(this) != null) ? copies.get(this)
            : (Fstruct) copy();
        c.setParentSlot(s);
        return c;
    }

    //======================== unification =========================

    /** The set whose hierarchy types this structure, or null if only equal types match. */
    protected ECGSet typeSet()
    {
        return null;
    }

    @Override
    public String getCompatibleType(Value other) throws FormalismException
    {
        if (other == null)
            return getType();
        if (!(other instanceof Fstruct) || !valueType.equals(other.valueType))
            return null;
        if (getType().equals(other.getType()))
            return getType();
        ECGSet set = typeSet();
        if (set == null || set.get(getType()) == null || set.get(other.getType()) == null)
            return null;
        return set.moreSpecificType(getType(), other.getType());
    }

    @Override
    public void assertCanBeUnifiedWith(Value other) throws CouldNotUnifyException
    {
        if (other == null)
            return;
        if (!(other instanceof Fstruct) || !typeCompatible(other))
            throw new CouldNotUnifyException(getName() + " cannot be unified with " + other.getName());
    }

    /**
     * Merges other into this structure: the type becomes the more specific of the two, shared
     * features are unified slot by slot, and other's remaining slots move here.
     */
    @Override
    public boolean unify(Value other) throws CouldNotUnifyException
    {
        if (other == null || other == this)
            return true;
        if (!(other instanceof Fstruct))
            return false;
        Fstruct o = (Fstruct) other;
        if (fstructsAlreadyPaired(this, o))
            return true;
        pair(this, o);
        String t;
        try {
            t = getCompatibleType(o);
        } catch (FormalismException e) {
            t = null;
        }
        if (t == null) {
            Assert.debug("Fstruct.unify: " + summary() + " and " + o.summary() + " are unrelated");
            return false;
        }
        if (!t.equals(getType()))
            takeTypeOf(o);
        for (Slot os : new ArrayList<>(o.featureToSlot.values())) {
            Slot ms = getSlot(os.getFeature());
            if (ms == null) {
                os.setParentFstruct(this);
                addSlot(os);
                o.featureToSlot.remove(os.getFeature());
            } else if (!ms.unify(os))
                return false;
        }
        absorb(o);
        return true;
    }

    /** Takes the (more specific) type of o. */
    protected void takeTypeOf(Fstruct o)
    {
        setType(o.getType());
    }

    /** Hook for subclasses: anything else to take over from a unified structure. */
    protected void absorb(Fstruct o)
    {
    }

    //======================== printing =========================

    /** The structure as built: one line per feature with its value and coindexations. */
    public String toStringOriginalFstruct()
    {
        StringBuilder s = new StringBuilder(getName() + ":" + getType() + "\n");
        for (Slot sl : featureToSlot.values()) {
            Value v = sl.getAccessibleValue();
            s.append("    ").append(sl.getFeature()).append(": ");
            if (v == null)
                s.append(sl.getType() == null ? "-" : "<" + sl.getType() + ">");
            else if (v instanceof Fstruct)
                s.append("{").append(v.getName()).append(":").append(v.getType()).append("}");
            else
                s.append(v.toString());
            s.append(" ").append(sl.getCoindexedPaths(true)).append("\n");
        }
        return s.toString();
    }
}
