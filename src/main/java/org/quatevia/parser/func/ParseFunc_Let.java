package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Prio;

/**
 * Let: "a = 5", "Int a = 5", "A = 5", "app = 1" -> the function "=" with the value; the object (variable, constant, ...)
 * stores it.
 */
public class ParseFunc_Let implements I_ParseFunc {

	/**
	 * True for a rest that starts with a single '=', but not with "==" or "=>".
	 */
	public static boolean isLet(final String s) {
		// A lone "=" at the end of the text is still a let. "==" and "=>" are left to
		// ParseFunc_Math and ParseFunc_ProcTee.
		if(s.length() == 0 || s.charAt(0) != '=') return false;
		if(s.length() == 1) return true;
		final char c1 = s.charAt(1);
		return c1 != '=' && c1 != '>';
	}

	/**
	 * A call with the priority of its method.
	 */
	public static Call newCall(final Parser_Script parser, final Block current, final I_Object obj, final String method, final Call[] args) {
		final Call c = new Call(current, obj, method, args, parser.getDebugInfo());
		// The priority follows the method name, e.g. "=", "+=", "set", via Lib_Prio.
		c.setPrio(Lib_Prio.getPrio(method));
		return c;
	}

	/**
	 * Parses the value after a '=' (or after "+=" ...). At least one argument is needed.
	 */
	public static Call[] value(final Parser_Script parser, final Block current, final String s, final String sign) {
		final Call[] args = Parser_Call.parseArguments(parser, current, s);
		// An error is raised when the text after the sign yields no argument, e.g. "a =".
		if(args.length == 0) throw new CodeError("Missing value", "Nothing to assign after: " + sign, parser);
		return args;
	}

	@Override
	public boolean hits(final char c0, final String content) {
		return c0 == '=' && ParseFunc_Let.isLet(content);
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		// substring(1) drops the '='. Several values stay several arguments, e.g. "= 1, 2" gives
		// two.
		final Call[] args = ParseFunc_Let.value(parser, current, s.substring(1), "=");
		return new Group2<>(ParseFunc_Let.newCall(parser, current, obj, "=", args), "");
	}

}
