/*
 * The jaymo magic variable runs further code and inspects the interpreter. exec runs a string, and
 * run reads a script file and runs it with optional arguments. version returns the short version
 * text, and allTypes lists every type name as Str objects. exec, run and allTypes each pass a
 * sandbox check labelled "jaymo.<method>" first, while version has none. Unknown names return
 * null.
 */
package org.quatevia.object.magic.var;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.Lib_TextFile;

import java.io.File;

import org.quatevia.JayMo;
import org.quatevia.error.ExternalError;
import org.quatevia.model.ObjectManager;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.filesys.JMo_File;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;

public class MV_JAYMO extends A_MagicVar {

	public static final String ID = "jaymo";


	public MV_JAYMO() {
		super( false );
	}


	@Override
	protected I_Object call2( final CallRuntime cr, final String m ) {
		switch( m ) {
			case "exec":
				cr.getStrict().checkSandbox( cr, this.toString() + ".exec" );
				return this.mExec( cr );
			case "run":
				cr.getStrict().checkSandbox( cr, this.toString() + ".run" );
				return this.mExecFile( cr );
			case "version":
				final String version = JayMo.version().toStringShort();
				return new JMo_Str( version, false );
			case "allTypes":
				cr.getStrict().checkSandbox( cr, this.toString() + ".allTypes" );
				return this.mAllTypes( cr );
			default:
				return null;
		}
	}

	@Override
	public String getID() {
		return ID;
	}

	private JMo_List mAllTypes( final CallRuntime cr ) {

		// The list is sized to the name count. Each name is wrapped in a Str, and the order is
		// kept.
		final SimpleList<String> names = ObjectManager.allTypes( cr );

		final SimpleList<I_Object> result = new SimpleList<>( names.size() );
		for( final String name : names )
			result.add( new JMo_Str( name, false ) );
		return new JMo_List( result );
	}

	private A_Immutable mExec( final CallRuntime cr ) {
		final JMo_Str arg = cr.arg( this, JMo_Str.class );
		// Runs the code with a null argument array, unlike run, which can pass a list.
		return Lib_Exec.execJayMo( cr, arg.rawObject(), this.toString() + ".exec", null );
	}

	private A_Immutable mExecFile( final CallRuntime cr ) {
		// Takes one or two arguments: a path as a Str or File, then an optional List that is
		// converted to strings.
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		{
			final I_Object target = cr.argTypeExt( args[0], JMo_Str.class, JMo_File.class );
			final File file = Lib_Convert.toFile( cr, target );

			// This stays null when no list is given.
			String[] argsArray = null;
			if( args.length == 2 ) {
				final JMo_List targetArgs = cr.argType( args[1], JMo_List.class );
				argsArray = Lib_Convert.toStringArray( targetArgs );
			}

			String script = null;
			try {
				script = Lib_TextFile.read( file );
			}
			catch( final Err_FileSys e ) {
				// A read failure becomes an ExternalError that names the absolute path instead of
				// repeating the underlying message.
				throw new ExternalError( cr, "File access error", "File: " + file.getAbsolutePath() );
			}
			// Code from the file is labelled "jaymo.run", and strings from exec are labelled
			// "jaymo.exec".
			return Lib_Exec.execJayMo( cr, script, this.toString() + ".run", argsArray );
		}
	}

}
