package it.cynotro.mat.dlv.metainfo;

/**
 * The lines of the program comment between "%@start-program-comment" and "%@end-program-comment".
 */
public class ProgramComment extends SimpleComment {
}
