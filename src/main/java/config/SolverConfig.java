/*
 * One named solver: its type, executable path, model limit and parameter list, kept in
 * ARVisConfig's sorted set. Identity rests on the name alone: equals and hashCode use only it, the
 * comparator orders by it, and @XmlID marks it as the XML id. copy overwrites every field in
 * place, so an entry already in the set can be changed without removing it. Callers keep the name
 * the same when they do this, as updateSolver does, because the set is ordered by it.
 */
package config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlID;

/**
 * An entity to store solver parameters for a single configured solver named SolverConfigName.
 * 
 *
 */
public class SolverConfig {
	private String SolverConfigName=null;
	private SolverType solverType=null;
	private String solverPath=null;
	private int maxmodeln=0;
	private List<String> parameters=new ArrayList<String>();
	public SolverConfig() {
	}
	
	@XmlID
	public String getSolverConfigName() {
		return SolverConfigName;
	}

	public void setSolverConfigName(String solverConfigName) {
		SolverConfigName = solverConfigName;
	}
	public SolverType getSolverType() {
		return solverType;
	}
	public void setSolverType(SolverType solverType) {
		this.solverType = solverType;
	}
	public String getSolverPath() {
		return solverPath;
	}
	public void setSolverPath(String solverPath) {
		this.solverPath = solverPath;
	}
	public int getMaxmodeln() {
		return maxmodeln;
	}
	public void setMaxmodeln(int maxmodeln) {
		this.maxmodeln = maxmodeln;
	}
	public List<String> getParameters() {
		return parameters;
	}
	public void setParameters(List<String> parameters) {
		this.parameters=parameters;
	}
	public void addParameter(String parameter) {
		parameters.add(parameter);
	}
	
	@Override
	public boolean equals(Object other){
		boolean result = false;
		// instanceof is false for a null argument, so equals(null) returns false.
		if (other instanceof SolverConfig){
			SolverConfig that = (SolverConfig)other;
			if (this.getSolverConfigName()!=null) {
				result = (this.getSolverConfigName().equals(that.getSolverConfigName()));
			}
		}
		return result;
	}

	@Override
	public int hashCode(){
		// Adds the name's hash to the class hash, so two configs with equal names get equal codes,
		// in line with equals.
		if (this.getSolverConfigName()!=null) {
			return this.getClass().hashCode()+this.getSolverConfigName().hashCode();
		} else
			return this.getClass().hashCode();
	}	
	
	@Override
	public String toString() {
		    // Builds a block with each field on its own line, indented by one tab and each
		    // parameter by two; with no parameters it ends at the "Parameters:" line.
		    String ret=new String();
		    ret+="\tSolver Config: "+getSolverConfigName()+"\n";
			ret+="\tSolver type:   "+getSolverType()+"\n";
			ret+="\tSolver path:   "+getSolverPath()+"\n";
			ret+="\tMax models:    "+getMaxmodeln()+"\n";
			ret+="\tParameters:  \n";
			for (String par:getParameters()) {
				ret+="\t\t"+par+"\n";
			}
			return ret;
	}

	/**
	 * Copy the attribute values of other to this.
	 * @param other
	 */
	public void copy(SolverConfig other) {
		// Returning early matters here: clearing parameters first would empty the very list the
		// loop reads.
		if (this==other)
			return;
        SolverConfigName=other.SolverConfigName;
        solverType=other.solverType;
        solverPath=other.solverPath;
        maxmodeln=other.maxmodeln;
		// Refills this object's own list instead of taking other's, so later changes to other's
		// parameters do not reach this one.
		parameters.clear();
        for (String par: other.getParameters()) {
            addParameter(par);
        }
	}
}
