/*
 * Groups the atoms of a program's dependency graph into strongly connected components and answers
 * edge queries between those components. Construction builds a CompleteGraph from the program and
 * copies its positive and negative edges into a JGraphT directed graph.
 * StrongConnectivityInspector then splits that graph into components, and four maps are filled
 * from each component to the other components it reaches by positive, negative, aggregate-positive
 * or aggregate-negative atom edges. The query, lookup and removal methods all read those maps and
 * the component list. refresh rebuilds them from the same complete graph.
 */
package it.cynotro.mat.wrapper.util.dependencygraph;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.NormalAtom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.jgrapht.alg.StrongConnectivityInspector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

public class StronglyConnectedComponentGraph extends DependencyGraph {

	/**
	 * Atom-level source graph; every component link is derived from one of its edge kinds between
	 * member atoms.
	 */
	CompleteGraph completeGraph;
	DefaultDirectedGraph<Atom, DefaultEdge> connectedComponentGraph;
	/**
	 * Components returned by the inspector; lookups by atom scan this list in order.
	 */
	List<Set<Atom>> vertices;

	/**
	 * Keyed by component, each list holds distinct components other than the key. Keys exist only
	 * when there are at least two components, since the fill loop never pairs a component with
	 * itself.
	 */
	HashMap<Set<Atom>, List<Set<Atom>>> positiveConnections = new HashMap<Set<Atom>, List<Set<Atom>>>();
	HashMap<Set<Atom>, List<Set<Atom>>> negativeConnections = new HashMap<Set<Atom>, List<Set<Atom>>>();
	HashMap<Set<Atom>, List<Set<Atom>>> positiveAggregateConnections = new HashMap<Set<Atom>, List<Set<Atom>>>();
	HashMap<Set<Atom>, List<Set<Atom>>> negativeAggregateConnections = new HashMap<Set<Atom>, List<Set<Atom>>>();

	public StronglyConnectedComponentGraph(IndexedProgram program) {
		this.program = program;
		// Uses whatever disjunction-link setting the superclass holds by default.
		this.completeGraph = (CompleteGraph) DependencyGraph.createCompleteGraph(program, isShowDisjunctionLinks());
		buildConnectedComponentGraph();
	}

	public StronglyConnectedComponentGraph(IndexedProgram program, boolean showDisjunctionLinks) {
		this.program = program;
		// Must run before the complete graph is created, because createCompleteGraph reads the
		// setting through isShowDisjunctionLinks.
		setShowDisjunctionLinks(showDisjunctionLinks);
		this.completeGraph = (CompleteGraph) DependencyGraph.createCompleteGraph(program, isShowDisjunctionLinks());
		buildConnectedComponentGraph();
	}

	/**
	 * Collects every component with a path into node, walking backwards across all four connection
	 * kinds. Each direct predecessor found is added, then its own predecessors are fetched
	 * recursively and merged without duplicates. Returns null when node is not one of the
	 * components; list membership uses set equality.
	 */
	public List<Set<Atom>> getIncomingHierarchyVertices(Set<Atom> node) {
		if (vertices.contains(node)) {
			List<Set<Atom>> incomingHierarchy = new ArrayList<Set<Atom>>();
			// Iterations 1 to 4 pick the positive, negative, aggregate-positive and
			// aggregate-negative maps in that order.
			for (int i = 1; i <= 4; i++) {
				HashMap<Set<Atom>, List<Set<Atom>>> navigationConnection;
				if (i == 1) {
					navigationConnection = positiveConnections;
				} else if (i == 2) {
					navigationConnection = negativeConnections;
				} else if (i == 3) {
					navigationConnection = positiveAggregateConnections;
				} else {
					navigationConnection = negativeAggregateConnections;
				}

				// A source already in the result is skipped, so it is not expanded a second time.
				for (Set<Atom> sourceNode : navigationConnection.keySet())
					if (navigationConnection.get(sourceNode).contains(node) && !incomingHierarchy.contains(sourceNode)) {
						incomingHierarchy.add(sourceNode);
						for (Set<Atom> newSourceNode : getIncomingHierarchyVertices(sourceNode))
							if (!incomingHierarchy.contains(newSourceNode))
								incomingHierarchy.add(newSourceNode);
					}
			}
			return incomingHierarchy;
		}
		return null;
	}

