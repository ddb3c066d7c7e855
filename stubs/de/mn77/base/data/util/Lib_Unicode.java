// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.util;

import de.mn77.base.data.ComplexUnicodeChar;

/**
 * Strings seen as a row of complex Unicode chars: one code point plus an optional following
 * variation selector (U+FE00..U+FE0F, U+E0100..U+E01EF). All indexes count such chars, 0-based.
 */
public class Lib_Unicode {

	public static ComplexUnicodeChar charAt(final String s, final int index) {
		final int start = Lib_Unicode.iOffset(s, index);
		if(start >= s.length())
			throw new StringIndexOutOfBoundsException("Index " + index + " out of bounds for length " + Lib_Unicode.length(s));
		final int cp = s.codePointAt(start);
		final int next = start + Character.charCount(cp);
		if(next < s.length()) {
			final int vs = s.codePointAt(next);
			if(Lib_Unicode.iIsVariationSelector(vs))
				return new ComplexUnicodeChar(cp, next + Character.charCount(vs) - start, vs);
		}
		return new ComplexUnicodeChar(cp, next - start);
	}

	public static int length(final String s) {
		int count = 0;
		for(int pos = 0; pos < s.length(); pos = Lib_Unicode.iNext(s, pos))
			count++;
		return count;
	}

	/**
	 * From 'from' (included) to the end.
	 */
	public static String substring(final String s, final int from) {
		return s.substring(Lib_Unicode.iCheckedOffset(s, from));
	}

	/**
	 * From 'from' (included) to 'to' (excluded).
	 */
	public static String substring(final String s, final int from, final int to) {
		if(from > to)
			throw new StringIndexOutOfBoundsException("begin " + from + ", end " + to);
		return s.substring(Lib_Unicode.iCheckedOffset(s, from), Lib_Unicode.iCheckedOffset(s, to));
	}

	private static int iCheckedOffset(final String s, final int index) {
		final int offset = Lib_Unicode.iOffset(s, index);
		if(index < 0 || offset > s.length())
			throw new StringIndexOutOfBoundsException("Index " + index + " out of bounds for length " + Lib_Unicode.length(s));
		return offset;
	}

	private static boolean iIsVariationSelector(final int cp) {
		return cp >= 0xFE00 && cp <= 0xFE0F || cp >= 0xE0100 && cp <= 0xE01EF;
	}

	/**
	 * Char offset of the complex char at index. Gives s.length() for index == length, and more
	 * than that for a bigger index.
	 */
	private static int iOffset(final String s, final int index) {
		if(index < 0)
			throw new StringIndexOutOfBoundsException("Index " + index + " is negative");
		int pos = 0;
		for(int i = 0; i < index; i++) {
			if(pos >= s.length())
				return s.length() + 1;
			pos = Lib_Unicode.iNext(s, pos);
		}
		return pos;
	}

	/**
	 * Char offset after the complex char that starts at pos.
	 */
	private static int iNext(final String s, int pos) {
		pos += Character.charCount(s.codePointAt(pos));
		if(pos < s.length()) {
			final int vs = s.codePointAt(pos);
			if(Lib_Unicode.iIsVariationSelector(vs))
				pos += Character.charCount(vs);
		}
		return pos;
	}

}
