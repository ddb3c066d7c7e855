package org.quatevia.parser.fdef;

import de.mn77.base.data.struct.SimpleList;

import java.util.List;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.Function;
import org.quatevia.model.FunctionPar;
import org.quatevia.model.Type;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;
import org.quatevia.util.Lib_Prefix;
import org.quatevia.util.Lib_StringParser;
import org.quatevia.util.Lib_Type;

/**
 * Head of a function definition:
 *
 * <pre>
 * ::name                              without parameters
 * ::name(Int a, b, Str c = "x")       parameters: [Type] name [= default value]; defaults only from the right side
 * ::name(Int? a)                      a nilable parameter, the variable is "a?"
 * ::name|alias(...)                   several names for one function
 * ::name!(...)                        control function: a call of it may have a block, func.pass(x) runs it
 * ::name(...) Int                     type of the result
 * ::name(...) Int = a * 2             one-line function: the call is the body and gives the result
 * ::+(Int a)                          an operator as name
 * </pre>
 */
public class ParseFDef {

	/**
	 * An operator name is a run of these characters: "::+(Int a)" gives "+", "::!=" gives "!=".
	 */
	private static final String OPERATOR_CHARS = "+-*/%<>=!&|^~";


	/**
	 * @param s - the line, starting with "::"
	 */
	public Function parse(final Parser_Script parser, final Type type, String s) {
		s = s.trim();
		if(!s.startsWith("::")) throw new CodeError("Invalid function definition", "Missing '::' at: " + s, parser);
		String rem = s.substring(2).trim();

		// Names
		final SimpleList<String> names = new SimpleList<>();
		boolean control = false;
		// Operator names take no aliases and no '!' marker.
		if(rem.length() > 0 && ParseFDef.OPERATOR_CHARS.indexOf(rem.charAt(0)) >= 0) {
			int pos = 0;
			while(pos < rem.length() && ParseFDef.OPERATOR_CHARS.indexOf(rem.charAt(pos)) >= 0)
				pos++;
			names.add(rem.substring(0, pos));
			rem = rem.substring(pos);
		}
		else
			while(true) {
				int pos = 0;
				while(pos < rem.length() && Lib_Parser.isNameChar(rem.charAt(pos)))
					pos++;
				if(pos == 0) throw new CodeError("Invalid function definition", "Missing name of function at: " + s, parser);
				final String name = rem.substring(0, pos);
				final char c0 = name.charAt(0);
				// Digits and uppercase letters may not start a name; '_' may.
				if(!(c0 >= 'a' && c0 <= 'z' || c0 == '_')) throw new CodeError("Invalid function definition", "A function name starts with a lowercase letter: " + name, parser);
				names.add(name);
				rem = rem.substring(pos);
				// '!' after any of the names marks the whole function: "::a|b!" is a control
				// function.
				if(rem.startsWith("!")) {
					control = true;
					rem = rem.substring(1);
				}
				if(!rem.startsWith("|")) break;
				rem = rem.substring(1);
			}

		// Parameters
		FunctionPar[] pars = null;
		if(rem.startsWith("(")) {
			// close is the index of the matching ')' in rem.
			final int close = Lib_Parser.groupEnd('(', ')', rem, 0, parser.getDebugInfo());
			pars = ParseFDef.parsePars(parser, type.getBlock(), rem.substring(1, close));
			rem = rem.substring(close + 1);
		}
		rem = rem.trim();

		// Type of result
		String returnType = null;
		// Anything left that doesn't start with '=' is read as the type of the result.
		if(rem.length() > 0 && rem.charAt(0) != '=') {
			int pos = 0;
			// '?' is part of the scan so "Int?" is kept together; a '?' inside, e.g. "In?t", is
			// rejected by checkType.
			while(pos < rem.length() && (Lib_Parser.isNameChar(rem.charAt(pos)) || rem.charAt(pos) == '?'))
				pos++;
			if(pos == 0) throw new CodeError("Invalid function definition", "Unexpected: " + rem, parser);
			// checkType removes the trailing '?', so it is added back here: "_Foo?" gives the
			// prefixed name plus "?".
			returnType = ParseFDef.checkType(parser, rem.substring(0, pos)) + (rem.charAt(pos - 1) == '?' ? "?" : ""); // Int? = nilable result
			rem = rem.substring(pos).trim();
		}

		// Made before the one-line body is parsed, because the body goes into f's block.
		final Function f = new Function(type, names.toArray(new String[names.size()]), pars, returnType, control);

		// One-line function
		if(rem.length() > 0) {
			if(rem.charAt(0) != '=') throw new CodeError("Invalid function definition", "Unexpected: " + rem, parser);
			final String body = rem.substring(1).trim();
			if(body.length() == 0) throw new CodeError("Invalid function definition", "Missing call after '='", parser);
			final Call call = Parser_Call.parseCall(parser, f.getBlock(), body, false);
			f.setOneLine(call);
		}
		return f;
	}

