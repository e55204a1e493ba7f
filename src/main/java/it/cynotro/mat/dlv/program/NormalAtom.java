package it.cynotro.mat.dlv.program;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a normal atom occurring in a Rule, which can be negated.
 * An example of a <b>negated</b> normal atom is: -visible(it)
 */
public class NormalAtom implements Atom, Term {

	// Negazione
	private boolean neg = false;
	
	/**
	 * When set, toString prints the atom in infix form and skips the "-" prefix.
	 */
	private boolean builtin = false;
	
	// Nome Letterale
	private String name = "";
	
	// Attributi
	private ArrayList<Term> attrs = new ArrayList<Term>();


	private int atomBeginColumn = 0;

	private int atomBeginLine = 0;

	private int atomEndLine = 0;

	private int atomEndColumn = 0;
	
	/**
	 * Constructor.
	 * 
	 * @param name The name of the atom.
	 */
	public NormalAtom(String name) {
		this.name = name;
	}
	
	/**
	 * Constructor which initializes the two fields of the atom object.
	 * 
	 * @param trueNegated The "neg" flag on an atom. true when atom is negated, false otherwise.
	 * @param name The name of the atom
	 */
	public NormalAtom(boolean trueNegated, String name) {
		this.neg = trueNegated;
		this.name = name;
	}
	
	/**
	 * Constructor which initializes the three fields of the atom object.
	 * 
	 * @param trueNegated The "neg" flag on an atom. true when atom is negated, false otherwise.
	 * @param name The name of the atom
	 * @param att The terms of the atom 
	 */
	public NormalAtom(boolean trueNegated, String name,  List<Term> att) {
		this.neg = trueNegated;
		this.name = name;
		
		// The terms are copied into this atom's own list. Later changes to att do not affect the
		// atom, but the Term objects themselves are shared.
		for(Term t : att)
			attrs.add(t);
	}
	
	/**
	 * Constructor which initializes the two fields of the atom object.
	 * 
	 * @param name The name of the atom
	 * @param att The list of terms of the atom 
	 */
	public NormalAtom(String name, ArrayList<SimpleTerm> att) {
		this.name = name;
		
		for(SimpleTerm t : att)
			attrs.add(t);
	}
	
	/**
	 * Checks whether the atom is a facts shortcut, that is, it has a single attribute in the format X..Y, where X and Y are digit sequences.
	 * 
	 * @return true if the atom is a facts shortcut, false otherwise
	 */
	public boolean isFactsShortcut() {
		// The whole text of the single attribute must match: digits, two punctuation characters,
		// digits. "1..5" matches. Since \p{Punct} accepts any punctuation, "1--5" matches too.
		if(attrs.size() == 1)
			return attrs.get(0).toString().matches("(\\d)+\\p{Punct}\\p{Punct}(\\d)+");
		else
			return false;
	}
	
	/**
	 * Checks whether the atom is a facts shortcut stored as three attributes X, "..", Y, where X and Y are numeric constants.
	 * 
	 * @return true if the atom is such a facts shortcut, false otherwise
	 */
	boolean isTempFactsShortcut() {
		// This is the three-attribute form of a range: a numeric constant, a term whose text is
		// exactly "..", and another numeric constant.
		if(attrs.size() == 3)
			if(attrs.get(0).isNumericConstant() && attrs.get(1).toString().equals("..") && attrs.get(2).isNumericConstant())
				return true;
			else
				return false;
		else
			return false;
	}
	
	/**
	 * Constructor which initializes the fields when a builtin atom is defined. It uses the first term, the operand and the second term, 
	 * in order to set all the fields of the operation.<BR>
	 * <b>Example of a builtin atom</b>: c>5<BR>
	 * Once evaluated, the <I>name</I> field will contains the value '>', the operand, and the <I>attrs</I>, will contain an {@code ArrayList}
	 * with the two values, i.e. [c, 5].
	 * 
	 * @param sx The String representation of the term (left side of the operation) the atom is applied to.
	 * @param op The String representation of the operand.
	 * @param dx The String representation of the term (right side of the operation) the atom is applied to.
	 */
	public NormalAtom(String sx, String op, String dx) {
		// For a builtin, name holds the operator and attrs holds the operands in left-to-right
		// order.
		this.name = op;
		this.attrs.add(new SimpleTerm(sx));
		this.attrs.add(new SimpleTerm(dx));
		this.setBuiltin(true);
	}
	
