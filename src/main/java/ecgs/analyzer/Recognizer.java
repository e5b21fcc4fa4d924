package ecgs.analyzer;

import ecgs.formalism.Constraint;
import ecgs.formalism.Construction;
import ecgs.formalism.CxnSet;
import ecgs.formalism.FormalismException;
import ecgs.formalism.Grammar;
import ecgs.formalism.RoleInfo;
import ecgs.fstruct.Atom;
import ecgs.instances.Construct;
import ecgs.instances.ConstructionalSlot;
import ecgs.util.Assert;
import ecgs.util.Output;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Matches one construction against a chart by filling a Construct one constituent at a time, using
 * a partial-order graph of the constituents not yet found.
 */
public class Recognizer {
        Construction template;
        
        Vector constituents;
        
        int startPosition;
        POGraph pog;
        
        int numNeeded;
        Construct inst;

        Grammar grammar;
        CxnSet cxnset;
        
        public Recognizer(Construction c) throws FormalismException {
            this(c, c.getGrammar());
        }
        
        
    public Recognizer(Construction c, Grammar g) throws FormalismException {
        grammar = g;
        template = c;
        cxnset = grammar.getCxnSet();
                
        inst = new Construct(template, null, null);
        constituents = inst.getConstituents();
        
        checkConstruction();
        pog = new POGraph(inst);
        
        numNeeded = pog.numNeeded;
    }
    
    public Construction getConstruction() { return template; }
    public Construct getInstance() { return inst; }
    
    public Vector<String> getOrderedTypes() { return pog.getOrderedTypes(); }
    
    void logFormalismError(String e) {
        template.logFormalismError("Problem constructing recognizer: " + e);
    }
    
    private void checkConstruction() throws FormalismException {
        Construction constituent;
        
        for(Enumeration e = constituents.elements(); e.hasMoreElements(); ) {
            RoleInfo r = (RoleInfo)e.nextElement();
            
            String cxnType = r.getConstructionalType();
            String semType = r.getSemanticType();
            
                //only constituents with a semantic type are checked against the grammar
                if(semType!=null) {
                    constituent = grammar.getConstruction(cxnType);
                    
                    // An undefined constituent type is logged against the template; construction
                    // of the recognizer continues.
                    if(constituent == null)
                        template.logUndefinedType("Constituent construction type",
                                                                                                    r.getName(),
                                                                                                    cxnType);
                }
        }
    }
    
    //check to see if a 'duplicate' instance has already been stored
    public boolean chartHasDuplicates(Construct newConstruct, Chart ch) {
        // If the construct has no features, totalValues is 0, so any same-type state at
        // startPosition counts as a duplicate.
        int totalValues = newConstruct.featureToSlot.size();
        int commonValues = 0; //keeps track of how many features have the same value in both the constructs
        
        
        Construct c;
        // Only chart states of the same type that start at startPosition are compared. End
        // positions are not compared, only feature values.
        Vector matches = ch.getStates(startPosition, startPosition, newConstruct.getType());
        
        for(Enumeration e = matches.elements(); e.hasMoreElements();) {
            c = (Construct)e.nextElement();
            // Reset for each candidate; a break leaves the count below totalValues. E.g. with 3
            // features, 2 equal and then a mismatch give 2 != 3, so the candidate is not a
            // duplicate.
            commonValues = 0;
            
            for(String k : newConstruct.featureToSlot.keySet()) {                       
                    //non-constructional slots are counted as common without comparing values
                    if(!(c.getSlot(k) instanceof ConstructionalSlot)) {
                        commonValues++;
                        continue;
                    }
                                            
                    String namec, namenew;
                    
                    if(c.getValue(k)==null || newConstruct.getValue(k)==null) {
                        //both values null counts as a common value; only one null is a mismatch
                        if(c.getValue(k)==null && newConstruct.getValue(k)==null) {
                            commonValues++;
                            continue;
                        }
                        
                        break;
                    }
                    
                    // an atom against a constructional filler is a mismatch
                    if(c.getValue(k) instanceof Atom || newConstruct.getValue(k) instanceof Atom) {
                        if(!(c.getValue(k) instanceof Atom) || !(newConstruct.getValue(k) instanceof Atom)
                                || !( ((Atom)c.getValue(k)).getValue()).equals(  ((Atom)newConstruct.getValue(k)).getValue()  ))
                            break;
                        else {
                            commonValues++;
                            continue;
                        }
                    }
                    
                    // Constructional fillers are compared by ID, not by content.
                    namec = c.getValue(k).getID();
                    namenew = newConstruct.getValue(k).getID();
                    
                    if(!namec.equals(namenew))
                        break;
                    else {
                        commonValues++;
                        continue;
                    }
            }
            
            if(commonValues==totalValues)
                return(true);
        }
        
        return(false);
    }
    
    
    public void recognize(Chart ch, int start) {
            //call recognize, telling it not to localize
            recognize(ch, start, 0);
        }
        
