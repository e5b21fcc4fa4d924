package ecgs.instances;

import ecgs.formalism.FormalismException;
import ecgs.formalism.RoleInfo;
import ecgs.fstruct.Fstruct;
import ecgs.fstruct.Slot;
import ecgs.fstruct.Value;

/**
 * Slot of a Construct that holds one of its constituents; it accepts constructs of the
 * constituent's construction type or of its subcases.
 */
public class ConstructionalSlot extends Slot
{
    public ConstructionalSlot(Fstruct parent, RoleInfo r)
    {
        super(parent, null, r);
    }

    @Override
    public String getType()
    {
        return getRNAR().getConstructionalType();
    }

    @Override
    public boolean relatedTypes(Value v)
    {
        if (getType() == null)
            return true;
        if (!(v instanceof Construct))
            return false;
        try {
            return ((Construct) v).getTemplate().getGrammar().cxnSubcase(v.getType(), getType());
        } catch (FormalismException e) {
            return false;
        }
    }
}
