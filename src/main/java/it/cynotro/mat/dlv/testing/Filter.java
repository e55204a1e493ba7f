/*
 * Describes a filter on test output: a kind (plain, positive or negative), a list of predicate
 * names, and a flag that makes it apply to the selected rules instead of the names. toString
 * renders it as filter("p, q"); or pfilter[SELECTED_RULES];, with the keyword chosen by the kind.
 */
package it.cynotro.mat.dlv.testing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Filter {
	public enum TypeFilter { 
		NORMAL, POSITIVE, NEGATIVE }

	/**
	 * Null after the no-argument constructor, in which case the switch in toString throws
	 * NullPointerException, so it must be set before printing.
	 */
	TypeFilter typeFilter;

	boolean onSelectedRules;
	
	List<String> predicates;
	
	public Filter(){
		predicates=new ArrayList<String>();
	}
	
	public Filter(TypeFilter typeFilter, boolean onSelectedRules){		
		predicates=new ArrayList<String>();
		this.typeFilter = typeFilter;
		this.onSelectedRules = onSelectedRules;
	}

	public TypeFilter getTypeFilter() {
		return typeFilter;
	}

	public void setTypeFilter(TypeFilter typeFilter) {
		this.typeFilter = typeFilter;
	}

	public boolean isOnSelectedRules() {
		return onSelectedRules;
	}

	public void setOnSelectedRules(boolean onSelectedRules) {
		this.onSelectedRules = onSelectedRules;
	}
	
	public List<String> getPredicates() {
		return predicates;
	}
	
	public void addPredicate(String predicate){
		predicates.add(predicate);
	}

	public void setPredicates(List<String> predicates) {
		this.predicates = predicates;
	}
	
	/**
	 * Set predicates field starting by predicates string.
	 * @param predicates string containing one or more predicate names separated by comma.
	 */
	public void setPredicates(String predicates){
		// Adds to the current list rather than replacing it: "a, b" adds "a" and "b", split drops
		// a trailing empty piece, and an empty string adds one empty name.
		String[] pred=predicates.split(",");
		for(int i=0;i<pred.length;i++){
			addPredicate(pred[i].trim());
		}
	}
	
	public String getPredicatesString(){
		StringBuffer text=new StringBuffer();
		Iterator iterator=predicates.iterator();
		while(iterator.hasNext()){
			String predName=(String) iterator.next();
			text.append(predName);
			// The separator goes only between names, so an empty list gives "".
			if(iterator.hasNext()){
				text.append(", ");
			}
		}
		return text.toString();
	}
	
	@Override
	public String toString() {
		StringBuffer text=new StringBuffer();
		switch (typeFilter) {
		case NORMAL:
			text.append("filter");
			break;
		case POSITIVE:
			text.append("pfilter");
			break;
		case NEGATIVE:
			text.append("nfilter");
			break;
		}	
		// When false the names are listed inside quoted parentheses; when true they are ignored
		// and only the SELECTED_RULES marker is written.
		if(onSelectedRules==false){
			text.append("(\"");
			Iterator iterator=predicates.iterator();
			while(iterator.hasNext()){
				String predName=(String) iterator.next();
				text.append(predName);
				if(iterator.hasNext()){
					text.append(", ");
				}
			}
			text.append("\")");
		}
		else{
			text.append("[");
			text.append(TestCase.ExecuteOn.SELECTED_RULES.name());
			text.append("]");
		}
		text.append(";");
		return text.toString();
	}
}
