/*
 * Holds one named test case: where it runs (whole program, split program or selected rules), its
 * inputs and excluded inputs, optional new options, a filter, selected rule names and assertions.
 * Constraint assertions get sequence numbers when added one by one or when the whole list is set,
 * so each has its own generated predicate name. toString writes the case as name(MODE) followed by
 * a braced block with one statement per line in a fixed order. Equality and hashing use only the
 * name.
 */
package it.cynotro.mat.dlv.testing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TestCase{

	public enum ExecuteOn{ 
		SELECTED_RULES,
		SPLIT_PROGRAM,
		PROGRAM};

		private ExecuteOn executeOn;

		/**
		 * When true, toString writes ",SELECT_MISSING_RULES" after the execution mode.
		 */
		private boolean includeMissingRulesInSlice;

		private String name;

		private List<InputTest> inputList;
		private List<InputTest> excludeInputList;

		/**
		 * Null means no options, and toString then omits the newOptions statement.
		 */
		private String newOptions;
		/**
		 * Null means no filter statement is written.
		 */
		private Filter filter;
		private List<Assert> assertList;

		private List<String> selectedRules;

		public TestCase(){
			this.executeOn = ExecuteOn.PROGRAM;
			this.includeMissingRulesInSlice = false;
			this.inputList=new ArrayList<InputTest>();
			this.excludeInputList = new ArrayList<InputTest>();
			this.newOptions=null;
			this.filter=null;
			this.assertList=new ArrayList<Assert>();
			this.selectedRules=new ArrayList<String>();
		}

		public TestCase(String testCaseName){
			this();
			this.name=testCaseName;
		}

		public TestCase(String testCaseName, ExecuteOn executeOn) {
			this(testCaseName);
			this.executeOn = executeOn;
		}

		public ExecuteOn getExecuteOn() {
			return executeOn;
		}

		public void setExecuteOn(ExecuteOn executeOn) {
			this.executeOn = executeOn;
		}

		public List<InputTest> getInputList() {
			return inputList;
		}

		public void addInputTest(InputTest inputTest){
			inputList.add(inputTest);
		}

		public void addSelectedRule(String selectedRule){
			selectedRules.add(selectedRule);
		}

		/**
		 * A constraint assertion gets one more than the last constraint assertion in the list, or
		 * 1 when there is none. Removal does not renumber, so after removing number 2 of 1, 2, 3
		 * the next one still gets 4. Other assertions keep number 0.
		 */
		public void addAssert(Assert assertion){
			if(assertion.isConstraintType()){
				List<Assert> constrAsserts=getConstraintsAssert();
				if(constrAsserts.size()>0){
					assertion.assertConstraintNumber=constrAsserts.get(constrAsserts.size()-1).assertConstraintNumber+1;
				}else{
					assertion.assertConstraintNumber=1;
				}
			}
			assertList.add(assertion);
		}

		/**
		 * Builds a new list in list order, so changing it does not change this case.
		 */
		public List<Assert> getConstraintsAssert(){
			List<Assert> constrAsserts=new ArrayList<Assert>();
			for(Assert asser:assertList){
				if(asser.isConstraintType()){
					constrAsserts.add(asser);
				}
			}
			return constrAsserts;
		}

		public void addExcludeInputTest(InputTest inputTest){
			this.excludeInputList.add(inputTest);
		}

		public void setInputList(List<InputTest> inputList) {
			this.inputList = inputList;
		}

		public List<InputTest> getExcludeInputList() {
			return excludeInputList;
		}

		public void setExcludeInputList(List<InputTest> excludeInputList) {
			this.excludeInputList = excludeInputList;
		}

		public Filter getFilter() {
			return filter;
		}

		public void setFilter(Filter filter) {
			this.filter = filter;
		}

		public List<Assert> getAssertList() {
			return assertList;
		}

		/**
		 * Stores the given list itself and renumbers its constraint assertions 1, 2, 3 in list
		 * order, overwriting earlier numbers.
		 */
		public void setAssertList(List<Assert> assertList) {
			this.assertList = assertList;
			int counter=1;
			for (Assert assert1 : assertList) {
				if(assert1.isConstraintType()){
					assert1.assertConstraintNumber=counter++;
				}
			}
		}

		public List<String> getSelectedRules() {
			return selectedRules;
		}

		public void setSelectedRules(List<String> selectedRules) {
			this.selectedRules = selectedRules;
		}

		public String getName(){	
			return name;
		}

		public void setName(String testCaseName){
			this.name=testCaseName;
		}

		public String getNewOptions() {
			return newOptions;
		}

		public void setNewOptions(String newOptions) {
			this.newOptions = newOptions;
		}

		public boolean isIncludeMissingRulesInSlice() {
			return includeMissingRulesInSlice;
		}

		public void setIncludeMissingRulesInSlice(boolean selectMissingRules) {
			this.includeMissingRulesInSlice = selectMissingRules;
		}

		public void removeAssert(Assert assert1) {
			assertList.remove(assert1);
		}

		@Override
		public String toString() {
			StringBuffer text=new StringBuffer();
			text.append(name);
			text.append("(");
			// Any value other than the first two prints as PROGRAM; a null mode makes the switch
			// throw NullPointerException.
			switch (executeOn) {
			case SELECTED_RULES:
				text.append(ExecuteOn.SELECTED_RULES);
				break;
			case SPLIT_PROGRAM:
				text.append(ExecuteOn.SPLIT_PROGRAM);
				break;
			default:
				text.append(ExecuteOn.PROGRAM);
				break;
			}
			if(isIncludeMissingRulesInSlice()){
				text.append(",SELECT_MISSING_RULES");
			}
			text.append(")");
			text.append("\n");
			text.append("{");
			text.append("\n");
			if(newOptions!=null){
				text.append("\t");
				text.append("newOptions(\""+newOptions+"\");");
				text.append("\n");
				text.append("\n");
			}
			for(InputTest input:inputList){
				text.append("\t");
				text.append(input.toString());
				text.append("\n");
				text.append("\n");
			}
			// Excluded inputs reuse InputTest's text with a renamed keyword, so inputFile("a.lp");
			// becomes excludeInputFile("a.lp");. "inputFile" is tested first because it also
			// starts with "input". An input with no content prints as "();", matches neither
			// keyword and writes only its tab and blank lines.
			for(InputTest input:excludeInputList){
				text.append("\t");
				if(input.toString().startsWith("inputFile")){
					text.append("excludeInputFile"+input.toString().substring("inputFile".length()));//excludeInputFile(...)
				}
				else if(input.toString().startsWith("input")){
					text.append("excludeInput"+input.toString().substring("input".length()));//excludeInput(...)
				}
				text.append("\n");
				text.append("\n");
			}
			if(filter!=null){
				text.append("\t");
				text.append(filter.toString());
				text.append("\n");
				text.append("\n");
			}
			// Each rule name becomes its own selectRule("name"); line, and one blank line follows
			// the whole group.
			if(selectedRules.size()>0){
				Iterator iterator=selectedRules.iterator();
				while(iterator.hasNext()){
					text.append("\t");
					text.append("selectRule");
					text.append("(");
					String ruleName=(String) iterator.next();
					text.append("\"");
					text.append(ruleName);
					text.append("\"");
					text.append(")");
					text.append(";");
					text.append("\n");
				}
				text.append("\n");
			}
			for(Assert asser:assertList){
				text.append("\t");
				text.append(asser.toString());
				text.append("\n");
				text.append("\n");
			}
			text.append("}");
			return text.toString();
		}

		/**
		 * Uses only the name, like equals, so cases with the same name are equal even when their
		 * contents differ.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TestCase other = (TestCase) obj;
			if (getName() == null) {
				if (other.getName() != null)
					return false;
			} else if (!getName().equals(other.getName()))
				return false;
			return true;
		}

	}