	private void buildConnectedComponentGraph() {
		connectedComponentGraph = new DefaultDirectedGraph<Atom, DefaultEdge>(DefaultEdge.class);
		// aggiungo vertici
		for (Atom a : this.completeGraph.getVertices()) {
			connectedComponentGraph.addVertex(a);
		}
		// aggiungo archi positivi
		for (Atom source : this.completeGraph.getVertices()) {
			for (Atom dest : this.completeGraph.getPositiveConnectionsWithNode(source)) {
				// A JGraphT DefaultDirectedGraph permits no parallel edges, so an atom pair linked
				// both positively and negatively yields one edge; only reachability matters for
				// the components.
				connectedComponentGraph.addEdge(source, dest);
			}
		}
		// aggiungo archi negativi
		for (Atom source : this.completeGraph.getVertices()) {
			for (Atom dest : this.completeGraph.getNegativeConnectionsWithNode(source)) {
				connectedComponentGraph.addEdge(source, dest);
			}
		}
		// dal grafo ottengo CC
		StrongConnectivityInspector<Atom, DefaultEdge> strongConnectivityInspector = new StrongConnectivityInspector<Atom, DefaultEdge>(
				this.connectedComponentGraph);
		// Only positive and negative atom edges shape the components; aggregate edges are
		// consulted afterwards solely to label links between components.
		this.vertices = strongConnectivityInspector.stronglyConnectedSets();

		for (Set<Atom> sourceVertex : vertices)
			for (Set<Atom> destVertex : vertices) {
				// Reference comparison: a component is never linked to itself, so edges among
				// atoms of one component, such as a->b and b->a in {a,b}, leave no entry.
				if (sourceVertex != destVertex) {
					if (!positiveConnections.containsKey(sourceVertex))
						positiveConnections.put(sourceVertex, new ArrayList<Set<Atom>>());
					if (!negativeConnections.containsKey(sourceVertex))
						negativeConnections.put(sourceVertex, new ArrayList<Set<Atom>>());
					if (!positiveAggregateConnections.containsKey(sourceVertex))
						positiveAggregateConnections.put(sourceVertex, new ArrayList<Set<Atom>>());
					if (!negativeAggregateConnections.containsKey(sourceVertex))
						negativeAggregateConnections.put(sourceVertex, new ArrayList<Set<Atom>>());
					// Worked case: atoms a, b, c with positive a->b and b->a and negative b->c
					// give components {a,b} and {c}. The pair scan then puts {c} in
					// negativeConnections for {a,b}, while positiveConnections for {a,b} stays
					// empty.
					for (Atom source : sourceVertex) {
						for (Atom dest : destVertex) {
							// The contains check keeps each destination component at most once per
							// list, even when several member atom pairs share that edge kind.
							if (completeGraph.hasPositiveEdge(source, dest)
									&& !positiveConnections.get(sourceVertex).contains(destVertex))
								positiveConnections.get(sourceVertex).add(destVertex);
							if (completeGraph.hasNegativeEdge(source, dest)
									&& !negativeConnections.get(sourceVertex).contains(destVertex))
								negativeConnections.get(sourceVertex).add(destVertex);
							if (completeGraph.hasAggregatePositiveEdge(source, dest)
									&& !positiveAggregateConnections.get(sourceVertex).contains(destVertex))
								positiveAggregateConnections.get(sourceVertex).add(destVertex);
							if (completeGraph.hasAggregateNegativeEdge(source, dest)
									&& !negativeAggregateConnections.get(sourceVertex).contains(destVertex))
								negativeAggregateConnections.get(sourceVertex).add(destVertex);
						}
					}
				}
			}
	}

