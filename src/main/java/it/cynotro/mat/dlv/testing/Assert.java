/*
 * Models one test assertion. Its kind is decided by matching the name string against the constant
 * assertion names. It also holds optional integer parameters and an expected program. Integer
 * parameters hold -1 when unset, and toString prints only values that are zero or more, giving
 * text such as assertNumberModels(2); or assertBestModelCost(5, 1);. Constraint assertions carry a
 * sequence number, set by TestCase or TestSuite, which getConstraintPredName turns into a
 * generated predicate name and getConstraintNumberInName reads back.
 */
package it.cynotro.mat.dlv.testing;

import it.cynotro.mat.dlv.program.Program;

public class Assert{
	public static final String ASSERT_TRUE="assertTrue";

	public static final String ASSERT_CAUTIOUSLY_TRUE="assertCautiouslyTrue";

	public static final String ASSERT_BRAVELY_TRUE="assertBravelyTrue";

	public static final String ASSERT_TRUE_IN="assertTrueIn";

	public static final String ASSERT_TRUE_IN_AT_LEAST="assertTrueInAtLeast";

	public static final String ASSERT_TRUE_IN_AT_MOST="assertTrueInAtMost";

	public static final String ASSERT_FALSE="assertFalse";

	public static final String ASSERT_CAUTIOUSLY_FALSE="assertCautiouslyFalse";

	public static final String ASSERT_BRAVELY_FALSE="assertBravelyFalse";

	public static final String ASSERT_FALSE_IN="assertFalseIn";

	public static final String ASSERT_FALSE_IN_AT_LEAST="assertFalseInAtLeast";

	public static final String ASSERT_FALSE_IN_AT_MOST="assertFalseInAtMost";

	public static final String ASSERT_CONSTRAINT="assertConstraint";

	public static final String ASSERT_CONSTRAINT_IN="assertConstraintIn";

	public static final String ASSERT_CONSTRAINT_IN_AT_LEAST="assertConstraintInAtLeast";

	public static final String ASSERT_CONSTRAINT_IN_AT_MOST="assertConstraintInAtMost";

	public static final String ASSERT_BEST_MODEL_COST="assertBestModelCost";

	public static final String ASSERT_NUMBER_MODELS="assertNumberModels";

    public static final String ASSERT_NO_MODELS="assertNoModels";

	/**
	 * Prefix of generated predicate names; with the trailing underscore written by
	 * getConstraintPredName it brackets the sequence number.
	 */
	public static final String CONSTRAINT_PRED_NAME_SOURCE="System_Constraint_";
	
	public static final String CONSTRAINT_NOT_SUFFIX="Not_";

	String name;

	/**
	 * Skips the prefix length without checking the prefix, then reads up to the next underscore:
	 * "System_Constraint_12_" gives beginIndex 18, endIndex 20, result 12. With no later
	 * underscore, indexOf returns -1 and substring throws; non-digits make parseInt throw
	 * NumberFormatException.
	 */
	public static int getConstraintNumberInName(String name){
		int beginIndex=CONSTRAINT_PRED_NAME_SOURCE.length();
		int endIndex=name.indexOf("_",beginIndex);
		return Integer.parseInt(name.substring(beginIndex,endIndex));
	}

	/**
	 * -1 means no model count was given, and toString then leaves it out.
	 */
	int numberModels=-1;

	/**
	 * -1 means unset; toString then prints no cost and no level.
	 */
	int bestModelCost=-1;

	/**
	 * -1 means unset; the level is printed only after a cost.
	 */
	int bestModelLevel=-1;

	/**
	 * Starts with null content, so toString treats it as absent until content is set.
	 */
	ParameterContent<Program> expectedOutput=new ParameterContent<Program>();
	
	/**
	 * 0 until the owning TestCase or TestSuite numbers constraint assertions from 1.
	 */
	public int assertConstraintNumber=0;

	public Assert(String name,int numberModels){	
		this(name);
		this.numberModels=numberModels;
	}

	public Assert() {
	}

	public Assert(String name){
		this.name=name;
	}

