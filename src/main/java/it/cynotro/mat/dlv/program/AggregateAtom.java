package it.cynotro.mat.dlv.program;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Aggregate atoms. Body is a Conjunction.
 *
 */

public class AggregateAtom implements Atom {

	/**
	 * Empty strings and Term.NO_TERM stand for an absent name or guard, so fields are never null
	 * by default.
	 */
	private String name = "";
	private Term lowerGuard = Term.NO_TERM;
	private String lowOp = "";
	private Term upperGuard = Term.NO_TERM;
	private String upOp = "";

	// Implementation notes: the aggregate atom is composed by:
	// - Operator name
	// - Variables in the set
	// - Set declaration

	private ArrayList<SimpleTerm> vars = new ArrayList<SimpleTerm>();
	private Conjunction body = new Conjunction();

    private int atomBeginColumn = 0;
    private int atomBeginLine = 0;
    private int atomEndLine = 0;
    private int atomEndColumn = 0;

    /**
     * The lists passed in are kept as they are, not copied; later changes by the caller show
     * through.
     */
    public AggregateAtom(String name, ArrayList<SimpleTerm> aggrVars, Conjunction aggregateSetConjunction) {
		this.name = name;
		vars = aggrVars;
		body = aggregateSetConjunction;
	}

	/**
	 * Get the name of this atom
	 */
	public String getName() {
		return name;
	};

	/**
	 * Get the lower guard Term of this atom
	 */
	public Term getLowerGuard() {
		return lowerGuard;
	};

	/**
	 * Get the upper guard Term of this atom
	 */
	public Term getUpperGuard() {
		return upperGuard;
	};

	/**
	 * Get variables
	 */
	public ArrayList<SimpleTerm> getVars() {
		return vars;
	};

	/**
	 * Get aggregate body
	 */
	public Conjunction getBody() {
		return body;
	};

	/**
	 * Set aggregate atom name
	 */
	public void setName(String name) {
		this.name = name;
	};

	/**
	 * Set aggregate lower guard
	 */
	public void setLowerGuard(Term t) {
		lowerGuard = t;
	};

	/**
	 * Set aggregate upper guard
	 */
	public void setUpperGuard(Term t) {
		upperGuard = t;
	};

	/**
	 * Set variables
	 */
	public void setVars(ArrayList<SimpleTerm> vars) {
		this.vars = vars;
	};

	/**
	 * Set aggregate atom body
	 */
	public void setBody(Conjunction body) {
		this.body = body;
	};

	/**
	 * Get lower guard operator
	 * @return String the lowOp
	 */
	public String getLowOp() {
		return lowOp;
	}

	/**
	 * Get upper guard operator
	 */
	public String getUpOp() {
		return upOp;
	}

	/**
	 * Set lower guard operator
	 */
	public void setLowOp(String lowOp) {
		this.lowOp = lowOp;
	}

	/**
	 * Set upper guard operator
	 */
	public void setUpOp(String upOp) {
		this.upOp = upOp;
	}

	/**
	 * Variables of the aggregate set come first, then those of the body literals; duplicates are
	 * not removed.
	 */
	public List<Term> getVariables() {
		ArrayList<Term> res = new ArrayList<Term>();
		for(Term t : this.getVars())
			res.addAll(t.getVariables());
		for(Literal l : this.getBody())
			res.addAll(l.getVariables());

		return res;
	}

	public boolean isGround() {
		// Groundness is not computed for aggregates; always false.

		return false;
	}

	/**
	 * A guard and its operator are printed only when the operator is non-empty, so a guard set
	 * without an operator is omitted. Example: "1 < #count{X : p(X)} <= 3".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (!getLowOp().equals("")) {
			sb.append(getLowerGuard());
			sb.append(' ');
			sb.append(getLowOp());
			sb.append(' ');
		}
		sb.append(name);
		sb.append('{');
		// Count runs one ahead of the vars appended so far, so a comma follows every var except
		// the last; with vars X,Y the output is "X,Y".
		int count = 1;
		for (Term var : vars) {
			sb.append(var);
			count++;
			if (vars.size() != 1 && vars.size() >= count) sb.append(',');
		}
		sb.append(" : ");
		sb.append(body);
		sb.append('}');
		if (!getUpOp().equals("")) {
			sb.append(' ');
			sb.append(getUpOp());
			sb.append(' ');
			sb.append(getUpperGuard());
		}
		return sb.toString();
	}

	/**
	 * Deep copy of vars, body literals and guards. Source positions are not copied and start at 0
	 * in the clone.
	 */
	public AggregateAtom clone() {
		Conjunction conj = new Conjunction();
		ArrayList<SimpleTerm> newVars = new ArrayList<SimpleTerm>();
		for (SimpleTerm term : vars)
			newVars.add(term.clone());
		for (Literal literal : body)
			conj.add(literal.clone());
		AggregateAtom newAggregateAtom = new AggregateAtom(name, newVars, conj);
		// Guards must be cloneable; the NO_TERM default is cloned too.
		newAggregateAtom.lowerGuard = lowerGuard.clone();
		newAggregateAtom.lowOp = lowOp;
		newAggregateAtom.upperGuard = upperGuard.clone();
		newAggregateAtom.upOp = upOp;

		return newAggregateAtom;
	}

    @Override
    public int getAtomBeginColumn() {
        return atomBeginColumn;
    }

    public void setAtomBeginColumn(int atomBeginColumn) {
        this.atomBeginColumn = atomBeginColumn;
    }

    @Override
    public int getAtomBeginLine() {
        return atomBeginLine;
    }

    public void setAtomBeginLine(int atomBeginLine) {
        this.atomBeginLine = atomBeginLine;
    }

    @Override
    public int getAtomEndLine() {
        return atomEndLine;
    }

    public void setAtomEndLine(int atomEndLine) {
        this.atomEndLine = atomEndLine;
    }

    @Override
    public int getAtomEndColumn() {
        return atomEndColumn;
    }

    public void setAtomEndColumn(int atomEndColumn) {
        this.atomEndColumn = atomEndColumn;
    }
}
