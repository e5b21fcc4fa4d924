package ecgs.instances;

import ecgs.formalism.FormalismException;
import ecgs.formalism.Primitive;
import ecgs.fstruct.Fstruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Instance of a grammar definition (a schema or a construction). It knows the SemSpec that its
 * meaning contributes to.
 */
public abstract class ECGStruct extends Fstruct
{
    /**
     * The structure and its ancestors, nearest first, without top; parent looks a parent name up
     * from the structure that names it, and kind names an undefined one in the error.
     */
    static <P extends Primitive> List<P> ancestors(P t, BiFunction<P, String, P> parent, String kind)
        throws FormalismException
    {
        List<P> l = new ArrayList<>();
        l.add(t);
        for (int i = 0; i < l.size(); i++)
            for (String p : l.get(i).getParentNames()) {
                if (p.equals(Primitive.TOP))
                    continue;
                P pp = parent.apply(l.get(i), p);
                if (pp == null)
                    throw new FormalismException(l.get(i).getName() + ": parent " + kind + " " + p
                                                 + " is undefined");
                if (!l.contains(pp))
                    l.add(pp);
            }
        return l;
    }

    SemSpec semSpec;

    public ECGStruct()
    {
        valueType = ECGSTRUCT_STR;
    }

    public SemSpec getSemSpec()
    {
        return semSpec;
    }

    public void setSemSpec(SemSpec ss)
    {
        semSpec = ss;
    }

    /** Points every instance reachable from root at ss. */
    public static void setSemSpecsOfAllReachableStructs(Fstruct root, SemSpec ss)
    {
        for (Fstruct f : root.getReachable().keySet())
            if (f instanceof ECGStruct)
                ((ECGStruct) f).setSemSpec(ss);
    }

    @Override
    protected void addReachable(HashMap<Fstruct,Fstruct> h)
    {
        if (semSpec != null)
            semSpec.getReachable(h);
    }

    @Override
    protected void copyFields(Map<Fstruct,Fstruct> copies)
    {
        if (semSpec != null && copies.get(semSpec) != null)
            semSpec = (SemSpec) copies.get(semSpec);
    }
}
