/*
 * Declares a class whose only member is an empty public no-argument constructor.
 */
package it.cynotro.mat.dlv.program.metadata.datatype;

public class DatatypeConversions {

/**
 * Constructor.
 */
	
public DatatypeConversions(){
	
	
}
	
}