	/**
	 * Checks a type name and adds the prefix to a name starting with '_'. A trailing '?' is removed.
	 */
	public static String checkType(final Parser_Script parser, String type) {
		// Only one trailing '?' is removed: "Int??" becomes "Int?" and is then rejected.
		if(type.endsWith("?")) type = type.substring(0, type.length() - 1);
		if(type.length() == 0 || type.indexOf('?') >= 0) throw new CodeError("Invalid type", type, parser);
		Lib_Type.checkValidity(type, parser);
		if(type.charAt(0) == '_') type = Lib_Prefix.addPrefix(type, parser);
		return type;
	}

	/**
	 * Parameters, separated by commas: [Type] name [= default value]
	 *
	 * @param block - the block for the default values
	 */
	public static FunctionPar[] parsePars(final Parser_Script parser, final Block block, final String s) {
		final List<String> items = Lib_StringParser.splitArgs(s, parser.getDebugInfo());
		final FunctionPar[] result = new FunctionPar[items.size()];
		final SimpleList<String> known = new SimpleList<>();
		boolean needDefault = false;

		for(int i = 0; i < result.length; i++) {
			String item = items.get(i);
			Call defaultValue = null;
			final int eq = ParseFDef.iFindLet(item);
			// The default value is parsed into the given block.
			if(eq >= 0) {
				final String value = item.substring(eq + 1).trim();
				if(value.length() == 0) throw new CodeError("Invalid parameter", "Missing default value: " + item, parser);
				defaultValue = Parser_Call.parseCall(parser, block, value, true);
				item = item.substring(0, eq).trim();
				needDefault = true;
			}
			else if(needDefault) throw new CodeError("Invalid parameter", "Parameters with default values must be at the end: " + item, parser);

			String type = null;
			String name = item;
			// The first space or tab splits type and name: "Int a" gives type "Int", a plain "a"
			// has no type.
			final int gap = ParseFDef.iGap(item);
			if(gap >= 0) {
				type = item.substring(0, gap).trim();
				name = item.substring(gap).trim();
			}

			boolean nilable = false;
			if(type != null) {
				// A nilable type makes the name end with '?': "Int? a" gives "a?", "Int? a?" stays
				// "a?".
				nilable = type.endsWith("?");
				type = ParseFDef.checkType(parser, type);
			}
			if(nilable && !name.endsWith("?")) name += "?";

			// The name must start with a letter; a '?' is allowed only as its last character.
			if(name.length() == 0 || !ParseFDef.iValidName(name)) throw new CodeError("Invalid parameter", "Invalid name: " + item, parser);
			// Compared after the '?' is added, so "a" and "Int? a" count as different names.
			if(known.contains(name)) throw new CodeError("Invalid parameter", "Name is used twice: " + name, parser);
			known.add(name);
			result[i] = new FunctionPar(name, type, defaultValue);
		}
		return result;
	}

	/**
	 * @return the position of a single '=' outside of brackets and strings, or -1
	 */
	private static int iFindLet(final String s) {
		int depth = 0;
		for(int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			// All bracket kinds share one depth, so an '=' inside e.g. "f(x = 1)" doesn't split.
			if(c == '(' || c == '[' || c == '{') depth++;
			else if(c == ')' || c == ']' || c == '}') depth--;
			else if(c == '"' || c == '\'') i = Lib_Parser.quoteEnd(s, i, null);
			else if(c == '=' && depth == 0) return i;
		}
		return -1;
	}

	/**
	 * @return the position of the space between type and name, or -1 if there is no type
	 */
	private static int iGap(final String s) {
		for(int i = 0; i < s.length(); i++)
			if(s.charAt(i) == ' ' || s.charAt(i) == '\t') return i;
		return -1;
	}

	private static boolean iValidName(final String name) {
		final char c0 = name.charAt(0);
		if(!(c0 >= 'a' && c0 <= 'z' || c0 >= 'A' && c0 <= 'Z')) return false;
		for(int i = 1; i < name.length(); i++) {
			final char c = name.charAt(i);
			if(!Lib_Parser.isNameChar(c) && !(c == '?' && i == name.length() - 1)) return false;
		}
		return true;
	}

}
