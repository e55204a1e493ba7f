/*
 * Holds a suite's invocation settings, a name plus an optional executable and option string, and
 * renders them as an invocation statement.
 */
package it.cynotro.mat.dlv.testing;

public class TestInvocation {
	
	String name;
	String executable=null;
	String options=null;

	
	public TestInvocation(){
		
	}

	public TestInvocation(String name){
		this.name=name;
	}
	
	public TestInvocation(String name, String executable, String options) {
		this(name);
		this.executable = executable;
		this.options = options;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExecutable() {
		return executable;
	}

	public void setExecutable(String executable) {
		this.executable = executable;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}	
	
	@Override
	public String toString() {
		StringBuffer text=new StringBuffer();
		text.append("invocation");
		text.append("(");
		text.append("\"");
		text.append(name);
		text.append("\"");
		// Executable and options are written only when the executable is not blank, and options
		// are then always written, as "" when null. Name "t", executable "run" and null options
		// give invocation("t", "run", "");. Options without an executable are dropped.
		if(executable!=null && !executable.trim().equals("")){
			text.append(", ");
			text.append("\"");
			text.append(executable);
			text.append("\"");
			if(options!=null){
				text.append(", ");
				text.append("\"");
				text.append(options);
				text.append("\"");
			}
			else{
				text.append(", ");
				text.append("\"");
				text.append("\"");
			}		
		}
		text.append(")");
		text.append(";");
		return text.toString();
	}	

}
