/*
 * Top-level test description holding an optional invocation, suite-wide inputs, test cases and
 * global assertions. Global constraint assertions are numbered as in TestCase, separately from
 * each case's own numbering. toString writes the invocation, then inputs, cases and global
 * assertions one per line, with a blank line after each group. equals and hashCode use all four
 * fields. Since Assert, InputTest and TestInvocation do not override equals, those fields match
 * only when they hold the same objects, while test cases match by name.
 */
package it.cynotro.mat.dlv.testing;

import java.util.ArrayList;
import java.util.List;

public class TestSuite{

	/**
	 * Null means no invocation line is written.
	 */
	protected TestInvocation invocation=null;

	protected List<InputTest> inputList=new ArrayList<InputTest>();

	protected List<TestCase> testCases=new ArrayList<TestCase>();

	protected List<Assert> globalAssertList=new ArrayList<Assert>();

	public void addInputTest(InputTest inputTest){	
		inputList.add(inputTest);
	}

	/**
	 * A global constraint assertion gets one more than the last one in the global list, or 1 when
	 * there is none; removals do not renumber.
	 */
	public void addGlobalAssert(Assert assertion){
		if(assertion.isConstraintType()){
			List<Assert> constrAsserts=getConstraintGlobalAsserts();
			if(constrAsserts.size()>0){
				assertion.assertConstraintNumber=constrAsserts.get(constrAsserts.size()-1).assertConstraintNumber+1;
			}else{
				assertion.assertConstraintNumber=1;
			}
		}
		globalAssertList.add(assertion);
	}

	/**
	 * Builds a new list in list order, so changing it does not change the suite.
	 */
	public List<Assert> getConstraintGlobalAsserts(){
		List<Assert> constrAsserts=new ArrayList<Assert>();
		for(Assert asser:globalAssertList){
			if(asser.isConstraintType()){
				constrAsserts.add(asser);
			}
		}
		return constrAsserts;
	}

	public TestSuite(){

	}

	public TestSuite(TestInvocation invocation){
		this.invocation=invocation;
	}

	public void addTestCase(TestCase testCase){
		testCases.add(testCase);
	}

	public List<InputTest> getInputList() {
		return inputList;
	}

	/**
	 * List removal uses equals, which for InputTest is identity, and removes only the first match.
	 */
	public void removeInputTest(InputTest inputTest) {
		this.inputList.remove(inputTest);
	}

	public List<TestCase> getTestCases() {
		return testCases;
	}

	public void clearTestCases(){
		testCases.clear();
	}

	public TestInvocation getInvocation() {
		return invocation;
	}

	public void setInvocation(TestInvocation invocation) {
		this.invocation = invocation;
	}

	public List<Assert> getGlobalAssertList() {
		return globalAssertList;
	}

	/**
	 * Stores the given list itself and renumbers its constraint assertions 1, 2, 3 in list order.
	 */
	public void setGlobalAssertList(List<Assert> globalAssertList) {
		this.globalAssertList = globalAssertList;
		int counter=1;
		for (Assert assert1 : globalAssertList) {
			if(assert1.isConstraintType()){
				assert1.assertConstraintNumber=counter++;
			}
		}
	}

	/**
	 * Removes only the first entry equal to the argument, which for Assert means the same object,
	 * and leaves other numbers unchanged.
	 */
	public void removeGlobalAssert(Assert assert1) {
		globalAssertList.remove(assert1);
	}

	@Override
	public String toString() {
		StringBuffer text=new StringBuffer();
		if(invocation!=null){
			text.append(invocation.toString());
			text.append("\n");
		}	
		for(InputTest input:inputList){
			text.append(input.toString());
			text.append("\n");
		}	
		text.append("\n");
		for(TestCase testCase:testCases){
			text.append(testCase.toString());
			text.append("\n");
		}		
		text.append("\n");
		for(Assert globalAssert:globalAssertList){
			text.append(globalAssert.toString());
			text.append("\n");
		}
		text.append("\n");
		return text.toString();
	}

	/**
	 * The list hashes combine element hashes, so the result changes whenever a list's contents
	 * change, including after the suite is placed in a hash-based collection.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
		+ ((globalAssertList == null) ? 0 : globalAssertList.hashCode());
		result = prime * result
		+ ((inputList == null) ? 0 : inputList.hashCode());
		result = prime * result
		+ ((invocation == null) ? 0 : invocation.hashCode());
		result = prime * result
		+ ((testCases == null) ? 0 : testCases.hashCode());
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
		TestSuite other = (TestSuite) obj;
		if (globalAssertList == null) {
			if (other.globalAssertList != null)
				return false;
		} else if (!globalAssertList.equals(other.globalAssertList))
			return false;
		if (inputList == null) {
			if (other.inputList != null)
				return false;
		} else if (!inputList.equals(other.inputList))
			return false;
		if (invocation == null) {
			if (other.invocation != null)
				return false;
		} else if (!invocation.equals(other.invocation))
			return false;
		if (testCases == null) {
			if (other.testCases != null)
				return false;
		} else if (!testCases.equals(other.testCases))
			return false;
		return true;
	}



}
