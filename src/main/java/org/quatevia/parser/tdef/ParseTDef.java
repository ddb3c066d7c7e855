package org.quatevia.parser.tdef;

import org.quatevia.error.CodeError;
import org.quatevia.model.Call;
import org.quatevia.model.Type;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.parser.fdef.ParseFDef;
import org.quatevia.util.Lib_Parser;
import org.quatevia.util.Lib_Prefix;

/**
 * Head of a type definition:
 *
 * <pre>
 * ::Name                              a type without constructor parameters
 * ::Name(Str name, Int age = 0)       parameters of the constructor, like function parameters
 * ::_Name(...)                        the name gets the current prefix
 * ::Name(...) ^ Parent(args)          extends the type Parent; the arguments may use the parameters
 * </pre>
 */
public class ParseTDef {

	/**
	 * @param parent - the type, in which the new type is defined
	 * @param s      - the line, starting with "::"
	 */
	public Type parse(final Parser_Script parser, final Type parent, String s) {
		s = s.trim();
		if(!s.startsWith("::")) throw new CodeError("Invalid type definition", "Missing '::' at: " + s, parser);
		String rem = s.substring(2).trim();

		int pos = 0;
		while(pos < rem.length() && Lib_Parser.isNameChar(rem.charAt(pos)))
			pos++;
		String name = rem.substring(0, pos);
		rem = rem.substring(pos);
		// A leading '_' is skipped for the uppercase test, so "::_" and "::_a" are rejected.
		final int start = name.startsWith("_") ? 1 : 0;
		if(name.length() <= start || name.charAt(start) < 'A' || name.charAt(start) > 'Z') throw new CodeError("Invalid type definition", "A type name starts with an uppercase letter: " + s, parser);
		if(start == 1) name = Lib_Prefix.addPrefix(name, parser);

		// The type is created before the parameters, because they are parsed in its block.
		final Type t = new Type(name, parent);

		if(rem.startsWith("(")) {
			final int close = Lib_Parser.groupEnd('(', ')', rem, 0, parser.getDebugInfo());
			// The parameters live in the type's block, so the arguments after '^' can use them.
			t.setParameters(ParseFDef.parsePars(parser, t.getBlock(), rem.substring(1, close)));
			rem = rem.substring(close + 1);
		}
		rem = rem.trim();

		if(rem.length() > 0) {
			if(rem.charAt(0) != '^') throw new CodeError("Invalid type definition", "Unexpected: " + rem, parser);
			String ext = rem.substring(1).trim();
			if(ext.length() == 0) throw new CodeError("Invalid type definition", "Missing parent type after '^'", parser);
			final int end = ParseTDef.iNameEnd(ext);
			// "^ Parent" without brackets is read as "Parent()".
			if(end == ext.length()) ext += "()";
			else if(ext.charAt(end) != '(') throw new CodeError("Invalid type definition", "Invalid parent type: " + ext, parser);
			final Call extCall = Parser_Call.parseCall(parser, t.getBlock(), ext, true);
			// Only the plain parent object is allowed: "^ Parent().x" or a stream after it is
			// rejected.
			if(extCall.method != null || extCall.hasStream()) throw new CodeError("Invalid type definition", "Only the parent type is allowed after '^', got: " + ext, parser);
			t.setExtends(extCall);
		}
		return t;
	}

	private static int iNameEnd(final String s) {
		int pos = 0;
		while(pos < s.length() && Lib_Parser.isNameChar(s.charAt(pos)))
			pos++;
		return pos;
	}

}
