package org.quatevia.util;

/**
 * Checks names against the naming rules of the script language.
 */
public class Lib_Comply {

	/**
	 * A variable name starts with a lowercase letter, followed by letters, digits or '_'. One trailing '?' marks a
	 * nilable variable, e.g. "abc", "it?", "line_2".
	 */
	public static boolean checkVarName(final String name) {
		if(name == null) return false;
		final int len = name.length();
		// A single trailing '?' is left out of the check, so "" and "?" give end 0 and fail.
		final int end = len > 0 && name.charAt(len - 1) == '?' ? len - 1 : len;
		if(end == 0) return false;

		final char c0 = name.charAt(0);
		// The first char must be 'a'..'z'.
		if(c0 < 'a' || c0 > 'z') return false;

		for(int i = 1; i < end; i++)
			if(!Lib_Parser.isNameChar(name.charAt(i))) return false;
		return true;
	}

}
