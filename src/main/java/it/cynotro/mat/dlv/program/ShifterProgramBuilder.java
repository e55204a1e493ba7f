/*
 * Builds logic-program objects (rules, queries, weak constraints, directives and comments) from
 * callbacks issued by a parser Director, handing each finished statement to a ProductHandler.
 * Terms are gathered on a stack of attribute lists: startAtom pushes a list, endAtom pops it and
 * either finishes an atom into the pending atoms or wraps it as a term of the enclosing list.
 * literal moves pending atoms into literals, conjunction and disjunction group them into body and
 * head, and rule, query or weakConstraint assemble the statement and reset its start position.
 * Positions come from director.token, so setDirector must be called before any callback that reads
 * it. Comment text drives annotation state: comment blocks, per-predicate @schema entries kept in
 * a map shared with the Program, and an @name applied to the next statement.
 */
package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.metainfo.ProgramComment;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.metainfo.SimpleComment;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ShifterProgramBuilder implements Builder {

    /**
     * Matched against comment text after its first character is dropped and the rest trimmed: the
     * start and end markers must match exactly, while the schema and name directives only need to
     * be prefixes.
     */
    public static String startProgramComment = "@start-program-comment";
    public static String endProgramComment = "@end-program-comment";

    public static String startSimpleComment = "@start-comment";
    public static String endSimpleComment = "@end-comment";

    public static String schemaDirective = "@schema";

    public static String nameDirective = "@name";
    public static String renameDirective = "@rename";

    /**
     * Receives every finished statement and comment; the constructor casts this default to
     * Program, so it must stay a Program until configureProductHandler replaces it.
     */
    protected ProductHandler productHandler = new Program();

    /**
     * One attribute list per open atom, aggregate or functional term; after a pop, depth 0 means a
     * top-level atom and depth 1 inside an aggregate means an atom of the aggregate set.
     */
    private ArrayList<ArrayList<Term>> stack = new ArrayList<ArrayList<Term>>();
    /**
     * Finished atoms not yet turned into literals or taken into a head by disjunction.
     */
    private ArrayList<Atom> atoms = new ArrayList<Atom>();
    private ArrayList<Literal> literals = new ArrayList<Literal>();
    /**
     * aggregateSetConj first holds the outer body saved by startAggregateSet; aggregateSet swaps
     * it with conj so it ends up holding the set's conjunction.
     */
    private Disjunction disj = null;
    private Conjunction conj = null;
    private Conjunction aggregateSetConj = null;
    /**
     * Outer literal list saved while an aggregate set is parsed, restored by aggregateSet.
     */
    private ArrayList<Literal> literalsAggregateSetConj = new ArrayList<Literal>();

    private boolean trace = false;

    boolean inProgramComment = false;
    ProgramComment programComment = null;
    boolean inSimpleComment = false;
    SimpleComment simpleComment = null;
    String expressionName = null;
    /**
     * startAggregateSet assigns a fresh list, so variables of one aggregate are not appended to
     * the list handed to the previous AggregateAtom.
     */
    private ArrayList<SimpleTerm> aggrVars = new ArrayList<SimpleTerm>();
    private boolean inAggregate = false;

    private Director director;

    /**
     * Maps each name seen by atomName to a positioned term so builtin callbacks can look operands
     * up by name; a repeated name overwrites the earlier entry, and the map is cleared after every
     * atom and builtin.
     */
    private HashMap<String, SimpleTerm> builtinTerm = new HashMap<String, SimpleTerm>();

    protected HashMap<String, List<Schema>> schemaDirectives = new HashMap<String, List<Schema>>();

    boolean shifted = false;
    boolean transformQueryToConstraint = false;

    /**
     * -1 means unset; beginLine and beginColumn mark the statement start and return to -1 after
     * each rule, query and weak constraint.
     */
    int beginLine = -1, endLine = -1, beginColumn = -1, endColumn = -1;
    /**
     * atomBeginColumn == -1 marks that no atom name has been recorded since the last finished
     * atom.
     */
    int atomBeginLine = -1,
            atomEndLine = -1,
            atomBeginColumn = -1,
            atomEndColumn = -1;
    /**
     * Position of the last token seen by predicateName, used for constant or variable terms and
     * for an aggregate's upper guard.
     */
    int variableBeginLine = -1,
            variableEndLine = -1,
            variableBeginColumn = -1,
            variableEndColumn = -1;
    /**
     * Position of the last name atomName saw while not inside an aggregate set; aggregateAtom
     * gives it to the lower guard.
     */
    int aggregateLowGuardBeginLine = -1,
            aggregateLowGuardBeginColumn = -1,
            aggregateLowGuardEndLine = -1,
            aggregateLowGuardEndColumn = -1;

    public ShifterProgramBuilder() {
        ((Program) productHandler).setSchemaDirectives(schemaDirectives);
    }

    @Override
    public void configureProductHandler(ProductHandler pr) {
        productHandler = pr;
        if (productHandler instanceof Program)
            ((Program) productHandler).setSchemaDirectives(schemaDirectives);
    }

    @Override
    public void startDirective() {
    }

    @Override
    public void aggregateAtom(
        String lowerGuard,
        String lowOp,
        String name,
        String upOp,
        String upperGuard
    ) {
        if (trace) System.out.println("aggregateAtom()");
        AggregateAtom aggr = new AggregateAtom(
            "#" + name,
            aggrVars,
            aggregateSetConj
        );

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

        // Clearing the flag lets atomName record lower-guard positions again and makes endAtom
        // stop treating depth 1 as an aggregate-set atom.
        inAggregate = false;
        atoms.add(aggr);
        // Pops the attribute list that was open for the aggregate itself.
        stack.remove(stack.size() - 1);
    }

    @Override
    public void setDirector(Director director) {
        this.director = director;
    }

    @Override
    public void aggregateSet() {
        if (trace) System.out.println("aggregateSet()");
        Conjunction temp = conj;
        conj = aggregateSetConj;
        aggregateSetConj = temp;
        literals = literalsAggregateSetConj;
    }

    @Override
    public void startAtom() {
        if (trace) System.out.println("startAtom()");
        stack.add(new ArrayList<Term>());
    }

    @Override
    public void atomName(String name) {
        if (atomBeginColumn == -1) {
            atomBeginColumn = director.token.beginColumn;
            atomBeginLine = director.token.beginLine;
            atomEndLine = atomBeginLine;
            atomEndColumn = director.token.endColumn;
        } else if (inAggregate && stack.size() == 1) {
            atomBeginColumn = director.token.beginColumn;
            atomBeginLine = director.token.beginLine;
            atomEndLine = atomBeginLine;
            atomEndColumn = director.token.endColumn;
        }
        if (!inAggregate) {
            aggregateLowGuardBeginLine = director.token.beginLine;
            aggregateLowGuardBeginColumn = director.token.beginColumn;
            aggregateLowGuardEndLine = director.token.endLine;
            aggregateLowGuardEndColumn = director.token.endColumn;
        }
        SimpleTerm term = new SimpleTerm(name);
        term.setBeginLine(director.token.beginLine);
        term.setBeginColumn(director.token.beginColumn);
        term.setEndLine(director.token.endLine);
        term.setEndColumn(director.token.endColumn);
        builtinTerm.put(name, term);
    }

    /**
     * Like startNAF, startTrueNegation, startIF and predicateName, this sets the statement start
     * only while it is -1, so the earliest of these callbacks in a statement fixes the position.
     */
    @Override
    public void startWeak() {
        if (beginLine == -1) beginLine = director.token.beginLine;
        if (beginColumn == -1) beginColumn = director.token.beginColumn;
    }

    @Override
    public void startNAF() {
        if (beginLine == -1) beginLine = director.token.beginLine;
        if (beginColumn == -1) beginColumn = director.token.beginColumn;
    }

    @Override
    public void startTrueNegation() {
        if (beginLine == -1) beginLine = director.token.beginLine;
        if (beginColumn == -1) beginColumn = director.token.beginColumn;
    }

    @Override
    public void startIF() {
        if (beginLine == -1) beginLine = director.token.beginLine;
        if (beginColumn == -1) beginColumn = director.token.beginColumn;
    }

    /**
     * The popped list's attributes become an atom or a term depending on the remaining depth. For
     * p(f(X)), closing X leaves depth 2 and X becomes a SimpleTerm in f's list; closing f leaves
     * depth 1 outside an aggregate and f becomes a positive NormalAtom term in p's list; closing p
     * leaves depth 0 and p joins the pending atoms.
     */
    @Override
    public void endAtom(boolean trueNegated, String name) {
        if (trace) System.out.println("endAtom()");
        ArrayList<Term> attrs = topStack();
        stack.remove(stack.size() - 1);
        if (stack.size() == 0) {
            NormalAtom newAtom = new NormalAtom(trueNegated, name, attrs);
            newAtom.setAtomBeginColumn(atomBeginColumn);
            newAtom.setAtomBeginLine(atomBeginLine);
            newAtom.setAtomEndColumn(atomEndColumn);
            newAtom.setAtomEndLine(atomEndLine);
            atomBeginColumn = -1;
            // Rewritten as an atom with one range attribute built from the first and third
            // attributes: attributes 1, _, 5 give "1..5". The rewritten atom keeps the true
            // negation but gets no position.
            if (newAtom.isTempFactsShortcut()) {
                Term t =
                    new SimpleTerm(
                        newAtom.attributes().get(0) + ".." + newAtom
                                .attributes()
                                .get(2)
                    );
                NormalAtom atom = new NormalAtom(trueNegated, newAtom.getName());
                atom.attributes().add(t);
                atoms.add(atom);
            } else {
                atoms.add(newAtom);
            }
        } else if (stack.size() == 1 && inAggregate) {
            NormalAtom newAtom = new NormalAtom(trueNegated, name, attrs);
            newAtom.setAtomBeginColumn(atomBeginColumn);
            newAtom.setAtomBeginLine(atomBeginLine);
            newAtom.setAtomEndColumn(atomEndColumn);
            newAtom.setAtomEndLine(atomEndLine);
            atoms.add(newAtom);
            atomBeginColumn = -1;
        } else {
            // nested term: a constant/variable or a functional term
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
        // Only the line is filled here, from the token that closes the atom; the column stays as
        // set elsewhere.
        if (beginLine == -1) beginLine = director.token.beginLine;

        builtinTerm.clear();
    }

    /**
     * Callers must ensure the stack is not empty; ArrayList.get(-1) throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<Term> topStack() {
        return stack.get(stack.size() - 1);
    }

    @Override
    public void addBuiltinTerm(String value, boolean isSecondTerm) {
    }

    @Override
    public void builtin(String sx, String op, boolean simpleBuiltin) {
    }

    /**
     * Operands are the terms atomName recorded under those exact names; a name never recorded
     * gives null from the map. For X < 3 the terms stored as "X" and "3" are looked up.
     */
    @Override
    public void builtin(String sx, String op, String dx) {
        if (trace) System.out.println("builtin()");
        atoms.add(new NormalAtom(builtinTerm.get(sx), op, builtinTerm.get(dx)));
        stack.remove(stack.size() - 1);
        builtinTerm.clear();
        atomBeginColumn = -1;
    }

    /**
     * The Comment with the token's position is always added at the end, whatever the text holds. c
     * must not be empty, since substring(1) throws otherwise. Program-comment markers and body
     * lines are checked first, so inside a program comment block simple-comment markers and
     * directives are stored as plain text.
     */
    @Override
    public void comment(String c) {
        if (trace) System.out.println("comment()");
        Comment comment = new Comment(c);
        comment.setLine(director.token.beginLine);
        comment.setEndLine(director.token.endLine);
        comment.setBeginColumn(director.token.beginColumn);
        comment.setEndColumn(director.token.endColumn);

        if (c.substring(1).trim().equals(startProgramComment)) {
            inProgramComment = true;
            programComment = new ProgramComment();
        } else if (c.substring(1).trim().equals(endProgramComment)) {
            inProgramComment = false;
            if (productHandler instanceof Program)
                ((Program) productHandler).setProgramComment(programComment);
        } else if (inProgramComment) {
            // Program-comment lines are collected here and the finished block is handed to the
            // Program only at the end marker.
            programComment.appendComment(c.substring(1).trim());
        } else if (c.substring(1).trim().equals(startSimpleComment)) {
            inSimpleComment = true;
            simpleComment = new SimpleComment();
        } else if (c.substring(1).trim().equals(endSimpleComment)) {
            inSimpleComment = false;
            // Rules and queries take the simple comment only while the block is open, so they must
            // come before the end marker.
            simpleComment = null;
        } else if (inSimpleComment) {
            simpleComment.appendComment(c.substring(1).trim());
        } else if (c.substring(1).trim().startsWith(schemaDirective)) {
            if (productHandler instanceof Program) {
                String schemaTMP = c.substring(1).trim();
                // drop the "@schema" prefix
                schemaTMP = schemaTMP.trim().substring(7);
                schemaTMP = schemaTMP.trim();
                try {
                    Schema schema = Schema.getSchema(schemaTMP);
                    schema.setBeginLine(comment.getLine());
                    schema.setEndLine(comment.getEndLine());
                    schema.setBeginColumn(comment.getBeginColumn());
                    schema.setEndColumn(comment.getEndColumn());
                    String predicateName = schema.getName();
                    // Repeated schemas for one predicate are appended, not replaced.
                    if (!schemaDirectives.containsKey(predicateName))
                        schemaDirectives.put(
                            predicateName,
                            new LinkedList<Schema>()
                        );
                    schemaDirectives.get(predicateName).add(schema);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (c.substring(1).trim().startsWith(nameDirective)) {
            String nameTmp = c.substring(1).trim();
            // drop the "@name" prefix
            nameTmp = nameTmp.trim().substring(5);
            nameTmp = nameTmp.trim();
            if (nameTmp.contains("=")) {
                // Consumed and cleared by the next rule, query or weak constraint.
                expressionName = nameTmp.substring(nameTmp.indexOf("=") + 1).trim();
            }
        }

        productHandler.add(comment);
    }

    /**
     * The body takes the literals collected so far and the list is cleared for the next statement.
     */
    @Override
    public void conjunction() {
        if (trace) System.out.println("conjunction()");
        conj = new Conjunction(literals);
        literals.clear();
    }

    @Override
    public void predicateName() {
        if (beginLine == -1) beginLine = director.token.beginLine;
        if (beginColumn == -1) beginColumn = director.token.beginColumn;
        variableBeginLine = director.token.beginLine;
        variableBeginColumn = director.token.beginColumn;
        variableEndLine = director.token.endLine;
        variableEndColumn = director.token.endColumn;
    }

    @Override
    public void directive(String sx, String dx) {
        if (trace) System.out.println("directive()");
        Directive directive = new Directive(sx, dx);
        directive.setBeginLine(director.token.beginLine);
        directive.setBeginColumn(director.token.beginColumn);
        directive.setEndLine(director.token.endLine);
        directive.setEndColumn(director.token.endColumn);
        // A directive's position is that of the current token only.
        productHandler.add(directive);
    }

    /**
     * Literals other than the last one are dropped by the clear below.
     */
    @Override
    public void disjunction() {
        if (trace) System.out.println("disjunction()");
        if (!literals.isEmpty()) {
            // the last literal parsed belongs to the head
            disj =
                new Disjunction(
                    literals.get(literals.size() - 1).getAtom()
                );
            disj.addAll(atoms);
        } else disj = new Disjunction(atoms);
        literals.clear();
        atoms.clear();
    }

    /**
     * Takes atoms from the end of the pending list, one per call; with no pending atom the call
     * does nothing.
     */
    @Override
    public void literal(boolean positive) {
        if (trace) System.out.println("literal()");
        if (atoms.size() > 0) {
            Atom atom = atoms.remove(atoms.size() - 1);
            literals.add(new Literal(positive, atom));
        }
    }

    /**
     * The start comes from recorded begin values and the end from the current token.
     */
    @Override
    public void query() {
        if (trace) System.out.println("query()");
        Query query = new Query(conj);
        query.setBeginLine(beginLine);
        query.setBeginColumn(beginColumn);
        query.setEndLine(director.token.endLine);
        query.setEndColumn(director.token.endColumn);

        if (inSimpleComment) query.setComment(simpleComment);
        if (expressionName != null) {
            query.setName(expressionName);
            expressionName = null;
        }

        // When set, a Rule with an empty head and the query's body is added in place of the query.
        if (isTransformQueryToConstraint()) {
            Rule rule = new Rule(new Disjunction(), query.getBody());
            productHandler.add(rule);
        } else {
            productHandler.add(query);
        }

        disj = null;
        conj = null;
        beginLine = -1;
        beginColumn = -1;
    }

    /**
     * Clears the handler and parse state; comment-block state, expressionName, schemaDirectives,
     * builtinTerm and atom, variable and guard positions are kept.
     */
    @Override
    public void reset() {
        if (trace) System.out.println("reset()");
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
     * Head comes from disj and body from conj; positions as in query.
     */
    @Override
    public void rule() {
        Rule rule = new Rule(disj, conj);
        rule.setLine(beginLine);
        rule.setBeginColumn(beginColumn);
        rule.setEndLine(director.token.endLine);
        rule.setEndColumn(director.token.endColumn);

        if (inSimpleComment) rule.setComment(simpleComment);
        if (expressionName != null) {
            rule.setName(expressionName);
            expressionName = null;
        }

        // With shifting on and more than one head atom, the results of rule.shift() are added
        // instead of the rule; a Program takes them in one addAll, other handlers one at a time.
        if (isShifted()) {
            if (rule.getHead().size() > 1) {
                if (productHandler instanceof Program)
                    ((Program) productHandler).addAll(rule.shift());
                else for (Rule shiftedRule : rule.shift()) productHandler.add(shiftedRule);
            } else productHandler.add(rule);
        } else productHandler.add(rule);
        disj = null;
        conj = null;
        beginLine = -1;
        beginColumn = -1;
    }

    /**
     * cost is used only when level is given; with no level both are dropped.
     */
    @Override
    public void weakConstraint(String level, String cost) {
        if (trace) System.out.println("weak()");

        WeakConstraint weakConstraint = null;
        if (level != null) {
            if (cost != null) {
                weakConstraint =
                    new WeakConstraint(
                        conj,
                        new SimpleTerm(level),
                        new SimpleTerm(cost)
                    );
            } else {
                weakConstraint =
                    new WeakConstraint(conj, new SimpleTerm(level));
            }
        } else {
            weakConstraint = new WeakConstraint(conj);
        }

        weakConstraint.setLine(beginLine);
        weakConstraint.setBeginColumn(beginColumn);
        weakConstraint.setEndLine(director.token.endLine);
        weakConstraint.setEndColumn(director.token.endColumn);
        // Set even outside a comment block, where simpleComment is null.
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

    /**
     * Saves the outer body and literal list and starts fresh ones for the set; inAggregate changes
     * how atomName and endAtom handle depth 1.
     */
    @Override
    public void startAggregateSet() {
        inAggregate = true;
        aggrVars = new ArrayList<SimpleTerm>();
        aggregateSetConj = conj;
        conj = null;
        literalsAggregateSetConj = literals;
        literals = new ArrayList<Literal>();
    }

    @Override
    public void aggregateVar(String v) {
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

    /**
     * Always throws, so a parser that calls this callback fails here.
     */
    @Override
    public void endAttributes() {
        throw new UnsupportedOperationException("end attributes");
    }

    @Override
    public ProductHandler getProductHandler() {
        return productHandler;
    }

    /**
     * Like the three-argument builtin, each operand is looked up by name in builtinTerm and the
     * top attribute list is popped.
     */
    @Override
    public void builtin(String op, String first, String second, String third) {
        if (trace) System.out.println("builtin()");
        atoms.add(
            new NormalAtom(
                op,
                builtinTerm.get(first),
                builtinTerm.get(second),
                builtinTerm.get(third)
            )
        );
        stack.remove(stack.size() - 1);
        builtinTerm.clear();
        atomBeginColumn = -1;
    }

    /**
     * Affects only rules completed after the call.
     */
    public void setShifted(boolean shifted) {
        this.shifted = shifted;
    }

    /**
     * Affects only queries completed after the call.
     */
    public void setTransformQueryToConstraint(
        boolean transformQueryToConstraint
    ) {
        this.transformQueryToConstraint = transformQueryToConstraint;
    }

    /**
     * This and the empty callbacks below ignore their input, so enumerations, collections and
     * head-tail terms add nothing to the product.
     */
    public void appendTerm(String s) {
    }

    public void endEnum(int type) {
    }

    public void startEnum() {
    }

    @Override
    public void endHeadTail() {}

    public void startHeadTail() {}

    @Override
    public void endList() {
    }

    @Override
    public void endMultiSet() {
    }

    @Override
    public void endSet() {
    }

    @Override
    public void startCollection() {
    }

    public boolean isShifted() {
        return shifted;
    }

    public boolean isTransformQueryToConstraint() {
        return transformQueryToConstraint;
    }

    /**
     * The maxint, const, include, import, export and schema-annotation callbacks are accepted and
     * ignored.
     */
    @Override
    public void maxIntDirective(int maxIntValue) {
    }

    @Override
    public void constDirective(String namedConstant, String constant) {
    }

    @Override
    public void includeDirective(String includeValue) {
    }

    @Override
    public void importDirective(
        String databaseName,
        String username,
        String password,
        String query,
        String tableName,
        List<ImportDirective.ImportDirectiveTypes> types
    ) {
    }

    @Override
    public void exportDirective(
        String databaseName,
        String username,
        String password,
        String predicateName,
        String tableName,
        String query
    ) {
    }

    @Override
    public void schemaAnnotation(
        String predicateName,
        List<String> attrsNames,
        List<String> attrsInternalTypes,
        List<String> attrsExternalTypes,
        List<Integer> precisions,
        List<Integer> scales
    ) {
    }
}
