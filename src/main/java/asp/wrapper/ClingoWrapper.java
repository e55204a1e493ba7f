package asp.wrapper;

import asp.Result;

import config.ExecConfig;
import config.PathHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The ClingoWrapper is the implementation of the ASPWrapper for the ASP-Solver Potassco. 
 */
public class ClingoWrapper extends ASPWrapper{

	private volatile Process process;
		
	/**
	 * Constructor.
	 * 
	 * @param {@link ExecConfig}
	 */
	public ClingoWrapper( ExecConfig execConfig ) {
		super( execConfig );
	}
	
	@Override
	public Result execute() throws ExecutionException, ParserException, InterruptedException {
		
		if ( execConfig.getSolver() == null )
			throw new ExecutionException( "No solver selected. Please choose a solver configuration for this execution." );
		
		String path = PathHandler.getInstance().getExpandedPath( execConfig.getSolver().getSolverPath() );
		List<String> cmdList = new ArrayList<String>();
		cmdList.add( path );
		cmdList.addAll( execConfig.getSolver().getParameters() );
		StringBuffer resultBuffer = new StringBuffer();
		StringBuffer errorBuffer = new StringBuffer();
		
		// The path is checked after it has already been placed in the command list, but before any
		// process is started.
		if ( path.isEmpty() || !new File( path ).isFile() ){
			
			throw new ExecutionException( "The binary for the Potassco solver can not be found. " +
					"Please enter a valid solver path in Preferences -> Configurations for solver configuration " +
					"'" + execConfig.getSolver().getSolverConfigName() + "'." );
		}
		
		// add maxmodel parameter
		cmdList.add( "-n" );
		cmdList.add( String.valueOf( execConfig.getSolver().getMaxmodeln() ) );
		
		String cmd[] = cmdList.toArray( new String[0] );
		
		StringBuffer inputBuffer = new StringBuffer();
		
		for ( String f : execConfig.getFiles() ){
			
			String file = PathHandler.getInstance().getExpandedPath( f );
			
			try {
				
				Scanner scanner = new Scanner( new FileReader( file ) );
				
				while ( scanner.hasNextLine() )
					inputBuffer.append( scanner.nextLine() ).append( "\n" );
				
				scanner.close();
			} 
			catch (FileNotFoundException e) {
				throw new ExecutionException( "File " + file + " not found." );
			}
		}
		
		if ( execConfig.getCode() != null )
			inputBuffer.append( execConfig.getCode() );

		// The flag is checked once the process exists, covering a stop requested while it was
		// being created, before stopExecution could see it.
		try {
			
			process = Runtime.getRuntime().exec( cmd );
			
			if ( executionStopped ) {
				process.destroy();
				throw new InterruptedException();
			}
			
			// stderr is read on its own thread, started before the input is written, so a solver
			// that fills the stderr pipe cannot stall while this thread writes or reads stdout.
			final Scanner errorScanner = new Scanner( process.getErrorStream() );
			Thread errorReader = new Thread() {
				public void run() {
					while ( errorScanner.hasNextLine() ){
					
						errorBuffer.append( errorScanner.nextLine() ).append( "\n" );
					}
					
					errorScanner.close();
				}
			};
			errorReader.start();
			
			// Input must be fully written and the stream closed before stdout is read; otherwise
			// the solver waits for end of input and the read blocks.
			PrintWriter writer = new PrintWriter( process.getOutputStream() );
			writer.print( inputBuffer.toString() );
			writer.close();
			
			Scanner scanner = new Scanner( process.getInputStream() );
			
			while ( scanner.hasNextLine() ){
			
				resultBuffer.append(scanner.nextLine()).append("\n");
			}
			
			scanner.close();
			errorReader.join();
			
			// A stop during the run destroys the process, which ends the streams normally, so the
			// flag is checked again to report an interruption instead of parsing partial output.
			if ( executionStopped )
				throw new InterruptedException();
			
		} catch ( InterruptedException e ) {
		
			throw new InterruptedException();
		} catch ( Exception e ) {

			throw new ExecutionException( e.getMessage() );
		}

		ClaspResultParser parser = new ClaspResultParser( resultBuffer.toString(), errorBuffer.toString());

		return new Result( parser.getAnswerSets() );

	}
	
	/**
	 * The flag and the process are volatile, so a stop from another thread is seen by execute, and
	 * a process created later still sees the flag through the check in execute.
	 */
	@Override
	public synchronized void stopExecution() {
		
		executionStopped = true;
		
		if ( process != null )
			process.destroy();
	}
	
}
