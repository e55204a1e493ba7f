package it.cynotro.mat.dlv.program.error;

import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.Term;

/**
 * Safety property states each rule is safe only if each variable occurring in the head
 * does also occur in a positive literal of a rule body (of course, the same is valid
 * for terms inside the body). A rule with variables not respecting the safety property
 * is not safe and so cannot be evaluated by the engine.
 * This class holds information about an unsafe term and where it occurs: in the head
 * of a rule and/or inside an aggregate.
 */
public class SafetyError extends Error {
	
	/**
	 * The term that violates the safety property
	 */
	Term unsafeTerm;
	
	/**
	 * Is detail info notifying that the term appears in the head of a rule.
	 */
	boolean inHead;
	
	/**
	 * is detail info notifying that the term is occurring in an aggregate
	 */
	boolean inAggregate;
	
	
	/**
	 * create a safety error indicating the term given as parameter being unsafe.
	 * @param errMessage the message describing the error
	 * @param expression the reference program expression included in error box
	 * @param unsafeTerm the reference to the unsafe term inside the box
	 * @param inHead equals to true, if unsafe term is included in a rule head
	 * @param inAggregate equals to true, if unsafe term is included in an aggregate
	 */
	public SafetyError(String errMessage, ProgramExpression expression, Term unsafeTerm, boolean inHead, boolean inAggregate){
		// The expression is passed up unchanged, so its position is the position reported for this
		// error.
		super(errMessage,expression);
		
		this.unsafeTerm = unsafeTerm;
		this.inHead= inHead;
		this.inAggregate = inAggregate ;
	}
	
	/**
	 * to obtain information about whether the unsafe term appears into an aggregate
	 * @return true, if unsafe term belongs to an aggregate
	 */
	public boolean isInAggregate(){
		// Both flags are independent: a term can be in the head and in an aggregate at once.
		return inAggregate;
	}
	
	
	/**
	 * return true if unsafe term appears into the rule head, otherwise false.
	 * @return true, if unsafe term is in the head
	 */
	public boolean isInHead(){
		return inHead;
	}
	
	/**
	 * return the exact value of the unsafe term
	 * @return an unsafe term
	 */
	public Term getUnsafeTerm(){
		return unsafeTerm;
	}
	
	/**
	 * return the name of the unsafe variable
	 * @return a variable name
	 */
	public String getUnsafeVariable(){
		// Relies on the term's own toString, so a null term throws here while getUnsafeTerm just
		// returns null.
		return unsafeTerm.toString();
	}

}
