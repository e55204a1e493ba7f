package it.cynotro.mat.dlv.program;

import java.util.List;

/**
 * A term of an atom: a constant or variable (SimpleTerm), a function term (NormalAtom), a list or
 * a multiset.
 */
public interface Term {

	/**
	 * Stands for "no term" (no aggregate guard, no weak constraint cost or level). It prints as the
	 * empty string, is ground, and is compared by reference.
	 */
	public static final Term NO_TERM = new SimpleTerm("");

	/**
	 * Returns true only for terms that are NormalAtom instances (function terms); callers cast such
	 * terms to NormalAtom.
	 */
	public boolean isComplex();

	/**
	 * Returns true if the term contains no variable.
	 */
	public boolean isGround();

	/**
	 * Returns true if the term is an integer constant.
	 */
	public boolean isNumericConstant();

	/**
	 * Returns true if the term is a variable.
	 */
	public boolean isVariable();

	/**
	 * Returns the variables of the term in order, duplicates kept.
	 */
	public List<Term> getVariables();

	/**
	 * Returns the sub-terms of the term (empty for a constant or variable).
	 */
	public List<Term> attributes();

	/**
	 * Returns a deep copy of the term.
	 */
	public Term clone();
}