	/**
	 * Constructor for best_model_cost assertion
	 * with also best_model_level field
	 * @param bestModelCost
	 * @param bestModelLevel
	 */
	public Assert(int bestModelCost,int bestModelLevel) {
		this(ASSERT_BEST_MODEL_COST);
		this.bestModelCost=bestModelCost;
		this.bestModelLevel=bestModelLevel;
	}

	/**
	 * Constructor for best_model_cost assertion
	 * without best_model_level field
	 * @param bestModelCost
	 */
	public Assert(int bestModelCost) {
		this(ASSERT_BEST_MODEL_COST);
		this.bestModelCost=bestModelCost;
	}

	public String getName(){	
		return name;
	}

	public int getNumberModels(){
		return numberModels;
	}

	public void setNumberModels(int numberModels){
		this.numberModels=numberModels;
	}

	public int getBestModelCost(){
		return bestModelCost;
	}

	public void setBestModelCost(int bestModelCost){
		this.bestModelCost=bestModelCost;
	}

	public int getBestModelLevel(){
		return bestModelLevel;
	}

	public void setBestModelLevel(int bestModelLevel){
		this.bestModelLevel=bestModelLevel;
	}

	public ParameterContent<Program> getExpectedOutput(){
		return expectedOutput;
	}

	public void setName(String name){
		this.name=name;
	}

	/**
	 * True for the four constraint names only; throws NullPointerException if name was never set,
	 * as with the no-argument constructor.
	 */
	public boolean isConstraintType(){
		if(name.equals(Assert.ASSERT_CONSTRAINT) || name.equals(Assert.ASSERT_CONSTRAINT_IN) ||
				name.equals(Assert.ASSERT_CONSTRAINT_IN_AT_LEAST)
				|| name.equals(Assert.ASSERT_CONSTRAINT_IN_AT_MOST)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Only assertBestModelCost counts here; toString uses this to print cost and level instead of
	 * model count and output.
	 */
	public boolean isWeakConstraintType(){
		return name.equals(Assert.ASSERT_BEST_MODEL_COST);
	}

    public boolean isNumberModelsType() {
        if (name.equals(Assert.ASSERT_NUMBER_MODELS) || name.equals(Assert.ASSERT_NO_MODELS)) {
            return true;
        } else {
            return false;
        }
    }

	public void setExpectedOutput(ParameterContent<Program> expectedOutput){
		this.expectedOutput=expectedOutput;
	}
	
	/**
	 * Number 3 gives "System_Constraint_3_", which getConstraintNumberInName parses back to 3.
	 */
	public String getConstraintPredName(){
		StringBuilder builder=new StringBuilder();
		builder.append(CONSTRAINT_PRED_NAME_SOURCE);
		builder.append(assertConstraintNumber);
		builder.append("_");		
		return builder.toString();
	}
	
	public void clearBestModelCost(){
		bestModelCost = -1;
	}
	
	public void clearBestModelLevel(){
		bestModelLevel=-1;
	}
	
	public void clearNumberModels(){
		numberModels=-1;
	}

	@Override
	public String toString() {
		StringBuffer text=new StringBuffer();
		text.append(name);
		// Parentheses appear for a model count, an expected output or a best-cost kind; a
		// best-cost assertion with cost -1 prints "assertBestModelCost();".
		if(numberModels>=0 || expectedOutput.getContent()!=null 
				|| isWeakConstraintType()){
			text.append("(");			
			if(isWeakConstraintType()){
				if(bestModelCost>=0){
					text.append(bestModelCost);
					if(bestModelLevel>=0){
						text.append(", ");
						text.append(bestModelLevel);
					}
				}
			}else{
				// Count 2 with expected output prints the count, ", " and then the quoted output;
				// output alone prints only the quoted text.
				if(numberModels>=0){
					text.append(numberModels);
					if(expectedOutput.getContent()!=null){
						text.append(", ");
					}
				}							
				if(expectedOutput.getContent()!=null){
					text.append(expectedOutput.toString());
				}	
			}	
			text.append(")");
		}
		text.append(";");
		return text.toString();
	}

}
