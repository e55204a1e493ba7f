/*
 * Assembles a parsed logic program from callbacks made by a Director: rules, queries, weak
 * constraints, directives, comments and schema annotations are built and passed to a
 * ProductHandler. Terms collect on a stack of term lists, with one list per open atom or
 * collection; closing calls pop the innermost list and either emit a finished atom or add a term
 * to the enclosing list. Finished atoms are wrapped into literals, literals into a conjunction
 * (the body) and atoms into a disjunction (the head); rule(), query() and weakConstraint() combine
 * these, add the result and clear the per-statement state. Source positions are copied from
 * director.token into int fields where -1 means "not recorded yet", so setDirector must be called
 * before any callback that reads the token.
 */
package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.metainfo.ProgramComment;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.metainfo.SimpleComment;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * SimpleProgramBuilder is an implementation of the Builder interface.
 * 
 */
public class SimpleProgramBuilder implements Builder {
	/**
	 * Marker strings are matched in comment() against the comment text after its first character
	 * is dropped and the rest trimmed.
	 */
	public static String startProgramComment = "@start-program-comment";
	public static String endProgramComment = "@end-program-comment";
	public static String startSimpleComment = "@start-comment";
	public static String endSimpleComment = "@end-comment";
	public static String schemaDirective = "@schema";
	public static String nameDirective = "@name";

	/**
	 * Defaults to a Program, which the constructor links to schemaDirectives;
	 * configureProductHandler can replace it.
	 */
	protected ProductHandler productHandler = new Program();
	/**
	 * One term list per atom or collection still open; the last list is the innermost and is the
	 * one that receives new terms.
	 */
	private ArrayList<ArrayList<Term>> stack = new ArrayList<ArrayList<Term>>();
	/**
	 * Finished atoms that have not yet been turned into literals by literal() or collected into a
	 * head by disjunction().
	 */
	private ArrayList<Atom> atoms = new ArrayList<Atom>();
	private ArrayList<Literal> literals = new ArrayList<Literal>();
	private Disjunction disj = null;
	private Conjunction conj = null;
	/**
	 * While an aggregate set is being parsed, these two fields hold the enclosing body's
	 * conjunction and literal list; aggregateSet() swaps them back.
	 */
	private Conjunction aggregateSetConj = null;
	private ArrayList<Literal> literalsAggregateSetConj = new ArrayList<Literal>();
	private boolean trace = false;

	protected boolean inProgramComment = false;
	protected ProgramComment programComment = null;

	protected boolean inSimpleComment = false;
	protected SimpleComment simpleComment = null;

	protected String expressionName = null;
	/**
	 * Keyed by predicate name and passed by reference to the Program, so annotations added later
	 * are visible there without another call.
	 */
	protected HashMap<String, List<Schema>> schemaDirectives = new HashMap<String, List<Schema>>();
	protected List<ParseException> sintaxErrorsOnSchema = new ArrayList<ParseException>();

	/**
	 * Variables of the current aggregate; startAggregateSet gives it a fresh list, so an
	 * AggregateAtom keeps the list it was built with.
	 */
	private ArrayList<SimpleTerm> aggrVars = new ArrayList<SimpleTerm>();
	private boolean inAggregate = false;

	private Director director;
	/**
	 * Maps a name to a positioned SimpleTerm recorded by atomName and looked up by the builtin
	 * overloads; a repeated name replaces the earlier entry.
	 */
	private HashMap<String, SimpleTerm> builtinTerm = new HashMap<String, SimpleTerm>();
	boolean shifted = false;

	/**
	 * beginLine and beginColumn mark the start of the current statement, the atom fields the
	 * current atom or collection, the variable fields the last predicateName token, and the guard
	 * fields the last atomName seen outside an aggregate.
	 */
	int beginLine = -1;
	int endLine = -1;
	int beginColumn = -1;
	int endColumn = -1;
	int atomBeginLine = -1;
	int atomEndLine = -1;
	int atomBeginColumn = -1;
	int atomEndColumn = -1;
	int variableBeginLine = -1;
	int variableEndLine = -1;
	int variableBeginColumn = -1;
	int variableEndColumn = -1;
	int aggregateLowGuardBeginLine = -1;
	int aggregateLowGuardBeginColumn = -1;
	int aggregateLowGuardEndLine = -1;
	int aggregateLowGuardEndColumn = -1;

