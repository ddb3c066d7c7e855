package org.quatevia.util;

import de.mn77.base.sys.file.Lib_TextFile;
import de.mn77.base.sys.file.MFile;

import org.quatevia.error.ExternalError;
import org.quatevia.model.App;
import org.quatevia.runtime.CallRuntime;

/**
 * Output of the script: to stdout or to the output file of the App.
 */
public class Lib_Output {

	/**
	 * With 'indent', every line but the first one gets a leading TAB, so a text with several
	 * lines stays together behind a label. Without, the text is returned as it is.
	 */
	public static String indentLines( final String s, final boolean indent ) {
		return indent ? s.replace( "\n", "\n\t" ) : s;
	}

	public static void out( final App app, final String s, final boolean newline ) {
		final String text = newline ? s + "\n" : s;
		// Without an App or an output file, the text goes to stdout and is flushed at once.
		final MFile file = app == null ? null : app.getOutputFile();

		if( file == null ) {
			System.out.print( text );
			System.out.flush();
		}
		else
			Lib_TextFile.append( file.getFile(), text, null );
	}

	public static void out( final CallRuntime cr, final String s, final boolean newline ) {
		try {
			Lib_Output.out( cr.getApp(), s, newline );
		}
		catch( final RuntimeException e ) {
			// Interpreter errors pass unchanged. Other runtime exceptions, e.g. from writing the
			// file, become an ExternalError at the call.
			if( e instanceof org.quatevia.error.ErrorBase ) throw e;
			throw new ExternalError( cr, "Output error", e.getMessage() );
		}
	}

	/**
	 * Removes the char at the end, if it is there.
	 */
	public static void removeEnd( final StringBuilder sb, final char c ) {
		final int len = sb.length();
		// Only one char is removed, e.g. "ab\n\n" with '\n' gives "ab\n".
		if( len > 0 && sb.charAt( len - 1 ) == c ) sb.setLength( len - 1 );
	}

}
