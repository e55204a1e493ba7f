package it.cynotro.mat.dlv.program;

import java.util.List;

/**
 * Common view of plain and aggregate atoms, including their source position in the parsed text.
 */
public interface Atom {

	/**
	 * Get the name of this atom
	 */
	public String getName();

	/**
	 * Set the name of this atom
	 */
	public void setName(String name);

	/**
	 * Get the list of all variables contained in this expression
	 *
	 * @return List the variables
	 */
	public List<Term> getVariables();

	/**
	 * Return true if there aren't variables
	 *
	 * @return boolean the isGround
	 */
	public boolean isGround();

	/**
	 * Clones this atom.
	 *
	 * @return Atom the atom
	 */
	public Atom clone();

    /**
     * Source position of the atom; 0 where it was never set.
     */
    int getAtomBeginColumn();
    int getAtomBeginLine();
    int getAtomEndLine();
    int getAtomEndColumn();

}
