// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.convert;

import java.util.Arrays;

/**
 * Conversions of any object.
 */
public class ConvertObject {

	/**
	 * A readable text of any object; arrays show their items, null gives "null".
	 */
	public static String toText( final Object o ) {
		if( o == null ) return "null";
		if( o.getClass().isArray() ) {
			final String s = Arrays.deepToString( new Object[]{o} );
			return s.substring( 1, s.length() - 1 );
		}
		return o.toString();
	}

}
