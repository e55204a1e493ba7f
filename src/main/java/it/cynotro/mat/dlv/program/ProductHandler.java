package it.cynotro.mat.dlv.program;

/**
 * Receives the expressions a builder produces.
 */
public interface ProductHandler {

	/**
	 * Adds a finished expression.
	 */
	public boolean add(Expression e);

	/**
	 * Drops every expression received so far.
	 */
	public void clear();
}
