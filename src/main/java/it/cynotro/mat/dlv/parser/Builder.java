package it.cynotro.mat.dlv.parser;

import it.cynotro.mat.dlv.program.ImportDirective;
import it.cynotro.mat.dlv.program.ProductHandler;

import java.util.List;

/**
 * Callbacks a parser drives while reading a DLV program; an implementation assembles the program
 * from them through its product handler.
 */
public interface Builder {

    void rule();

    void weakConstraint(String wt, String wl);

    void query();

    void comment(String comment);

    void directive(String name, String value);

    void maxIntDirective(int n);

    void constDirective(String name, String value);

    void includeDirective(String url);

    void importDirective(String pred, String alias, String prefix, String content, String url,
                         List<ImportDirective.ImportDirectiveTypes> types);

    void exportDirective(String pred, String arity, String target, String format, String options, String otherOptions);

    // atoms & expressions needed primitives
    void atomName(String name);

    /**
     * Atom callbacks come in order: startAtom, then the optional startNAF or startTrueNegation,
     * then atomName, closed by endAtom.
     */
    void startAtom();

    void startNAF();

    void startTrueNegation();

    void endAtom(boolean naf, String params);

    void startAggregateSet();

    void aggregateVar(String var);

    void aggregateSet();

    void aggregateAtom(String lvalSx, String opSx, String name, String lvalDx, String opDx);

    void builtin(String left, String op, String right);

    /**
     * Three builtin overloads share one name; the parameter types decide which call is made.
     */
    void builtin(String left, String op, boolean naf);

    void addBuiltinTerm(String term, boolean naf);

    void builtin(String left, String op, String right, String transfBuiltinTermx);

    void literal(boolean naf);

    void disjunction();

    void conjunction();

    void predicateName();

// rules needed primitives

    void startWeak();

    void startIF();

    void startDirective();

// #schema needed primitives

    void schemaAnnotation(String schemaPredicateName, List<String> constraints, List<String> positionsNames,
                          List<String> positionsKeys, List<Integer> positionsLengths, List<Integer> positionsPositions);

    ProductHandler getProductHandler();

    void configureProductHandler(ProductHandler productHandler);

    /**
     * Clears the builder's state so the same instance can be used for a new input.
     */
    void reset();

    void endAttributes();

    void endSet();

    void endMultiSet();

    void endList();

    void startCollection();

    void endHeadTail();

    /**
     * Links the builder back to the director that drives it.
     */
    void setDirector(Director director);
}
