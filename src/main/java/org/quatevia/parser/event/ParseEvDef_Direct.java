/*
 * Reads an event definition head into an Event. It checks the "::@" prefix, takes the name
 * characters after it and prefixes them with "@", parses an optional parenthesised parameter list
 * through ParseFDef.parsePars, and rejects any text left over.
 */
package org.quatevia.parser.event;

import org.quatevia.error.CodeError;
import org.quatevia.model.Event;
import org.quatevia.model.FunctionPar;
import org.quatevia.model.Type;
import org.quatevia.parser.Parser_Script;
import org.quatevia.parser.fdef.ParseFDef;
import org.quatevia.util.Lib_Parser;

/**
 * Head of an event definition: "::@name" or "::@name(Str text, Int nr)"
 */
public class ParseEvDef_Direct {

	/**
	 * @param s - the line, starting with "::@"
	 */
	public Event parse(final Parser_Script parser, final Type type, String s) {
		s = s.trim();
		if(!s.startsWith("::@")) throw new CodeError("Invalid event definition", "Missing '::@' at: " + s, parser);
		String rem = s.substring(3);

		int pos = 0;
		while(pos < rem.length() && Lib_Parser.isNameChar(rem.charAt(pos)))
			pos++;
		if(pos == 0) throw new CodeError("Invalid event definition", "Missing name of event: " + s, parser);
		// For example, "::@click(Int x)" gives the name "@click" and leaves "(Int x)".
		final String name = "@" + rem.substring(0, pos);
		rem = rem.substring(pos);

		// Stays null, not an empty array, when there are no parentheses.
		FunctionPar[] pars = null;
		if(rem.startsWith("(")) {
			final int close = Lib_Parser.groupEnd('(', ')', rem, 0, parser.getDebugInfo());
			// Default values of the parameters are parsed in the type's block.
			pars = ParseFDef.parsePars(parser, type.getBlock(), rem.substring(1, close));
			rem = rem.substring(close + 1);
		}
		// For example, "::@click x" fails with "Unexpected: x".
		if(rem.trim().length() > 0) throw new CodeError("Invalid event definition", "Unexpected: " + rem.trim(), parser);
		return new Event(name, pars);
	}

}
