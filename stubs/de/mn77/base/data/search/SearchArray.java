// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.search;

/**
 * Searching in arrays.
 */
public class SearchArray {

	public static boolean contains(final String[] arr, final String s) {
		for(final String item : arr)
			if(item == null ? s == null : item.equals(s))
				return true;
		return false;
	}

}
