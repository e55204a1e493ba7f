package config;

import solrero.ConfigurationParserException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * ARVis configuration entity.
 *
 */
@XmlRootElement
public class ARVisConfig {
	
	/**
	 * Starts at Props.VERSION; a loaded file replaces it with the version it stored.
	 */
	private String arvisVersion=Props.VERSION;
	private RunningMode runningMode=RunningMode.DEFAULT_WIZARD;
	private int mainX, mainY; // application coordinates
	/**
	 * This set is ordered by SolverConfigComparator, so configs with the same name count as one
	 * element and iteration runs alphabetically by name, with unnamed configs last.
	 */
	private Set<SolverConfig> solvers=new TreeSet<SolverConfig>(new SolverConfigComparator());
	private RuntimeConfig runtimeConfig=new RuntimeConfig();


	// singleton
	private static ARVisConfig arvisConfig=null;
	/**
	 * The constructor is private, so instances come only from getNewInstance or JAXB. 990,620 are
	 * the starting application coordinates.
	 */
	private ARVisConfig() {
		mainX=990;
		mainY=620;
	}
	public static void setARVisConfig(ARVisConfig config) {
		arvisConfig=config;
	}
	/**
	 * This replaces the shared instance unconditionally; references to the old one see no later
	 * changes.
	 */
	public static ARVisConfig getNewInstance() {
		arvisConfig=new ARVisConfig();
		return arvisConfig;
	}
	/**
	 * Loads lazily from PathHandler's config location. Failures are only printed; loadConfig has
	 * already installed a default instance in those cases.
	 */
	public static ARVisConfig getInstance() {
		if (arvisConfig==null) {
		  try {
			  ARVisConfigHandler.loadConfig();
		  } catch (ConfigurationParserException e) {
			  System.err.println("Unable to load config. "+e.getMessage());
		  }
		}
		return arvisConfig;
	}
	
	public String getArvisVersion() {
		return arvisVersion;
	}

	public void setArvisVersion(String arvisVersion) {
		this.arvisVersion = arvisVersion;
	}

	public RuntimeConfig getRuntimeConfig() {
		return runtimeConfig;
	}
	public void setRuntimeConfig(RuntimeConfig runtimeConfig) {
		this.runtimeConfig = runtimeConfig;
	}
	
	public Set<SolverConfig> getSolvers() {
		return solvers;
	}
	
	public void setSolvers(Set<SolverConfig> solvers) {
		// Values are copied into a fresh name-ordered set. If two configs share a name, only the
		// first in the caller's iteration order is kept.
		this.solvers=new TreeSet<SolverConfig>(new SolverConfigComparator());
		this.solvers.addAll(solvers);
	}
	
	public void emptySolvers() {
		this.solvers=new TreeSet<SolverConfig>(new SolverConfigComparator());
	}
	
	
	/**
	 * Add a new configured solver. A solver with the same name must not have
	 * been already added.
	 * 
	 * @param solver the new solver configuration to add
	 * @return true if solver was added, false otherwise
	 */
	public boolean addSolver(SolverConfig solver) {
		for (SolverConfig solverConfig:solvers) {
			if (solverConfig.getSolverConfigName().equals(solver.getSolverConfigName()))
				return false;
		}
		solvers.add(solver);
		return true;
	}

	/**
	 * Update a solver.
	 * The solver must have been already added.
	 * 
	 * @param solver the modified solver configuration
	 * @return true if solver was updated, false otherwise
	 */
	public boolean updateSolver(SolverConfig solver) {

		for (SolverConfig solverConfig:solvers) {
			if (solverConfig.getSolverConfigName().equals(solver.getSolverConfigName())) {
				// The stored object is updated in place, so existing references to it stay valid.
				// Its name is equal, so its position in the set holds.
				solverConfig.copy(solver);
				return true;
			}
		}
		return false;
	}

	/**
	 * Remove (if exists) a solver specifying its name.
	 * @param solverConfigName the name of the solver to be removed.
	 * @return true if it removed a solver, false otherwise
	 */
	public boolean removeSolver(String solverConfigName) {
		SolverConfig toBeRemoved=null;
		// Names are unique in the set, so at most one entry matches.
		for (SolverConfig solverConfig:solvers) {
			if (solverConfig.getSolverConfigName().equals(solverConfigName)) {
				toBeRemoved=solverConfig;
			}
		}
		if (toBeRemoved!=null)
			return solvers.remove(toBeRemoved);
		else
			return false;
	}
	/**
	 * Return the list of all names identifying solver configurations.
	 * @return the list of solver configuration names
	 */
	public List<String> getSolverConfigurationNames() {
		List<String> solverNames=new ArrayList<String>();
		for (SolverConfig solver:getSolvers()) {
			solverNames.add(solver.getSolverConfigName());
		}
		return solverNames;
	}
	/**
	 * Get a solver configuration provided its name.
	 * @param solverConfigurationName
	 * @return the solver configuration or null if solverConfigurationName doesn't exist
	 */
	public SolverConfig getSolverConfiguration(String solverConfigurationName) {
		for (SolverConfig solverConfig:getSolvers()) {
			if (solverConfig.getSolverConfigName().equals(solverConfigurationName))
				return solverConfig;
		}
		return null; // configuration solver name not found
	}
	
	public int getMainX() {
		return mainX;
	}
	public void setMainX(int mainX) {
		this.mainX = mainX;
	}
	
	public int getMainY() {
		return mainY;
	}
	public void setMainY(int mainY) {
		this.mainY = mainY;
	}

	public RunningMode getRunningMode() {
		return runningMode;
	}
	public void setRunningMode(RunningMode runningMode) {
		this.runningMode = runningMode;
	}
	
}
