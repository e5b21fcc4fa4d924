package ecgs.instances;

import ecgs.formalism.Constraint;
import ecgs.formalism.Construction;
import ecgs.formalism.ECGSet;
import ecgs.formalism.FormalismException;
import ecgs.formalism.Grammar;
import ecgs.formalism.RoleInfo;
import ecgs.formalism.SchemaTemplate;
import ecgs.fstruct.CouldNotUnifyException;
import ecgs.fstruct.Fstruct;
import ecgs.fstruct.Identification;
import ecgs.fstruct.Slot;
import ecgs.fstruct.Value;
import ecgs.util.Misc;
import ecgs.util.Output;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Instance of a Construction: one ConstructionalSlot per constituent, the form pole "f", the
 * meaning pole "m" (coindexed with the SemSpec slot of its meaning schema), evoked structures,
 * and its own SemSpec. Constraints that name only self are applied when it is made; the others
 * when the last constituent they name is filled.
 */
public class Construct extends ECGStruct
{
    public int start, end;
    public String input = "";
    public Vector<Integer> skipped = new Vector<>();

    Construction template;

    /**
     * @param t the construction
     * @param holder the slot to put the new construct in, or null
     * @param ss the SemSpec to add its meaning to; null for a SemSpec of its own, rooted at it
     */
    public Construct(Construction t, Slot holder, SemSpec ss) throws FormalismException
    {
        template = t;
        valueType = CONSTRUCT_STR;
        setType(t.getName());
        setID(makeID(t.getName()));
        if (holder != null)
            holder.setValue(this);
        semSpec = (ss != null) ? ss : new SemSpec(t.getGrammar());
        if (ss == null)
            semSpec.addRootConstruct(this);
        Grammar g = t.getGrammar();
        List<Construction> anc = ancestors(t);
        for (Construction a : anc)
            for (RoleInfo r : a.getConstituents())
                if (getSlot(r.getName()) == null) {
                    if (r.getConstructionalType() != null && g.getConstruction(r.getConstructionalType()) == null)
                        throw new FormalismException(t.logUndefinedType("Constituent", r.getName(),
                                                                        r.getConstructionalType()));
                    addSlot(new ConstructionalSlot(this, r));
                }
        // form pole: an instance of the form type, made only if the form is typed or used
        Slot f = new Slot(this, null, new RoleInfo(Grammar.FPOLE_ROLENAME));
        addSlot(f);
        String ftype = poleType(anc, false);
        boolean formUsed = !ftype.equals(SchemaTemplate.TOP);
        for (Construction a : anc)
            formUsed |= !a.getFormElements().isEmpty();
        for (Constraint c : getConstraints())
            formUsed |= c.getOperator() != null && c.getLeftHandSide().startsWith("self.f.");
        if (formUsed) {
            SchemaInstance fi = new SchemaInstance(schema(ftype, g), null, f);
            fi.source = this;
            for (Construction a : anc)
                for (Object o : a.getFormElements())
                    if (fi.getSlot(((RoleInfo) o).getName()) == null)
                        fi.addSlot(new Slot(fi, null, (RoleInfo) o));
            if (fi.getSlot(Grammar.ORTH_STR) == null)
                fi.addSlot(new Slot(fi, null, new RoleInfo(Grammar.ORTH_STR)));
        }
        // meaning pole
        Slot m = new Slot(this, null, new RoleInfo(Grammar.MPOLE_ROLENAME));
        addSlot(m);
        String mtype = poleType(anc, true);
        SchemaInstance mi = null;
        if (mtype != null) {
            mi = new SchemaInstance(schema(mtype, g), semSpec, null);
            mi.source = this;
            Fstruct.identify(mi.getParentSlot(), m, null, Identification.CONSTRUCT_MEANING, this);
            for (Construction a : anc)
                for (Object o : a.getMeaningRoles())
                    if (mi.getSlot(((RoleInfo) o).getName()) == null)
                        mi.addRole((RoleInfo) o, false);
        }
        for (Construction a : anc)
            for (Object o : a.getMeaningEvoked()) {
                RoleInfo r = (RoleInfo) o;
                if (getSlot(r.getName()) != null)
                    continue;
                Slot e = new Slot(this, null, r);
                addSlot(e);
                String type = r.getSemanticType();
                if (type == null || type.equals(SchemaTemplate.TOP))
                    continue;
                SchemaInstance ei = new SchemaInstance(schema(type, g), semSpec, null);
                ei.evoked = true;
                ei.source = this;
                Fstruct.identify(ei.getParentSlot(), e, null, Identification.CONSTRUCT_EVOKED, this);
            }
        // constraints naming no constituent
        for (Constraint c : getConstraints()) {
            for (String n : c.getConstituents())
                if (getSlot(n) == null && isName(n))
                    throw new FormalismException(t.getName() + ": constraint " + c
                                                 + " names an undefined structure " + n);
            if (constituentsNamed(c).isEmpty()
                && !SchemaInstance.apply(this, c, Identification.CONSTRUCT_MEANING, this))
                throw new FormalismException(t.getName() + ": constraint " + c
                                             + SchemaInstance.problem(this, c));
        }
    }

