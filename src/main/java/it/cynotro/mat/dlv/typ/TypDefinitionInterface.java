package it.cynotro.mat.dlv.typ;

/**
 * A typ definition (a DLV-DB USEDB, USE, CREATE or OUTPUT statement) found in a program comment;
 * it prints as its text.
 */
public interface TypDefinitionInterface {
}
