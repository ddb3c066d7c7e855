// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.numsys;

/**
 * Hexadecimal conversions.
 */
public class Lib_Hex {

	private static final char[] DIGITS_HIGH = "0123456789ABCDEF".toCharArray();


	/**
	 * Two upper case hex digits per byte, without separators.
	 */
	public static String bytesToHexHighString(final byte[] bytes) {
		final StringBuilder sb = new StringBuilder(bytes.length * 2);
		for(final byte b : bytes) {
			sb.append(DIGITS_HIGH[(b >> 4) & 0x0F]);
			sb.append(DIGITS_HIGH[b & 0x0F]);
		}
		return sb.toString();
	}

}
