package it.cynotro.mat.wrapper;

import java.util.List;

/**
 * The input program of a DLV invocation: program files, given to DLV as arguments, and program
 * text, given to DLV on its standard input.
 */
public interface DLVInputProgram {

	/**
	 * Adds a program file.
	 * 
	 * @param file the path of the file
	 */
	public void addFile(String file);

	/**
	 * Adds program text, which follows the files.
	 * 
	 * @param programText the DLV program text
	 */
	public void addText(String programText);

	/**
	 * Returns the program files in the order they were added.
	 * 
	 * @return the paths of the files
	 */
	public List<String> getFiles();

	/**
	 * Returns the program text added so far.
	 * 
	 * @return the text, empty if none was added
	 */
	public String getText();
}
