package it.cynotro.mat.wrapper.util.dependencygraph;

import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Program;

public abstract class DependencyGraph
{
	/**
	 * Shared by every graph instance; each factory call overwrites it, so getProgram on an older
	 * graph returns the program of the latest factory call.
	 */
	static IndexedProgram program;
	boolean showDisjunctionLinks = false;

	/**
	 * Each factory wraps a plain Program in an IndexedProgram, or reuses one directly, and stores
	 * it in the static field before constructing the graph.
	 */
	public static DependencyGraph createPositiveGraph(Program p)
	{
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

	/**
	 * Same as the one-argument form, but also sets whether edges are added between atoms sharing a
	 * rule head.
	 */
	public static DependencyGraph createPositiveGraph(Program p,
			boolean showDisjunctionConnections)
	{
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

	public abstract void refresh();

	/**
	 * Returns the static program, not one captured by this instance.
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
