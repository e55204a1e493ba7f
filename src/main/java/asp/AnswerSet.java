/*
 * Holds one answer set as an id and an ordered list of literals, and renders it as text in which
 * each literal is followed by ". ". The filtered output methods keep a literal when its predicate
 * name equals the toString of some filter entry. Equality compares only the literal contents and
 * ignores the id.
 */
package asp;

import java.util.ArrayList;
import java.util.List;

public class AnswerSet {
	
	private int id;
	private List<Literal> literals;

	public AnswerSet(int new_id){
		
		setId(new_id);
		literals = new ArrayList<Literal>();
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<Literal> getLiterals() {
		return literals;
	}

	public void setLiterals( List<Literal> literals ) {
		this.literals = literals;
	}

	public void addLiteral( Literal literal){
		
		this.literals.add( literal );
	}
	
	
	@Override
	public String toString(){
		
		StringBuffer s = new StringBuffer();

		s.append( "Answer: " ).append( id ).append( "\n" );
		
		for ( Literal literal : literals ){
			
			s.append( literal.toString() ).append( ". " );
		}
		return s.toString();
	}
	
	/**
	 * An empty filter keeps every literal; unlike toString() there is no "Answer" header. Example:
	 * literals p(1), q with filter {"p"} give "p(1). ".
	 */
	public String toString( Object[] filter ){
		
		StringBuffer s = new StringBuffer();
		

		for ( Literal literal : literals ){

			if ( filter.length != 0 ){
				
				if ( filterContainsLiteral( filter, literal) )
					s.append( literal.toString() ).append( ". " );
			}
			else
				s.append( literal.toString() ).append( ". " );
		}
		return s.toString();
	}
	
	
	public List<String> getFilteredLiterals( Object[] filter ){
		
		List<String> literalList = new ArrayList<String>();

		for ( Literal literal : literals ){
			
			if ( filter.length != 0 ){
				
				if ( filterContainsLiteral( filter, literal) )
					literalList.add( literal.toString() );
			}
			else
				literalList.add( literal.toString() );
		}
		return literalList;
	}
	
	
	/**
	 * Only the predicate name is compared, so "p" matches both p(1) and p(1,2); each filter entry
	 * must be non-null because its toString is called.
	 */
	private boolean filterContainsLiteral( Object[] filter, Literal literal ){
		
		for ( Object o : filter )
			if ( o.toString().equals( literal.getPredicate() ) )
				return true;
		
		return false;
	}
	
	/**
	 * Order and duplicates are ignored because containsAll is checked both ways, so [a, a, b]
	 * equals [b, a].
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (!(obj instanceof AnswerSet))
            return false;
		
		AnswerSet answerSet = (AnswerSet) obj;
		List<Literal> list1 = this.getLiterals();
		List<Literal> list2 = answerSet.getLiterals();

		if (list1.containsAll(list2) &&
			list2.containsAll(list1))
			return true;
		
		return false;
	}
	
}
