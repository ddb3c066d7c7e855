package org.quatevia.model;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.MFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.error.ErrorBase;
import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.error.JayMoError;
import org.quatevia.error.ReturnException;
import org.quatevia.error.RuntimeWarning;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.magic.con.MagicConstSelf;
import org.quatevia.object.pseudo.JMo_Error;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.parser.ParseManagerFunc;
import org.quatevia.parser.ParseManagerObj;
import org.quatevia.parser.Parser_App;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.Instance;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ErrorComposer;
import org.quatevia.util.Lib_Convert;

/**
 * A script program: the root type with its block, the parse managers, the strict settings, the
 * output and the run.
 */
public class App extends A_Object {

	public static final String ROOT = "Root";

	public final StrictManager    strict;
	public final ParseManagerFunc parsemanager_func;
	public final ParseManagerObj  parsemanager_obj;

	private final Type                                     root;
	private final boolean                                  terminalModeRaw;
	private boolean                                        debug;
	private MFile                                          outputFile  = null;
	private String[]                                       args        = new String[0];
	private final HashMap<String, MagicConstSelf>          magicConsts = new HashMap<>();
	private final HashSet<String>                          imports     = new HashSet<>();
	private final HashMap<String, SimpleList<CallRuntime>> handlers    = new HashMap<>();
	private Instance                                       rootInstance = null;
	private boolean                                        terminate   = false;
	private int                                            exitCode    = 0;


	public App( final boolean terminalModeRaw, final boolean debug ) {
		this.terminalModeRaw = terminalModeRaw;
		this.debug = debug;
		this.root = new Type( App.ROOT, null );
		this.parsemanager_func = new ParseManagerFunc();
		this.parsemanager_obj = new ParseManagerObj();
		this.strict = new StrictManager( this );
	}


	public void addMagicConst( final String name, final MagicConstSelf mc, final DebugInfo debug ) {
		// Each name may be defined only once per App; a second definition fails at parse time.
		if( this.magicConsts.containsKey( name ) ) throw new CodeError( "Magic constant is already defined", "__" + name, debug );
		this.magicConsts.put( name, mc );
	}

	/**
	 * Runs the script, then its exit handlers. An error, that no error handler takes, is thrown.
	 *
	 * @return The result of the last root call
	 */
	public I_Object exec( final String[] args ) {
		try {
			return this.iStart( args );
		}
		catch( final ErrorBase e ) {
			// A ReturnException is flow control and never reaches the error handlers. A handled
			// error makes exec give nil.
			if( e instanceof ReturnException || !this.iErrorHandler( e ) ) throw e;
			return Nil.NIL;
		}
		finally {
			// Exit handlers run after success and after an error alike, and only once, because
			// iExitHandler removes them.
			this.iExitHandler();
		}
	}

	/**
	 * Runs code inside of this running App, with the root instance.
	 */
	public I_Object execHot( final String code ) {
		// The parser appends the new calls to the root block. They are moved out again, also after
		// a parse error, so a later run of the root block does not repeat them.
		final SimpleList<Call> calls = this.root.getBlock().getCalls();
		final int start = calls.size();
		final SimpleList<Call> hot = new SimpleList<>();
		try {
			new Parser_App().parseText( this, code );
		}
		finally {
			// Removing at index start again and again keeps the parsed order.
			while( calls.size() > start )
				hot.add( calls.removeIndex( start ) );
		}
		// The calls run on the root instance, so the App must have been started first.
		return this.iExecCalls( hot );
	}

	/**
	 * Ends the run: every following call gives nil.
	 */
	public void exit( final CallRuntime cr, final int state ) {
		// This only sets flags; the running call ends normally and iExecCalls stops before the
		// next root call.
		this.exitCode = state;
		this.terminate = true;
	}

	/**
	 * The arguments of the script as List of Str.
	 */
	public I_Object getArgs() {
		final SimpleList<I_Object> list = new SimpleList<>( this.args.length );
		for( final String s : this.args )
			list.add( new JMo_Str( s ) );
		return new JMo_List( list );
	}

