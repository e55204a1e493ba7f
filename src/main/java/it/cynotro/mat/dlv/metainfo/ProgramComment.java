package it.cynotro.mat.dlv.metainfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of the program comment between "%@start-program-comment" and "%@end-program-comment".
 */
public class ProgramComment {

	private List<String> lines = new ArrayList<String>();

	/**
	 * Appends a line (without its "%").
	 */
	public void appendComment(String line) {
		lines.add(line);
	}

	/**
	 * Returns the lines joined by new lines.
	 */
	@Override
	public String toString() {
		return String.join("\n", lines);
	}
}