        //try to build the construction instance starting at this word
        public void recognize(Chart ch, int start, int rg) {                
            // Returns when fewer than numNeeded chart positions remain from start; e.g. with a
            // chart of length 5 and numNeeded 3, start 3 gives 6 > 5 and nothing is tried.
            if(start+numNeeded > ch.length())
                return;
                        
            // findMatches and chartHasDuplicates read startPosition, so it must be set before
            // matching. A recognizer handles only one start at a time.
            startPosition = start;

                Output.write(5, "MAKING recognizer for construction: " + template.getName());
                
                try {
                        Construct c1 = new Construct(template, null, null);
                        
                        Output.decIndent();
                        Output.write(5, "FINISHED making recognizer for construction: "
                                                + template.getName() + " = " + c1.getName());
                        
                        Output.write(4, "MATCHING recognizer for construction: " + template.getName());
                        Output.incIndent();
                        // The template graph is cloned so that it stays complete for the next
                        // start position.
                        findMatches(c1, (POGraph)pog.clone(), start, ch, rg);      
                }
                
                catch (FormalismException fe) {
                        Output.write("Problem making recognizer: " + fe);
                }
                
                catch (Exception e) {
                        Output.write("Problem running recognizer (findMatches): " + e);
                }
                
                Output.write(5, "FINISHED matching recognizer: " + template.getName());
            }
            
        
    
    /* Test for constituents of a construction. If constituents are found
         * that match the construction specification from the left, try to
         * compose the complete construct from the matching constituents.
         * 
         * @param c Construct being incrementally filled.
         *
         * @param pog Partial-order graph containing all the
         * constituents not yet found.
         *
         * @param s Lowest word number not yet covered in
         * parse.
        */
    public void findMatches(Construct c, POGraph pog, int s, Chart ch) throws Exception {
        findMatches(c, pog, s, ch, 0);
    }
    