	public int getExitCode() {
		return this.exitCode;
	}

	/**
	 * @return The magic constant defined by the script, or null.
	 */
	public I_Object getMagicConst( final String name ) {
		return this.magicConsts.get( name );
	}

	public MFile getOutputFile() {
		return this.outputFile;
	}

	public Type getRootType() {
		return this.root;
	}

	/**
	 * Includes a script file: its code becomes part of this App, at the place of the include.
	 *
	 * @param fileBase - the directory of the including script, or null
	 */
	public void importsAdd( final String fileBase, final String include, final DebugInfo debug ) {
		File file = new File( include );
		if( !file.isAbsolute() && fileBase != null ) file = new File( fileBase, include );
		// Canonical paths let the same file reached by different relative paths be parsed once, so
		// includes that form a cycle end.
		if( !this.importsRecord( file ) ) return;

		if( !file.isFile() ) throw new CodeError( "Include file not found", file.getAbsolutePath(), debug );
		try {
			new Parser_App().parseFile( this, file );
		}
		catch( final Err_FileSys e ) {
			throw new CodeError( "Include file not readable", file.getAbsolutePath(), debug );
		}
	}

	/**
	 * Records a file as parsed, the start file too, so that an include of it is skipped.
	 *
	 * @return false if the file was recorded before
	 */
	public boolean importsRecord( final File file ) {
		try {
			return this.imports.add( file.getCanonicalPath() );
		}
		catch( final IOException e ) {
			// If the canonical path cannot be found, the absolute path is used instead.
			return this.imports.add( file.getAbsolutePath() );
		}
	}

	public boolean isDebug() {
		return this.debug;
	}

	public boolean isTerminalModeRaw() {
		return this.terminalModeRaw;
	}

	/**
	 * Runs the script and shows an uncaught error on stderr.
	 *
	 * @return The exit code: the one given with app.exit, 0 at the end, 1 after an uncaught error.
	 */
	public int run( final String... args ) {
		try {
			this.iStart( args );
		}
		catch( final ReturnException e ) {
			// A return at root level ends the script.
		}
		catch( final ErrorBase e ) {
			if( !this.iErrorHandler( e ) ) {
				this.showError( e );
				// A code set with app.exit is kept unless it is 0. For example, exit(3) followed
				// by an error gives 3, while an error after exit(0) gives 1.
				if( !this.terminate || this.exitCode == 0 ) this.exitCode = 1;
			}
		}
		catch( final StackOverflowError e ) {
			this.showError( new JayMoError( e, null, "Stack overflow", "Too deep recursion" ) );
			this.exitCode = 1;
		}
		catch( final RuntimeException e ) {
			this.showError( new JayMoError( e, null, e.getClass().getSimpleName(), e.getMessage() ) );
			this.exitCode = 1;
		}
		// Exit handlers run after every outcome caught above; any other Error propagates without
		// them.
		this.iExitHandler();
		return this.exitCode;
	}

	public void setDebug() {
		this.debug = true;
	}

	public void setKeep( final CallRuntime cr ) {
		// A console run has nothing to keep open after the script.
	}

	/**
	 * @param file - null sets the output back to stdout
	 */
	public void setOutputFile( final MFile file ) {
		this.outputFile = file;
	}

	/**
	 * Prints the report of an error to stderr.
	 */
	public void showError( final Throwable t ) {
		final CallRuntime cr = t instanceof ErrorBaseDebug ? ((ErrorBaseDebug)t).getCallRuntime() : null;
		// stdout is flushed first, so the report appears after the output that came before it.
		System.out.flush();
		System.err.println( new ErrorComposer( t, cr ).compose() );
		System.err.flush();
	}

	/**
	 * @return True, if the run is stopped and every call only gives nil.
	 */
	public boolean toBeTerminated() {
		return this.terminate;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return type == STYPE.IDENT ? "app" : "App";
	}

