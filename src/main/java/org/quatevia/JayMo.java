package org.quatevia;

import de.mn77.base.error.Err_FileSys;
import de.mn77.base.version.VERSION_STAGE;
import de.mn77.base.version.Version;

import java.io.File;
import java.util.Arrays;

import org.quatevia.error.ErrorBase;
import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.error.JayMoError;
import org.quatevia.model.App;
import org.quatevia.parser.Parser_App;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.ErrorComposer;

/**
 * Start of the interpreter:
 *
 * <pre>
 * java -jar quatevia.jar [OPTIONS] FILE [ARGS...]
 * java -jar quatevia.jar [OPTIONS] -e CODE [ARGS...]
 * </pre>
 *
 * Options: -d debug, -v version, -e run the code.
 */
public class JayMo {

	public static final VERSION_STAGE STAGE   = VERSION_STAGE.BETA;
	public static final String        USAGE   = "Usage: java -jar quatevia.jar [-d] [-v] (FILE | -e CODE) [ARGS...]";

	private static final Version      VERSION = new Version();


	public static void main( final String[] args ) {
		System.exit( JayMo.start( args ) );
	}

	/**
	 * Runs the start with the arguments of the command line.
	 *
	 * @return The exit code
	 */
	public static int start( final String[] args ) {
		final Parser_App parser = new Parser_App();
		String code = null;
		String file = null;
		int idx = 0;

		while( idx < args.length ) {
			final String a = args[idx];
			if( a.equals( "-d" ) ) {
				parser.setDebug();
				idx++;
			}
			else if( a.equals( "-v" ) ) {
				System.out.println( parser.getVersionString( true, true, true ) );
				return 0;
			}
			else if( a.equals( "-e" ) ) {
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
		if( code == null && file == null ) return JayMo.iUsage();
		final String[] scriptArgs = Arrays.copyOfRange( args, idx, args.length );

		App app;
		try {
			if( code != null )
				app = parser.parseText( code );
			else {
				final File f = new File( file );
				if( !f.isFile() ) {
					System.err.println( "File not found: " + f.getAbsolutePath() );
					return 1;
				}
				app = parser.parseFile( f );
			}
		}
		catch( final ErrorBase e ) {
			final CallRuntime cr = e instanceof ErrorBaseDebug ? ((ErrorBaseDebug)e).getCallRuntime() : null;
			System.err.println( new ErrorComposer( e, cr ).compose() );
			return 1;
		}
		catch( final Err_FileSys e ) {
			System.err.println( new ErrorComposer( e, null ).compose() );
			return 1;
		}
		catch( final RuntimeException e ) {
			System.err.println( new ErrorComposer( new JayMoError( e, null, e.getClass().getSimpleName(), e.getMessage() ), null ).compose() );
			return 1;
		}

		return app.run( scriptArgs );
	}

	/**
	 * The version of the interpreter, loaded from the resource /jar/version.txt.
	 */
	public static Version version() {
		return JayMo.VERSION;
	}

	private static int iUsage() {
		System.err.println( JayMo.USAGE );
		return 1;
	}

}
