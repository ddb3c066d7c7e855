/*
 * The app magic variable lets scripts control the running application. It covers exiting, keeping
 * the app alive, running hot code, reading the arguments, and redirecting log and output files.
 * Every call first passes a sandbox check for "app". Names starting with "::@" are then handed to
 * the App, other names are dispatched by the switch, and unknown names return null. The setters
 * and keep return this so calls can be chained.
 */
package org.quatevia.object.magic.var;

import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.MOut;
import de.mn77.base.sys.file.Lib_TextFile;
import de.mn77.base.sys.file.MDir;
import de.mn77.base.sys.file.MFile;

import java.io.File;

import org.quatevia.error.ExternalError;
import org.quatevia.model.App;
import org.quatevia.model.ExecutedCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.filesys.JMo_Dir;
import org.quatevia.object.filesys.JMo_File;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.magic.I_MagicReplace;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Exec;

public class MV_APP extends A_MagicVar implements I_Object, I_MagicReplace {

	public static final String ID = "app";


	public MV_APP() {
		super( false );
	}

	@SuppressWarnings("fallthrough")
	@Override
	protected I_Object call2( final CallRuntime cr, final String m ) {

		// The check runs for every name, including unknown ones that end up returning null.
		cr.getApp().strict.checkSandbox( cr, ID );

		// This is tested before the switch, so a name with this prefix never reaches the cases.
		if( m.startsWith( "::@" ) )
			return cr.getApp().call( cr );

		switch( m ) {
			case "=":
				// "=" needs exactly one exit code, while "exit" takes zero or one.
				return this.mExit( cr, 1, 1 );

			case "exit":
				return this.mExit( cr, 0, 1 );

			case "keep":
				return this.mKeep( cr );

			case "exec":
				return this.mExec( cr );

			case "args":
				// "args" accepts no arguments.
				cr.argsNone();
				return cr.getApp().getArgs();

			case "setLogDir":
				return this.mSetLogDir( cr );

			case "setLogFile":
				return this.mSetLogFile( cr );

			case "setOutput":
				return this.mSetOutput( cr );

			case "resetOutput":
				return this.mResetOutput( cr );

			default:
				return null;
		}
	}

	@Override
	public String getID() {
		return ID;
	}

	private A_Immutable mExec( final CallRuntime cr ) {
		final JMo_Str arg = cr.arg( this, JMo_Str.class );
		// The argument is read before the unsafe-hot-code check. Both the check and the execution
		// use the label "app.exec".
		cr.getStrict().checkUnsafeHotCode( cr, this.toString() + ".exec" );
		return Lib_Exec.execJayMoHot( cr, arg.rawObject(), this.toString() + ".exec" );
	}

	private I_Object mExit( final CallRuntime cr, final int parsMin, final int parsMax ) {
		final I_Object[] args = cr.argsFlex( this, parsMin, parsMax );
		// The exit state stays 0 when no argument is passed. For example, exit() exits with 0 and
		// exit(3) exits with 3.
		int exitState = 0;
		if( args.length == 1 ) {
			final JMo_Int arg = cr.argType( args[0], JMo_Int.class );
			exitState = arg.rawObject();
		}
		final App app = cr.getApp();
		app.exit( cr, exitState );
		// The result wraps the App, not this variable.
		return new ExecutedCallResult( app );
	}

	private I_Object mKeep( final CallRuntime cr ) {
		cr.argsNone();
		cr.getApp().setKeep( cr );
		return this;
	}

	private I_Object mResetOutput( final CallRuntime cr ) {
		cr.argsNone();
		// Passing null clears the configured output file.
		cr.getApp().setOutputFile( null );
		return this;
	}

	private I_Object mSetLogDir( final CallRuntime cr ) {
		// Accepts either a Dir or a Str path. Any Err_FileSys from building the MDir or setting
		// the log directory becomes an ExternalError titled "Directory error".
		final I_Object arg = cr.argExt( this, JMo_Dir.class, JMo_Str.class );
		try {
			MDir dir = null;
			if( arg instanceof JMo_Dir ) {
				final File f = ((JMo_Dir)arg).getInternalFile();
				dir = new MDir( f );
			}
			else {
				final String s = ((JMo_Str)arg).rawString();
				dir = new MDir( s );
			}
			MOut.setLogDir( dir );
			return this;
		}
		catch( final Err_FileSys e ) {
			throw new ExternalError( cr, "Directory error", e.getMessage() );
		}
	}

	private I_Object mSetLogFile( final CallRuntime cr ) {
		final I_Object arg = cr.argExt( this, JMo_File.class, JMo_Str.class );
		// A Str is used as given, while a File contributes its absolute path. No filesystem error
		// is caught in this method.
		final String filePath = arg instanceof JMo_Str
			? ((JMo_Str)arg).rawObject()
			: ((JMo_File)arg).getInternalFile().getAbsolutePath();
		final File file = new File( filePath );
		MOut.setLogFile( file );
		return this;
	}

	private I_Object mSetOutput( final CallRuntime cr ) {
		// Takes exactly two arguments: a File or Str target, then a Bool that says whether to
		// empty that file.
		final I_Object[] args = cr.argsExt( this, new Class<?>[]{ JMo_File.class, JMo_Str.class }, new Class<?>[]{ JMo_Bool.class } );
		final String path = args[0] instanceof JMo_Str
			? ((JMo_Str)args[0]).rawObject()
			: ((JMo_File)args[0]).getInternalFile().getAbsolutePath();
		final MFile file = new MFile( path );
		cr.getApp().setOutputFile( file );
		// Clearing runs after the new file is set, so it empties the new target. A failed write is
		// an ExternalError of this call.
		final boolean clear = ((JMo_Bool)args[1]).rawBoolean();
		if( clear )
			try {
				Lib_TextFile.set( cr.getApp().getOutputFile().getFile(), "" );
			}
			catch( final Err_FileSys e ) {
				throw new ExternalError( cr, "Output error", e.getMessage() );
			}
		return this;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// The IDENT form gives "app", and every other form gives "App".
		return type == STYPE.IDENT
			? ID
			: "App";
	}

}