	public SimpleProgramBuilder() {
		((Program) productHandler).setSchemaDirectives(schemaDirectives);
	}

	@Override
	public void configureProductHandler(ProductHandler pr) {
		// Only a Program gets the schema map; any other handler receives schemas only through
		// getSchemaDirectives.
		productHandler = pr;

		if (productHandler instanceof Program) {
			((Program) productHandler).setSchemaDirectives(schemaDirectives);
		}
	}

	/**
	 * Construct AggregateAtom from components. Adds the atom to the list of
	 * atoms.
	 */
	@Override
	public void aggregateAtom(String lowerGuard, String lowOp, String name,
			String upOp, String upperGuard) {
		if (trace) {
			System.out.println("aggregateAtom()");
		}
		// The aggregate name is prefixed with "#", so "count" becomes "#count". An empty guard
		// string means no guard on that side. The lower guard takes the position saved by atomName
		// before the aggregate opened, and the upper guard takes the position of the last
		// predicateName token.
		AggregateAtom aggr = new AggregateAtom(("#" + name), aggrVars,
				aggregateSetConj);
		if (!lowerGuard.equals("")) {
			SimpleTerm term = new SimpleTerm(lowerGuard);
			term.setBeginColumn(aggregateLowGuardBeginColumn);
			term.setBeginLine(aggregateLowGuardBeginLine);
			term.setEndColumn(aggregateLowGuardEndColumn);
			term.setEndLine(aggregateLowGuardEndLine);
			aggr.setLowerGuard(term);
			aggr.setLowOp(lowOp);
		}
		if (!upperGuard.equals("")) {
			SimpleTerm term = new SimpleTerm(upperGuard);
			term.setBeginColumn(variableBeginColumn);
			term.setBeginLine(variableBeginLine);
			term.setEndColumn(variableEndColumn);
			term.setEndLine(variableEndLine);
			aggr.setUpperGuard(term);
			aggr.setUpOp(upOp);
		}
		
		inAggregate = false;
		atoms.add(aggr);
		// Discards the term list left open around the aggregate, if one exists.
		if(!stack.isEmpty()) {
			stack.remove(stack.size() - 1);
		}
	}

	public void setDirector(Director director) {
		this.director = director;
	}

	@Override
	public void aggregateSet() {
		if (trace) {
			System.out.println("aggregateSet()");
		}
		
		// When the set's body is finished, conj holds the set's conjunction and aggregateSetConj
		// holds the outer body's. Swapping restores the outer conjunction as conj and leaves the
		// set's conjunction where aggregateAtom reads it.
		Conjunction temp = conj;
		conj = aggregateSetConj;
		aggregateSetConj = temp;
		
		// Restores the outer literal list saved by startAggregateSet, so literals collected before
		// the aggregate carry on.
		literals = literalsAggregateSetConj;
	}

	/**
	 * Reserves space for a new attribute on the stack.
	 */
	@Override
	public void startAtom() {
		if (trace) {
			System.out.println("startAtom()");
		}
		// Each atom gets its own list, and endAtom pops it.
		stack.add(new ArrayList<Term>());
	}

	@Override
	public void atomName(String name) {
		// The atom position is recorded only when unset, or for an element at depth one inside an
		// aggregate, so that each aggregate element gets its own position. Closing calls reset it
		// to -1.
		if (atomBeginColumn == -1) {
			atomBeginColumn = director.token.beginColumn;
			atomBeginLine = director.token.beginLine;
			atomEndLine = atomBeginLine;
			atomEndColumn = director.token.endColumn;
		} else if ((inAggregate) && (stack.size() == 1)){
			atomBeginColumn = director.token.beginColumn;
			atomBeginLine = director.token.beginLine;
			atomEndLine = atomBeginLine;
			atomEndColumn = director.token.endColumn;
		}
		// Outside an aggregate the token is kept as a candidate position for a lower guard,
		// because the guard is read before the aggregate is known.
		if (!inAggregate) {
			aggregateLowGuardBeginLine =  director.token.beginLine;
			aggregateLowGuardBeginColumn = director.token.beginColumn;
			aggregateLowGuardEndLine = director.token.endLine;
			aggregateLowGuardEndColumn = director.token.endColumn;
		}
		SimpleTerm term = new SimpleTerm(name);
		term.setBeginLine(director.token.beginLine);
		term.setBeginColumn(director.token.beginColumn);
		term.setEndLine(director.token.endLine);
		term.setEndColumn(director.token.endColumn);
		// Stored so that a later builtin call can find the positioned term by its name.
		builtinTerm.put(name, term);
	}

