package asp;

import java.util.List;

import config.Props;

public class CodeGenerator {

	/**
	 * Translates the answer sets into an ASP fact list.
	 * Format: as(&lt;id&gt;, &lt;literal&gt;)
	 * 
	 * @param answerSets
	 * @param predicateFilter
	 * @return code 
	 */
	public static String generateFacts(List<AnswerSet> answerSets, List<String> predicateFilter){
		
		StringBuilder code = new StringBuilder();
		
		
		for ( AnswerSet answerSet : answerSets ){
			for ( Literal lit : answerSet.getLiterals() ){
				// The filter holds "name / arity" strings, the form produced by
				// Result.getPredicatesWithArity, so same-named predicates of other arities are
				// skipped.
				if ( predicateFilter.contains(lit.getPredicate() + " / " + lit.getTerms().size())) {				
					// Example: as(1, a).
					code.append( Props.FLATTEN_PRED ).append( "(" ).append( answerSet.getId() ).append( ", " ).append(lit.getPredicate());
					// A zero-arity literal prints with no parentheses, e.g. p in answer set 1
					// gives as(1, p); q(x,y) gives as(1, q(x, y)).
					if (lit.getTerms().size() > 0) {
						code.append("(");
						code.append(lit.getTerms().get(0));
					}
					for (int i = 1; i < lit.getTerms().size(); i++) {
						String term = lit.getTerms().get(i);
						code.append(", ").append(term);
					}
					if (lit.getTerms().size() > 0) {
						code.append(")");
					}
					code.append( ").\n" );
				}
			}
		}
		return code.toString();
	}
	
}
