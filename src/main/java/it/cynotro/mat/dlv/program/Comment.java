package it.cynotro.mat.dlv.program;

/**
 * An instance of this class contains a Comment in the form: % text of the
 * comment;
 */

public class Comment implements Expression {

	/**
	 * The default text is "%" alone, so getContent on a default comment returns an empty string.
	 */
	private String comment = "%";

	int line;

	int endLine;
	
    int beginColumn;
    
    int endColumn;
    
	/**
	 * Constructs a Comment object
	 */

	public Comment() {
	}

	/**
	 * Constructs a Comment object with the String given
	 */

	public Comment(String comment) {
		this.comment = comment;
	}

	/**
	 * Returns the comment with out % character
	 */

	public String getContent() {
		// Drops only the first character, assumed to be "%". An empty comment string throws here.
		return comment.substring(1);
	}

	/**
	 * @return int the line
	 */
  @Override
	public int getLine() {
		return line;
	}

	/**
	 * Sets the integer given as line of this Expression
	 */
	public void setLine(int line) {
		this.line = line;
	}

	/**
	 * Returns the comment
	 */
  @Override
	public String toString() {
		return comment;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Comment) {

			Comment com = (Comment) obj;
			// Equality ignores the "%" and surrounding whitespace, so "% a" equals "%a ".
			// Positions are ignored. hashCode is not overridden to match.
			return getContent().trim().equals(com.getContent().trim());

		}
		return false;
	}

	@Override
	public int getBeginLine() {
		// Line and begin line share one field.
		return getLine();
	}

	@Override
	public void setBeginLine(int line) {
		this.line = line;		
	}

	@Override
	public void setEndLine(int line) {		
		this.endLine = line;
	}

	@Override
	public int getEndLine() {		
		return endLine;
	}

	@Override
	public void setBeginColumn(int column) {
		beginColumn = column;
	}

	@Override
	public int getBeginColumn() {
		return beginColumn;
	}

	@Override
	public int getEndColumn() {
		return endColumn;
	}

	@Override
	public void setEndColumn(int column) {
		endColumn = column;
	}
	
    /**
     * Ordering compares full text including "%", unlike equals, which trims.
     */
    public int compareTo(Expression o) {
        return toString().compareTo(o.toString());
    }

    public Comment clone() {
        Comment commentO = new Comment(comment);
        commentO.setBeginColumn(beginColumn);
        commentO.setBeginLine(line);
        commentO.setEndColumn(endColumn);
        commentO.setEndLine(endLine);        
        return commentO;
    }
}
