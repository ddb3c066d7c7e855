// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base;

/**
 * Small general helpers.
 */
public class MN {

	public static boolean isEmpty( final String s ) {
		return s == null || s.isEmpty();
	}

}
