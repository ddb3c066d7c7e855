// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.filter;

/**
 * Filters strings by allowed chars.
 */
public class FilterString {

	/**
	 * The longest start of s that holds only chars of allowed.
	 */
	public static String matchingLeft( final String allowed, final String s ) {
		int i = 0;
		while( i < s.length() && allowed.indexOf( s.charAt( i ) ) >= 0 )
			i++;
		return s.substring( 0, i );
	}

}
