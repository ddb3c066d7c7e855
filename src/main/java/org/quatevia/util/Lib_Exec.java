package org.quatevia.util;

import org.quatevia.error.CodeError;
import org.quatevia.error.ErrorBase;
import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.error.ExternalError;
import org.quatevia.error.ReturnException;
import org.quatevia.model.App;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.ExecutedCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.pseudo.Return;
import org.quatevia.parser.Parser_App;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Running of blocks, streams, conditions and code.
 */
public class Lib_Exec {

	/**
	 * A loop needs a block or a stream to work on.
	 */
	public static void checkLoopWithout( final CallRuntime cr ) {
		// Without either one, a loop would have nothing to run on each lap.
		if( cr.getCallBlock() == null && cr.getStream() == null ) throw new CodeError( cr, "Loop without block or stream", "Append a block or a stream, for example '.print'" );
	}

	/**
	 * Runs the block of the call with 'it' as stream value, then the stream: on 'it' if there is
	 * no block, else on the result of the block. A Return leaving the block is given back as
	 * object.
	 *
	 * @return The result of the last part, or 'it' if there is nothing to run.
	 */
	public static I_Object execBlockStream( final CallRuntime cr, final I_Object it ) {
		final Block block = cr.getCallBlock();
		final Call stream = cr.getStream();
		I_Object result = it;

		if( block != null )
			try {
				// A ReturnException from the block ends the whole call here. The stream then
				// doesn't run.
				result = block.exec( cr, it );
			}
			catch( final ReturnException e ) {
				return e.get();
			}

		if( stream != null ) {
			// Without a block the stream gets 'it'. With a block it gets the result of the block.
			result = cr.execInit( stream, block == null ? it : result );
			if( result instanceof Return ) return result;
		}
		return result;
	}

	/**
	 * Runs the block, if check is true. The stream runs with 'res' in both cases, so a following ".else" can run.
	 *
	 * @param useBlockResult - true: the result of the block is given back, if there is no stream
	 * @return The result of the stream, or else 'res'
	 */
	public static I_Object execIf( final CallRuntime cr, final boolean check, final I_Object res, final boolean useBlockResult ) {
		final Block block = cr.getCallBlock();
		final Call stream = cr.getStream();
		// On false the block is skipped, but the stream still gets res, so a following ".else"
		// sees the tested value.
		if( !check ) return stream == null ? res : cr.execInit( stream, res );
		I_Object result = res;

		if( block != null ) {
			final I_Object r = block.exec( cr, res );
			if( useBlockResult ) result = r;
		}
		// The stream gets res, not the block result. With a stream, the block result is dropped
		// even when useBlockResult is set.
		if( stream != null ) result = cr.execInit( stream, res );
		return result;
	}

	/**
	 * Runs code in a new App in this process.
	 *
	 * @param args - the arguments for the script, or null
	 * @return The result of the code, or the exit code, if the code ended with app.exit
	 */
	public static A_Immutable execJayMo( final CallRuntime cr, final String code, final String title, final String[] args ) {
		final App outer = cr.getApp();
		final Parser_App parser = new Parser_App();
		// The new App takes the debug and terminal mode of the outer App, and below also its
		// output file, so both write to the same place.
		if( outer.isDebug() ) parser.setDebug();
		parser.setTerminalRawMode( outer.isTerminalModeRaw() );

		I_Object result;
		App app = null;
		try {
			app = parser.parseText( null, title, code );
			app.setOutputFile( outer.getOutputFile() );
			// Null args become an empty array.
			result = app.exec( args == null ? new String[0] : args );
		}
		catch( final ReturnException e ) {
			// A return at the top level ends the code with its value. e.get() is the Return, and
			// its get() is the value.
			result = e.get().get();
		}
		catch( final ErrorBase e ) {
			// Errors of the inner code are wrapped, so they show at the calling line with the
			// title.
			throw Lib_Exec.iError( cr, title, e );
		}

		// After app.exit the exit code is given back as Int instead of the result.
		if( app.toBeTerminated() ) return new JMo_Int( app.getExitCode() );
		return Lib_Exec.iImmutable( cr, result );
	}

	/**
	 * Runs code inside of the current App.
	 */
	public static A_Immutable execJayMoHot( final CallRuntime cr, final String code, final String title ) {
		I_Object result;
		try {
			result = cr.getApp().execHot( code );
		}
		catch( final ReturnException e ) {
			result = e.get().get();
		}
		catch( final ErrorBase e ) {
			throw Lib_Exec.iError( cr, title, e );
		}
		return Lib_Exec.iImmutable( cr, result );
	}

	/**
	 * Checks the result of one lap of a loop. NEXT goes on with its value, BREAK gives a Return
	 * whose loop result ends the loop, RETURN leaves the loop for the function.
	 */
	public static I_Object loopResult( final I_Object result ) {
		if( !(result instanceof Return) ) return result;
		final Return ret = (Return)result;
		switch( ret.getLevel() ) {
			case NEXT:
				return ret.get();
			case BREAK:
				// The loop result is already executed, no stream or block may follow.
				return new Return( Return.LEVEL.BREAK, new ExecutedCallResult( ret.get() ) );
			default:
				// Any other level, e.g. RETURN, is thrown on, so it leaves both the loop and the
				// function.
				throw new ReturnException( ret );
		}
	}

	/**
	 * An error of the run code, shown at the calling line.
	 */
	private static ExternalError iError( final CallRuntime cr, final String title, final ErrorBase e ) {
		// Errors without debug data give only their messages. ErrorBaseDebug adds the detail and
		// the source, each after " | ", when set.
		if( !(e instanceof ErrorBaseDebug) ) return new ExternalError( cr, "Error in " + title, Lib_Error.collectMessages( e ) );
		final ErrorBaseDebug ed = (ErrorBaseDebug)e;
		return new ExternalError( cr, "Error in " + title, Lib_Error.collectMessages( e ) + (ed.getDetail() == null ? "" : " | " + ed.getDetail()) + (ed.getSource() == null ? "" : " | " + ed.getSource()) );
	}

	private static A_Immutable iImmutable( final CallRuntime cr, I_Object result ) {
		// Null becomes Nil and an ExecutedCallResult is unwrapped. Whatever isn't immutable after
		// conversion is given back as its text.
		if( result == null ) return Nil.NIL;
		if( result instanceof ExecutedCallResult ) result = ((ExecutedCallResult)result).obj;
		result = Lib_Convert.toValue( cr, result );
		if( result instanceof A_Immutable ) return (A_Immutable)result;
		return new JMo_Str( result.toString( cr, STYPE.REGULAR ) );
	}

}
