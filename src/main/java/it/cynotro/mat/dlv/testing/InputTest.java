package it.cynotro.mat.dlv.testing;

import it.cynotro.mat.dlv.program.Program;

/**
 * A test input that is either a file name (String content) or a Program. containsRules records
 * which of the two it is.
 */
public class InputTest implements Cloneable{
	/**
	 * can be of type String or Program
	 */
	ParameterContent inputContent;
	boolean containsRules;

	public InputTest(Program program){
		inputContent=new ParameterContent<Program>();
		inputContent.setContent(program);
		this.containsRules = true;
	}

	public InputTest(String file){
		inputContent=new ParameterContent<String>();
		inputContent.setContent(file);
		this.containsRules = false;
	}


	/**
	 * The content is left null, so toString prints only "();" until content is set.
	 */
	public InputTest(boolean containsRules){
		this.containsRules = containsRules;
		if(containsRules){
			inputContent=new ParameterContent<Program>();
		}else{
			inputContent=new ParameterContent<String>();
		}
	}

	/**
	 * 
	 * @return  <b> true </b> if the InputTest is of type Program, <b> false </b> if the InputTest is for a file
	 */
	public boolean containsRules(){
		return containsRules;
	}

	public ParameterContent getInputContent() {
		return inputContent;
	}

	@Override
	public String toString() {
		StringBuffer text=new StringBuffer();
		// The keyword follows the runtime type of the content, not the containsRules flag.
		if(inputContent.getContent() instanceof String){//input from file
			text.append("inputFile");
		}
		else if(inputContent.getContent() instanceof Program){//input rules
			text.append("input");
		}
		text.append("(");
		text.append(inputContent.toString());
		text.append(")");
		text.append(";");
		return text.toString();
	}

	@Override
	public InputTest clone() throws CloneNotSupportedException {
		InputTest cloned=(InputTest) super.clone();
		// Copies the content holder so that a Program is not shared with the clone.
		cloned.inputContent=this.inputContent.clone();
		return cloned;
	}


}
