package it.cynotro.mat.dlv.program.error;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.ProgramExpression;

/**
 * Each predicate must be used with the same arity everywhere in a program.
 * This class holds information about an atom used with an arity that differs from
 * the expected one: the erroneous atom and the expected arity.
 */
public class ArityError extends Error
{
	/**
	 * stores the erroneous atom
	 */
	Atom badAtom;
	
	/**
	 * stores the expected arity
	 */
	int expectedArity;
	
	/**
	 * create an arity error announcing an atom in a rule is called with an
	 * illegal arity.
	 * @param errMessage general message that describes the error
	 * @param expression reference program expression where error was detected
	 * @param badAtom erroneous atom
	 * @param expectedAr expected arity for the predicate
	 */
	public ArityError(String errMessage, ProgramExpression expression, Atom badAtom, int expectedAr){
		// The message and expression go to the Error base; only the atom and the expected arity
		// are kept here.
		super(errMessage, expression);
		this.badAtom = badAtom;
		this.expectedArity = expectedAr;
	}
	
	/**
	 * returns the erroneous atom
	 * @return an erroneous atom
	 */
	public Atom getBadAtom(){
		// May be null when the error was built with no atom; callers reporting it should check.
		return badAtom;
	}
	
	/**
	 * returns the predicate expected arity
	 * @return arity
	 */
	public int getExpectedArity(){
		// This is the arity seen first for the predicate, not the arity of the bad atom.
		return expectedArity;
	}

}
