package org.quatevia.parser;

import de.mn77.base.data.util.Lib_Array;

import org.quatevia.error.CodeError;
import org.quatevia.model.Function;
import org.quatevia.model.Type;
import org.quatevia.parser.fdef.ParseFDef;
import org.quatevia.util.ALLOWED;
import org.quatevia.util.BLOCKED;

/**
 * Transforms a String consisting of function header definitions into a jMo-Function.
 *
 * All fully qualified function names are prefixed with "::"!
 * This improves readability as the static function call can be recognized better.
 *
 * Examples:
 * [::print x,y=STDOUT]
 * []:print it]
 * [::app/print) x,y=STDOUT]
 */

public class Parser_Function {

	private static final ParseFDef fDefParser = new ParseFDef();


	public static void parse(final Parser_Script parser, final Type currentType, final String s) {
		final Function f = Parser_Function.fDefParser.parse(parser, currentType, s);
		// A function may carry several names. Each is checked and registered to the same Function
		// object.
		for(final String fName : f.getNames()) {

			// Check if name of function is valid
			if(currentType.getFunctions().knows(fName)) throw new CodeError("Name of the function is already used!", "::" + fName, parser);

			if(Lib_Array.contains(BLOCKED.FUNCTIONS, fName)) throw new CodeError("Invalid definition, name for Function reserved!", "::" + fName, parser);
			// A name that matches an allowed overwrite only when case is ignored is rejected; it
			// must match that spelling exactly.
			final String fName_low = fName.toLowerCase();
			for(final String owOk : ALLOWED.overwriteFunctions) {
				if(fName_low.equals(owOk.toLowerCase()))
					if(!fName.equals(owOk)) throw new CodeError("Invalid overwrite of a function", "Got \"" + fName + "\" but correct name is \"" + owOk + "\"", parser);
			}

// TODO ev.params prüfen auf doppelte und magics

			// Situation after "::pf _a=1> b=2>c:FOO":
			// ev.params = {"a", "b"}
			// ev.preps = {"a"=>UserPvar["a"], "b"=>UserPvar["b"]}
			// ev.method.params = {UserPvar, "_a", ObjectString, "b=", ObjectString, "c"}
			currentType.getFunctions().add(fName, f);
		}

		// Parse block
		if(parser.buffer.nextLevelDiff() > 0)
			if(f.isOneLine()) throw new CodeError("No Block allowed for one-line-function!", "::" + f.getNames()[0], parser);
			else (new Parser_Block()).parse(parser, currentType, f, f.getBlock(), false);
	}
}
