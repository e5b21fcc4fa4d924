package ecgs.learner.graph;

import ecgs.formalism.FormBlock;
import ecgs.util.Assert;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * A form pole is the linear, ordered set specifying the representation of a 
 * mapping in formal space (cf Langacker).
 */
public class FormPole extends Pole {

	ArrayList forms;
	HashMap elements;

	public FormPole(FMMap m, FormDomainGraph fdg)
	{
	    super(m, "form");
	    // The pole's context is the form graph of the same FMDomainPair.
	    context = fdg;
		forms = new ArrayList();
		Assert.debug(4, "Created FormPole");
	}

	/**
	 * Gives the meaning pole of the same FMMap, linking the two poles of one slice.
	 */
	public Pole getMappedMeaningPole(){
		return map.getMeaningPole();
	}

	/*
	 * Return a FormBlock representation of this pole, with context set to null.
	 * Used to extract a FormBlock for conversion to a Construction.
	 */
	public FormBlock makeFormBlock(){
	    FormBlock fb = new FormBlock(null, null, null);
	    return fb;
	}
			
	public String toString(){
		return "Form " + super.toString();
	}
	
}
