/*
 * Models a query whose only content is a body conjunction, plus its source position, name and
 * comment. Most checks and predicate lookups delegate to the Conjunction. The arity check groups
 * atoms by name through getClassifiedAtoms and compares each pair. The safety check first
 * validates each aggregate's local variables, then compares body variables against the positively
 * safe terms. renameUnusedVariables counts simple-term occurrences by content and renames those
 * seen once.
 */
package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.metainfo.SimpleComment;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.SafetyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represent a DLV query with a conjunction in a body
 *
 */
public class Query implements ProgramExpression  {

	/**
	 * Starts as an empty Conjunction, so body() and getBody() return a usable object even after
	 * the no-argument constructor.
	 */
	private Conjunction conjunction = new Conjunction();
	/**
	 * Backs getLine, getBeginLine, setLine and setBeginLine alike, so either setter changes both
	 * getters.
	 */
	private int line;
	private int endLine;
	private int beginColumn;
	private int endColumn;
	SimpleComment comment;
	String name;

	public Query() {}


	public Query(Conjunction conjunction) {
		this.conjunction=conjunction;
	}

	/**
	 * Returns the body of the query
	 */
	public Conjunction body() {
		return conjunction;
	}

	/**
	 * Returns an integer representing the size of the body
	 */
	public int bodySize() {
		return this.body().size();
	}

	@Override
	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	@Override
	public boolean isGround() {
		// Stops at the first non-ground literal; an empty body leaves ok true, so an empty query
		// counts as ground.
		Iterator<Literal> iter = this.body().iterator();
		boolean ok = true;
		while (iter.hasNext() && ok) {
			Literal l = iter.next();
			if (!(l.isGround())) {
				ok = false;
			}
		}
		return ok;
	}

	@Override
	public String toString() {
		// This text, with its trailing '?', appears in every error message and is the sort key
		// used by compareTo.
		return conjunction.toString() + '?';
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name=name;
	}

	@Override
	public List<ArityError> getArityErrors() {
		List<ArityError> errors = new ArrayList<ArityError>();
		HashMap<String,List<Atom>> classifiedAtoms=getClassifiedAtoms();
		for(String atomNames : classifiedAtoms.keySet()){
			// Each later atom is compared with each earlier one of the same name, taking the
			// expected arity from the earlier atom. For p(X), p(X,Y), p(Z): pair 0-1 reports
			// p(X,Y) expecting 1, pair 0-2 matches, and pair 1-2 reports p(Z) expecting 2.
			// Non-NormalAtom pairs are skipped.
			for(int i=0;i<classifiedAtoms.get(atomNames).size()-1;i++){
				Atom atom1=classifiedAtoms.get(atomNames).get(i);
				for(int j=i+1;j<classifiedAtoms.get(atomNames).size();j++){
					Atom atom2=classifiedAtoms.get(atomNames).get(j);
					if(atom1 instanceof NormalAtom && atom2 instanceof NormalAtom){
						if(((NormalAtom) atom1).arity()!=((NormalAtom) atom2).arity()){
							String errorText="The atom '"+atom2.toString()+"'"+
							" in the rule "+"'"+toString()+"'"+
							" expected arity "+((NormalAtom) atom1).arity();
							ArityError error=new ArityError(errorText, this, atom2, ((NormalAtom) atom1).arity());
							errors.add(error);
						}
					}
				}
			}
		}
		return errors;
	}

