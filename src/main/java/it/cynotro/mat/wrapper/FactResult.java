package it.cynotro.mat.wrapper;

import it.cynotro.mat.dlv.program.Term;

/**
 * A fact of a solver result: a ground literal whose attributes can be read by position.
 */
public interface FactResult {

	/**
	 * Returns the attribute (term) at the given position of the fact.
	 * 
	 * @param position the 0-based position of the attribute
	 * @return the term at that position
	 */
	public Term getAttributeAt(int position);
}
