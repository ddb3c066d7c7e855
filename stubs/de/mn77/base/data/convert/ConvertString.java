// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.convert;

import java.util.regex.Pattern;

import de.mn77.base.data.struct.SimpleList;

/**
 * Conversions of strings.
 */
public class ConvertString {

	/**
	 * Splits s at every sep. Empty parts are kept, also leading and trailing ones.
	 */
	public static SimpleList<String> toList( final char sep, final String s ) {
		return ConvertString.toList( String.valueOf( sep ), s );
	}

	/**
	 * Splits s at every sep. Empty parts are kept, also leading and trailing ones.
	 */
	public static SimpleList<String> toList( final String sep, final String s ) {
		final String[] parts = s.split( Pattern.quote( sep ), -1 );
		final SimpleList<String> list = new SimpleList<>( parts.length );
		for( final String part : parts )
			list.add( part );
		return list;
	}

	/**
	 * Splits a text into lines (\n, \r\n or \r). A final line break gives no extra empty line.
	 */
	public static SimpleList<String> toLines( final String text ) {
		final SimpleList<String> list = new SimpleList<>();
		text.lines().forEach( list::add );
		return list;
	}

}
