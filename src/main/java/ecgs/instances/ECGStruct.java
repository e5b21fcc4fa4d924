package ecgs.instances;

import ecgs.fstruct.Fstruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Instance of a grammar definition (a schema or a construction). It knows the SemSpec that its
 * meaning contributes to.
 */
public abstract class ECGStruct extends Fstruct
{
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
