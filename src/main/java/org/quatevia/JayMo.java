/*
 * Runs the interpreter from the command line and returns the exit code. `start` sends a first
 * argument that begins with "--" to the help path. Otherwise it reads options until `-e CODE` or a
 * file name. The rest of the arguments become the script's arguments. It then parses the code into
 * an App and returns `App.run`'s result. The help path parses empty text into an App and builds a
 * root Instance and CallRuntime, so the help classes get a runtime context without a script.
 */
package org.quatevia;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.debug.DEBUG_MODE;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.MOut;
import de.mn77.base.version.VERSION_STAGE;
import de.mn77.base.version.Version;

import java.io.File;
import java.util.Arrays;

import org.quatevia.error.ErrorBase;
import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.error.JayMoError;
import org.quatevia.model.App;
import org.quatevia.model.Call;
import org.quatevia.object.immute.Nil;
import org.quatevia.parser.Parser_App;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.Instance;
import org.quatevia.util.ErrorComposer;
import org.quatevia.util.help.HELP_TYPE;
import org.quatevia.util.help.HelpFileLoader;
import org.quatevia.util.help.HelpFilter;
import org.quatevia.util.help.Help_Constructors;
import org.quatevia.util.help.Help_Functions;
import org.quatevia.util.help.Help_Types;
import org.quatevia.util.help.R_HelpTypeInfo;
import org.quatevia.util.help.SEARCHALIGN;
import org.quatevia.util.help.Util_Help;

/**
 * Start of the interpreter:
 *
 * <pre>
 * java -jar quatevia.jar [OPTIONS] FILE [ARGS...]
 * java -jar quatevia.jar [OPTIONS] -e CODE [ARGS...]
 * java -jar quatevia.jar --types [SEARCH] | --constructors TYPE | --functions TYPE [SEARCH]
 * </pre>
 *
 * Options: -d debug, -v version, -e run the code; the help options show the types, the constructors or the functions
 * of a type.
 */
public class JayMo {

	/**
	 * Version stage constant, declared alongside the version and usage text.
	 */
	public static final VERSION_STAGE STAGE   = VERSION_STAGE.BETA;
	/**
	 * Printed to stderr by `iUsage` for every argument mistake.
	 */
	public static final String        USAGE   = "Usage: java -jar quatevia.jar [-d] [-v] (FILE | -e CODE) [ARGS...]\n"
		+ "       java -jar quatevia.jar (--types [SEARCH] | --constructors TYPE | --functions TYPE [SEARCH])";

	private static final Version      VERSION = new Version();


	public static void main( final String[] args ) {
		// Only `main` ends the JVM, so `start` can also be called from Java and returns the code
		// instead.
		System.exit( JayMo.start( args ) );
	}

	/**
	 * Runs the start with the arguments of the command line.
	 *
	 * @return The exit code
	 */
	public static int start( final String[] args ) {
		// Any "--" argument comes here, even an unknown one such as "--foo", which then gets the
		// usage text because the type is null.
		if( args.length > 0 && args[0].startsWith( "--" ) ) return JayMo.iHelp( args );
		final Parser_App parser = new Parser_App();
		String code = null;
		String file = null;
		int idx = 0;

		// Options must come before the script. `-d` may appear more than once. `-e` or a file name
		// ends the loop, so later options reach the script. Example: ["-d", "run.qv", "-x"] gives
		// file "run.qv" and script arguments ["-x"].
		while( idx < args.length ) {
			final String a = args[idx];
			if( a.equals( "-d" ) ) {
				parser.setDebug();
				MOut.setDebug( DEBUG_MODE.MINIMAL );
				MOut.setJavaErrors( true );
				idx++;
			}
			else if( a.equals( "-v" ) ) {
				// `-v` prints and returns 0 before anything is parsed, but only when it comes
				// before the file or `-e`.
				System.out.println( parser.getVersionString( true, true, true ) );
				return 0;
			}
			else if( a.equals( "-e" ) ) {
				// `-e` as the last argument has no code to run.
				if( idx + 1 >= args.length ) return JayMo.iUsage();
				code = args[idx + 1];
				idx += 2;
				break;
			}
			else if( a.startsWith( "-" ) && a.length() > 1 ) {
				System.err.println( "Unknown option: " + a );
				return JayMo.iUsage();
			}
			else {
				file = a;
				idx++;
				break;
			}
		}
		// Reached when the arguments hold only options, for example just "-d".
		if( code == null && file == null ) return JayMo.iUsage();
		// `idx` now points past the file or code. When nothing follows, `copyOfRange` gives an
		// empty array.
		final String[] scriptArgs = Arrays.copyOfRange( args, idx, args.length );

		App app;
		try {
			if( code != null )
				app = parser.parseText( code );
			else {
				final File f = new File( file );
				// `isFile` is false for a directory as well as for a missing path.
				if( !f.isFile() ) {
					System.err.println( "File not found: " + f.getAbsolutePath() );
					return 1;
				}
				app = parser.parseFile( f );
			}
		}
		catch( final ErrorBase e ) {
			// Only debug errors carry a CallRuntime for the report. Others are composed without
			// one.
			final CallRuntime cr = e instanceof ErrorBaseDebug ? ((ErrorBaseDebug)e).getCallRuntime() : null;
			System.err.println( new ErrorComposer( e, cr ).compose() );
			return 1;
		}
		catch( final Err_FileSys e ) {
			System.err.println( new ErrorComposer( e, null ).compose() );
			return 1;
		}
		catch( final RuntimeException e ) {
			// Any other unchecked exception during parsing is reported as an internal error named
			// by its Java class.
			System.err.println( new ErrorComposer( new JayMoError( e, null, e.getClass().getSimpleName(), e.getMessage() ), null ).compose() );
			return 1;
		}

		// The script's exit code becomes the return value of `start`.
		return app.run( scriptArgs );
	}

