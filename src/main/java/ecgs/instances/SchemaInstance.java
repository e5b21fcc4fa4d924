package ecgs.instances;

import ecgs.formalism.Constraint;
import ecgs.formalism.ECGSet;
import ecgs.formalism.FormalismException;
import ecgs.formalism.RoleInfo;
import ecgs.formalism.SchemaTemplate;
import ecgs.fstruct.Atom;
import ecgs.fstruct.CouldNotUnifyException;
import ecgs.fstruct.Fstruct;
import ecgs.fstruct.Identification;
import ecgs.fstruct.ListSlot;
import ecgs.fstruct.ListValue;
import ecgs.fstruct.Slot;
import ecgs.fstruct.Value;
import ecgs.util.Output;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * Instance of a SchemaTemplate: one slot per role (its own and inherited), list roles holding a
 * ListValue, evoked schemas instantiated, and the schema constraints applied. Inside a SemSpec
 * each instance sits in a SemSpec slot of its own, and a typed role is coindexed with the SemSpec
 * slot of the instance that fills it; outside one the fillers are nested in the role slots.
 */
public class SchemaInstance extends ECGStruct
{
    /** Types being instantiated, so a schema whose roles lead back to it stops there. */
    static Deque<String> inProgress = new ArrayDeque<>();
    static final int MAX_DEPTH = 4;

    SchemaTemplate template;
    boolean evoked = false;
    ECGStruct source;

    /**
     * @param t the schema
     * @param ss the SemSpec to add the instance to; with neither ss nor holder, a new one
     * @param holder the slot to nest the instance in (then ss is not used)
     */
    public SchemaInstance(SchemaTemplate t, SemSpec ss, Slot holder) throws FormalismException
    {
        template = t;
        valueType = SCHEMA_INST_STR;
        setType(t.getName());
        setID(getNextID());
        if (holder != null)
            holder.setValue(this);
        else {
            if (ss == null)
                ss = new SemSpec(t.getGrammar());
            semSpec = ss;
            ss.addInstance(this);
        }
        inProgress.push(t.getName());
        try {
            List<SchemaTemplate> anc = ancestors(t);
            for (SchemaTemplate a : anc)
                for (RoleInfo r : a.getRoles())
                    if (getSlot(r.getName()) == null)
                        addRole(r, false);
            for (SchemaTemplate a : anc)
                for (RoleInfo r : a.getEvoked())
                    if (getSlot(r.getName()) == null)
                        addRole(r, true);
            for (SchemaTemplate a : anc)
                for (Constraint c : a.getConstraints())
                    if (!apply(this, c, Identification.SCHEMA, this))
                        throw new FormalismException(t.getName() + ": constraint " + c
                                                     + problem(this, c));
        } finally {
            inProgress.pop();
        }
    }

    /** The schema and its ancestors, nearest first, without top. */
    static List<SchemaTemplate> ancestors(SchemaTemplate t) throws FormalismException
    {
        return ancestors(t, SchemaTemplate::getSchemaTemplate, "schema");
    }

    void addRole(RoleInfo r, boolean ev) throws FormalismException
    {
        Slot s = new Slot(this, null, r);
        addSlot(s);
        if (r.isListType()) {
            s.setValue(new ListValue(s));
            return;
        }
        String type = r.getSemanticType();
        if (type == null || type.equals(SchemaTemplate.TOP))
            return;
        SchemaTemplate st = template.getSchemaTemplate(type);
        if (st == null)
            throw new FormalismException(template.logUndefinedType("Role", r.getName(), type));
        if (inProgress.contains(type) || inProgress.size() >= MAX_DEPTH)
            return;
        if (semSpec == null) {
            new SchemaInstance(st, null, s).evoked = ev;
        } else {
            SchemaInstance si = new SchemaInstance(st, semSpec, null);
            si.evoked = ev;
            si.source = this;
            Fstruct.identify(si.getParentSlot(), s, null, Identification.SCHEMA);
        }
    }

    /** Why a constraint could not be applied in owner. */
    static String problem(Fstruct owner, Constraint c)
    {
        String[] chains = {c.getLeftHandSide(), c.getRightHandSide()};
        for (int i = 0; i < 2; i++)
            if (!chains[i].startsWith("\"") && owner.parseSlotChain(chains[i]) == null
                && (i == 0 || !c.getOperator().equals(Constraint.ASSIGN)))
                return ": no role " + chains[i];
        return ": the values do not unify";
    }

