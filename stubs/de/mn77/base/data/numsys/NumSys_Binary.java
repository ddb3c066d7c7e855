// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.numsys;

/**
 * Binary number system.
 */
public class NumSys_Binary {

	/**
	 * Negative values give their 64 bit two's complement.
	 */
	public static String toBin(final long value) {
		return Long.toBinaryString(value);
	}

}