	@Override
	public void startWeak() {
		// The start of a statement is taken from whichever of these start callbacks fires first.
		// Later calls leave it unchanged until a statement or directive resets it.
		if (beginLine == -1) {
			beginLine = director.token.beginLine;
		}
		if (beginColumn == -1) {
			beginColumn = director.token.beginColumn;
		}
	}

	@Override
	public void startNAF() {
		if (beginLine == -1) {
			beginLine = director.token.beginLine;
		}
		if (beginColumn == -1) {
			beginColumn = director.token.beginColumn;
		}
	}

	@Override
	public void startTrueNegation() {
		if (beginLine == -1) {
			beginLine = director.token.beginLine;
		}
		if (beginColumn == -1) {
			beginColumn = director.token.beginColumn;
		}
	}

	@Override
	public void startIF() {
		if (beginLine == -1) {
			beginLine = director.token.beginLine;
		}
		if (beginColumn == -1) {
			beginColumn = director.token.beginColumn;
		}
	}

	/**
	 * Pops attributes from stack, creates a tuple and adds it to the list of
	 * atoms or, if the stack is not empty, to the list of attributes of the
	 * parent atom.
	 */
	@Override
	public void endAtom(boolean trueNegated, String name) {
		if (trace) {
			System.out.println("endAtom() " + name);
		}
		// After the pop there are three cases. An empty stack means a top-level atom. Depth one
		// inside an aggregate means an element of the aggregate set, which also goes to atoms.
		// Anything else is nested and becomes a term of the parent list.
		ArrayList<Term> attrs = topStack();
		// pop
		stack.remove(stack.size() - 1);
		if (stack.size() == 0) {
			NormalAtom newAtom = new NormalAtom(trueNegated, name, attrs);
			newAtom.setAtomBeginColumn(atomBeginColumn);
			newAtom.setAtomBeginLine(atomBeginLine);
			newAtom.setAtomEndColumn(atomEndColumn);
			newAtom.setAtomEndLine(atomEndLine);
			atomBeginColumn = -1;
			// A temporary-facts shortcut is stored as one range term built from the first and
			// third attributes, e.g. attributes 1, _, 5 give the term "1..5". The true negation is
			// kept.
			if (newAtom.isTempFactsShortcut()) {
				Term t = new SimpleTerm(newAtom.attributes().get(0) + ".."
						+ newAtom.attributes().get(2));
				NormalAtom atom = new NormalAtom(trueNegated, newAtom.getName());
				atom.attributes().add(t);
				atoms.add(atom);
			} else {
				atoms.add(newAtom);
			}
		} else if(stack.size() == 1 && inAggregate){
			NormalAtom newAtom = new NormalAtom(trueNegated, name, attrs);
			newAtom.setAtomBeginColumn(atomBeginColumn);
			newAtom.setAtomBeginLine(atomBeginLine);
			newAtom.setAtomEndColumn(atomEndColumn);
			newAtom.setAtomEndLine(atomEndLine);
			atoms.add(newAtom);
			atomBeginColumn = -1;
		} else {
			// A nested name with no arguments, such as a in p(a), becomes a SimpleTerm placed at
			// the last predicateName token. With arguments it becomes a non-negated NormalAtom
			// used as a term.
			Term t = null;
			if (attrs.size() == 0) {
				SimpleTerm term = new SimpleTerm(name);
				term.setBeginColumn(variableBeginColumn);
				term.setBeginLine(variableBeginLine);
				term.setEndColumn(variableEndColumn);
				term.setEndLine(variableEndLine);
				t = term;
			} else {
				NormalAtom newAtom = new NormalAtom(false, name, attrs);
				newAtom.setAtomBeginColumn(atomBeginColumn);
				newAtom.setAtomBeginLine(atomBeginLine);
				newAtom.setAtomEndColumn(atomEndColumn);
				newAtom.setAtomEndLine(atomEndLine);
				atomBeginColumn = -1;
				t = newAtom;
			}
			topStack().add(t);
		}

		// If no start callback has fired, the statement start line falls back to the token where
		// the first atom closed.
		if (beginLine == -1) {
			beginLine = director.token.beginLine;
		}
	}