	/**
	 * The version of the interpreter, loaded from the resource /jar/version.txt.
	 */
	public static Version version() {
		return JayMo.VERSION;
	}

	private static int iHelp( final String[] args ) {
		final HELP_TYPE type = args[0].equals( "--types" ) ? HELP_TYPE.TYPE
			: args[0].equals( "--constructors" ) ? HELP_TYPE.CONSTRUCTOR
			: args[0].equals( "--functions" ) ? HELP_TYPE.FUNCTION
			: null;
		// Allowed argument counts: `--types` takes 1 or 2, `--constructors` exactly 2, and
		// `--functions` 2 or 3. For example, "--functions Str len" is 3 and passes, but
		// "--constructors" alone is 1 and fails.
		if( type == null || args.length > 3 || type != HELP_TYPE.FUNCTION && args.length > 2 || type != HELP_TYPE.TYPE && args.length < 2 )
			return JayMo.iUsage();

		// An empty script gives a root type and block, which the Instance and CallRuntime below
		// need.
		final App app = new Parser_App().parseText( "" );
		final Instance inst = new Instance( null, app, app.getRootType(), null );
		final CallRuntime cr = new CallRuntime( null, inst, new Call( app.getRootType().getBlock(), Nil.NIL, null ), inst.getMainEnv() );
		final String typeSearch = args.length > 1 ? args[1] : "";
		// Only the function search is lower-cased. The type search keeps its case.
		final String funcSearch = args.length > 2 ? args[2].toLowerCase() : "";
		final HelpFilter filter = new HelpFilter( type, SEARCHALIGN.DEFAULT, typeSearch, SEARCHALIGN.DEFAULT, funcSearch );
		final SimpleList<String> types = new SimpleList<>();

		try {
			switch( type ) {
				case TYPE:
					for( final R_HelpTypeInfo info : HelpFileLoader.instance().getTypes( cr, filter ) )
						if( Util_Help.search( filter.typeAlign(), info.name(), typeSearch ) ) types.add( info.name() );
					// If a search finds no type, the search text itself is passed on, so it still
					// reaches `Help_Types`.
					if( types.size() == 0 && args.length > 1 ) types.add( typeSearch );
					// The last flag is true exactly when a search text was given.
					new Help_Types().show( cr, types, args.length > 1 );
					break;
				case CONSTRUCTOR:
					types.add( typeSearch );
					new Help_Constructors().show( cr, types, filter, true );
					break;
				case FUNCTION:
					types.add( typeSearch );
					new Help_Functions().show( cr, types, filter, false );
					break;
			}
		}
		catch( final ErrorBase e ) {
			// Help errors are shown through the App in the same way as script errors.
			app.showError( e );
			return 1;
		}
		return 0;
	}

	private static int iUsage() {
		System.err.println( JayMo.USAGE );
		return 1;
	}

}
