package config;

/**
 * Types of supported solvers.
 * 
 *
 */
public enum SolverType {
	/**
	 * The SOLRERO parser matches the exact name "DLV"; any other type maps to Potassco.
	 */
	DLV("The DLV system"),
	Potassco("The Potassco family of solvers (clingo3, clingo4, gringo+claspD, ...)");
	private final String description;
	SolverType(String description) { 
		this.description=description; 
	}
	public String getDescription() { return description; }
}