    //stores potentially valid recognized constructs into the chart
    public void findMatches(Construct c, POGraph pog, int s, Chart ch, int r) throws Exception {
        
    if(pog.noMoreRoots()) {
            if(chartHasDuplicates(c, ch)) {
                return;
            }
            
            c.start = startPosition;
            // s is the first word not yet covered, so the construct ends one word before it; e.g.
            // s=4 means the last covered word is 3.
            c.end = s-1;
            
            // If the chart already holds a construct with this ID, a new ID is assigned before
            // storing.
            if(ch.getConstructByID(c.getID())!=null)
                    c.changeID();
            
            ch.addState(startPosition, c);
            
            return;
        }
        
        // With r > 0 a constituent may start anywhere from s to s+r, and matchAction marks the
        // words passed over as skipped. The first constituent must start exactly at startPosition.
        // E.g. r=2, s=5 allows starts 5, 6 and 7.
        int range = r;
        //localize or not.  if this is the recognized construct's starting position, setting range to 0 automatically makes s+range = startPosition
        if(s==startPosition)
                range=0;
        
        Vector possibleConstituents = ch.getStates(s, s + range, pog.getNextTypes());
        
                for(Enumeration e = possibleConstituents.elements(); e.hasMoreElements();) {
                    Construct possibleConstituent = (Construct)e.nextElement();
                    
                    //find the next constituent elements whose types are supertypes of this construct
                    Vector<ElemNode> nextConstits = pog.getNextSuperTypesOf(possibleConstituent.getType(),
                                                                                                                    possibleConstituent.getCat());
                    
                    //for each possible element in pog that matches with that constit
                    for(ElemNode en : nextConstits) {
                        // Each pog node that accepts this constituent is tried as a separate
                        // branch; one chart construct can fill several different constituent
                        // names.
                        checkConstraints(c, possibleConstituent, en, pog, s, ch, r);
                        
                    }
                }
    }
    
    
    
    
    public void checkConstraints(Construct c,
                                                             Construct pc,  // a possible constituent 
                                                             ElemNode en,       // pog node corresponding to pc
                                                             POGraph pog,
                                                             int s,
                                                             Chart ch,
                                                             int r)
    throws Exception {
            //get the name of this constituent (may not be the same as the construction
            //type of the matching construct; e.g., C1 etc. instead of NP)
        String constName = en.name;
        String constType = en.cxntype;
        
        if(checkFormConstraints(pog, pc, constName)) {
            //If this succeeds, then call the copy's fill() method on this name and
            //a copy of the possible constituent
            
          Output.write(5, "Constituent " + constName + " ("+ constType
                         + "): form constraints satisfied; "
                         + "checking meaning constraints...");
             Output.incIndent();
             
             Output.write(5, "Making a copy of construct " + c.getName());
             Output.suppressOutput(6);
             // Both the partial construct and the constituent are copied before fill, so a failed
             // unification leaves the chart entry and the caller's construct unchanged for the
             // other branches of the search.
             Construct tentative = (Construct)c.copy();
             Output.unsuppressOutput(6);
             Output.write(6, "Made a copy of construct " + c.getName() + ": "
                              + tentative.getName());
             
             Assert.debug("Debugging: construct copy is: " + tentative.summary());
             
             Output.write(5, "Making a copy of possible constituent "
                              + pc.getName());
             Output.suppressOutput(6);
             Construct x = (Construct)pc.copy();
             Output.unsuppressOutput(6);
             Output.write(6, "Made a copy of possible constituent " + pc.getName()
                              + ": " + x.getName());
             
             Assert.debug("Debugging: constituent copy is: " + x.summary());
             
             Output.write(5, "Trying to unify construct/constituent copies...");
             Output.decIndent();
             
                // fill returns false when the copy cannot be unified with the constituent; the
                // copies are then discarded.
                boolean success = tentative.fill(constName, x); 
             
             Assert.debug("Recognizer.findMatches: Finished fill with success: "
                            + success);
             
             if (success) {
                 Output.write(5, "*** Successful match for constituent "
                        + constName + ": " + x.getName()); 
                            matchAction(tentative, x, en, pog, s, ch, r);
             }
             
             else {        
                 Output.write(5, "*** Failed match for constituent "
                        + constName + ": " + x.getName()); 
             }
        }
    }
    
    //check if there are form constraints; if so, see if the constituent passes them
    boolean checkFormConstraints(POGraph pog, Construct pc, String elem) {
        //get constraint Vector (if any); check each constraint in turn;
        //if any failure, return false.  Otherwise return true.
        Vector constraints = pog.nameToNode.get(elem).constraints;
        
        if(constraints==null)
                return(true);
        
        for(Enumeration e = constraints.elements(); e.hasMoreElements();) {            
                Constraint c = (Constraint)e.nextElement();
            // The left-hand side is looked up among constituents already placed in this search
            // branch.
            Construct l = pog.nameToConstruct.get(c.getLeftHandSide());
            String op = c.getOperator();
            
            if(op.equals("before")) {
                // before: the earlier constituent must end strictly before pc starts; e.g. l.end 3
                // allows pc.start 4 or later.
                if(!(l.end < pc.start))
                    return(false);
            }
            
            else if(op.equals("meets")) {
                // meets: the constituents must be adjacent; e.g. l.end 3 requires pc.start exactly
                // 4.
                if(!(l.end + 1 == pc.start))
                    return(false);
            }
            
            else
                logFormalismError("Unrecognized form constraint: " + c);
        }
                                
        //passed all tests
        return(true);
    }
    
    
    //match action for non-localized recognizers
    public void matchAction (Construct tentative, Construct x, ElemNode en,
                                     POGraph pog, int s, Chart ch, int r) throws Exception {
        
        tentative.skipped.addAll(x.skipped);
        
        //gets skipped parts that aren't yet marked as skipped in construct's vector of skipped words
        for(int i = s; i < x.start; i++) {
            tentative.skipped.add(i);
        }
        
        tentative.setInput(tentative.getInput() + x.getInput() + " ");
        
        // The graph is cloned so that sibling branches keep their own set of constituents still to
        // be found.
        POGraph newpog = (POGraph)pog.clone();
        newpog.remove(en);
        
        // Records the filler so that later form constraints can refer to it by this name.
        newpog.nameToConstruct.put(en.name, x);
            
        //search for next filler constituent
        findMatches(tentative, newpog, x.end+1, ch, r);
    }
}
