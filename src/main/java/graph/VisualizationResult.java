/*
 * Wraps a result's answer sets and turns selected literals into edge sets and highlighted-vertex
 * sets for the graph view. `generateEdges` must run before `getEdgesOfModel` or
 * `isVertexHighlighted`. It reads the edge and highlight predicate filters and the answer set
 * count from the runtime config. In per-model mode list index k belongs to the k-th answer set. In
 * one-graph mode both lists hold a single merged entry at index 0.
 */
package graph;

import asp.AnswerSet;
import asp.Literal;
import asp.Result;

import config.ARVisConfig;

import java.util.ArrayList;
import java.util.List;

public class VisualizationResult extends Result {

	/**
	 * `edges` and `vertices` are parallel lists that are always appended together, so one index
	 * selects both for a model.
	 */
	private List<Edges> edges = new ArrayList<Edges>();
	
	private List<Vertices> vertices = new ArrayList<Vertices>();
	
	public VisualizationResult(Result result) {
		super(result.getAnswerSets());
	}
	
	private void addEdges(Edges edges) {
		this.edges.add(edges);
	}

	public List<Edges> getAllModelEdges() {
		return this.edges;
	}
	
	public Edges getEdgesOfModel(int i) {	
		return this.edges.get(i);
	}

	public void generateEdges() {
		
		// Replaces both lists, so calling this again rebuilds them rather than appending.
		this.edges = new ArrayList<Edges>();
		this.vertices = new ArrayList<Vertices>();

		boolean generateOneGraph = ARVisConfig.getInstance().getRuntimeConfig().isGenerateOneGraph();

		List<String> predicates = ARVisConfig.getInstance().getRuntimeConfig().getExec2ResultEdgePredFilter();
		List<String> predicatesHighlighted = ARVisConfig.getInstance().getRuntimeConfig().getExec2ResultEdgePredHighlightFilter();
		
		// The vertex range 1..`answerSetsNumber` is taken from the first execution's result, not
		// from this object's answer sets.
		int answerSetsNumber = ARVisConfig.getInstance().getRuntimeConfig().getExec1Result().getAnswerSets().size();

		Edges e;
		Vertices v;
		if(generateOneGraph == false) {	    		
			for (AnswerSet answerSet : this.getAnswerSets()) {	    	
				e = new Edges();
				v = new Vertices();  
				for(Literal lit : answerSet.getLiterals()) {
					try {
						// for name of relation are used _relationname/1 predicates 
						if(lit.getPredicate().equals("_relationname") && lit.getTerms().size() == 1) {
							if(e.getName() == null) {
								e.setName(lit.getTerms().get(0));
							} else if(!e.getName().endsWith("...") && !e.getName().equals(lit.getTerms().get(0))) {
								e.setName(e.getName() + " ...");
							}
						} 
						// if the edge uses a predicate selected for highlighting -> set this edge as highlighted 
						if(predicatesHighlighted.contains(lit.getPredicate() + " / " + lit.getTerms().size())) {
							// Two-term literals become highlighted edges. `Edges.add` only ever
							// raises the highlight flag, so a plain edge and a highlighted edge
							// for the same pair end up highlighted in either order.
							if(lit.getTerms().size() == 2) {
							int from = Integer.parseInt(lit.getTerms().get(0));
							int to = Integer.parseInt(lit.getTerms().get(1));
							// Out-of-range endpoints are dropped. With 3 answer sets, edge(0,2)
							// and edge(2,4) are both ignored.
							if(from >= 1 && from <= answerSetsNumber && to >= 1 && to <= answerSetsNumber) {
								e.add(from, to, true);
							}
							// or if there is a vertex using selected predicate -> highlight it
							} else if(lit.getTerms().size() == 1) {
								// A one-term literal marks that vertex as highlighted for this
								// model.
								int vertex = Integer.parseInt(lit.getTerms().get(0));
								if(vertex >= 1 && vertex <= answerSetsNumber) {
									v.add(vertex);
								}
							}
						} 						
						if(predicates.contains(lit.getPredicate() + " / " + lit.getTerms().size())) {
							if(lit.getTerms().size() == 2) {								
								try {
									// A non-numeric term here skips the literal silently. Parse
									// failures in the highlight branch instead reach the outer
									// catch and are logged.
									int from = Integer.parseInt(lit.getTerms().get(0));
									int to = Integer.parseInt(lit.getTerms().get(1));
									if(from >= 1 && from <= answerSetsNumber && to >= 1 && to <= answerSetsNumber) {
										e.add(from, to, false);
									}
								} catch(NumberFormatException nfe) {
									continue;
								}
							}  
						} 	
					} catch(Exception ex) {
						// The error is logged and the loop moves on to the next literal.
						System.err.println(ex.getMessage());
						ex.printStackTrace();
					}
				}
				// One entry per answer set is appended, even when empty, which keeps the list
				// indices aligned with the answer sets.
				this.addEdges(e);
				this.addVertices(v);
			}
		} else {
			// A single `Edges` is shared by all answer sets, so the same pair appearing in several
			// sets becomes one edge.
			e = new Edges();
			v = new Vertices();
			for (AnswerSet answerSet : this.getAnswerSets()) {					
				for(Literal lit : answerSet.getLiterals()) {
					try {
						if(lit.getPredicate().equals("_relationname") && lit.getTerms().size() == 1) {
							if(e.getName() == null) {
								e.setName(lit.getTerms().get(0));
							} else if(!e.getName().endsWith("...") && !e.getName().equals(lit.getTerms().get(0))) {
								e.setName(e.getName() + " ...");
							}
						} 
						if(predicatesHighlighted.contains(lit.getPredicate() + " / " + lit.getTerms().size())) {
							if(lit.getTerms().size() == 2) {
								int from = Integer.parseInt(lit.getTerms().get(0));
								int to = Integer.parseInt(lit.getTerms().get(1));
								if(from >= 1 && from <= answerSetsNumber && to >= 1 && to <= answerSetsNumber) {
									e.add(from, to, true);
								}
							} else if(lit.getTerms().size() == 1) {
								int vertex = Integer.parseInt(lit.getTerms().get(0));
								if(vertex >= 1 && vertex <= answerSetsNumber) {
									v.add(vertex);
								}
							}
						} 
						if(predicates.contains(lit.getPredicate() + " / " + lit.getTerms().size())) {
							if(lit.getTerms().size() == 2) {
								// There is no inner catch in this mode, so a non-numeric term is
								// logged by the outer catch.
								int from = Integer.parseInt(lit.getTerms().get(0));
								int to = Integer.parseInt(lit.getTerms().get(1));
								if(from >= 1 && from <= answerSetsNumber && to >= 1 && to <= answerSetsNumber) {
									e.add(from, to, false);
								}
							}
						} 
					} catch(Exception ex) {
						System.err.println(ex.getMessage());
						ex.printStackTrace();
					}
				}
			}
			this.addEdges(e);
			this.addVertices(v);
		}
	}
	
	private void addVertices(Vertices v) {
		this.vertices.add(v);		
	}
	
	/**
	 * `model` indexes the `vertices` list. In one-graph mode only index 0 exists.
	 */
	public boolean isVertexHighlighted(int model, int vertex) {
		return this.vertices.get(model).isHighlighted(vertex);
	}
	
}
