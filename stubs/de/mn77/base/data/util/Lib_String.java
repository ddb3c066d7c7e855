// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.util;

/**
 * String helpers.
 */
public class Lib_String {

	/**
	 * Upper case first char.
	 *
	 * @param lowerRest - true: the other chars become lower case; false: they stay as they are
	 */
	public static String capitalize(final String s, final boolean lowerRest) {
		if(s == null || s.isEmpty())
			return s;
		final int first = s.codePointAt(0);
		final int len = Character.charCount(first);
		final String rest = s.substring(len);
		return new String(Character.toChars(Character.toUpperCase(first))) + (lowerRest ? rest.toLowerCase() : rest);
	}

	/**
	 * Replaces every c in s with 'with'.
	 */
	public static String replace(final String s, final char c, final String with) {
		return s.replace(String.valueOf(c), with);
	}

	/**
	 * The char c n times. n <= 0 gives "".
	 */
	public static String sequence(final char c, final int n) {
		if(n <= 0)
			return "";
		final char[] chars = new char[n];
		java.util.Arrays.fill(chars, c);
		return new String(chars);
	}

	/**
	 * Removes one pair of surrounding quotes (double or single), if present.
	 */
	public static String unquote(final String s) {
		if(s != null && s.length() >= 2) {
			final char first = s.charAt(0);
			if((first == '"' || first == '\'') && s.charAt(s.length() - 1) == first)
				return s.substring(1, s.length() - 1);
		}
		return s;
	}

}
