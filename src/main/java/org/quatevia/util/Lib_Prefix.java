package org.quatevia.util;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.parser.Parser_Script;

/**
 * Type prefixes: after ">prefix("Abc")" a type name written with a leading '_' gets the prefix, so "_Foo" becomes
 * "Abc_Foo".
 */
public class Lib_Prefix {

	/**
	 * A prefix starts with an uppercase letter, followed by letters or digits.
	 */
	public static void checkPrefix(final String prefix, final DebugInfo debugInfo) {
		// Unlike enum names, lowercase letters are allowed after the first char, and '_' is not.
		boolean valid = prefix != null && prefix.length() > 0 && prefix.charAt(0) >= 'A' && prefix.charAt(0) <= 'Z';

		if(valid)
			for(final char c : prefix.toCharArray())
				if(!(c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) {
					valid = false;
					break;
				}

		if(!valid) throw new CodeError("Invalid prefix", "A prefix starts with an uppercase letter, followed by letters or digits. Got: " + prefix, debugInfo);
	}

	/**
	 * @param type - a type name, that starts with '_'
	 * @return the type name with the current prefix, e.g. "_Foo" -> "Abc_Foo"
	 */
	public static String addPrefix(final String type, final Parser_Script parser) {
		final String prefix = parser.getCurrentPrefix();
		// Without a prefix, a type with a leading '_' is an error instead of staying as it is.
		if(prefix == null) throw new CodeError("No prefix defined", "Set a prefix with '>prefix(\"Name\")' before using: " + type, parser);
		// The type keeps its '_', e.g. "Abc" + "_Foo" -> "Abc_Foo".
		return prefix + type;
	}

}