    private static boolean isName(String n)
    {
        return n.length() > 0 && Character.isJavaIdentifierStart(n.charAt(0));
    }

    /** The construction and its ancestors, nearest first, without top. */
    static List<Construction> ancestors(Construction t) throws FormalismException
    {
        return ancestors(t, (c, p) -> t.getGrammar().getConstruction(p), "construction");
    }

    /** Type of the meaning (or form) pole: the first one set in the ancestry; null if none. */
    static String poleType(List<Construction> anc, boolean meaning)
    {
        for (Construction a : anc) {
            String pt = meaning ? a.getMeaningPoleType() : a.getFormPoleType();
            if (pt != null && !pt.equals(SchemaTemplate.TOP))
                return pt;
        }
        return meaning ? null : SchemaTemplate.TOP;
    }

    static SchemaTemplate schema(String type, Grammar g) throws FormalismException
    {
        SchemaTemplate st = g.getSchema(type);
        if (st == null)
            throw new FormalismException("Undefined schema " + type);
        return st;
    }

    /**
     * All constraints of the construction and its ancestors; an assignment to a slot chain that a
     * nearer construction already assigns is overridden.
     */
    Vector<Constraint> getConstraints() throws FormalismException
    {
        Vector<Constraint> v = new Vector<>();
        Set<String> assigned = new HashSet<>();
        for (Construction a : ancestors(template)) {
            Set<String> own = new HashSet<>();
            for (Constraint c : a.getAllConstraints()) {
                if (Constraint.ASSIGN.equals(c.getOperator())) {
                    if (assigned.contains(c.getLeftHandSide()))
                        continue;
                    own.add(c.getLeftHandSide());
                }
                v.add(c);
            }
            assigned.addAll(own);
        }
        return v;
    }

    /** The constituents a constraint names. */
    Set<String> constituentsNamed(Constraint c)
    {
        Set<String> s = new HashSet<>();
        for (String n : c.getConstituents())
            if (getSlot(n) instanceof ConstructionalSlot)
                s.add(n);
        return s;
    }

    /**
     * Puts filler into the named constituent slot, brings its SemSpec into this one and applies
     * the constraints whose constituents are now all filled. False if the filler does not fit or
     * a constraint fails to unify.
     */
    public boolean fill(String name, Construct filler) throws FormalismException
    {
        Slot s = getSlot(name);
        if (!(s instanceof ConstructionalSlot) || s.getValue() != null || !s.relatedTypes(filler))
            return false;
        Fstruct.clearHashes();
        s.setValue(filler);
        SemSpec fs = filler.getSemSpec();
        try {
            if (fs != null && fs != semSpec && !semSpec.unify(fs))
                return false;
        } catch (CouldNotUnifyException e) {
            return false;
        }
        semSpec.roots.remove(filler);
        ECGStruct.setSemSpecsOfAllReachableStructs(this, semSpec);
        for (Constraint c : getConstraints()) {
            Set<String> named = constituentsNamed(c);
            if (!named.contains(name))
                continue;
            boolean ready = true;
            for (String n : named)
                ready &= getSlot(n).getValue() != null;
            if (ready && !SchemaInstance.apply(this, c, Identification.CONSTRUCT_MEANING, this)) {
                Output.write(5, getName() + ": constraint " + c + " failed");
                return false;
            }
        }
        semSpec.semCoh = null;
        return true;
    }

