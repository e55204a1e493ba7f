/*
 * Settings for one visualization run: two exec configurations, name filters on predicates for each
 * run's output, and a flag for a single graph. ARVisConfig holds one instance, so JAXB writes it
 * into the config file with the rest. The two result objects stay out of the XML through
 * @XmlTransient on their getters. The lists start empty, so callers can add to them without a null
 * check.
 */
package config;

import asp.Result;

import graph.VisualizationResult;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Entity containing the configuration to run the visualization process.
 * 
 *
 */
public class RuntimeConfig {
	
	
	/**
	 * exec1 and exec2 are the two runs filled from the programs1 and programs2 sections of the
	 * SOLRERO file.
	 */
	private ExecConfig exec1=new ExecConfig();


	private transient Result exec1Result;
	private List<String> exec1ResultPredicateFilter=new ArrayList<String>();
	private ExecConfig exec2=new ExecConfig();
	private transient VisualizationResult exec2VisualizationResult;
	

	private List<String> exec2ResultEdgePredFilter=new ArrayList<String>();
	private List<String> exec2ResultEdgePredHighlightFilter=new ArrayList<String>();
	
    /**
     * Defaults to false when absent from the file.
     */
    private boolean generateOneGraph;


	public RuntimeConfig() {
		
	}
	
	public ExecConfig getExec1() {
		return exec1;
	}

	public void setExec1(ExecConfig exec1) {
		this.exec1 = exec1;
	}

	/**
	 * Excluded from the XML, so a config read back from the file has no result here until a run
	 * sets one.
	 */
	@XmlTransient
	public Result getExec1Result() {
		return exec1Result;
	}

	public void setExec1Result(Result exec1Result) {
		this.exec1Result = exec1Result;

	}

	public List<String> getExec1ResultPredicateFilter() {
		return exec1ResultPredicateFilter;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes the caller makes to it
	 * show up here; the same holds for the other list setters.
	 */
	public void setExec1ResultPredicateFilter(List<String> exec1ResultPredicateFilter) {
		this.exec1ResultPredicateFilter = exec1ResultPredicateFilter;
	}

	public ExecConfig getExec2() {
		return exec2;
	}

	public void setExec2(ExecConfig exec2) {
		this.exec2 = exec2;
	}

	/**
	 * Excluded from the XML like the first run's result, so it too is absent after loading.
	 */
	@XmlTransient
	public VisualizationResult getExec2VisualizationResult() {
		return exec2VisualizationResult;
	}

	public void setExec2VisualizationResult(
			VisualizationResult exec2VisualizationResult) {
		this.exec2VisualizationResult = exec2VisualizationResult;
	}

	public List<String> getExec2ResultEdgePredFilter() {
		return exec2ResultEdgePredFilter;
	}

	public void setExec2ResultEdgePredFilter(List<String> exec2ResultEdgePredFilter) {
		this.exec2ResultEdgePredFilter = exec2ResultEdgePredFilter;
	}

	public List<String> getExec2ResultEdgePredHighlightFilter() {
		return exec2ResultEdgePredHighlightFilter;
	}

	public void setExec2ResultEdgePredHighlightFilter(
			List<String> exec2ResultEdgePredHighlightFilter) {
		this.exec2ResultEdgePredHighlightFilter = exec2ResultEdgePredHighlightFilter;
	}

	public boolean isGenerateOneGraph() {
		return generateOneGraph;
	}

	public void setGenerateOneGraph(boolean generateOneGraph) {
		this.generateOneGraph = generateOneGraph;
	}
}