	@Override
	public List<SafetyError> getSafetyErrors() {
		List<SafetyError> errors = new ArrayList<SafetyError>();
		// Computed once before any aggregate work and used only in the body-variable loop below.
		List<Term> positiveVariableInBody = getSafeTermsInBody();
		for (Literal literal : conjunction) {
			if (literal.getAtom() instanceof AggregateAtom) {
				AggregateAtom ag = (AggregateAtom) literal.getAtom();
				// Gathers the contents of variable simple terms in positive normal atoms of this
				// aggregate's body. Aggregate variables are matched against it by toString, so
				// they count as defined only when their text equals that content.
				List<String> localVariable = new ArrayList<String>();
				for (Literal l : ag.getBody()) {
					if (l.isPositive()) {
						Atom atom = l.getAtom();
						if (atom instanceof NormalAtom) {
							List<Term> variables = ((NormalAtom) atom).getVariables();
							for (Term term : variables) {
								if ((term instanceof SimpleTerm)
										&& ((SimpleTerm) term).isVariable()) {
									localVariable.add(((SimpleTerm) term).getContent());
								}
							}
						}
					}
				}
				// The three checks are independent, so one aggregate variable can add up to three
				// errors.
				for (Term t : ag.getVars()) {
					if (!localVariable.contains(t.toString())) {
						String error="In the Query "+"'"+toString()+"'"+
						" the local variable "+"'"+t.toString()+"'"+
						" in the aggregate "+"'"+ag.toString()+"'"+
						" is undefined in the aggregate body";
						SafetyError w = new SafetyError(error, this, t, false, true);
						errors.add(w);
					}
					if(!isFree(t)){
						String error="In the Query "+"'"+toString()+"'"+
						" the local variable "+"'"+t.toString()+"'"+
						" in the aggregate "+"'"+ag.toString()+"'"+
						" is not free";
						SafetyError w = new SafetyError(error, this, t, false, true);
						errors.add(w);
					}
					if(conjunction.isUsedInAggregates(t, ag)){
						String error="In the Query "+"'"+toString()+"'"+
						" the local variable "+"'"+t.toString()+"'"+
						" used in the aggregate "+"'"+ag.toString()+"'"+
						" can not match in others aggregate atom";
						SafetyError w = new SafetyError(error, this, t, false, true);
						errors.add(w);
					}
				}
			}
		}

		// A body variable is reported unless it is in the positive safe list; the check uses
		// List.contains, so it depends on Term equality.
		List<Term> bodyVariables = getUnsafeTermsInBody();
		for (Term term : bodyVariables) {
			if (!positiveVariableInBody.contains(term)) {
				String error="In the Query "+"'"+toString()+"'"+
				" the variable "+"'"+term+"'"+
				" used in the body is not safe";
				// The anonymous variable gets its own message, without the variable name.
				if(term.toString().equals("_")){
					error="In the Rule "+"'"+toString()+"'"+
					" the underscore used in the body is not safe";
				}
				// Body errors pass false for the last flag, while aggregate errors above pass
				// true.
				SafetyError w = new SafetyError(error, this, term, false, false);
				errors.add(w);
			}
		}
		return errors;

	}

	@Override
	public List<Term> getSafeTermsInBody() {
		return  conjunction.getSafeTerms(true);
	}



	@Override
	public List<Term> getUnsafeTerms() {
		// A query has no head, so its unsafe terms are exactly the body's, returned in a new list.
		List<Term> unsafeTerms = new LinkedList<Term>();
		unsafeTerms.addAll(getUnsafeTermsInBody());
		return unsafeTerms;
	}

	@Override
	public List<Term> getUnsafeTermsInBody() {
		return conjunction.getUnsafeTerms();
	}

	@Override
	public boolean isSafe() {
		// Checks only the body's unsafe terms; the aggregate checks made in getSafetyErrors do not
		// affect this result.
		return getUnsafeTermsInBody().isEmpty();
	}