	/**
	 * Returns the top of the stack
	 */
	private ArrayList<Term> topStack() {
		return stack.get(stack.size() - 1);
	}

	/**
	 * For a binary built-in adds the LHS to the top of the stack of terms.
	 */
	@Override
	public void addBuiltinTerm(String value, boolean isSecondTerm) {
		if (trace) {
			System.out.println("addBuiltinTerm()");
		}
		if (isSecondTerm) {
			// When the top list is still empty, the first collected atom becomes the first
			// operand. This needs atoms to be non-empty with a NormalAtom at index 0.
			ArrayList<Term> terms = stack.get(stack.size() - 1);
			if (terms.isEmpty()) {
				terms.add((NormalAtom) atoms.get(0));
			}
			SimpleTerm term = new SimpleTerm(value);
			term.setBeginColumn(variableBeginColumn);
			term.setBeginLine(variableBeginLine);
			term.setEndColumn(variableEndColumn);
			term.setEndLine(variableEndLine);
			terms.add(term);
		} else {
			// A first operand discards every open list and starts a single list that holds only
			// this term, which builtin then pops.
			stack.clear();
			ArrayList<Term> terms = new ArrayList<Term>();
			SimpleTerm term = new SimpleTerm(value);
			term.setBeginColumn(variableBeginColumn);
			term.setBeginLine(variableBeginLine);
			term.setEndColumn(variableEndColumn);
			term.setEndLine(variableEndLine);
			terms.add(term);
			stack.add(terms);
		}
	}

	@Override
	public void builtin(String sx, String op, boolean simpleBuiltin) {
		if (trace) {
			System.out.println("builtin(1)");
		}
		// The left side is looked up by name among the terms recorded by atomName.
		SimpleTerm sxTerm = builtinTerm.get(sx);
		if (simpleBuiltin) {
			// A simple builtin uses one operand from the popped list, and the other form uses two,
			// so that list must hold at least two terms.
			Term t = stack.remove(stack.size() - 1).get(0);
			atoms.add(new NormalAtom(op, sxTerm, t));
		} else {
			List<Term> termList = stack.remove(stack.size() - 1);
			Term t = termList.get(0);
			Term t2 = termList.get(1);
			atoms.add(new NormalAtom(op, sxTerm, t, t2));
		}
	}

	@Override
	public void builtin(String sx, String op, String dx) {
		if (trace) {
			System.out.println("builtin(2)");
		}		
		// Both sides are looked up by name. The recorded terms and the atom position are cleared
		// so the next builtin starts fresh.
		atoms.add(new NormalAtom(builtinTerm.get(sx), op, builtinTerm.get(dx)));
		stack.remove(stack.size() - 1);
		builtinTerm.clear();
		atomBeginColumn = -1;
	}

	@Override
	public void builtin(String op, String first, String second, String third) {
		if (trace) {
			System.out.println("builtin(3)");
		}
		atoms.add(new NormalAtom(op, builtinTerm.get(first),
				builtinTerm.get(second), builtinTerm.get(third)));
		stack.remove(stack.size() - 1);
		builtinTerm.clear();
		atomBeginColumn = -1;
	}

