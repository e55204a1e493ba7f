/*
 * Generic holder for one parameter value, quoted by toString and copied by clone.
 */
package it.cynotro.mat.dlv.testing;

import it.cynotro.mat.dlv.program.Program;

public class ParameterContent<TypeContent> implements Cloneable{	
	
	TypeContent content;
	
	public ParameterContent(){
	}
	
	public ParameterContent(TypeContent content){
		this.content=content;
	}
	
	public TypeContent getContent(){
		return content;
	}
	
	public void setContent(TypeContent content){
		this.content=content;
	}
	
	@Override
	public String toString(){
		// Null content prints as an empty string; a String is quoted unchanged; any other value's
		// text loses its last character, so "a." prints as "\"a\"".
		if(content!=null){
			if(content instanceof String){
				return "\""+content+"\"";
			}else{
				String contentS=content.toString();
				if(contentS.length()>0){
					return "\""+contentS.substring(0, contentS.length()-1)+"\"";
				}else{
					return "\"\"";
				}
			}		
		}
		else{
			return "";
		}
	}
	
	@Override
	public ParameterContent clone() throws CloneNotSupportedException {
		ParameterContent cloned=(ParameterContent) super.clone();
		// Only Program content gets its own copy; any other content, String included, is shared by
		// both objects.
		if( this.content instanceof Program){
			cloned.content = ((Program)this.content).clone();
		}
		return cloned;
	}


}
