// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.util;

/**
 * Small math helpers.
 */
public class Lib_Math {

	/**
	 * Digit sum (German "Quersumme") of the absolute value, e.g. 1234 gives 10.
	 */
	public static int checksum(final long value) {
		final String digits = Long.toString(value);
		int sum = 0;
		for(int i = 0; i < digits.length(); i++) {
			final char c = digits.charAt(i);
			if(c >= '0' && c <= '9')
				sum += c - '0';
		}
		return sum;
	}

}
