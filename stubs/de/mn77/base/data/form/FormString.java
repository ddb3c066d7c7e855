// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.form;

import de.mn77.base.data.constant.ALIGN;

/**
 * Formatting of strings.
 */
public class FormString {

	/**
	 * Pads value with fill to width, using align (CENTER puts the odd char to the right). A longer
	 * value is cut to width if cut is set (the end is dropped, or with RIGHT the start), else kept.
	 */
	public static String width( final String value, final int width, final char fill, final ALIGN align, final boolean cut ) {
		final int len = value.length();
		if( len >= width ) {
			if( !cut || len == width ) return value;
			return align == ALIGN.RIGHT ? value.substring( len - width ) : value.substring( 0, width );
		}
		final int gap = width - len;
		switch( align ) {
			case RIGHT:
				return FormString.iFill( fill, gap ) + value;
			case CENTER:
				return FormString.iFill( fill, gap / 2 ) + value + FormString.iFill( fill, gap - gap / 2 );
			default:
				return value + FormString.iFill( fill, gap );
		}
	}

	/**
	 * Pads s with spaces on the right to width; a longer s is cut if cut is set.
	 */
	public static String width( final int width, final String s, final boolean cut ) {
		return FormString.width( s, width, ' ', ALIGN.LEFT, cut );
	}

	/**
	 * Same as width(int,String,boolean).
	 */
	public static String length( final int width, final String s, final boolean cut ) {
		return FormString.width( s, width, ' ', ALIGN.LEFT, cut );
	}

	/**
	 * Escapes every backslash by doubling it.
	 */
	public static String escapeSlashes( final String s ) {
		return s.replace( "\\", "\\\\" );
	}


	private static String iFill( final char c, final int n ) {
		return String.valueOf( c ).repeat( n );
	}

}