	public List<Set<Atom>> getStronglyConnectedSets() {
		return this.vertices;
	}

	@Override
	public void refresh() {
		// Fresh maps are needed because the build only adds entries; entries keyed by old
		// component sets would otherwise survive. The complete graph itself is reused, not
		// recreated.
		this.positiveConnections = new HashMap<Set<Atom>, List<Set<Atom>>>();
		this.negativeConnections = new HashMap<Set<Atom>, List<Set<Atom>>>();
		this.positiveAggregateConnections = new HashMap<Set<Atom>, List<Set<Atom>>>();
		this.negativeAggregateConnections = new HashMap<Set<Atom>, List<Set<Atom>>>();
		buildConnectedComponentGraph();
	}

	// ...PUBBLICI...
	public boolean hasPositiveEdge(Set<Atom> source, Set<Atom> dest) {
		// A source without a key answers false, as does a destination missing from its list.
		if (this.positiveConnections.containsKey(source))
			return this.positiveConnections.get(source).contains(dest);
		return false;
	}

	public boolean hasAggregateNegativeEdge(Set<Atom> source, Set<Atom> dest) {
		if (this.negativeAggregateConnections.containsKey(source))
			return this.negativeAggregateConnections.get(source).contains(dest);
		return false;
	}

	public boolean hasNegativeEdge(Set<Atom> source, Set<Atom> dest) {
		if (this.negativeConnections.containsKey(source))
			return this.negativeConnections.get(source).contains(dest);
		return false;
	}

	public boolean hasAggregatePositiveEdge(Set<Atom> source, Set<Atom> dest) {
		if (this.positiveAggregateConnections.containsKey(source))
			return this.positiveAggregateConnections.get(source).contains(dest);
		return false;
	}

	@Override
	public boolean hasPositiveEdge(Atom source, Atom dest) {
		// An atom in no component gives null, which is never a key, so the result is false.
		Set<Atom> setSource = getConnectedComponentContains(source);
		if (this.positiveConnections.containsKey(setSource))
			return this.positiveConnections.get(setSource).contains(getConnectedComponentContains(dest));
		return false;
	}

	public boolean hasAggregateNegativeEdge(Atom source, Atom dest) {
		Set<Atom> setSource = getConnectedComponentContains(source);
		if (this.negativeAggregateConnections.containsKey(setSource))
			return this.negativeAggregateConnections.get(setSource).contains(getConnectedComponentContains(dest));
		return false;
	}

	public boolean hasNegativeEdge(Atom source, Atom dest) {
		Set<Atom> setSource = getConnectedComponentContains(source);
		if (this.negativeConnections.containsKey(setSource))
			return this.negativeConnections.get(setSource).contains(getConnectedComponentContains(dest));
		return false;
	}

	@Override
	public boolean hasAggregatePositiveEdge(Atom source, Atom dest) {
		Set<Atom> setSource = getConnectedComponentContains(source);
		if (this.positiveAggregateConnections.containsKey(setSource))
			return this.positiveAggregateConnections.get(setSource).contains(getConnectedComponentContains(dest));
		return false;
	}

	public boolean hasPositiveEdge(String sourceName, String destName) {
		// Each name is wrapped in a new NormalAtom; a component is found only if that atom equals
		// an atom stored in it.
		Atom source = generateAtom(sourceName);
		Atom dest = generateAtom(destName);
		Set<Atom> setSource = getConnectedComponentContains(source);
		if (this.positiveConnections.containsKey(setSource))
			return this.positiveConnections.get(setSource).contains(getConnectedComponentContains(dest));
		return false;
	}

	public boolean hasAggregateNegativeEdge(String sourceName, String destName) {
		Atom source = generateAtom(sourceName);
		Atom dest = generateAtom(destName);
		Set<Atom> setSource = getConnectedComponentContains(source);
		if (this.negativeAggregateConnections.containsKey(setSource))
			return this.negativeAggregateConnections.get(setSource).contains(getConnectedComponentContains(dest));
		return false;
	}

