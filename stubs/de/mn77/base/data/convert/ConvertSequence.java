// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.convert;

/**
 * Conversions of sequences.
 */
public class ConvertSequence {

	/**
	 * Joins the items (String.valueOf) with sep between them.
	 */
	public static String toString( final String sep, final Object[] items ) {
		final StringBuilder sb = new StringBuilder();
		for( int i = 0; i < items.length; i++ ) {
			if( i > 0 ) sb.append( sep );
			sb.append( String.valueOf( items[i] ) );
		}
		return sb.toString();
	}

}
