package graph;

import java.util.HashMap;
import java.util.Set;

/**
 * Container class for the edges of a model.
 * Adding an already existing edge only updates its highlighting.
 */
public class Edges {

	private String name = null;

	private HashMap<Integer, Edge> edges;
	
	private int counter;

	public Edges() {
		edges = new HashMap<Integer, Edge>();
		counter = 0;
	}

	/**
	 * Linear scan per insert: a duplicate from/to pair never adds a second edge, and highlighting
	 * can be turned on but never turned off.
	 */
	public void add(int from, int to, boolean highlighted) {		
		for(Integer i : edges.keySet()) {
			Edge e = edges.get(i);
			if(e.getFrom() == from && e.getTo() == to) {
				if(highlighted) {
					e.setHighlighted(true);
				}
				return;
			}
		}
		// Keys come from a counter that only grows, so the first edge gets key 0 and keys follow
		// insertion order; these keys double as the JUNG edge ids.
		edges.put(counter, new Edge(from, to, highlighted));
		counter++;
	}

	public Edge get(int i) {
		return edges.get(i);
	}

	public Set<Integer> getAll() {
		return edges.keySet();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