	public boolean hasNegativeEdge(String sourceName, String destName) {
		Atom source = generateAtom(sourceName);
		Atom dest = generateAtom(destName);
		Set<Atom> setSource = getConnectedComponentContains(source);
		if (this.negativeConnections.containsKey(setSource))
			return this.negativeConnections.get(setSource).contains(getConnectedComponentContains(dest));
		return false;
	}

	public boolean hasAggregatePositiveEdge(String sourceName, String destName) {
		Atom source = generateAtom(sourceName);
		Atom dest = generateAtom(destName);
		Set<Atom> setSource = getConnectedComponentContains(source);
		if (this.positiveAggregateConnections.containsKey(setSource))
			return this.positiveAggregateConnections.get(setSource).contains(getConnectedComponentContains(dest));
		return false;
	}

	@Override
	public boolean isStratified() {
		// se ci sono negati ricorsivi in SCC restituisco ko
		for (Set<Atom> vertex : this.getVertices()) {
			String name;
			for (Atom a1 : vertex) {
				name = a1.getName();
				for (Atom a2 : vertex)
					if (this.completeGraph.hasNegativeEdge(name, a2.getName()))
						return false;
			}
		}
		return true;
	}

	public List<Set<Atom>> getVertices() {
		return getStronglyConnectedSets();
	}

	/**
	 * Returns the stored list itself when present, so changes made by the caller alter the map; an
	 * unknown component gets a new empty list.
	 */
	public List<Set<Atom>> getPositiveConnectionsWithNode(Set<Atom> source) {
		if (positiveConnections.containsKey(source))
			return positiveConnections.get(source);
		return new ArrayList<Set<Atom>>();
	}

	public List<Set<Atom>> getNegativeConnectionsWithNode(Set<Atom> source) {
		if (negativeConnections.containsKey(source))
			return negativeConnections.get(source);
		return new ArrayList<Set<Atom>>();
	}

	public List<Set<Atom>> getAggregatePositiveConnectionsWithNode(Set<Atom> source) {
		if (positiveAggregateConnections.containsKey(source))
			return positiveAggregateConnections.get(source);
		return new ArrayList<Set<Atom>>();
	}

	public List<Set<Atom>> getAggregateNegativeConnectionsWithNode(Set<Atom> source) {
		if (negativeAggregateConnections.containsKey(source))
			return negativeAggregateConnections.get(source);
		return new ArrayList<Set<Atom>>();
	}

	public Set<Atom> getConnectedComponentContains(String atomName) {
		Atom atom = generateAtom(atomName);
		// Scans components in list order and returns the first one containing the atom, or null
		// when none does.
		for (Set<Atom> vertex : vertices) {
			if (vertex.contains(atom))
				return vertex;
		}
		return null;
	}
	
	public Set<Atom> getConnectedComponentContains(Atom atom) {
		for (Set<Atom> vertex : vertices) {
			if (vertex.contains(atom))
				return vertex;
		}
		return null;
	}

	private static Atom generateAtom(String name) {
		return new NormalAtom(name);
	}

	// toglie questo vertice da tutte le connessioni
	public void removeVertex(Set<Atom> vertex) {
		// Removes only the component's own outgoing lists; other components' lists still name it,
		// and it stays in vertices.
		positiveConnections.remove(vertex);
		positiveAggregateConnections.remove(vertex);
		negativeConnections.remove(vertex);
		negativeAggregateConnections.remove(vertex);
		
	}
	
	@Override
	public void removeVertex(Atom vertex) {
		// Each line resolves the atom's component again; an atom outside every component resolves
		// to null and nothing is removed.
		positiveConnections.remove(getConnectedComponentContains(vertex));
		positiveAggregateConnections.remove(getConnectedComponentContains(vertex));
		negativeConnections.remove(getConnectedComponentContains(vertex));
		negativeAggregateConnections.remove(getConnectedComponentContains(vertex));
		
	}
}