	/**
	 * Constructor which initializes the fields when a builtin atom is defined. It uses the first term, the operand and the second term, 
	 * in order to set all the fields of the operation. In other words, it uses a simpler version of the previous constructor.<BR>
	 * <b>Example of a builtin atom</b>: c>5<BR>
	 * 
	 * @param sx The SimpleTerm representation of the term (left side of the operation) the atom is applied to.
	 * @param op The String representation of the operand.
	 * @param dx The SimpleTerm representation of the term (right side of the operation) the atom is applied to.
	 */
	public NormalAtom(SimpleTerm sx, String op, SimpleTerm dx) {
		this.name = op;
		this.attrs.add(sx);
		this.attrs.add(dx);
		this.setBuiltin(true);
	}

	
	/**
	 * Constructor which initializes the fields when a builtin atom with three terms is defined, 
	 * in the form sx = dx1 op dx2. The <I>name</I> field of the atom will contain the operand,
	 * while the <I>attrs</I> field will contain the three terms.<BR>
	 * 
	 * @param op The String representation of the operand.
	 * @param sx The String representation of the left side term.
	 * @param dx1 The String representation of the first right side term.
	 * @param dx2 The String representation of the second right side term.
	 */
	public NormalAtom(String op, String sx, String dx1, String dx2) {
		this.name = op;
		this.attrs.add(new SimpleTerm(sx));
		this.attrs.add(new SimpleTerm(dx1));
		this.attrs.add(new SimpleTerm(dx2));
		this.setBuiltin(true);
	}
	
	
	/**
	 * Constructor which initializes the fields when a builtin atom with two terms is defined. 
	 * The <I>name</I> field of the atom will contain the operand, while the <I>attrs</I> field will contain the two terms.<BR>
	 * 
	 * @param op The String representation of the operand.
	 * @param sx The left side term.
	 * @param dx The right side term.
	 */
	public NormalAtom(String op, Term sx, Term dx) {
		this.name = op;
		this.attrs.add(sx);
		this.attrs.add(dx);
		this.setBuiltin(true);
	}
	
	/**
	 * Constructor which initializes the fields when a builtin atom with three terms is defined, 
	 * in the form sx = dx1 op dx2. The <I>name</I> field of the atom will contain the operand,
	 * while the <I>attrs</I> field will contain the three terms.<BR>
	 * 
	 * @param op The String representation of the operand.
	 * @param sx The left side term.
	 * @param dx1 The first right side term.
	 * @param dx2 The second right side term.
	 */
	public NormalAtom(String op, Term sx, Term dx1, Term dx2) {
		this.name = op;
		this.attrs.add(sx);
		this.attrs.add(dx1);
		this.attrs.add(dx2);
		this.setBuiltin(true);
	}
	
	/**
	 * Constructor which initializes the fields when a builtin atom with three terms is defined, 
	 * in the form sx = dx1 op dx2. The <I>name</I> field of the atom will contain the operand,
	 * while the <I>attrs</I> field will contain the three terms.<BR>
	 * 
	 * @param op The String representation of the operand.
	 * @param sx The left side term.
	 * @param dx1 The first right side term.
	 * @param dx2 The second right side term.
	 */
	public NormalAtom(String op, SimpleTerm sx, SimpleTerm dx1, SimpleTerm dx2) {
		// Inserisco l'operatore
		this.name = op;
		
		// Inserisco il lato sinistro
		this.attrs.add(sx);
		
		// Inserisco il lato destro
		this.attrs.add(dx1);
		this.attrs.add(dx2);
		
		// setto l'atomo a builtin
		this.setBuiltin(true);
	}

	/**
	 * It checks whether the current atom or one of its attributes contains the specified term. In case it finds the term, it returns true, otherwise it returns false.
	 * 
	 * @param The term to find.
	 * @return true when the atom contains the specified term, false otherwise.
	 */
	public boolean containsTerm(Term t1) {
		// Only the attributes are searched, never the atom's own name. Complex terms are cast to
		// NormalAtom and searched recursively; simple terms match by their string form, not by
		// equals.
		for(Term t : attrs) {
			if(t.isComplex()) {
				if(((NormalAtom) t).containsTerm(t1))
					return true;
			}
			else 
				if(t.toString().equals(t1.toString()))
					return true;
		}
		
		return false;
	}
	
	/**
	 * It checks whether the current atom or one of its attributes contains the specified term. In case it finds the term, it returns true, otherwise it returns false.
	 * 
	 * @param The String value of the term to find.
	 * @return true when the atom contains the specified term, false otherwise.
	 */
	public boolean containsTerm(String t1) {
		for(Term t : attrs) {
			if(t.isComplex()) {
				if(((NormalAtom) t).containsTerm(t1))
					return true;
			}
			else 
				if(t.toString().equals(t1))
					return true;
		}
		
		return false;
	}

	/**
	 * It returns the attribute of the atom at the specified position.
	 * 
	 * @param position The position of the attribute in the atom
	 * @return the Term object representing the specified attribute
	 */
	public Term getAttributeAt(int position) {
		return attrs.get(position);
	}

