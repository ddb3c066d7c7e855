package org.quatevia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.quatevia.model.App;
import org.quatevia.parser.Parser_App;


/**
 * Runs a script as the start does: Parser_App parses it, the App runs it. Output and error output are caught.
 */
public final class Script {

	public final String out;
	public final String err;
	public final int    exit;


	private Script( final String out, final String err, final int exit ) {
		this.out = out;
		this.err = err;
		this.exit = exit;
	}

	/** Parses and runs the code as a file in a new folder. */
	public static Script run( final String code, final String... args ) throws Exception {
		final Path dir = Files.createTempDirectory( "qv" );
		final File file = dir.resolve( "test.qv" ).toFile();
		Files.writeString( file.toPath(), code );
		return Script.runFile( file, args );
	}

	public static Script runFile( final File file, final String... args ) {
		return Script.capture( () -> {
			final App app = new Parser_App().parseFile( file );
			return app.run( args );
		} );
	}

	/** Runs the start with its command line arguments. */
	public static Script start( final String... args ) {
		return Script.capture( () -> JayMo.start( args ) );
	}

	private static Script capture( final Run run ) {
		final PrintStream oldOut = System.out;
		final PrintStream oldErr = System.err;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		int exit;
		try {
			System.setOut( new PrintStream( out, true, StandardCharsets.UTF_8 ) );
			System.setErr( new PrintStream( err, true, StandardCharsets.UTF_8 ) );
			exit = run.run();
		}
		catch( final Exception e ) {
			e.printStackTrace();
			exit = -1;
		}
		finally {
			System.setOut( oldOut );
			System.setErr( oldErr );
		}
		return new Script( out.toString( StandardCharsets.UTF_8 ), err.toString( StandardCharsets.UTF_8 ), exit );
	}


	private interface Run {

		int run() throws Exception;

	}

}
