package it.cynotro.mat.dlv.program;

import it.cynotro.mat.dlv.metainfo.ProgramComment;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.error.ArityError;
import it.cynotro.mat.dlv.program.error.SafetyError;
import it.cynotro.mat.dlv.program.error.SchemaError;
import it.cynotro.mat.dlv.typ.TypDefinitionInterface;
import it.cynotro.mat.dlv.typ.TypDirectiveCreators;
import it.cynotro.mat.dlv.typ.TypDirectives;
import it.cynotro.mat.wrapper.exception.NullUseDbDefinitionException;
import it.cynotro.mat.wrapper.util.dependencygraph.DependencyGraph;
import it.cynotro.mat.wrapper.util.dependencygraph.StronglyConnectedComponentGraph;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Classe che rappresenta un insieme di regole.
 */
public class Program extends ArrayList<Expression> implements DLVProductHandler {
	
	/**
	 * ArrayList is Serializable, so the subclass declares its own version id.
	 */
	private static final long serialVersionUID = 1L;
	
	private TypDirectives typDirectives = null;
	private ProgramComment programComment = null;
	/**
	 * Schemas declared in program comments, keyed by predicate name. Must not be null, since
	 * getSchemaInProgram and getPredicates read it directly.
	 */
	private HashMap<String, List<Schema>> schemaDirectives = new HashMap<String, List<Schema>>();
	
	
	
	/**
	 * Restituisce l'ultima interrogazione presente nel programma
	 * @return
	 */
	public Query getLastQuery(){
		int i;
		Query query = null;
		
		if(this.size()>0){
		// Scans from the end, so the last Query wins; returns null when the program holds none.
		for(i=this.size()-1;i>=0;i--){
			Expression expr = this.get(i);
			if(expr instanceof Query){
				query = (Query) expr;
				break;
			}
		}
		}
		
		return query;
	}
	
	/**
	 * Verifica se il programma contiene un'interrogazione
	 * @return
	 */
	public boolean containsQuery(){
		for (Expression exp : this) {
			if(exp instanceof Query){
				return true;
			}
		}
		return false;
	}

	public TypDirectives getTypDirectives() {
		return typDirectives;
	}

	public void setTypDirectives(TypDirectives typDirectives) {
		this.typDirectives = typDirectives;
	}
	
	public boolean containsOnlyFacts(boolean onlyGround) {
		
		// Only Rules are checked, so directives and comments are ignored and a program with no
		// rules counts as facts only.
		List<Rule> rules = getRules();
		for (Rule rule : rules) {
			if(!rule.isFact() && !rule.isNongroundFact()) return false;
			// With onlyGround, a non-ground fact such as p(X). also makes the result false.
			if(onlyGround && rule.isNongroundFact()) return false;
		}
		
		return true;
		
	}
	
	public boolean containsOnlyConstraints() {
		List<Rule> rules = getRules();
		for (Rule rule : rules) {
			// An empty rule list yields true.
			if(!rule.isConstraint()) return false;
		}

		return true;
	}
	
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		for (Expression e: this) {
			sb.append(e).append('\n');
		}
		