	/**
	 * Returns the String representation of the name of the Atom.
	 * 
	 * @return The name of the Atom.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns true when the atom is concretely negated (that is, starts with '-'), false otherwise.
	 * 
	 * @return true if the atom is explicitly negated, false otherwise.
	 */
	public boolean isTrueNegated() {
		return neg;
	}
	
	/**
	 * Sets the negation of the atom.
	 * 
	 * @param trueNegated Boolean representing whether the atom is negated or not.
	 */
	public void setTrueNegated(boolean trueNegated) {
		this.neg = trueNegated;
	}

	/**
	 * Returns the attributes of the atom.
	 * 
	 * @return The List<Term> containing all the attributes of the atom.
	 */
	public List<Term> attributes() {
		// This returns the live list. Adding or removing through it changes the atom, including
		// its hashCode and equals.
		return attrs;
	}
	
	/**
	 * Returns the arity of the atom, that is, the size of its List of attributes.
	 * 
	 * @return The number of attributes of the atom.
	 */
	public int arity() {
		// A range stored as [1, "..", 5] counts as one argument, so p(1..5) has arity 1 although
		// attrs holds three terms.
		if(isTempFactsShortcut())
			return 1;
		else
			return attrs.size();
	}
	
	/**
	 * Returns whether the current atom is builtin or not.
	 * 
	 * @return True when the atom is builtin, false otherwise.
	 */
	public boolean isBuiltin() {
		return builtin;
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Allows to add a new attribute to the atom.
	 * 
	 * @param t The Term object to be added.
	 */
	public void addAttribute(Term t) {
		attrs.add(t);
	}
	
	/**
	 * Allows to set an attribute of the atom at the specified position by replacing it with the new attribute.
	 * 
	 * @param position The index of the attribute to be replaced.
	 * @param t The Term object of the new attribute.
	 */
	public void setAttributeAt(int position, Term t) {
		attrs.set(position, t);
	}
	
	/**
	 * Removes the specified attribute from the current atom.
	 * 
	 * @param t The Term object to be removed.
	 */
	public void removeAttribute(Term t) {
		attrs.remove(t);
	}

	/**
	 * Removes the attribute at the specified position from the current atom.
	 * 
	 * @param position The position of the attribute to be removed.
	 */
	public void removeAttributeAt(int position) {
		attrs.remove(position);
	}
	
	/** (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Atom#isComplex()
	 */
	public boolean isComplex() {
		// Always true, so containsTerm always recurses into a NormalAtom nested as an attribute.
		return true;
	}
	
	/** (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Atom#isGround()
	 */
	public boolean isGround() {
		// An atom with no attributes counts as ground.
		for(Term t : attrs)
			if(!t.isGround())
				return false;
		
		return true;
	}
	
	/** (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Atom#isNumericConstant()
	 */
	public boolean isNumericConstant() {
		return false;
	}
	
	/** (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Atom#isVariable()
	 */
	public boolean isVariable() {
		return false;
	}

	/** (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Atom#getVariables()
	 */
	public List<Term> getVariables() {
		// Variables are collected in attribute order, and duplicates are kept.
		ArrayList<Term> ris = new ArrayList<Term>();
		
		for(Term t : attrs)
			ris.addAll(t.getVariables());
		
		return ris;
	}
	
	/** (non-Javadoc)
	 * @see it.cynotro.mat.dlv.program.Atom#existsMatch(it.cynotro.mat.dlv.program.Term)
	 */
	public boolean existsMatch(Term atom) {
		return false;
	}
	
	/**
	 * Sets <I>builtin</I> to true or false, based on the passed parameter. This method
	 * usually lets to transform a not builtin atom into a builtin one. 
	 * 
	 * @param builtin
	 */
	public void setBuiltin(boolean builtin) {
		this.builtin = builtin;
	}

	/**
	 * Returns an {@code ArrayList} containing the attributes of the current atom.
	 * 
	 * @return ArrayList containing all attributes of the atom represented by the current object.
	 */
	public ArrayList<Term> getAttrs() {
		return attrs;
	}

	
	public NormalAtom clone() {
		// Attributes are cloned one by one, and neg, name and builtin carry over. The begin and
		// end positions are not copied, so they stay 0 on the clone.
		NormalAtom result = new NormalAtom(this.neg, this.name);
		if(this.builtin)
			result.setBuiltin(true);
		
		for(Term t : attrs)
			result.addAttribute(t.clone());
	
		return result;
	}
	
	/**
	 * Returns the column where the current atom starts in the source document.
	 * 
	 * @return column where the atom begins
	 */
	public int getAtomBeginColumn() {
		return atomBeginColumn;
	}

	/**
	 * Sets the column where the current atom starts in the source document.
	 * 
	 * @param atomBeginColumn The column to set
	 */
	public void setAtomBeginColumn(int atomBeginColumn) {
		this.atomBeginColumn = atomBeginColumn;
	}
	
	/**
	 * Returns the row where the current atom starts in the source document.
	 * 
	 * @return row where the atom begins
	 */
	public int getAtomBeginLine() {
		return atomBeginLine;
	}
	
	/**
	 * Sets the row where the current atom starts in the source document.
	 * 
	 * @param atomBeginLine The row to set
	 */
	public void setAtomBeginLine(int atomBeginLine) {
		this.atomBeginLine = atomBeginLine;
	}
	
	/**
	 * Returns the row where the current atom ends in the source document.
	 * 
	 * @return row where the atom ends
	 */
	public int getAtomEndLine() {
		return atomEndLine;
	}
	
	/**
	 * Sets the row where the current atom ends in the source document.
	 * 
	 * @param atomEndLine The row where the atom ends
	 */
	public void setAtomEndLine(int atomEndLine) {
		this.atomEndLine = atomEndLine;
	}

	/**
	 * Returns the column where the current atom ends in the source document.
	 * 
	 * @return column where the atom ends
	 */
	public int getAtomEndColumn() {
		return atomEndColumn;
	}

	/**
	 * Sets the column where the current atom ends in the source document.
	 * 
	 * @param atomEndColumn The column where the atom ends
	 */
	public void setAtomEndColumn(int atomEndColumn) {
		this.atomEndColumn = atomEndColumn;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// hashCode uses the same four fields as equals, so source positions affect neither. 1231
		// and 1237 are the values Boolean.hashCode uses for true and false.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((attrs == null) ? 0 : attrs.hashCode());
		result = prime * result + (builtin ? 1231 : 1237);
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + (neg ? 1231 : 1237);
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Classes must match exactly, so an instance of a subclass is never equal to a plain
		// NormalAtom.
		if (getClass() != obj.getClass())
			return false;
		NormalAtom other = (NormalAtom) obj;
		if (attrs == null) {
			if (other.attrs != null)
				return false;
		} else if (!attrs.equals(other.attrs))
			return false;
		if (builtin != other.builtin)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (neg != other.neg)
			return false;
		return true;
	}

	/**
	 * Returns the negation of the atom.
	 * 
	 * @return true if the atom is negated, false otherwise
	 */
	public boolean isNeg() {
		return neg;
	}

	/**
	 * Sets the negation of the current atom.
	 * 
	 * @param neg The value to be set
	 */
	public void setNeg(boolean neg) {
		this.neg = neg;
	}
	
	/**
	 * Replaces the current {@code ArrayList} of attributes with the given one.
	 * 
	 * @param attrs The new ArrayList of attributes to be set
	 */
	public void setAttrs(ArrayList<Term> attrs) {
		// The given list is stored as is, so later changes made by the caller through it also
		// change this atom.
		this.attrs = attrs;
	}
	
	/**
	 * Returns a String representation of the current object
	 * 
	 * @return The String representation of the object.
	 */
	public String toString(){
		StringBuilder res = new StringBuilder();


			// Normal atom
			if(isTempFactsShortcut()) {
				// A range prints as name(X..Y), with a leading '-' when the atom is strongly negated.
				if (isTrueNegated())
					res.append('-');
				res.append(name);
				res.append("(");
				res.append(attrs.get(0));
				res.append("..");
				res.append(attrs.get(2));
				res.append(")");
			} else {
				if(!builtin) { 
					if (isTrueNegated())
						res.append('-');

					res.append(getName());

					// In this branch the atom is not a range, so arity() equals attrs.size(). With
					// no attributes, no parentheses are printed.
					if(arity()>0)
						res.append('(');

					// The separator goes after a term only while count <= size. With three
					// attributes count becomes 2, 3, then 4, giving "a, b, c" with no trailing
					// comma.
					int count = 1;
					
					for (Term term : attrs) {
						res.append(term);
						count++;
						if(attrs.size() != 1 && attrs.size() >= count)
							res.append(", ");
					}
					
					
					if(arity() > 0)
						res.append(')');
				} else if(attrs.size() == 2) {
					res.append(attrs.get(0)).append(' ');
					res.append(name).append(' ');
					res.append(attrs.get(attrs.size()-1));
				} else if (attrs.size() == 3) {
					res.append(attrs.get(0)).append(' ').append('=');
					res.append(' ').append(attrs.get(1)).append(' ').append(name).append(' ');
					res.append(attrs.get(2));
				}


			}
		

		return res.toString();
	}

}
