/*
 * Models a weak constraint as a body conjunction plus optional cost and level terms, printed in
 * the form ":~ body. [cost:level]". Most queries (predicates, safe and unsafe terms, renaming,
 * containment) are delegated to the Conjunction. The class adds its own checks over the body:
 * arity clashes between atoms that share a name, and safety errors for aggregate local variables
 * and for unsafe body variables. Cost and level start as Term.NO_TERM, which toString uses to
 * decide whether to print the bracket. Name, comment and position are set by callers after
 * construction and take no part in equals, hashCode or clone.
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
 * <code>WeakConstraint</code> represent an DLV weak constraint
 */
public class WeakConstraint implements ProgramExpression {

	
	/** constraint's body */
	private Conjunction conjunction = new Conjunction();
	/** cost */
	private Term cost = Term.NO_TERM;
	/** level */
	private Term level = Term.NO_TERM;
	
	/** The constraint comment*/
	// if the comment has been defined in the form /*.... */
	SimpleComment comment;
	
	/** constraint name */
	String name;
	
	/** constraint line numbers and columns*/
	int line;
	/**
	 * The begin line is kept in line above: getLine and getBeginLine both read it, and setLine and
	 * setBeginLine both write it. These three hold the end line and the columns.
	 */
	int endLine;
	int beginColumn;
	int endColumn;
	
	
	/**
	 * Class constructor.
	 *  
	 * @param c - the raw's content
	 * @param level - level
	 * @param cost - cost 
	 */
	public WeakConstraint(Conjunction c,Term level, Term cost) {
	
		// The conjunction is stored by reference, so later changes made through the caller's
		// reference show up in this constraint.
		this.conjunction=c;
		this.level = level;
		this.cost = cost;
	}
	
	/**
	 * Stripped down version.
	 *  
	 * @param c - the raw's content
	 * @param level - level
	 */
	public WeakConstraint(Conjunction c,Term level) {
		
		// Cost keeps its NO_TERM default, so with a level L toString prints "[:L]": the bracket
		// opens because level is set, the cost part is skipped, and the colon is always written.
		this.conjunction = c;
		this.level = level;
	}
	
	/**
	 * Stripped down version.
	 *  
	 * @param c - the raw's content +
	 */
	public WeakConstraint(Conjunction c) {
		
		// Level and cost both stay NO_TERM, so toString prints no bracket at all.
		this.conjunction = c;
	}
	
	
	/**
	 * Stripped down version.
	 *  
	 */
	public WeakConstraint() {
		
	}
	
	public Conjunction  body() {
		return conjunction;
	}
	
	public int bodySize() {
		// Size of the body conjunction; cost and level are not counted.
		return body().size();
	}
	
	/**
	 * getter "cost" property.
	 * 
	 * @return cost.
	 */
	public Term getCost() {

	    return cost;
	}
	
	/**
	 * getter "level" property.
	 * 
	 * @return level.
	 */
	public Term getLevel() {

	    return level;
	}
	
	
	
	public void setCost(Term c){
		cost=c;
	}
	