    public void changeID()
    {
        setID(makeID(getType()));
    }

    @Override
    protected ECGSet typeSet()
    {
        return template.getCxnSet();
    }

    @Override
    protected void copyFields(Map<Fstruct,Fstruct> copies)
    {
        super.copyFields(copies);
        skipped = new Vector<>(skipped);
    }

    public Construction getTemplate()
    {
        return template;
    }

    public int getStart()
    {
        return start;
    }

    public int getEnd()
    {
        return end;
    }

    public int getChartState()
    {
        return start;
    }

    public String getInput()
    {
        return input;
    }

    public void setInput(String s)
    {
        input = s;
    }

    public int getCxnLevel()
    {
        return template.getLevel();
    }

    public boolean isLexical()
    {
        return template.isLexicalCxn();
    }

    public boolean isNonLexical()
    {
        return !isLexical();
    }

    /** The constituent roles, inherited ones included. */
    public Vector<RoleInfo> getConstituents()
    {
        Vector<RoleInfo> v = new Vector<>();
        for (Slot s : featureToSlot.values())
            if (s instanceof ConstructionalSlot)
                v.add(s.getRNAR());
        return v;
    }

    /** Copies of the form constraints (callers may rewrite them). */
    public Vector<Constraint> getFormConstraints()
    {
        Vector<Constraint> v = new Vector<>();
        try {
            for (Construction a : ancestors(template))
                for (Object o : a.getFormConstraints())
                    v.add(((Constraint) o).getClone());
        } catch (FormalismException e) {
            Output.write(getName() + ": " + e.getMessage());
        }
        return v;
    }

    /** Semantic type of the meaning pole, or null. */
    public String getCat()
    {
        Value v = getValue(Grammar.MPOLE_ROLENAME);
        return v instanceof SchemaInstance ? v.getType() : null;
    }

    public Slot getMeaning()
    {
        return getSlot(Grammar.MPOLE_ROLENAME);
    }

    public Value getSemSpecValue()
    {
        return getValue(Grammar.MPOLE_ROLENAME);
    }

    /** The value at a slot chain of this construct's meaning pole, e.g. "m.mover.category". */
    public Value followSlotChainToValue(String sc) throws Exception
    {
        Value v = getSemSpecValue();
        if (sc.equals(""))
            return v;
        if (!(v instanceof Fstruct))
            throw new Exception(getName() + " has no meaning to follow " + sc + " in");
        Slot s = parseSlotChain(sc);
        if (s == null)
            throw new Exception(getName() + ": no slot chain " + sc);
        return s.getAccessibleValue();
    }

    public boolean hasConstituents()
    {
        return getConstituents().size() > 0;
    }

    public Iterator getConstituentNameIterator()
    {
        Vector<String> v = new Vector<>();
        for (RoleInfo r : getConstituents())
            v.add(r.getName());
        return v.iterator();
    }

    public Construct getConstituentByName(String n)
    {
        Value v = getSlot(n) instanceof ConstructionalSlot ? getSlot(n).getValue() : null;
        return (Construct) v;
    }

    /** Is the construct with this ID a constituent here, at any depth? */
    public boolean containsConstructR(String id)
    {
        for (Slot s : featureToSlot.values())
            if (s instanceof ConstructionalSlot && s.getValue() instanceof Construct) {
                Construct c = (Construct) s.getValue();
                if (id.equals(c.getID()) || c.containsConstructR(id))
                    return true;
            }
        return false;
    }

    /** One line: ID, construction, span, words, constituents. */
    public String toStringInBrief()
    {
        String s = getID() + ": " + getType() + " [" + start + "-" + end + "] \"" + input.trim() + "\"";
        String cs = "";
        for (Slot sl : featureToSlot.values())
            if (sl instanceof ConstructionalSlot && sl.getValue() != null)
                cs += (cs.equals("") ? "" : ", ") + sl.getFeature() + "=" + sl.getValue().getID();
        if (!cs.equals(""))
            s += " (" + cs + ")";
        if (getCat() != null)
            s += " m:" + getCat();
        return s;
    }

    public String toBriefHtml()
    {
        return Misc.makeHtmlLink("construct", getID()) + "<br>" + getType();
    }
}
