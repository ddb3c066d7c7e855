package org.quatevia.util;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;

/**
 * Rules for enum definitions.
 */
public class Lib_Enum {

	/**
	 * An enum name is written like a constant: an uppercase letter, followed by uppercase letters, digits or '_'.
	 * Throws a CodeError for any other name.
	 */
	public static void isValid(final String name, final DebugInfo debugInfo) {
		// The first char is checked on its own, since the loop below would also accept a leading
		// digit or '_'. Null and "" are invalid.
		boolean valid = name != null && name.length() > 0 && name.charAt(0) >= 'A' && name.charAt(0) <= 'Z';

		if(valid)
			for(final char c : name.toCharArray())
				if(!(c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_')) {
					valid = false;
					break;
				}

		if(!valid) throw new CodeError("Invalid enum name", "Only uppercase letters, digits and '_' are allowed, got: " + name, debugInfo);
	}

}
