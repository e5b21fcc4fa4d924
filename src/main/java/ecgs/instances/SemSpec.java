package ecgs.instances;

import ecgs.formalism.FormalismException;
import ecgs.formalism.Grammar;
import ecgs.formalism.RoleInfo;
import ecgs.formalism.SchemaSet;
import ecgs.fstruct.Atom;
import ecgs.fstruct.CouldNotUnifyException;
import ecgs.fstruct.Fstruct;
import ecgs.fstruct.Identification;
import ecgs.fstruct.Slot;
import ecgs.fstruct.Value;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Semantic specification: holds the schema instances of a construct or an analysis, each in a
 * slot of its own (slot chains "SS.<id>"), and the root constructs whose meanings they are.
 */
public class SemSpec extends Fstruct
{
    Grammar grammar;
    Vector<Construct> roots = new Vector<>();
    Double semCoh;

    public SemSpec(Grammar g)
    {
        grammar = g;
        valueType = SEMSPEC_STR;
        setType(SEMSPEC_STR);
        setID(makeID(SEMSPEC_STR));
    }

    public Grammar getGrammar()
    {
        return grammar;
    }

    /** Puts the instance into a new slot of this SemSpec, named by its ID. */
    public Slot addInstance(SchemaInstance si)
    {
        Slot s = new Slot(this, null, new RoleInfo(si.getID()));
        addSlot(s);
        s.setValue(si);
        return s;
    }

    @Override
    public String getSlotChain()
    {
        return "SS";
    }

    /** The live list of root constructs. */
    public Vector getRootConstructs()
    {
        return roots;
    }

    public void addRootConstruct(Construct c)
    {
        for (Construct r : roots)
            if (r == c || r.getID().equals(c.getID()))
                return;
        roots.add(c);
    }

    /** Merges another SemSpec (e.g. that of a new root) into this one, with its roots. */
    @Override
    public boolean unify(Value other) throws CouldNotUnifyException
    {
        if (!super.unify(other))
            return false;
        if (other instanceof SemSpec && other != this)
            for (Construct c : ((SemSpec) other).roots)
                addRootConstruct(c);
        semCoh = null;
        return true;
    }

    /** The distinct schema instances held by this SemSpec. */
    public Vector<SchemaInstance> getSchemaInstances()
    {
        Set<SchemaInstance> set = new LinkedHashSet<>();
        for (Slot s : featureToSlot.values())
            if (s.getAccessibleValue() instanceof SchemaInstance)
                set.add((SchemaInstance) s.getAccessibleValue());
        return new Vector<>(set);
    }

    /**
     * Semantic coherence: the share of the roles of the instances that are bound, i.e. hold an
     * atom or are coindexed with a slot of another structure (a construct or another role), not
     * just filled by the default instance of their type. 0 with no roles.
     */
    public Double calcSemCoh()
    {
        int roles = 0, bound = 0;
        for (SchemaInstance si : getSchemaInstances())
            for (Slot s : si.featureToSlot.values()) {
                roles++;
                if (s.getAccessibleValue() instanceof Atom) {
                    bound++;
                    continue;
                }
                int others = 0;
                for (Slot t : s.getCoindexedSet())
                    if (!(t.getParentFstruct() instanceof SemSpec))
                        others++;
                if (others > 1)
                    bound++;
            }
        semCoh = roles == 0 ? 0.0 : ((double) bound) / roles;
        return semCoh;
    }

    public Double getSemanticCoherence()
    {
        if (semCoh == null)
            calcSemCoh();
        return semCoh;
    }

    /** Instances whose type is related (either way) to type. */
    public Vector getAllCompatibleSchemasOfType(String type)
    {
        Vector<SchemaInstance> v = new Vector<>();
        SchemaSet set = grammar.getSchemaSet();
        for (SchemaInstance si : getSchemaInstances())
            if (set.get(type) != null && set.get(si.getType()) != null
                && set.relatedTypes(si.getType(), type))
                v.add(si);
        return v;
    }

    public Vector getAllSchemasWithEvokedFlag()
    {
        Vector<SchemaInstance> v = new Vector<>();
        for (SchemaInstance si : getSchemaInstances())
            if (si.getEvokedFlag())
                v.add(si);
        return v;
    }

    /** Instances of type or of its subcases. */
    public Vector getAllSchemasOfType(String type)
    {
        Vector<SchemaInstance> v = new Vector<>();
        for (SchemaInstance si : getSchemaInstances()) {
            try {
                if (grammar.getSchemaSet().subcase(si.getType(), type))
                    v.add(si);
            } catch (FormalismException e) {
                // type not in the grammar: no instances of it
            }
        }
        return v;
    }

    /** Identification ID -> identification, for the bindings made by constructions. */
    public HashMap getBindings()
    {
        HashMap<String,Identification> h = new HashMap<>();
        for (SchemaInstance si : getSchemaInstances())
            for (Slot s : si.featureToSlot.values())
                for (Identification i : s.getIdentifications())
                    if (!Identification.SCHEMA.equals(i.getSource()))
                        h.put(i.getID(), i);
        return h;
    }

    @Override
    protected void addReachable(HashMap<Fstruct,Fstruct> h)
    {
        for (Construct c : roots)
            c.getReachable(h);
    }

    @Override
    protected void copyFields(Map<Fstruct,Fstruct> copies)
    {
        Vector<Construct> v = new Vector<>();
        for (Construct c : roots)
            v.add(copies.get(c) != null ? (Construct) copies.get(c) : c);
        roots = v;
    }

    /**
     * One line per schema instance (a shared instance once), with its roles and bindings. An
     * instance that only fills a role by default, with no roles of its own filled, is shown just
     * where it fills the role.
     */
    public String prettyPrintSemSpec2()
    {
        StringBuilder s = new StringBuilder();
        for (Slot sl : featureToSlot.values()) {
            Value v = sl.highestValueFromCoindexedSet();
            if (!(v instanceof SchemaInstance))
                continue;
            String line = ((SchemaInstance) v).toStringWithSource();
            if (!(((SchemaInstance) v).source instanceof SchemaInstance) || line.endsWith("]"))
                s.append(line).append("\n");
        }
        return s.toString();
    }

    @Override
    public String toString()
    {
        return toString(false);
    }

    public String toString(boolean brief)
    {
        String s = getName() + " roots:";
        for (Construct c : roots)
            s += " " + c.getName();
        s += "\n" + prettyPrintSemSpec2();
        if (!brief)
            s += "coherence: " + getSemanticCoherence() + "\n";
        return s;
    }
}