	@Override
	public void comment(String c) {
		if (trace) {
			System.out.println("comment()");
		}
		// The comment sign is assumed to be the first character of c, so c must not be empty.
		// Every comment is added to the product handler at the end, whichever branch matches.
		Comment comment = new Comment(c);
		comment.setLine(director.token.beginLine);
		comment.setEndLine(director.token.endLine);
		comment.setBeginColumn(director.token.beginColumn);
		comment.setEndColumn(director.token.endColumn);

		/* look for tag for program comment */
		if (c.substring(1).trim().equals(startProgramComment)) {
			inProgramComment = true;
			programComment = new ProgramComment();
		} else if (c.substring(1).trim().equals(endProgramComment)) {
			inProgramComment = false;
			if (productHandler instanceof Program) {
				((Program) productHandler).setProgramComment(programComment);
			}
		} else if (inProgramComment) {
			programComment.appendComment(c.substring(1).trim());
		}
		/* look for tag for simple comment */
		else if (c.substring(1).trim().equals(startSimpleComment)) {
			inSimpleComment = true;
			simpleComment = new SimpleComment();

		} else if (c.substring(1).trim().equals(endSimpleComment)) {
			inSimpleComment = false;
			// Rules and queries are given simpleComment only while inSimpleComment is true, so a
			// block applies to the statements that appear between its markers.
			simpleComment = null;
		} else if (inSimpleComment) {
			simpleComment.appendComment(c.substring(1).trim());
		} else if (c.substring(1).trim().startsWith(nameDirective)) {
			// Removes the five characters of the directive and keeps the text after the first "=".
			// For example, "%@name = r1" sets expressionName to "r1". Without "=" the name stays
			// unset.
			String nameTmp = c.substring(1).trim();
			nameTmp = nameTmp.trim().substring(5);
			nameTmp = nameTmp.trim();

			if (nameTmp.contains("=")) {
				expressionName = nameTmp
						.substring(nameTmp.indexOf("=") + 1).trim();
			}
		} 
		productHandler.add(comment);
	}

	public HashMap<String, List<Schema>> getSchemaDirectives() {
		return schemaDirectives;
	}

	@Override
	public void conjunction() {
		if (trace) {
			System.out.println("conjunction()");
		}
		// Built from the current literals, and the list is then cleared for the next body.
		conj = new Conjunction(literals);
		literals.clear();
	}

	@Override
	public void predicateName() {
		if (beginLine == -1) {
			beginLine = director.token.beginLine;
		}
		if (beginColumn == -1) {
			beginColumn = director.token.beginColumn;
		}
		// Later SimpleTerms for constants, builtin operands and the upper guard take this
		// position.
		variableBeginLine = director.token.beginLine;
		variableBeginColumn = director.token.beginColumn;
		variableEndLine = director.token.endLine;
		variableEndColumn = director.token.endColumn;

	}

	@Override
	public void directive(String sx, String dx) {
		if (trace) {
			System.out.println("directive()");
		}
		Directive directive = new Directive(sx, dx);
		directive.setBeginLine(director.token.beginLine);
		directive.setBeginColumn(director.token.beginColumn);
		directive.setEndLine(director.token.endLine);
		directive.setEndColumn(director.token.endColumn);
		productHandler.add(directive);
		// A directive ends a statement, so statement and atom positions return to unset.
		beginLine = -1;
		beginColumn = -1;
		atomBeginColumn = -1;
	}

	@Override
	public void maxIntDirective(int maxIntValue) {
		Directive directive = new MaxIntDirective(maxIntValue);
		directive.setBeginLine(director.token.beginLine);
		directive.setBeginColumn(director.token.beginColumn);
		directive.setEndLine(director.token.endLine);
		directive.setEndColumn(director.token.endColumn);
		productHandler.add(directive);
		beginLine = -1;
		beginColumn = -1;
		atomBeginColumn = -1;
	}

	@Override
	public void constDirective(String namedConstant, String constant) {
		Directive directive = new ConstDirective(namedConstant, constant);
		directive.setBeginLine(director.token.beginLine);
		directive.setBeginColumn(director.token.beginColumn);
		directive.setEndLine(director.token.endLine);
		directive.setEndColumn(director.token.endColumn);
		productHandler.add(directive);
		beginLine = -1;
		beginColumn = -1;
		atomBeginColumn = -1;
	}

	@Override
	public void includeDirective(String includeValue) {
		Directive directive = new IncludeDirective(includeValue);
		directive.setBeginLine(director.token.beginLine);
		directive.setBeginColumn(director.token.beginColumn);
		directive.setEndLine(director.token.endLine);
		directive.setEndColumn(director.token.endColumn);
		productHandler.add(directive);
		beginLine = -1;
		beginColumn = -1;
		atomBeginColumn = -1;
	}