	public void warning( final CallRuntime cr, final RuntimeWarning warning ) {
		if( this.strict.isNoWarnings() ) return;
		System.out.flush();
		System.err.println( new ErrorComposer( warning, cr ).compose() );
		System.err.flush();
	}

	/**
	 * The event handlers of the App: "::@error" and "::@exit", each with a block.
	 */
	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		if( !method.startsWith( "::@" ) ) return null;
		// For example, "::@error" becomes "@error".
		final String event = method.substring( 2 );
		if( !event.equals( "@error" ) && !event.equals( "@exit" ) ) throw new CodeError( cr, "Unknown event", "The App has no event: " + event );
		cr.argsNone();
		if( !cr.hasBlock() ) throw new CodeError( cr, "Missing block for event handler", event );

		// Several handlers per event are kept and run in the order they were set. The cr is stored
		// so the block can run later in its own environment.
		this.handlers.computeIfAbsent( event, e -> new SimpleList<>() ).add( cr );
		return new ExecutedCallResult( this );
	}

	/**
	 * Runs each call on the main environment of the root instance.
	 */
	private I_Object iExecCalls( final SimpleList<Call> calls ) {
		I_Object result = Nil.NIL;
		for( int i = 0; i < calls.size(); i++ ) {
			// After app.exit the remaining root calls are skipped.
			if( this.terminate ) break;
			final Call call = calls.get( i );
			final CallRuntime crBase = new CallRuntime( null, this.rootInstance, call, this.rootInstance.getMainEnv() );
			final CallRuntime cr = crBase.copyVCE( this.rootInstance, this.rootInstance.getMainEnv(), false );
			try {
				result = Lib_Convert.toValue( cr, Block.execCall( cr, Nil.NIL ) );
			}
			catch( final ErrorBaseDebug e ) {
				// With lazy errors a failing root call is reported, the next call still runs, and
				// the exit code becomes 1.
				if( !this.strict.isLazyErrors() ) throw e;
				this.showError( e );
				this.exitCode = 1;
			}
		}
		return result;
	}

	/**
	 * @return True, if the error was handled by the script.
	 */
	private boolean iErrorHandler( final ErrorBase e ) {
		final SimpleList<CallRuntime> list = this.handlers.get( "@error" );
		// After app.exit no error handler runs, and the caller shows the error.
		if( list == null || this.terminate ) return false;
		final JMo_Error err = new JMo_Error( e );
		for( final CallRuntime cr : list )
			if( !this.iRunHandler( cr, err ) ) break;
		return true;
	}

	private void iExitHandler() {
		final SimpleList<CallRuntime> list = this.handlers.get( "@exit" );
		if( list == null ) return;
		// Removed first, so the exit handlers run at most once per App.
		this.handlers.remove( "@exit" );
		final boolean term = this.terminate;
		// Cleared so that calls inside the handlers are not turned into nil; an app.exit in one
		// handler stops the handlers after it.
		this.terminate = false;
		for( final CallRuntime cr : list ) {
			this.iRunHandler( cr, this );
			if( this.terminate ) break;
		}
		// A termination from before the handlers stays in force.
		this.terminate = term || this.terminate;
	}

	/**
	 * Runs the calls of the script.
	 */
	private I_Object iStart( final String[] args ) {
		if( args != null ) this.args = args;
		// Every start gets a new root instance, which execHot then uses.
		this.rootInstance = new Instance( null, this, this.root, null );
		this.rootInstance.setAlreadyInit();
		return this.iExecCalls( this.root.getBlock().getCalls() );
	}

	/**
	 * Runs the block of a handler, in the environment where it was set. An error in it is shown.
	 *
	 * @return False after an error
	 */
	private boolean iRunHandler( final CallRuntime cr, final I_Object it ) {
		try {
			// 'it' is the error for @error and the App itself for @exit.
			cr.call.getBlock().exec( cr.copyEventHandler( cr.call ), it );
		}
		catch( final ReturnException re ) {
			// Ends the handler
		}
		catch( final ErrorBase e ) {
			this.showError( e );
			this.exitCode = 1;
			return false;
		}
		return true;
	}

}
