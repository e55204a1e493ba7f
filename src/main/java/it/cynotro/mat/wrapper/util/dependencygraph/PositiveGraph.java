/*
 * Builds a directed graph over a logic program's predicates, with edges from a predicate used
 * positively in a rule body to each predicate in that rule's head, and a second edge map for body
 * predicates used positively inside aggregates. The constructor stores the program and calls
 * buildGraph, which walks the program's body-to-rules index and then its facts; refresh empties
 * both maps and repeats the build. Every vertex is a key in both maps, and edges are appended only
 * to existing keys, so a source must be added as a vertex before any edge from it.
 */
package it.cynotro.mat.wrapper.util.dependencygraph;

import it.cynotro.mat.dlv.program.AggregateAtom;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.NormalAtom;
import it.cynotro.mat.dlv.program.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PositiveGraph extends DependencyGraph
{
	/**
	 * Adjacency lists keyed by source vertex; a list never holds the same destination twice,
	 * because buildGraph checks hasPositiveEdge before each addEdge.
	 */
	HashMap<Atom, List<Atom>> positiveConnections = new HashMap<Atom, List<Atom>>();
	HashMap<Atom, List<Atom>> positiveAggregateConnections = new HashMap<Atom, List<Atom>>();

	/**
	 * The program is kept in this graph, and buildGraph reads it from there.
	 */
	public PositiveGraph(IndexedProgram program)
	{
		this.program = program;
		buildGraph();
	}

	public PositiveGraph(IndexedProgram program,
			boolean showDisjunctionConnections)
	{
		this.program = program;
		// The flag is set before buildGraph because the build reads it to decide on links between
		// head atoms of the same rule.
		setShowDisjunctionLinks(showDisjunctionConnections);
		buildGraph();
	}

	private void buildGraph()
	{
		boolean isProgramGround = this.getProgram().isGround();
		isProgramGround = false;
		// Maps each predicate name to the one Atom used as its vertex, so a name met again in
		// another rule reuses the stored object instead of the fresh NormalAtom that generateAtom
		// makes.
		HashMap<String, Atom> atomMap = new HashMap<String, Atom>();
		List<String> nodesNamesBody = new ArrayList<String>();
		if (isProgramGround)
		{
			nodesNamesBody.addAll(getProgram().getBodyRulesAtomMap().keySet());
		}
		else
		{
			nodesNamesBody.addAll(getProgram().getBodyRulesPredicateMap()
					.keySet());
		}

		for (String atomId : nodesNamesBody)
		{
			if (!atomMap.containsKey(atomId))
			{
				Atom atom = null;
				if (isProgramGround)
				{
					atom = getProgram().getAtomMap().get(atomId);
				}
				else
				{
					atom = generateAtom(atomId);
				}
				atomMap.put(atomId, atom);
			}
			Atom bodyAtom = atomMap.get(atomId);
			if (!containsVertex(bodyAtom))
			{
				addVertex(bodyAtom);
			}

			List<Rule> rulesWithAtomInBody = null;
			if (isProgramGround)
			{
				rulesWithAtomInBody = getProgram().getBodyRulesAtomMap().get(
						atomId);
			}
			else
			{
				rulesWithAtomInBody = getProgram().getBodyRulesPredicateMap()
						.get(atomId);
			}
			for (Rule rule : rulesWithAtomInBody)
			{
				// Both flags cover the whole rule body: isPositive is set when any positive
				// literal has this predicate's name, and inAggregate when any positive literal
				// inside an aggregate atom does. For example, with rule p :- q, not r., the entry
				// for q finds a positive literal named q and adds edge q -> p; the entry for r
				// finds only a negated literal, so r stays a vertex with no edge to p.
				boolean isPositive = false;
				boolean inAggregate = false;
				for (Literal literal : rule.getBody())
				{
					if (literal.isPositive())
					{
						boolean literalGround = literal.getAtom().isGround();
						literalGround = false;
						if (literalGround)
						{
							if (literal.getAtom().toString().equals(atomId))
							{
								isPositive = true;
							}
						}
						else
						{
							if (literal.getAtom().getName().equals(atomId))
							{
								isPositive = true;
							}
						}
					}
					if (literal.getAtom() instanceof AggregateAtom)
					{
						for (Literal aggrLiteral : ((AggregateAtom) literal
								.getAtom()).getBody())
						{
							if (aggrLiteral.isPositive())
							{
								Atom atom = aggrLiteral.getAtom();
								if (atom.getName().equals(atomId))
								{
									inAggregate = true;
								}
							}
						}
					}
				}
				// Facts and constraints are skipped after the body scan; facts are linked in the
				// loop below, and constraints add no edges here.
				if(rule.isFact() || rule.isConstraint())
				{
					continue;
				}
				// Holds the head atoms already handled for this rule, so with the disjunction flag
				// on, each new head atom is linked both ways to every earlier one; head a | b | c
				// gives a<->b, a<->c and b<->c.
				List<Atom> visitedHeadAtom = new LinkedList<Atom>();
				for (Atom headAtom : rule.head())
				{
					Atom atom = headAtom;
					String atomId2;
					if (isProgramGround)
					{
						atomId2 = atom.toString();
					}
					else
					{
						atom = generateAtom(headAtom.getName());
						atomId2 = headAtom.getName();
					}
					if (!atomMap.containsKey(atomId2))
					{
						atomMap.put(atomId2, atom);
					}
					atom = atomMap.get(atomId2);
					if (!containsVertex(atom))
					{
						addVertex(atom);
					}
					if (isPositive)
					{
						if (!hasPositiveEdge(bodyAtom, atom))
						{
							addEdge(bodyAtom, atom);
						}
					}
					if (inAggregate)
					{
						if (!hasAggregatePositiveEdge(bodyAtom, atom))
						{
							addAggregateEdge(bodyAtom, atom);
						}
					}
					if(isShowDisjunctionLinks())
					{
						for(Atom previousHeadAtom : visitedHeadAtom)
						{
							if(!hasPositiveEdge(previousHeadAtom, atom))
							{
								addEdge(previousHeadAtom, atom);
							}
							if(!hasPositiveEdge(atom, previousHeadAtom))
							{
								addEdge(atom, previousHeadAtom);
							}
						}
					}
					visitedHeadAtom.add(atom);
				}
			}
		}
		// Fact heads are linked to one another both ways whatever the disjunction flag says, so a
		// disjunctive fact a | b. yields a -> b and b -> a, while a fact with one head atom only
		// adds its vertex.
		for (Rule fact : getProgram().getFacts(true))
		{
			List<Atom> visitedHeadAtom = new LinkedList<Atom>();
			for (Atom headAtom : fact.head())
			{
				Atom atom = headAtom;
				String atomId;
				if (isProgramGround)
				{
					atomId = headAtom.toString();
				}
				else
				{
					atom = generateAtom(headAtom.getName());
					atomId = atom.getName();
				}
				if (!atomMap.containsKey(atomId))
				{
					atomMap.put(atomId, atom);
				}
				atom = atomMap.get(atomId);
				if (!containsVertex(atom))
				{
					addVertex(atom);
				}
				
				for(Atom previousHeadAtom : visitedHeadAtom)
				{
					if(!hasPositiveEdge(previousHeadAtom, atom))
					{
						addEdge(previousHeadAtom, atom);
					}
					if(!hasPositiveEdge(atom, previousHeadAtom))
					{
						addEdge(atom, previousHeadAtom);
					}
				}
				visitedHeadAtom.add(atom);
			}
		}
	}

	@Override
	public boolean hasPositiveEdge(Atom source, Atom dest)
	{
		if (positiveConnections.containsKey(source))
		{
			return positiveConnections.get(source).contains(dest);
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean hasAggregatePositiveEdge(Atom source, Atom dest)
	{
		if (positiveAggregateConnections.containsKey(source))
		{
			return positiveAggregateConnections.get(source).contains(dest);
		}
		else
		{
			return false;
		}
	}

	public boolean hasAggregateNegativeEdge(Atom source, Atom dest)
	{
		if (positiveAggregateConnections.containsKey(source))
		{
			return positiveAggregateConnections.get(source).contains(dest);
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Resolves each name to an Atom by scanning every key and every adjacency list of the positive
	 * map, the last match winning, then asks the Atom overload; returns false when either name is
	 * not found.
	 */
	public boolean hasPositiveEdge(String sourceAtomName, String destAtomName)
	{
		Atom sourceAtom = null;
		Atom destAtom = null;
		for (Atom a : positiveConnections.keySet())
		{
			if (a.getName().equals(sourceAtomName))
			{
				sourceAtom = a;
			}
			if (a.getName().equals(destAtomName))
			{
				destAtom = a;
			}
			for (Atom atom : positiveConnections.get(a))
			{
				if (atom.getName().equals(sourceAtomName))
				{
					sourceAtom = atom;
				}
				if (atom.getName().equals(destAtomName))
				{
					destAtom = atom;
				}
			}
		}
		if (sourceAtom != null && destAtom != null)
		{
			return hasPositiveEdge(sourceAtom, destAtom);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Same lookup as the String overload of hasPositiveEdge, but over the aggregate map only.
	 */
	public boolean hasAggregatePositiveEdge(String sourceAtomName,
			String destAtomName)
	{
		Atom sourceAtom = null;
		Atom destAtom = null;
		for (Atom a : positiveAggregateConnections.keySet())
		{
			if (a.getName().equals(sourceAtomName))
			{
				sourceAtom = a;
			}
			if (a.getName().equals(destAtomName))
			{
				destAtom = a;
			}
			for (Atom atom : positiveAggregateConnections.get(a))
			{
				if (atom.getName().equals(sourceAtomName))
				{
					sourceAtom = atom;
				}
				if (atom.getName().equals(destAtomName))
				{
					destAtom = atom;
				}
			}
		}
		if (sourceAtom != null && destAtom != null)
		{
			return hasAggregatePositiveEdge(sourceAtom, destAtom);
		}
		else
		{
			return false;
		}
	}

	private void addEdge(Atom source, Atom dest)
	{
		// A source that is not a vertex gets no edge and no error, which is why buildGraph adds
		// both ends as vertices first.
		if (positiveConnections.containsKey(source))
		{
			positiveConnections.get(source).add(dest);
		}
	}

	private void addAggregateEdge(Atom source, Atom dest)
	{
		if (positiveAggregateConnections.containsKey(source))
		{
			positiveAggregateConnections.get(source).add(dest);
		}
	}

	private boolean containsVertex(Atom atom)
	{
		return getVertices().contains(atom);
	}

	private void addVertex(Atom atom)
	{
		// Replaces any existing lists for the atom, so buildGraph tests containsVertex first to
		// keep edges already added.
		positiveConnections.put(atom, new ArrayList<Atom>());
		positiveAggregateConnections.put(atom, new ArrayList<Atom>());
	}

	private static Atom generateAtom(String name)
	{
		return new NormalAtom(name);
	}

	/**
	 * Discards both edge maps and rebuilds them from this graph's program.
	 */
	@Override
	public void refresh()
	{
		positiveConnections = new HashMap<Atom, List<Atom>>();
		positiveAggregateConnections = new HashMap<Atom, List<Atom>>();
		buildGraph();
	}

	/**
	 * Builds a new strongly connected component graph from this graph's program.
	 */
	@Override
	public boolean isStratified()
	{
		return DependencyGraph.createStronglyConnectedComponentGraph(program).isStratified();
	}
	
	@Override
	public String toString()
	{
		// Prints each vertex on its own line, followed by -> (d1.d2.) when it has positive edges;
		// aggregate edges are not printed.
		StringBuffer buffer = new StringBuffer();
		for(Atom source : positiveConnections.keySet())
		{
			
			buffer.append(source.toString());
			if(!positiveConnections.get(source).isEmpty())
			buffer.append(" -> (");
			for(Atom dest : positiveConnections.get(source))
			{
				buffer.append(dest.toString()+".");
			}
			if(!positiveConnections.get(source).isEmpty())
			buffer.append(")");
			buffer.append("\n");
		}
		return buffer.toString();
	}

	public List<Atom> getVertices()
	{
		List<Atom> nodes = new ArrayList<Atom>();
		nodes.addAll(positiveConnections.keySet());
		// Forms the union of the keys of both maps, each atom listed once, with the positive map's
		// keys first.
		for(Atom a : positiveAggregateConnections.keySet())
		{
			if(!nodes.contains(a))
			{
				nodes.add(a);
			}
		}
		return nodes;
	}
	
	public List<Atom> getPositiveConnectionsWithNode(Atom source)
	{
		// Returns the map's stored list itself, not a copy, or null when the atom is not a vertex.
		return positiveConnections.get(source);
	}
	
	public List<Atom> getAggregatePositiveConnectionsWithNode(Atom source)
	{
		return positiveAggregateConnections.get(source);
	}
	
	@Override
	public void removeVertex(Atom vertex)
	{
		// Drops only the vertex's own outgoing lists in both maps; the lists of other vertices are
		// not scanned, so they may still name it.
		this.positiveConnections.remove(vertex);
		this.positiveAggregateConnections.remove(vertex);
	}
}