	@Override
	public boolean isTermSafe(Term term) {
		return !getUnsafeTermsInBody().contains(term);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setComment(SimpleComment comment){
		this.comment=comment;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public SimpleComment getComment(){
		return comment;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ProgramPredicate> getPredicates(){
		return conjunction.getPredicates();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ProgramPredicate> getPredicatesInBody(){
		return conjunction.getPredicates();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ProgramPredicate> getPredicatesInHead(){
		// A query has no head, so each call returns a new empty list.
		return new ArrayList<ProgramPredicate>();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public HashMap<String, List<Atom>> getClassifiedAtoms(){
		// The map is keyed by atom name. An aggregate literal contributes the NormalAtoms of its
		// body, not the aggregate itself. Each list keeps body order, which decides which atom
		// getArityErrors treats as giving the expected arity.
		HashMap<String,List<Atom>> atoms=new HashMap<String,List<Atom>>();

		for(Literal lit : conjunction){
			if(!lit.isAggregate()){
				Atom atom=lit.getAtom();
				if(!atoms.containsKey(atom.getName())){
					atoms.put(atom.getName(), new ArrayList<Atom>());
				}
				atoms.get(atom.getName()).add(atom);
			}else{
				AggregateAtom aggregate=(AggregateAtom) lit.getAtom();
				for(Literal litAggr:aggregate.getBody()){
					Atom atomAggr=litAggr.getAtom();
					if(atomAggr instanceof NormalAtom){
						if(!atoms.containsKey(atomAggr.getName())){
							atoms.put(atomAggr.getName(), new ArrayList<Atom>());
						}
						atoms.get(atomAggr.getName()).add(atomAggr);
					}
				}
			}
		}

		return atoms;
	}

	private boolean isFree(Term t) {
		return conjunction.isFree(t);
	}

	@Override
	public int getBeginLine() {
		return getLine();
	}

	@Override
	public void setBeginLine(int i) {
		// Writes the same field as setLine.
		this.line = i;
	}

	@Override
	public void setEndLine(int i) {
		this.endLine = i;
	}
	@Override
	public int getEndLine() {
		return this.endLine;
	}

	@Override
	public void setBeginColumn(int i) {
		this.beginColumn = i;

	}

	@Override
	public int getBeginColumn() {
		return this.beginColumn;
	}

	@Override
	public int getEndColumn() {
		return endColumn;
	}

	@Override
	public void setEndColumn(int i) {
		this.endColumn = i;
	}

	@Override
	public Conjunction getBody() {
		return conjunction;
	}

	@Override
	public Query clone() {
		// Only the body is cloned; line, columns, name and comment start at their defaults in the
		// copy.
		return new Query(conjunction.clone());
	}

	@Override
	public boolean containsPredicate(String predicateName) {
		return conjunction.containsPredicate(predicateName);
	}

	@Override
	public Atom getFirstAtomUsingPredicate(String predicateName) {
		return conjunction.getFirstAtomUsingPredicate(predicateName);
	}

	@Override
	public void renamePredicate(String oldName, String newName) {
		conjunction.renamePredicate(oldName, newName);
	}

	/**
	 * Renames every simple term that occurs only once in the query to the given name.
	 */
	@Override
	public void renameUnusedVariables(String newName) {
		// Occurrences are grouped by text content across normal atoms, aggregate variables and
		// normal atoms inside aggregate bodies. Literals of other atom kinds add nothing, so a
		// term used only there does not count toward its name's total.
		HashMap<String,List<SimpleTerm>> termMap = new HashMap<String,List<SimpleTerm>>();
		for(Literal lit : conjunction){
			Atom current = lit.getAtom();
			if(current instanceof NormalAtom){
				for(Term t: ((NormalAtom) current).getVariables()){
					if(t instanceof SimpleTerm){
						String name =((SimpleTerm) t).getContent();
						if(!termMap.containsKey(name)){
							termMap.put(name, new ArrayList<SimpleTerm>());
						}
						termMap.get(name).add((SimpleTerm) t);
					}
				}
			}else if(current instanceof AggregateAtom){
				for(Term t: ((AggregateAtom) current).getVars()){
					if(t instanceof SimpleTerm){
						String name =((SimpleTerm) t).getContent();
						if(!termMap.containsKey(name)){
							termMap.put(name, new ArrayList<SimpleTerm>());
						}
						termMap.get(name).add((SimpleTerm) t);
					}
				}
				for(Literal litAggr: ((AggregateAtom) current).getBody()){
					Atom atomAggr=litAggr.getAtom();
					if(atomAggr instanceof NormalAtom){
						for(Term termAggr: ((NormalAtom) atomAggr).getVariables()){
							if(termAggr instanceof SimpleTerm){
								String name =((SimpleTerm) termAggr).getContent();
								if(!termMap.containsKey(name)){
									termMap.put(name, new ArrayList<SimpleTerm>());
								}
								termMap.get(name).add((SimpleTerm) termAggr);
							}
						}
					}
				}
			}
		}
		for(String name : termMap.keySet()){

			// For p(X,Y), q(Y), X occurs once and is renamed, while Y keeps its name. Unlike
			// getSafetyErrors, this does not check isVariable.
			if(termMap.get(name).size()==1){
				termMap.get(name).get(0).setContent(newName);
			}
		}
	}


	@Override
	public boolean containsAggregate() {
		return conjunction.containsAggregate();
	}


	@Override
	public int compareTo(Expression o) {
		// Orders queries and other expressions by their text form alone.
		return toString().compareTo(o.toString());
	}


	@Override
	public boolean containsTerm(String termValue) {

		return body().containsTerm(termValue);
	}


}