    /**
     * Applies a constraint inside owner: <--> identifies two slots, <-- puts an atom (or the
     * value of a slot) into a slot, <-* and <-*-> append to a list. Ordering constraints and
     * predicates are left alone. Returns false if a slot chain does not resolve or the values
     * do not unify.
     */
    static boolean apply(Fstruct owner, Constraint c, String source, ECGStruct src)
    {
        String op = c.getOperator();
        if (op == null || op.equals(Constraint.BEFORE) || op.equals(Constraint.MEETS))
            return true;
        Slot l = owner.parseSlotChain(c.getLeftHandSide());
        String rhs = c.getRightHandSide().trim();
        Slot r = rhs.startsWith("\"") ? null : owner.parseSlotChain(rhs);
        if (l == null)
            return false;
        if (op.equals(Constraint.IDENT))
            return r != null && Fstruct.identify(l, r, null, source, src);
        if (op.equals(Constraint.ASSIGN)) {
            if (r != null)
                return Fstruct.identify(l, r, null, source, src);
            Atom a = new Atom(rhs.replace("\"", ""));
            Value v = l.getAccessibleValue();
            if (v == null) {
                l.setValue(a);
                return true;
            }
            try {
                return v.unify(a);
            } catch (CouldNotUnifyException e) {
                return false;
            }
        }
        // list appends
        if (!(l.getAccessibleValue() instanceof ListValue)) {
            if (l.getAccessibleValue() != null)
                return false;
            l.setValue(new ListValue(l));
        }
        ListValue lv = (ListValue) l.getAccessibleValue();
        ListSlot ls = new ListSlot(owner, null, null);
        lv.add(ls);
        if (op.equals(Constraint.APPENDSLOT))
            return r != null && Fstruct.identify(ls, r, null, source, src);
        ls.setValue(new Atom(rhs.replace("\"", "")));
        return true;
    }

    public SchemaTemplate getTemplate()
    {
        return template;
    }

    public boolean getEvokedFlag()
    {
        return evoked;
    }

    /** Logs the slots that still hold TOP-typed values. */
    public void checkTops(String caller)
    {
        for (Slot s : featureToSlot.values())
            if (s.hasAccessibleValue() && s.hasTopValue())
                Output.write(4, caller + ": " + getName() + "." + s.getFeature() + " is still top");
    }

    @Override
    protected ECGSet typeSet()
    {
        return template.getSchemaSet();
    }

    @Override
    protected void takeTypeOf(Fstruct o)
    {
        super.takeTypeOf(o);
        template = ((SchemaInstance) o).template;
    }

    @Override
    protected void absorb(Fstruct o)
    {
        evoked = evoked && ((SchemaInstance) o).evoked;
        if (source == null || ((SchemaInstance) o).source instanceof Construct)
            source = ((SchemaInstance) o).source;
    }

    @Override
    protected void copyFields(Map<Fstruct,Fstruct> copies)
    {
        super.copyFields(copies);
        if (source != null && copies.get(source) != null)
            source = (ECGStruct) copies.get(source);
    }

    /** The instance with its roles, and the structure that introduced it. */
    public String toStringWithSource()
    {
        return toStringWithSource(0);
    }

    String toStringWithSource(int depth)
    {
        String s = getName() + ":" + getType();
        if (evoked)
            s += " (evoked)";
        if (source != null)
            s += " <" + source.getName() + ">";
        if (depth > MAX_DEPTH)
            return s;
        String roles = "";
        for (Slot sl : featureToSlot.values()) {
            Value v = sl.getAccessibleValue();
            if (v == null && sl.getCoindexedSet().size() == 1)
                continue;
            roles += (roles.equals("") ? "" : ", ") + sl.getFeature() + ":";
            if (v instanceof SchemaInstance && !sl.coindexedWithSemSpecSlot())
                roles += " " + ((SchemaInstance) v).toStringWithSource(depth + 1);
            else if (v instanceof Atom)
                roles += " " + v;
            else
                roles += sl.semSpecPrettyPrint();
        }
        return roles.equals("") ? s : s + " [" + roles + "]";
    }
}