	@Override
	public void startDirective() {
		// Only importDirective reads these saved values; the other directive callbacks use the
		// current token.
		beginLine = director.token.beginLine;
		beginColumn = director.token.beginColumn;		
	}

	@Override
	public void importDirective(String databaseName, String username, String password, String query, 
			String tableName, List<ImportDirective.ImportDirectiveTypes> types) {
		Directive directive = new ImportDirective(databaseName,username, password,query,tableName,types);
		directive.setBeginLine(beginLine);
		directive.setBeginColumn(beginColumn);
		directive.setEndLine(director.token.endLine);
		directive.setEndColumn(director.token.endColumn);
		productHandler.add(directive);
		beginLine = -1;
		beginColumn = -1;
		atomBeginColumn = -1;		
	}

	@Override
	public void exportDirective(String databaseName, String username, String password, String predicateName,
			String tableName, String replaceQuery) {
		Directive directive = new ExportDirective(databaseName, username, password, predicateName, tableName, replaceQuery);
		directive.setBeginLine(director.token.beginLine);
		directive.setBeginColumn(director.token.beginColumn);
		directive.setEndLine(director.token.endLine);
		directive.setEndColumn(director.token.endColumn);
		productHandler.add(directive);
		beginLine = -1;
		beginColumn = -1;
		atomBeginColumn = -1;
	}

	/**
	 * Creates a disjunction from atoms.
	 */
	@Override
	public void disjunction() {
		if (trace) {
			System.out.println("disjunction()");
		}
		// If literals are present, the head starts from the last literal's atom plus all collected
		// atoms. Otherwise it uses the collected atoms or, failing those, the first term popped
		// from the stack, which must then be an Atom.
		if (!literals.isEmpty()) {
			disj = new Disjunction(
					literals.get(literals.size() - 1).getAtom());
			disj.addAll(atoms);
		} else if (!atoms.isEmpty()) {
			disj = new Disjunction(atoms);
		} else {
			disj = new Disjunction((Atom) stack.remove(stack.size() - 1)
					.get(0));
		}
		literals.clear();
		atoms.clear();
	}

	/**
	 * Creates a literal from the tuple created by the last atom call.
	 */
	@Override
	public void literal(boolean positive) {
		if (trace) {
			System.out.println("literal()");
		}
		// Turns the most recently finished atom into a literal; does nothing when no atom is
		// waiting.
		if (atoms.size() > 0) {
			Atom a = atoms.remove(atoms.size() - 1);
			literals.add(new Literal(positive, a));
		}
	}

	/**
	 * Builds a query with the last conjunction created
	 */
	@Override
	public void query() {
		if (trace) {
			System.out.println("query()");
		}
		// A query uses only the conjunction, and any head built so far is dropped with disj.
		Query query = new Query(conj);
		query.setBeginLine(beginLine);
		query.setBeginColumn(beginColumn);
		query.setEndLine(director.token.endLine);
		query.setEndColumn(director.token.endColumn);
		if (inSimpleComment) {
			query.setComment(simpleComment);
		}
		// The name from a name directive applies to the next statement only and is then cleared.
		if (expressionName != null) {
			query.setName(expressionName);
			expressionName = null;
		}

		productHandler.add(query);
		disj = null;
		conj = null;
		beginLine = -1;
		beginColumn = -1;
	}

	/**
	 * Resets the builder.
	 */
	@Override
	public void reset() {
		if (trace) {
			System.out.println("reset()");
		}
		// Clears the product handler and the partial statement. The atom, variable and guard
		// positions, builtinTerm, and the comment and name state are not touched.
		productHandler.clear();
		atoms.clear();
		literals.clear();
		stack.clear();
		aggrVars.clear();
		disj = null;
		conj = null;
		aggregateSetConj = null;
		literalsAggregateSetConj.clear();
		beginLine = -1;
		endLine = -1;
		beginColumn = -1;
		endColumn = -1;
	}

