package org.quatevia.util;

/**
 * Helpers for function names.
 */
public class Lib_Function {

	/**
	 * @param name - a function name, may be followed by arguments like "+(Int i)"
	 * @return true, if the name is an operator like "+" or "==", which is written without a dot
	 */
	public static boolean isMathematicFunction(final String name) {
		if(name == null) return false;
		int len = 0;
		for(final char c : name.toCharArray()) {
			// The name ends at '(', a space, '§' or '#', so e.g. "+(Int i)" checks only "+".
			if(c == '(' || c == ' ' || c == '§' || c == '#') break;
			if(Lib_Parser.isNameChar(c) || c == '.' || c == '@' || c == '¶' || c == ':' || c == '\\') return false;
			len++;
		}
		// An empty name, or one that starts with '(', is no operator.
		return len > 0;
	}

}
