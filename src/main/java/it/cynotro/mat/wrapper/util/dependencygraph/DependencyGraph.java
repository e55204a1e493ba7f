/*
 * Gives a common face to graphs of dependencies between the atoms of a logic program. Static
 * factories pick the concrete graph (positive, complete or strongly connected component), each
 * taking a Program and an optional disjunction-link flag, and subclasses answer edge queries,
 * stratification and vertex removal. PositiveGraph reads the flag while building its edges, so the
 * flag must be set before construction or be followed by a refresh.
 */
package it.cynotro.mat.wrapper.util.dependencygraph;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Program;

public abstract class DependencyGraph
{
	/**
	 * The program of this graph, set by each graph's constructor, so a later factory call leaves
	 * an older graph's program as it was.
	 */
	IndexedProgram program;
	/**
	 * Stays false for graphs made by the one-argument factories; PositiveGraph reads it only while
	 * building its edges.
	 */
	boolean showDisjunctionLinks = false;

	/**
	 * Each factory wraps a plain Program in an IndexedProgram, or reuses one directly, and hands
	 * it to the graph's constructor.
	 */
	public static DependencyGraph createPositiveGraph(Program p)
	{
		IndexedProgram program;
		// An IndexedProgram argument is passed to the graph as is, so the graph holds the caller's
		// object; any other Program is first wrapped in a new IndexedProgram. The other five
		// factories repeat this step.
		if (!(p instanceof IndexedProgram))
		{
			program = new IndexedProgram(p);
		}
		else
		{
			program = (IndexedProgram) p;
		}
		return new PositiveGraph(program);
	}

	public static DependencyGraph createPositiveGraph(Program p,
			boolean showDisjunctionConnections)
	{
		IndexedProgram program;
		if (!(p instanceof IndexedProgram))
		{
			program = new IndexedProgram(p);
		}
		else
		{
			program = (IndexedProgram) p;
		}
		return new PositiveGraph(program, showDisjunctionConnections);
	}

	public static DependencyGraph createCompleteGraph(Program p)
	{
		IndexedProgram program;
		if (!(p instanceof IndexedProgram))
		{
			program = new IndexedProgram(p);
		}
		else
		{
			program = (IndexedProgram) p;
		}
		return new CompleteGraph(program);
	}

	public static DependencyGraph createCompleteGraph(Program p,
			boolean showDisjunctionConnections)
	{
		IndexedProgram program;
		if (!(p instanceof IndexedProgram))
		{
			program = new IndexedProgram(p);
		}
		else
		{
			program = (IndexedProgram) p;
		}
		return new CompleteGraph(program, showDisjunctionConnections);
	}

	public static DependencyGraph createStronglyConnectedComponentGraph(
			Program p)
	{
		IndexedProgram program;
		if (!(p instanceof IndexedProgram))
		{
			program = new IndexedProgram(p);
		}
		else
		{
			program = (IndexedProgram) p;
		}
		return new StronglyConnectedComponentGraph(program);
	}

	public static DependencyGraph createStronglyConnectedComponentGraph(
			Program p, boolean showDisjunctionConnections)
	{
		IndexedProgram program;
		if (!(p instanceof IndexedProgram))
		{
			program = new IndexedProgram(p);
		}
		else
		{
			program = (IndexedProgram) p;
		}
		return new StronglyConnectedComponentGraph(program,
				showDisjunctionConnections);
	}

	/**
	 * In PositiveGraph this drops all edges and rebuilds them from the program, which also picks
	 * up a changed disjunction-link flag.
	 */
	public abstract void refresh();

	/**
	 * Returns the program this graph was built from.
	 */
	public IndexedProgram getProgram()
	{
		return program;
	}

	public abstract boolean hasPositiveEdge(Atom source, Atom dest);

	public abstract boolean hasAggregatePositiveEdge(Atom source, Atom dest);

	public abstract boolean isStratified();

	public abstract void removeVertex(Atom vertex);

	public void setShowDisjunctionLinks(boolean showDisjunctionLinks)
	{
		this.showDisjunctionLinks = showDisjunctionLinks;
	}

	public boolean isShowDisjunctionLinks()
	{
		return showDisjunctionLinks;
	}


}
