// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.filter;

import de.mn77.base.error.Err_Runtime;

/**
 * Cuts strings at a char. If the char is missing and strict is false, the "before/till" methods give
 * the whole string and the "after/from" methods give "". With strict = true a missing char throws.
 */
public class CutString {

	/**
	 * Up to and including the first c.
	 */
	public static String tillFirst( final String s, final char c, final boolean strict ) {
		final int i = CutString.iIndex( s, c, strict );
		return i < 0 ? s : s.substring( 0, i + 1 );
	}

	/**
	 * From the first c on, including it.
	 */
	public static String fromFirst( final String s, final char c, final boolean strict ) {
		final int i = CutString.iIndex( s, c, strict );
		return i < 0 ? "" : s.substring( i );
	}

	/**
	 * Before the first c, without it.
	 */
	public static String beforeFirst( final String s, final char c, final boolean strict ) {
		final int i = CutString.iIndex( s, c, strict );
		return i < 0 ? s : s.substring( 0, i );
	}

	/**
	 * After the first c, without it.
	 */
	public static String afterFirst( final String s, final char c, final boolean strict ) {
		final int i = CutString.iIndex( s, c, strict );
		return i < 0 ? "" : s.substring( i + 1 );
	}

	/**
	 * Before the first of any of the chars, without it.
	 */
	public static String before( final String s, final char[] anyOf, final boolean strict ) {
		int min = -1;
		for( final char c : anyOf ) {
			final int i = s.indexOf( c );
			if( i >= 0 && (min < 0 || i < min) ) min = i;
		}
		if( min < 0 && strict ) throw new Err_Runtime( "Char not found", "Chars: " + new String( anyOf ), "String: " + s );
		return min < 0 ? s : s.substring( 0, min );
	}

	/**
	 * The tail from the last sep on, including sep. "" if sep is missing.
	 */
	public static String right( final String s, final String sep ) {
		final int i = s.lastIndexOf( sep );
		return i < 0 ? "" : s.substring( i );
	}


	private static int iIndex( final String s, final char c, final boolean strict ) {
		final int i = s.indexOf( c );
		if( i < 0 && strict ) throw new Err_Runtime( "Char not found", "Char: " + c, "String: " + s );
		return i;
	}

}