	/**
	 * Builds a rule from the last disjunction and last conjunction.
	 */
	@Override
	public void rule() {
		if (trace) {
			System.out.println("rule()");
		}
		// The rule starts at the first recorded start token and ends at the current token.
		Rule rule = new Rule(disj, conj);
		rule.setLine(beginLine);
		rule.setBeginColumn(beginColumn);
		rule.setEndLine(director.token.endLine);
		rule.setEndColumn(director.token.endColumn);
		if (inSimpleComment) {
			rule.setComment(simpleComment);
		}
		if (expressionName != null) {
			rule.setName(expressionName);
			expressionName = null;
		}
		// With shifting on, a rule whose head has more than one atom is replaced by the rules
		// returned by shift(), and these are added only when the handler is a Program. Single-atom
		// heads are added unchanged.
		if (isShifted()) {
			if (rule.getHead().size() > 1) {
				if (productHandler instanceof Program) {
					((Program) productHandler).addAll(rule.shift());
				}
			} else {
				productHandler.add(rule);
			}
		} else {
			productHandler.add(rule);
		}
		disj = null;
		conj = null;
		beginLine = -1;
		beginColumn = -1;
		// Clearing the stack and recorded builtin terms keeps leftovers from this rule out of the
		// next statement.
		builtinTerm.clear();
		stack.clear();
		atomBeginColumn = -1;
	}

	/**
	 * Builds a weak constraint from the last conjunction.
	 */
	@Override
	public void weakConstraint(String level, String cost) {
		if (trace) {
			System.out.println("weak()");
		}
		WeakConstraint weakConstraint = new WeakConstraint(conj);
		// Level and cost are optional, and null leaves them unset.
		if (level != null) {
			weakConstraint.setLevel(new SimpleTerm(level));
		}
		if (cost != null) {
			weakConstraint.setCost(new SimpleTerm(cost));
		}

		weakConstraint.setLine(beginLine);
		weakConstraint.setBeginColumn(beginColumn);
		weakConstraint.setEndLine(director.token.endLine);
		weakConstraint.setEndColumn(director.token.endColumn);
		// Set in every case, so outside a simple-comment block the comment is null.
		weakConstraint.setComment(simpleComment);
		
		if (expressionName != null) {
			weakConstraint.setName(expressionName);
			expressionName = null;
		}
		
		productHandler.add(weakConstraint);
		conj = null;
		beginLine = -1;
		beginColumn = -1;
	}

	@Override
	public void startAggregateSet() {
		// The enclosing body's conjunction and literals are saved and replaced by empty state, so
		// the set's elements build their own conjunction.
		inAggregate = true;
		aggrVars = new ArrayList<SimpleTerm>();
		aggregateSetConj = conj;
		conj = null;
		literalsAggregateSetConj = literals;
		literals = new ArrayList<Literal>();
	}

	/**
	 * Adds aggregate variable to the list of aggregate variables.
	 */
	@Override
	public void aggregateVar(String v) {
		// Positioned at the current token.
		SimpleTerm term = new SimpleTerm(v);
		term.setBeginColumn(director.token.beginColumn);
		term.setBeginLine(director.token.beginLine);
		term.setEndColumn(director.token.endColumn);
		term.setEndLine(director.token.endLine);
		aggrVars.add(term);
	}

	public boolean tracingEnabled() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	@Override
	public void endAttributes() {
		// Always throws, so no grammar path may call it on this builder.
		throw new UnsupportedOperationException("end attributes");
	}

	@Override
	public ProductHandler getProductHandler() {
		return productHandler;
	}

	public void setShifted(boolean shifted) {
		this.shifted = shifted;
	}

	/**
	 * Does nothing but trace.
	 */
	public void appendTerm(String s) {
		if (trace) {
			System.out.println("appendTerm()");
		}
	}

	public void endEnum(int type) {
		if (trace) {
			System.out.println("endEnum()");
		}
	}

	public void startEnum() {
		if (trace) {
			System.out.println("startEnum()");
		}
	}

