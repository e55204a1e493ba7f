/*
 * Runs DLV through its Java wrapper library and converts the resulting models into AnswerSets. The
 * input program is built from the configured files and inline code, and then the solver binary is
 * checked. The invocation is polled until it finishes, and the stop flag is checked on each poll.
 * Each real model then becomes an AnswerSet with a sequential id. Any errors that DLV reports are
 * turned into an ExecutionException, and this exception replaces both the result and any other
 * exception.
 */
package asp.wrapper;

import asp.AnswerSet;
import asp.Result;

import config.ExecConfig;
import config.PathHandler;

import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.wrapper.DLVError;
import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInputProgramImpl;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelBufferedHandler;
import it.cynotro.mat.wrapper.Predicate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The DLVWrapper is the implementation of the ASPWrapper for the ASP-Solver DLV. 
 */
public class DLVWrapper extends ASPWrapper{
	
	/**
	 * Constructor.
	 * 
	 * @param {@link ExecConfig}
	 */
	public DLVWrapper( ExecConfig execConfig ) {
		super( execConfig );
	}
	
	@Override
	public Result execute() throws ExecutionException, ParserException, InterruptedException {

		DLVInputProgram p = new DLVInputProgramImpl();

		// Each path is expanded before it is added; these files are not checked for existence
		// here.
		for ( String file : execConfig.getFiles() )
			p.addFile( PathHandler.getInstance().getExpandedPath( file ) );
		
		if ( execConfig.getCode() != null )
			p.addText( execConfig.getCode() );

		String path = PathHandler.getInstance().getExpandedPath( execConfig.getSolver().getSolverPath() );
		
		if ( path.isEmpty() || !new File( path ).isFile() ){
			
			throw new ExecutionException( "The binary for DLV can not be found. " +
					"Please enter a valid solver path in Preferences -> Configurations for solver configuration " +
					"'" + execConfig.getSolver().getSolverConfigName() + "'." );
		}
		
		DLVInvocation invocation = null;
		List<AnswerSet> answerSets = new ArrayList<AnswerSet>();

		try {

			invocation = it.cynotro.mat.wrapper.DLVWrapper.getInstance().createInvocation( path );

			for (String param : execConfig.getSolver().getParameters())
				invocation.addOption(param);
			
			invocation.setNumberOfModels( execConfig.getSolver().getMaxmodeln() );

			invocation.setInputProgram(p);
			
			// The handler is attached before run is called, and its models are read only after the
			// invocation reaches FINISHED.
			ModelBufferedHandler modelBufferedHandler = new ModelBufferedHandler(invocation);

			invocation.run();
			
			// Polling happens every 100 ms, so a stop can take up to about that long to be
			// noticed. The InterruptedException is not caught below, but the finally block still
			// runs and can replace it.
			while( invocation.getState() != DLVInvocation.DLVInvocationState.FINISHED )
			{
				Thread.sleep(100);
				
				if ( executionStopped ) {
					invocation.stopExecution();
					throw new InterruptedException();
				}
			}

			Model model;

			// The counter advances only for real models, so ids run 1..n without gaps. Unlike
			// ClaspResultParser, duplicate models are not removed here.
			int counter = 1;

			while ( modelBufferedHandler.hasMoreModels() ){

				model = modelBufferedHandler.nextModel();

				// Models flagged as no model are skipped, so an unsatisfiable program yields an
				// empty list.
				if (!model.isNoModel()) {
					
					AnswerSet answerSet = new AnswerSet( counter );
					counter++;

					model.beforeFirst();

					while (model.hasMorePredicates()) {

						Predicate predicate = model.nextPredicate();

						while (predicate.hasMoreLiterals()) {

							Literal literal = predicate.nextLiteral();

							String predicateName = "";
							
							// Classical negation is kept in the predicate name itself, so -p(a)
							// gets the predicate "-p". Result then lists "-p" separately from "p".
							if ( literal.isPositive() )
								predicateName = literal.getName();
							else
								predicateName = "-" + literal.getName();
							
							
							asp.Literal newLiteral = new asp.Literal( predicateName );
							
							// Each argument position up to the arity becomes one term, using the
							// attribute's toString.
							for ( int i = 0; i < literal.arity(); i++ )
							{
								newLiteral.addTerm( literal.getAttributeAt( i ).toString() );
							}
							
							answerSet.addLiteral( newLiteral );
						}
					}

					answerSets.add(answerSet);
				}
			}

		} catch (DLVInvocationException e) {

			throw new ExecutionException( e.getMessage() );
			
		} catch (IOException e) {

			throw new ExecutionException( e.getMessage() );
		} finally {

			// solver errors take precedence over any other outcome
			try {
				
				// This check runs after a normal return and after any exception. If DLV reported
				// errors, their texts are joined one per line into the exception.
				if (invocation != null && invocation.getErrors().size() > 0) {

					String errorString = "";

					for (DLVError error : invocation.getErrors())
						errorString += error.getText() + "\n";

					throw new ExecutionException( errorString );
				}

			} catch (DLVInvocationException i) {
			}
		}

		return new Result( answerSets );
	}
	
}