	public void setLevel(Term l){
		level=l;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#setComment(it.cynotro.mat.dlv.metainfo.SimpleComment)
	 */
	public void setComment(SimpleComment comment) {
		this.comment = comment;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getComment()
	 */
	public SimpleComment getComment() {
		return comment;
	}
	


	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = name;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getName()
	 */
	public String getName() {
		return name;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#isGround()
	 */
	public boolean isGround() {
		//verify if body is ground
		Literal lit;
		// Returns false at the first non-ground literal; an empty body passes, and cost and level
		// then decide.
		for (Iterator<Literal> iter=body().iterator(); iter.hasNext();){
			lit =iter.next();
			if (!(lit.isGround()))
					return false;
		}
		// Cost and level are checked as well, so a ground body with a variable cost still makes
		// the constraint non-ground.
		if (!getCost().isGround())
			return false;
		if (!getLevel().isGround())
			return false;
		
		return true;
	}
	
	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}	

	public String toString(){
		// Absence is tested by reference against Term.NO_TERM, so only that exact instance
		// suppresses a part. With cost 1 and level 2 the output ends ". [1:2]"; with only cost 1
		// it ends ". [1:]".
		StringBuilder result = new StringBuilder(":~ ");
		result.append(body());
		result.append('.');
		//l'emptyterm in oggetto andrebbe eliminato!
		if (level != Term.NO_TERM || cost != Term.NO_TERM){
			result.append(" [");
			if (cost != Term.NO_TERM)
				result.append(cost);
			result.append(':');
			if (level != Term.NO_TERM)
				result.append(level);
			result.append(']');
		}
        return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getArityErrors()
	 * verificare (considerare anche i costi e altri termini al di fuori del body 
	 */
	public List<ArityError> getArityErrors() {
		// Atoms are grouped by name, then every pair (i, j) with i before j is compared when both
		// are NormalAtoms. For names p with arities 1, 2, 1 in that order, pair (0,1) reports the
		// second atom expecting 1, pair (0,2) matches, and pair (1,2) reports the third expecting
		// 2, giving two errors. Cost and level are not examined.
		List<ArityError> errors = new ArrayList< ArityError>();
		HashMap<String,List<Atom>> atomsCls = getClassifiedAtoms();
		
		for (String key : atomsCls.keySet()) {
			// The bound size()-1 leaves room for j = i + 1; a name with a single atom has no pair
			// and yields nothing.
			for (int i = 0; i < atomsCls.get(key).size()-1; i++) {
				Atom a1 = atomsCls.get(key).get(i);
				for (int j = i + 1; j < atomsCls.get(key).size(); j++) {
					Atom a2 = atomsCls.get(key).get(j);
					if (a1 instanceof NormalAtom && a2 instanceof NormalAtom && ((NormalAtom) a1).arity() != ((NormalAtom) a2).arity()) {
						String errorText = new StringBuilder().append("The atom '").append(a2.toString()).append("' ").append("in the rule ").append("'")
								.append(this.toString()).append("' ").append("expected arity ").append(((NormalAtom) a1).arity()).toString();
						errors.add(new ArityError(errorText,this,a2,((NormalAtom) a1).arity()));
					}
				}
			}
			
		}
			
		return errors;
	}

	
	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getPredicates()
	 */
	public List<ProgramPredicate> getPredicates() {
		// A weak constraint has no head, so all its predicates come from the body and this matches
		// getPredicatesInBody.
		return conjunction.getPredicates();
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getPredicatesInBody()
	 */
	public List<ProgramPredicate> getPredicatesInBody() {
		return conjunction.getPredicates();
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getPredicatesInHead()
	 */
	public List<ProgramPredicate> getPredicatesInHead() {
		// No head, so a fresh empty list is returned on each call.
		return new ArrayList<ProgramPredicate>();
	}


	/*
	 * (non-Javadoc) 
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getSafetyErrors()
	 * verificare (considerare anche i costi e altri termini al di fuori del body 
	 */
	public List<SafetyError> getSafetyErrors() {
		List<SafetyError> errors = new ArrayList<SafetyError>();
		// Computed once before the loop and used only by the final check on unsafe terms.
		List<Term> positiveTermsInBody = getSafeTermsInBody();
		
		// For each aggregate literal, the local variables are the variable SimpleTerms of positive
		// NormalAtoms in the aggregate body. Each aggregate variable is then run through three
		// independent tests, so one variable can produce up to three errors.
		for (Iterator<Literal> iter = conjunction.iterator(); iter.hasNext();) {
			Literal literal = iter.next();
			if (literal.getAtom() instanceof AggregateAtom){
				AggregateAtom aggregate = (AggregateAtom) literal.getAtom();
				//build list of local variables
				List<String> localVariables = new ArrayList<String>();
				for (Iterator<Literal> iterLit = aggregate.getBody().iterator(); iterLit.hasNext();) {
					Literal l = iterLit.next();
					if (l.isPositive()){
						Atom atom = l.getAtom();
						if (atom instanceof NormalAtom)
						{
							List<Term> terms = ((NormalAtom) atom).getVariables();
							for (Iterator<Term> iterTerm = terms.iterator(); iterTerm.hasNext();) {
								Term term = iterTerm.next();
								if (term instanceof SimpleTerm){
									if (((SimpleTerm) term).isVariable())
										localVariables.add(  ((SimpleTerm) term).getContent());
								}
							}
						}
							
					}
				}
				for (Iterator<? extends Term> iterAggrTerm = aggregate.getVars().iterator();iterAggrTerm.hasNext();) {
					Term aggrTerm = iterAggrTerm.next();
					
					
					//test if the local variable is defined in the body of the aggregate
					if (!localVariables.contains(aggrTerm.toString()) ){
						// Membership is tested by the term's printed text against the collected
						// variable names, so a variable that appears only in negative literals of
						// the aggregate body counts as undefined.
						String message= new StringBuilder().append("In the Weak-Constraint '").append(this.toString()).append("' the local variable '").append(aggrTerm.toString()).append("' in the aggregate '").append(aggregate.toString()).append("' is undefined in the aggregate body").toString();
						SafetyError error = new SafetyError(message,this,aggrTerm,false,true);
						errors.add(error);
					}
					
					//test if the local variable is free on normal rules
					if (!isFree(aggrTerm)) {
						// isFree returns false when the term's text equals the printed level or
						// cost; otherwise Conjunction.isFree decides.
						String message=new StringBuilder().append("In the Weak-Constraint '").append(this.toString()).append("' the local variable '").append(aggrTerm.toString()).append("' in the aggregate '").append(aggregate.toString()).append("' is not free").toString();
						SafetyError error = new SafetyError(message,this,aggrTerm,false,true);
						errors.add(error);
					}
					
					//test if two local variable of a two different aggregate atoms recall the same predicate
					if (conjunction.isUsedInAggregates(aggrTerm,aggregate)){
						// Flags a local variable that Conjunction.isUsedInAggregates reports as
						// also used by another aggregate in the same body.
						String message=new StringBuilder().append("In the Weak-Constraint '").append(this.toString()).append("' the local variable '").append(aggrTerm.toString()).append("' used in the aggregate '").append(aggregate.toString()).append("' can not match in others aggregate atom").toString();
						SafetyError error = new SafetyError(message,this,aggrTerm,false,true);
						errors.add(error);
					}
				}
				
			}
		}
		
		Term t;
		// Each unsafe term from the conjunction is reported unless an equal term appears among the
		// safe terms gathered above; list contains relies on Term.equals.
		List<Term> negativeTerms = getUnsafeTermsInBody();
		for (Iterator<Term> iter = negativeTerms.iterator(); iter.hasNext();) {
			t=iter.next();
			if (!positiveTermsInBody.contains(t)){
				String message=new StringBuilder().append("In the Weak-Constraint '").append(this.toString()).append("' the variable '").append(t).append("' used in the body is not safe").toString();
				// The anonymous variable gets its own message instead of naming the variable.
				if (t.toString().equals("_")) 
					message=new StringBuilder().append("In the Rule '").append(this.toString()).append("' the underscore used in the body is not safe").toString();
			
				SafetyError error = new SafetyError(message,this,t,false,false);
				errors.add(error);
				}
		}
		return errors;
	}
	
	//return true if the variable is free in the rule;
	private boolean isFree(Term t) {
		//the variable can not occur in :- [var:...]
			if ((!getLevel().toString().equals(t.toString())) && (!getCost().toString().equals(t.toString())))
				return conjunction.isFree(t);
			else
				return false;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getUnsafeTerms()
	 */
	public List<Term> getUnsafeTerms() {
		// Only body terms exist for a weak constraint; they are copied into a new list.
		List<Term> terms=new LinkedList<Term>();
		terms.addAll(getUnsafeTermsInBody());
		return terms;
	}

	public List<Term> getUnsafeTermsInBody() {
		return conjunction.getUnsafeTerms();
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getSafeTermsInBody()
	 */
	public List<Term> getSafeTermsInBody() {
		return conjunction.getSafeTerms(true);
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#isSafe()
	 */
	public boolean isSafe() {
		// True when the conjunction lists no unsafe term at all. This runs neither the aggregate
		// tests nor the comparison with safe terms done in getSafetyErrors.
		return getUnsafeTermsInBody().isEmpty() ;
	}

	public boolean isTermSafe(Term term) {
		return getUnsafeTermsInBody().isEmpty() ;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getClassifiedAtoms()
	 */
	public HashMap<String,List<Atom>> getClassifiedAtoms() {
		// Groups atoms by name in body order. Non-aggregate literals add their atom whatever its
		// type. Aggregate literals add only the NormalAtoms of the aggregate body, positive or
		// negative, and not the aggregate atom itself. Key order follows HashMap and is
		// unspecified.
		HashMap<String,List<Atom>> atoms = new HashMap<String,List<Atom>>();
		for (Literal literal : conjunction) {
			if (!literal.isAggregate()){
				Atom atom = literal.getAtom();
				if (!atoms.containsKey(atom.getName())) {
					atoms.put(atom.getName(), new ArrayList<Atom>());
				}
					atoms.get(atom.getName()).add(atom);
			} else {
				AggregateAtom aggregate = (AggregateAtom) literal.getAtom();
				for (Iterator<Literal> iterLit = aggregate.getBody().iterator(); iterLit.hasNext();) {
					Literal l = iterLit.next();
					Atom a = l.getAtom();
					if (a instanceof NormalAtom){
						if (!atoms.containsKey(a.getName())) {
							atoms.put(a.getName(), new ArrayList<Atom>());
						}
							atoms.get(a.getName()).add(a);
					}
				}
				
			}
		}
		return atoms;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getBeginLine()
	 */
	public int getBeginLine() {
		// Same field as getLine.
		return getLine();
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#setBeginLine(int)
	 */
	public void setBeginLine(int beginLine) {
		// Writes the field that getLine also returns.
		this.line = beginLine;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#setEndLine(int)
	 */
	public void setEndLine(int endLine) {
		this.endLine = endLine;

	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getEndLine()
	 */
	public int getEndLine() {
		return endLine;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#setBeginColumn(int)
	 */
	public void setBeginColumn(int beginColumn) {
		this.beginColumn = beginColumn;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getBeginColumn()
	 */
	public int getBeginColumn() {
		return beginColumn;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getEndColumn()
	 */
	public int getEndColumn() {
		return endColumn;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#setEndColumn(int)
	 */
	public void setEndColumn(int endColumn) {
		this.endColumn = endColumn;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getBody()
	 */
	public Conjunction getBody() {
		// Same conjunction instance as body(), not a copy.
		return conjunction;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#clone()
	 */
	public WeakConstraint clone() {
		// The body, level and cost are copied, so the copy is equal to the original. It has no
		// name, no comment and no position.
		return new WeakConstraint(conjunction.clone(), level.clone(), cost.clone());
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#renamePredicate(java.lang.String, java.lang.String)
	 */
	public void renamePredicate(String oldName, String newName) {
		// Renaming touches only the body; cost and level hold no predicates.
		conjunction.renamePredicate(oldName, newName);
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#containsPredicate(java.lang.String)
	 */
	public boolean containsPredicate(String predicateName) {
		// Only the body is searched.
		return conjunction.containsPredicate(predicateName);
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#getFirstAtomUsingPredicate(java.lang.String)
	 */
	public Atom getFirstAtomUsingPredicate(String predicateName) {
		// Delegates the search to the body conjunction.
		return conjunction.getFirstAtomUsingPredicate(predicateName);
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#renameUnusedVariables(java.lang.String)
	 */
	public void renameUnusedVariables(String newName) {
		// Collects every SimpleTerm occurrence by its content from normal atoms, aggregate
		// variables and NormalAtoms inside aggregate bodies. Any content seen exactly once is then
		// overwritten in place with newName. For a(X,Y), b(X), Y occurs once and is renamed, while
		// X is kept. Cost and level are not scanned.
		HashMap<String,List<SimpleTerm>> termMap = new HashMap<String,List<SimpleTerm>>();
		for (Literal l : conjunction) {
			Atom a = l.getAtom();
			if (a instanceof NormalAtom){
				for(Term t : ((NormalAtom) a).getVariables()){
					if (t instanceof SimpleTerm) {
						String name=((SimpleTerm) t).getContent();
						if (!termMap.containsKey(name)) {
							termMap.put(name, new ArrayList<SimpleTerm>());
						}
							termMap.get(name).add((SimpleTerm)t);
					}
						
				}
			} else {
				if (a instanceof AggregateAtom){
					//Aggregate Vars
					for(Term t : ((AggregateAtom) a).getVars()){
						if (t instanceof SimpleTerm) {
							String name=((SimpleTerm) t).getContent();
							if (!termMap.containsKey(name)) {
								termMap.put(name, new ArrayList<SimpleTerm>());
							}
								termMap.get(name).add((SimpleTerm)t);
						}
							
					}
					//Aggregate body
					for (Literal litAggr : ((AggregateAtom) a).getBody()) {
						Atom atomAggr = litAggr.getAtom();
						if (atomAggr instanceof NormalAtom)
							for(Term termAggr : ((NormalAtom) atomAggr).getVariables()){
								if (termAggr instanceof SimpleTerm) {
									String name=((SimpleTerm) termAggr).getContent();
									if (!termMap.containsKey(name)) {
										termMap.put(name, new ArrayList<SimpleTerm>());
									}
										termMap.get(name).add((SimpleTerm)termAggr);
								}		
						}
						
					}
				}
			}
		}
			
		// Renaming waits until the scan is complete so the counts are not changed mid-scan.
		// Several single-use names can all receive the same newName.
		for (String name : termMap.keySet())  {
				if (termMap.get(name).size()==1){
					termMap.get(name).get(0).setContent(newName);
				}
		}
	
	}

	/*
	 * (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.ProgramExpression#containsAggregate()
	 */
	public boolean containsAggregate() {
		// Delegates to the body conjunction.
		return conjunction.containsAggregate();
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Expression o) {
		// Orders by printed text, so two constraints with the same text compare as 0 even when
		// name, comment or position differ.
		return this.toString().compareTo(o.toString());
	}

	public boolean containsTerm(String termValue) {
		// Only the body is searched; cost and level are not.
		return body().containsTerm(termValue);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal constraints share a hash. Each field is
		// null-guarded because the constructors store whatever values they receive.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((conjunction == null) ? 0 : conjunction.hashCode());
		result = prime * result + ((cost == null) ? 0 : cost.hashCode());
		result = prime * result + ((level == null) ? 0 : level.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Requires the exact same class, so an instance of a subclass never equals a plain
		// WeakConstraint.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WeakConstraint other = (WeakConstraint) obj;
		if (conjunction == null) {
			if (other.conjunction != null)
				return false;
		} else if (!conjunction.equals(other.conjunction))
			return false;
		if (cost == null) {
			if (other.cost != null)
				return false;
		} else if (!cost.equals(other.cost))
			return false;
		if (level == null) {
			if (other.level != null)
				return false;
		} else if (!level.equals(other.level))
			return false;
		return true;
	}

	
	
}
