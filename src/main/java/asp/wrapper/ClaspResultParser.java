package asp.wrapper;

import asp.AnswerSet;
import asp.Literal;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * ClaspResultParser is a parser that reads the result of Clasp.
 **/
public class ClaspResultParser {
	
	private String result;
	private String error;

	/**
	 * Constructor with the result of Clasp as parameter.
	 * 
	 * @param result
	 */
	public ClaspResultParser( String result ){
		this( result, "" );
	}

	/**
	 * Constructor with the result and error of Clasp as parameter.
	 * 
	 * @param result
	 * @param error
	 */
	public ClaspResultParser( String result, String error ){
		this.result = result;
		this.error = error;
	}

	/**
	 * Each model is the line of literals that follows an "Answer" header; an empty such line is
	 * an empty answer set. Other lines (optimization values, status, statistics) are skipped.
	 */
	public List<AnswerSet> getAnswerSets() throws ParserException {
		
		List<AnswerSet> answerSets = new ArrayList<AnswerSet>();
		
		String lines[] = result.split("\\n");
		int offset = -1;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].contains("Answer")) {
				offset = i;
				break;
			}
		}
		
		// No answer header is only valid for an unsatisfiable program; anything else counts as
		// unparseable and the solver's error output is attached.
		if ( offset == -1 ) {
			if (result.contains("UNSATISFIABLE")) {
				return answerSets;
			} else {
				throw new ParserException( "Could not parse the output of ASP-Solver. Returning error message:\n" + error);
			}
		}
		
		int id = 1;
		for (int i = offset + 1; i < lines.length; i++) {
			if (lines[i - 1].startsWith("Answer")) {
				// splitting answer values at whitespaces
				// considering quotations
				// lits := {"as(\"table\",trains,2).", "as(\"int\",section81,section83).", ...}
				List<String> litsList = new LinkedList<String>();;
				boolean quote = false;
				boolean escape = false;
				int startPos = 0;
				for (int pos = 0; pos < lines[i].length(); pos++) {
					
					// Spaces inside a quoted string do not split literals, so "as(\"a b\",x)"
					// stays whole. The last token is taken at the final character because no
					// trailing space follows it.
					if (lines[i].charAt(pos) == ' ') {
						if (!quote) {
							litsList.add(lines[i].substring(startPos, pos));
							startPos = pos + 1;
						}
					} else if (pos == lines[i].length() - 1) {
						litsList.add(lines[i].substring(startPos, pos + 1));
						break;
					}
					// check if position is quote, and if neither currently in quotes nor second (escaped)
					if (lines[i].charAt(pos) == '"') {
						if (!quote) {
							quote = true;
						} else if (quote && !escape) {
						quote = false;
						}
					}
					// an escaped \" does not count as terminating quotation mark
					// an escaped \" also does not count as opening quotation mark
					if (lines[i].charAt(pos) == '\\') {
						escape = true;
					} else {
						escape = false;
					}
				}
				
				String[] lits = litsList.toArray( new String[0] );
				
				AnswerSet answerSet = new AnswerSet( id );
				
				for (int j = 0; j < lits.length; j++ ){
					
					Literal literal = new Literal( getPredicate( lits[j] ), getTerms( lits[j] ) );
					answerSet.addLiteral( literal );
				}
				
				// Answer sets equal to an earlier one by literal content are dropped, and ids stay
				// consecutive, so ids may differ from the solver's numbering.
				if (!answerSets.contains(answerSet)) {
					answerSets.add( answerSet );
					id++;
				}
			}
		}
		
		return answerSets;
	}
	
	private String getPredicate( String literal ){
		
		int index = literal.indexOf( '(' );
		
		if ( index > 0 ){
			
			return literal.substring( 0, index );
		}
	
		return literal;
	}
	
	/**
	 * Splits only on commas at nesting depth 1 outside quotes, so f(g(a,b),c) yields "g(a,b)" and
	 * "c". The closing parenthesis is checked before appending and the opening one after, so the
	 * outer parentheses never enter a term.
	 */
	private List<String> getTerms(String lit) {
		
		int level = 0;
		List<String> terms = new ArrayList<String>();
		String term = "";
		boolean quote = false;
		boolean escape = false;
		char c;
		for (int i = 0; i  < lit.length(); i++) {
			c = lit.charAt(i);
			if (c == ')' && !quote) {
				level--;
			}
			if (level == 1 && c == ',' && !quote) {
				terms.add(term);
				term = "";
			} else if (level >= 1) {
				term += c;
			}
			if (c == '(' && !quote) {
				level++;
			}
			
			if (c == '\"') {
				if (!quote) {
					quote = true;
				} else if (quote && !escape) {
					quote = false;
				}
			}
			if (c == '\\') {
				escape = true;
			} else {
				escape = false;
			}
		}
		if (!term.isEmpty()) {
			terms.add(term);
		}
		
		return terms;
	}
}
