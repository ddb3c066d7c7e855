// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.convert;

import de.mn77.base.data.struct.SimpleList;

/**
 * Conversions of arrays.
 */
public class ConvertArray {

	public static <T> SimpleList<T> toSimpleList( final T[] arr ) {
		final SimpleList<T> list = new SimpleList<>( arr.length );
		for( final T t : arr )
			list.add( t );
		return list;
	}

	/**
	 * Joins the items with sep between them.
	 */
	public static String toString( final String sep, final Object[] arr ) {
		return ConvertSequence.toString( sep, arr );
	}

}