		return sb.toString();
	}
	
	/**
	 * Restituisce la lista dei predicati presenti nel corpo delle regole e che 
	 * non sono presenti nella testa di alcuna regola
	 * @return
	 */
	public List<ProgramPredicate> getUnusedPredicate() {
		
		List<ProgramPredicate> predicatesInHead = new ArrayList<ProgramPredicate>();
		List<ProgramPredicate> predicatesInBody = new ArrayList<ProgramPredicate>();
		List<ProgramPredicate> unusedPredicates = new ArrayList<ProgramPredicate>();
		List<ProgramPredicate> tmpPredicates;
		
		for (Expression exp : this) {
			if(exp instanceof ProgramExpression){
				// Heads are taken only from Rules, but bodies from every ProgramExpression.
				if(exp instanceof Rule){
					tmpPredicates = ((Rule) exp).getHead().getPredicates();
					if(tmpPredicates!=null){
						for (ProgramPredicate predicate : tmpPredicates) {
							if(!predicatesInHead.contains(predicate)){
								predicatesInHead.add(predicate);
							}
						}
					}
				}
				
				tmpPredicates = ((ProgramExpression) exp).getBody().getPredicates();
				if(tmpPredicates!=null){
					for (ProgramPredicate predicate : tmpPredicates) {
						if(!predicatesInBody.contains(predicate)){
							predicatesInBody.add(predicate);
						}
					}
				}
			}
		}
		
		// What remains are body predicates never defined by a head: with a :- b. and b :- c., the
		// result is [c].
		for (ProgramPredicate bodyPredicate : predicatesInBody) {
			if(!predicatesInHead.contains(bodyPredicate)){
				unusedPredicates.add(bodyPredicate);
			}
		}
				
		return unusedPredicates;
		
	}
	
	
	/**
	 * Restituisce la lista degli errori di safety delle regole
	 * @return
	 */
	public List<SafetyError> getSafetyErrors() {
		List<SafetyError> errors = new ArrayList<SafetyError>();
		
		for (Expression expression : this) {
			if(expression instanceof ProgramExpression){
				errors.addAll(((ProgramExpression) expression).getSafetyErrors());
			}
		}
		
		return errors;
	}
	
	
	/**
	 * Restituisce la lista degli schemi di predicato del programma
	 * @return
	 */
	public List<Schema> getAllSchemas(){
		List<Schema> schemas = new ArrayList<Schema>();
		
		for (Expression expression : this) {
			if(expression instanceof ImportDirective){
				ImportDirective importDir = (ImportDirective) expression;
				// Import directives always yield a schema; comments yield one only when it matches
				// a declared schema.
				schemas.add(Schema.getSchema(importDir));
			} else if( expression instanceof Comment ){
				try {
					Schema schema = getSchemaInProgram((Comment)expression);
					if (schema != null)
						schemas.add(schema);
				} catch (UnsupportedEncodingException | ParseException e) {
					// do nothing
				}
			}
		}
		
		return schemas;
	}
	
	/**
	 * Restituisce lo schema di un predicato che è stato dichiarato all'interno del programma
	 * @param comment
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws ParseException 
	 */
	public Schema getSchemaInProgram(Comment comment) throws UnsupportedEncodingException, ParseException{
		Schema schema = null;
		// Exceptions from building the schema of the comment propagate to the caller.
		Schema schemaTmp = Schema.getSchema(comment);
		
		if(schemaDirectives.containsKey(schemaTmp.getName())){
			List<Schema> schemas = schemaDirectives.get(schemaTmp.getName());
			// There is no break, so among several equal schemas the last one in the list is
			// returned; null if none matches or the name is unknown.
			for (Schema sch : schemas){
				if(sch.equals(schemaTmp)){
					schema = sch;
				}
			}
			return schema;
		}
		return schema;
	}
	
	
	/**
	 * Restituisce la lista degli errori di schema
	 * @return
	 */
	public List<SchemaError> getSchemaErrors(){
		List<SchemaError> errors = new ArrayList<SchemaError>();
		HashMap<String, Schema> firstSchemas = new HashMap<String, Schema>();
		List<SchemaError> tmpErrors;
		Schema firstSchema;
		
		List<Schema> schemas = getAllSchemas();

		for (Schema schema : schemas) {
			// Every schema is compared only with the first one seen for its name: for p1, p2 and
			// p3 the pairs are (p1,p2) and (p1,p3), never (p2,p3).
			firstSchema = firstSchemas.get(schema.getName());
			if(firstSchema==null){
				firstSchemas.put(schema.getName(), schema);
			} else {
				// confronto la struttura e la definizione degli schemi
				tmpErrors = Schema.getSchemaErrors(firstSchema, schema);
				errors.addAll(tmpErrors);
			}

		}
			
		return errors;
	}
	
	/**
	 * Restituisce la lista degli avvisi di schema
	 * @return
	 */
	public List<SchemaError> getSchemaWarnings(){
		List<SchemaError> errors = new ArrayList<SchemaError>();
		HashMap<String, Schema> firstSchemas = new HashMap<String, Schema>();
		List<SchemaError> tmpErrors;
		Schema firstSchema;
		
		List<Schema> schemas = getAllSchemas();

		for (Schema schema : schemas) {
			// Same pairing as getSchemaErrors: each later schema is compared with the first of its
			// name.
			firstSchema = firstSchemas.get(schema.getName());
			if(firstSchema==null){
				firstSchemas.put(schema.getName(), schema);
			} else {
				// confronto la struttura e la definizione degli schemi
				tmpErrors = Schema.getSchemaWarnings(firstSchema, schema);
				errors.addAll(tmpErrors);
			}

		}
			
		return errors;
	}
	
	/**
	 * Restituisce true se il programma è ground
	 * @return
	 */
	public boolean isGround() {
		for (Expression expr: this) {
			// Only ProgramExpressions are tested; an empty program is ground.
			if(expr instanceof ProgramExpression) {
				ProgramExpression progExpr = (ProgramExpression)expr;
				if(!progExpr.isGround()) return false;
			}
			
		}
		
		return true;
	}
	
	
	/**
	 * Verifica se il programma è stratificato
	 * 
	 * @return
	 */
	public boolean isStratified() {
		
		// Relies on the factory returning a StronglyConnectedComponentGraph; any other type fails
		// with ClassCastException.
		StronglyConnectedComponentGraph graph = (StronglyConnectedComponentGraph)DependencyGraph.createStronglyConnectedComponentGraph(this);
		
		return graph.isStratified();
	}
	
	/**
	 * Restituisce la lista degli errori di arità
	 * @return
	 */
	public List<ArityError> getArityErrors(){
		List<ArityError> errors = new ArrayList<ArityError>();
		HashMap<String, Integer> firstArityAtomName =  new HashMap<String, Integer>();
		
		for (Expression expression : this) {
			if (expression instanceof ProgramExpression) {
				// Arity mismatches inside a single expression come from the expression itself; the
				// map below only checks across expressions.
				errors.addAll(((ProgramExpression) expression).getArityErrors());
				
				HashMap<String, List<Atom>> atoms = ((ProgramExpression) expression).getClassifiedAtoms();
				
				for (String atomName : atoms.keySet()) {
					
					if(!firstArityAtomName.containsKey(atomName)){
						// The reference arity is taken from the first atom of the first expression
						// using the name, and only if that atom is a NormalAtom; otherwise a later
						// expression may set it.
						if(atoms.get(atomName).get(0) instanceof NormalAtom){
							firstArityAtomName.put(atomName, ((NormalAtom)atoms.get(atomName).get(0)).arity());
						}
					} else {
						
						// Atoms in the expression that set the reference are not compared with it.
						// With p(X) in one rule and p(X,Y) in a later one, the later atom is
						// reported with expected arity 1.
						int arity = firstArityAtomName.get(atomName);
						
						for (Atom atom : atoms.get(atomName)) {
							if(atom instanceof NormalAtom){
								if (((NormalAtom) atom).arity() != arity) {
									String errorText = "The atom '" + atom.toString() + "' in the rule "
											+ "'" + expression.toString() + "' expected arity " + arity;
									ArityError error = new ArityError(errorText,
											(ProgramExpression) expression, atom, arity);
									
									errors.add(error);
								}
							}
						}
					}
				
				}
			}
		}
				
		
		return errors;
	}
	
	/**
	 * Restituisce la lista dei predicati presenti nel programma. Per ogni predicato restituisce
	 * lo schema utilizzato
	 */
	public List<ProgramPredicate> getPredicates() {
		// Only predicates that appear in expressions; declared schemas and imports are left out.
		return getPredicates(false, false);
	}
	
	/**
    * Restituisce la lista dei predicati presenti nel programma. Per ogni predicato restituisce
    * lo schema utilizzato
    * @param includePredicatesWithSchema includi i predicati che hanno 
    * uno schema anche se non sono presenti nel programma
    * @param includeImportDirectives includi anche i predicati e i relativi schemi importati dalla direttiva #import
    * @return
    */
	public List<ProgramPredicate> getPredicates(boolean includePredicatesWithSchema, boolean includeImportDirectives) {
		
		List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
		List<ProgramPredicate> tmpPredicates;
		
		// aggiunge i predicati che hanno uno schema definito nei commenti del programma
		if (includePredicatesWithSchema) {
			for (String schemaName : schemaDirectives.keySet()) {
				// prendo il primo schema della lista
				Schema schema = schemaDirectives.get(schemaName).get(0);
				ProgramPredicate predicate = new ProgramPredicate(schemaName, schema);
				if (!predicates.contains(predicate)) {
					predicates.add(predicate);
				}
			}
		}

		// Duplicates are detected with contains, so ProgramPredicate equality decides what counts
		// as the same predicate.
		for (Expression exp : this) {
			if (exp instanceof ProgramExpression) {
				tmpPredicates = ((ProgramExpression) exp).getPredicates();
				if (tmpPredicates != null) {
					for (ProgramPredicate predicate : tmpPredicates) {
						if (!predicates.contains(predicate)) {
							predicates.add(predicate);
						}
					}
				}
			} else if (includeImportDirectives && exp instanceof ImportDirective) {
				// se viene usato il flag di includere anche i predicati importati tramite direttive
				// crea il predicato con l'alias
				ImportDirective importDir = (ImportDirective) exp;
				Schema schema = Schema.getSchema(importDir);
				ProgramPredicate predicate = new ProgramPredicate(importDir.getPredicateName(), schema);
				// il predicato importato, con il suo schema, sostituisce
				// quello uguale eventualmente già presente nella lista
				if (predicates.contains(predicate)) {
					// The import replaces an equal predicate already found, so the imported one
					// ends up at the end of the list with the schema of the directive.
					predicates.remove(predicate);
				}
				
				predicates.add(predicate);
			}
		}
		
		return predicates;
	}
	
	/**
	 * Restituisce un predicato con il nome specificato
	 * @param name Nome del predicato
	 * @return
	 */
	public ProgramPredicate getPredicate(String name) {
		// Only predicates from expressions are searched, and the first with an equal name is
		// returned; null if none.
		List<ProgramPredicate> predicates = getPredicates();
		for (ProgramPredicate pred: predicates) {
			if(pred.getName().equals(name)) return pred;
		}
		
		return null;
	}
	
	/**
	 * Restituisce la lista dei predicati presenti nella testa delle regole del programma
	 */
	public List<ProgramPredicate> getPredicatesInHead() {
		
		List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
		List<ProgramPredicate> tmpPredicates;

		for (Expression exp : this) {
			if(exp instanceof ProgramExpression){
				tmpPredicates = ((ProgramExpression) exp).getPredicatesInHead();
				if(tmpPredicates!=null){
					for (ProgramPredicate predicate : tmpPredicates) {
						if(!predicates.contains(predicate)){
							predicates.add(predicate);
						}
					}
				}				
			}
		}
		
		return predicates;
	}
	
	/**
	 * Restituisce la lista dei predicati presenti nel corpo delle regole del programma
	 */
	public List<ProgramPredicate> getPredicatesInBody() {
		
		List<ProgramPredicate> predicates = new ArrayList<ProgramPredicate>();
		List<ProgramPredicate> tmpPredicates;

		for (Expression exp : this) {
			if(exp instanceof ProgramExpression){
				tmpPredicates = ((ProgramExpression) exp).getPredicatesInBody();
				if(tmpPredicates!=null){
					for (ProgramPredicate predicate : tmpPredicates) {
						if(!predicates.contains(predicate)){
							predicates.add(predicate);
						}
					}
				}				
			}
		}
		
		return predicates;
	}
	
	/**
	 * Restituisce la lista dei fatti presenti nel programma
	 * @param onlyGround Se true restituisce solo i fatti ground, se false anche i fatti non ground
	 * @return
	 */
	public List<Rule> getFacts(boolean onlyGround) {
		List<Rule> facts = new ArrayList<Rule>();
		
		for (Expression expr: this) {
			if(expr instanceof Rule) {
				Rule rule = (Rule)expr;
				// With onlyGround only isFact() rules are kept, otherwise non-ground facts are
				// included too.
				if(onlyGround) {
					if(rule.isFact()) {
						facts.add(rule);
					}
				} else {
					if(rule.isFact() || rule.isNongroundFact()) {
						facts.add(rule);
					}
				}
			}
		}
		
		return facts;
	}
	
	/**
	 * Restituisce la lista delle regole presenti nel programma
	 */
	public List<Rule> getRules() {
		List<Rule> rules = new ArrayList<Rule>();
		
		for (Expression expr: this) {
			if(expr instanceof Rule) {
				Rule rule = (Rule)expr;
				rules.add(rule);
			}
		}
		
		return rules;
	}
	
	/**
	 * Restituisce tutte le direttive presenti nel programma.
	 * @return
	 */
	public List<Directive> getDirectives() {
		List<Directive> directives = new ArrayList<Directive>();
		
		for (Expression expr: this) {
			if (expr instanceof Directive) {
				Directive dir = (Directive)expr;
				directives.add(dir);
			}
		}
		
		return directives;
	}
	
	/**
	 * Restituisce tutte le direttive #import presenti nel programma
	 * @return
	 */
	public List<ImportDirective> getImportDirectives() {
		List<ImportDirective> directives = new ArrayList<ImportDirective>();
		
		for (Expression expr : this) {
			if (expr instanceof ImportDirective) {
				ImportDirective dir = (ImportDirective)expr;
				directives.add(dir);
			}
		}
		
		return directives;
	}
	
	/**
	 * Analizza tutti i commenti presenti all'interno del programma
	 * e memorizza le direttive trovate
	 * @throws NullUseDbDefinitionException 
	 */
	public void generateTypDirectives() throws NullUseDbDefinitionException {
		TypDirectiveCreators creator = new TypDirectiveCreators();
		
		for (Expression exp : this) {
			if(exp instanceof Comment) {
				// Each comment is parsed from its text form; comments that are not directives
				// yield null and are skipped.
				TypDefinitionInterface directive = DirectiveAnalyzer.getDefinition(exp.toString());
				if(directive != null) {
					creator.addTypDirective(directive);
					directive = null;
				}
			}
		}
		
		// The previous directives are replaced, not merged.
		this.typDirectives = creator.getTypDirectives();
	}
	
	public ProgramComment getProgramComment() {
		return programComment;
	}

	public void setProgramComment(ProgramComment programComment) {
		this.programComment = programComment;
	}
	
	public void setSchemaDirectives(HashMap<String, List<Schema>> schemaDirectives) {
		// The map is stored as given, so later changes by the caller are seen here.
		this.schemaDirectives = schemaDirectives;
	}

	public HashMap<String, List<Schema>> getSchemaDirectives() {
		return schemaDirectives;
	}

	/**
	 * Restituisce l'espressione che ha il nome specificato
	 * @param name
	 * @return
	 */
	public ProgramExpression getExpressionByName(String name) {
		for (Expression expr : this) {
			if(expr instanceof ProgramExpression) {
				// Unnamed expressions have a null name, so the given name is compared against it.
				if(name.equals(((ProgramExpression) expr).getName())) {
					return (ProgramExpression) expr;
				}
			}
		}
		return null;
	}
	
	/**
     * Restituisce la prima espressione che contiene il predicato specificato
     * @param predicate
     * @return
     */
	public ProgramExpression getFirstExpressionWithPredicate(String predicate) {
		for (Expression exp : this) {
			if (exp instanceof ProgramExpression && ((ProgramExpression) exp).containsPredicate(predicate)) {
				return (ProgramExpression) exp;
			}
		}
		
		return null;
	}
	
	@Override
	public Program clone() {
		// Only the expressions are cloned; the copy starts with no typ directives, no program
		// comment and an empty schema map.
		Program program = new Program();
		
		for (Expression exp : this) {
			program.add(exp.clone());
		}
		
		return program;
	}

}
