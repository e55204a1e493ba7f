/*
 * Wraps the answer sets of one solver run and collects their distinct predicates in sorted lists.
 * Two of these lists label each predicate as "name / arity", which is the same format that
 * CodeGenerator matches against its predicate filter.
 */
package asp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import config.Props;

public class Result {

	private List<AnswerSet> answerSets;

	public Result( List<AnswerSet> answerSets ){
		
		this.answerSets = answerSets;
	}

	/**
	 * Collects the predicates of all answer sets.
	 * 
	 * @return predicates
	 */
	public List<String> getPredicates(){
		
		List<String> predicates = new ArrayList<String>();
		
		for ( AnswerSet answerSet : answerSets ){
			for ( Literal lit : answerSet.getLiterals() ){
				// The list lookup keeps only the first occurrence of each name across all answer
				// sets.
				if (!predicates.contains(lit.getPredicate()))
					predicates.add(lit.getPredicate());
			}
		}
		
		Collections.sort( predicates );
		
		return predicates;
	}

	/**
	 * A name with several arities is listed once per arity: p(1) and p(1,2) give "p / 1" and "p /
	 * 2". Sorting is by string, so "p / 10" sorts before "p / 2".
	 */
	public List<String> getPredicatesWithArity(){
		
		List<String> predicates = new ArrayList<String>();
		
		for ( AnswerSet answerSet : answerSets ){
			for ( Literal lit : answerSet.getLiterals() ){
				String name = lit.getPredicate() + " / " + lit.getTerms().size();
				if (!predicates.contains(name))
					predicates.add( name );
			}
		}
		
		Collections.sort( predicates );
		
		return predicates;
	}

	public List<String> getPredicatesWithArity2NonAS(){
		
		List<String> predicates = new ArrayList<String>();
		
		for ( AnswerSet answerSet : answerSets ){
			for ( Literal lit : answerSet.getLiterals() ){
				// Only binary predicates are kept, and the predicate name that CodeGenerator
				// writes its facts under is left out.
				if ( lit.getTerms().size() == 2 && !lit.getPredicate().equals( Props.FLATTEN_PRED )) {
					String name = lit.getPredicate() + " / " + lit.getTerms().size();
					if (!predicates.contains(name))
						predicates.add( name );
				}
			}
		}
		
		Collections.sort( predicates );
		
		return predicates;
	}
	
	
	public List<AnswerSet> getAnswerSets() {
		return answerSets;
	}
	
	@Override
	public String toString(){
		
		StringBuffer result = new StringBuffer();
		
		for ( AnswerSet answerSet : this.getAnswerSets() )
			result.append( answerSet.toString() ).append( "\n");
		
		return result.toString();
	}

}
