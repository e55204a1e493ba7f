package asp.wrapper;

import asp.Result;

import config.ExecConfig;
import config.SolverType;

/**
 * The ASPWrapper abstract class is used to provide a generalized API
 * to use the different supported ASP solvers.
 * 
 * A concrete implementation for a specific ASP solver extends ASPWrapper.
 */
public abstract class ASPWrapper {
	
	protected ExecConfig execConfig;
	protected volatile boolean executionStopped;
	
	/**
	 * Constructor for the concrete implementations.
	 * @param {@link ExecConfig}
	 */
	protected ASPWrapper( ExecConfig execConfig ) {
		this.execConfig = execConfig;
	}
	
	/**
	 * Factory method returning an instance of ASPWrapper according to the
	 * configuration provided.
	 * 
	 * @param {@link ExecConfig}
	 * @return {@link ASPWrapper}
	 */
	public static ASPWrapper createWrapper( ExecConfig execConfig ) {
		if (execConfig.getSolver() == null) {
			return new ClingoWrapper( execConfig );
		}
			
		switch ( execConfig.getSolver().getSolverType() ) {
			case DLV:
				return new DLVWrapper( execConfig );
			case Potassco:
				return new ClingoWrapper( execConfig );
			default:
				return new ClingoWrapper( execConfig );
		}
	}
	
	/**
	 * Abstract method for a concrete implementation to execute the configured
	 * ASP solver with the provided configuration, and to get the results.
	 * 
	 * @return {@link Result}
	 * @throws ExecutionException
	 * @throws InterruptedException
	 */
	public abstract Result execute() throws ExecutionException, InterruptedException;

	/**
	 * Sets the execution configuration.
	 * 
	 * @param {@link ExecConfig}
	 */
	public void setExecConfig( ExecConfig execConfig ) {
		this.execConfig = execConfig;
	}
	
	/**
	 * Returns the currently set execution configuration.
	 * @return {@link ExecConfig}
	 */
	public ExecConfig getExecConfig() {
		return execConfig;
	}
	
	/**
	 * Only raises the flag; subclasses that start an external process override this to kill it as
	 * well.
	 */
	public synchronized void stopExecution() {
		executionStopped = true;
	}

}
