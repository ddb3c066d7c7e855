/*
 * Reads the info resource again on every call and collects the trimmed values of lines whose key
 * matches. The three public methods differ only in the key they pass.
 */
package org.quatevia.info;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import de.mn77.base.data.struct.SimpleList;

import org.quatevia.error.JayMoError;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;

/**
 * The people of the project, from the data file /jar/info.txt: one entry a line, e.g.
 * "DEVELOPER: name". Empty lines and lines starting with '#' are skipped.
 */
public class Lib_Info {

	public static final String RESOURCE = "/jar/info.txt";


	public static I_Object developers( final CallRuntime cr ) {
		return Lib_Info.iList( cr, "DEVELOPER" );
	}

	public static I_Object sponsors( final CallRuntime cr ) {
		return Lib_Info.iList( cr, "SPONSOR" );
	}

	public static I_Object supporters( final CallRuntime cr ) {
		return Lib_Info.iList( cr, "SUPPORTER" );
	}

	private static JMo_List iList( final CallRuntime cr, final String key ) {
		final SimpleList<I_Object> result = new SimpleList<>();
		// Try-with-resources closes the stream even when the error below is thrown.
		try( InputStream is = Lib_Info.class.getResourceAsStream( Lib_Info.RESOURCE ) ) {
			if( is == null ) throw new JayMoError( cr, "Info data not found", Lib_Info.RESOURCE );
			final BufferedReader reader = new BufferedReader( new InputStreamReader( is, StandardCharsets.UTF_8 ) );
			String line;
			while( (line = reader.readLine()) != null ) {
				line = line.trim();
				if( line.length() == 0 || line.charAt( 0 ) == '#' ) continue;
				final int colon = line.indexOf( ':' );
				// A line without a colon has no key and is skipped.
				if( colon < 0 ) continue;
				// The key must match exactly, and case counts. Only the first colon splits, so
				// "DEVELOPER : a:b" gives the value "a:b".
				if( line.substring( 0, colon ).trim().equals( key ) ) result.add( new JMo_Str( line.substring( colon + 1 ).trim() ) );
			}
		}
		catch( final IOException e ) {
			// A read failure keeps the IOException as the cause.
			throw new JayMoError( e, cr, "Info data not readable", Lib_Info.RESOURCE );
		}
		return new JMo_List( result );
	}

}