	@Override
	public void endHeadTail() {
		if (trace) {
			System.out.println("endHeadTail()");
		}
		// Wraps the popped list as a ListTerm with the flag set to true and adds it to the
		// enclosing list, which must exist.
		ArrayList<Term> attrs = topStack();

		// pop
		stack.remove(stack.size() - 1);
		ListTerm newAtom = new ListTerm(attrs, true);
		newAtom.setBeginColumn(atomBeginColumn);
		newAtom.setBeginLine(atomBeginLine);
		newAtom.setEndColumn(atomEndColumn);
		newAtom.setEndLine(atomEndLine);
		atomBeginColumn = -1;
		topStack().add(newAtom);
	}

	public void startHeadTail() {
		if (trace) {
			System.out.println("startHeadTail()");
		}
	}

	@Override
	public void endList() {
		if (trace) {
			System.out.println("endList()");
		}
		ArrayList<Term> attrs = topStack();

		// pop
		stack.remove(stack.size() - 1);
		// Wraps the popped list as a plain ListTerm at the recorded collection position and adds
		// it to the enclosing list.
		ListTerm term = new ListTerm(attrs);
		term.setBeginColumn(atomBeginColumn);
		term.setBeginLine(atomBeginLine);
		term.setEndColumn(atomEndColumn);
		term.setEndLine(atomEndLine);
		atomBeginColumn = -1;
		topStack().add(term);
	}

	@Override
	public void endMultiSet() {
		if (trace) {
			System.out.println("endMultiSet()");
		}
		ArrayList<Term> attrs = topStack();

		// pop
		stack.remove(stack.size() - 1);
		// Same as endList but builds a MultiSetTerm, and the atom position is left as it is.
		MultiSetTerm term = new MultiSetTerm(attrs);
		term.setBeginColumn(atomBeginColumn);
		term.setBeginLine(atomBeginLine);
		term.setEndColumn(atomEndColumn);
		term.setEndLine(atomEndLine);
		topStack().add(term);
	}

	@Override
	public void endSet() {
		if (trace) {
			System.out.println("endSet()");
		}

	}

	@Override
	public void startCollection() {
		if (trace) {
			System.out.println("startCollection()");
		}
		// Opens a list for the elements and records the collection start if no atom position is
		// pending.
		stack.add(new ArrayList<Term>());
		if (atomBeginColumn == -1) {
			atomBeginColumn = director.token.beginColumn;
			atomBeginLine = director.token.beginLine;
			atomEndLine = atomBeginLine;
			atomEndColumn = director.token.endColumn;
		}
	}

	public boolean isShifted() {
		return shifted;
	}

	public ProgramComment getProgramComment() {
		return programComment;
	}

	public static boolean isAnnotation(Comment comment) {
		// A comment counts as an annotation when its trimmed content begins with "@".
		return comment.getContent().trim().startsWith("@");

	}

	/**
	 * Build a schema annotation
	 * @param predicateName
	 *            Name of predicate annotated.
	 * @param attrsNames
	 *            List of attributes' name
	 * @param attrsInternalTypes
	 *            List of the attributes' internal type.
	 * @param attrsExternalTypes
	 *            List of the attributes' external type.
	 * @param precisions
	 *            List of precisions.
	 * @param scales
	 *            List of scales.
	 */
	@Override
	public void schemaAnnotation(String predicateName, List<String> attrsNames,
			List<String> attrsInternalTypes, List<String> attrsExternalTypes,
			List<Integer> precisions, List<Integer> scales) {
		if (trace) {
			System.out.println("schemaAnnotation()");
		}
		Schema schema = Schema.buildSchema(predicateName, attrsNames,
				attrsInternalTypes, attrsExternalTypes, precisions, scales);
		schema.setBeginLine(director.token.beginLine);
		schema.setEndLine(director.token.endLine);
		schema.setBeginColumn(director.token.beginColumn);
		schema.setEndColumn(director.token.endColumn);

		// Each predicate gets a LinkedList on its first annotation, and further annotations for
		// the same predicate are appended in parse order.
		if (!schemaDirectives.containsKey(predicateName)) {
			schemaDirectives.put(predicateName, new LinkedList<Schema>());
		}
		schemaDirectives.get(predicateName).add(schema);

		// Resets the statement start so that the following statement records its own.
		beginLine = -1;
		beginColumn = -1;
	}
}
