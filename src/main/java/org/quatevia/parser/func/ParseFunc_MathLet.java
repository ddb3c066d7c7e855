package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;

/**
 * Math-let: "a += 2", also -= *= /= %= **= <<= >>= &= |= ^= ... -> the function "+=" (...) with the value; a variable
 * applies "+" to its value and stores the result.
 */
public class ParseFunc_MathLet implements I_ParseFunc {

	private static final String OPERATOR_CHARS = "+-*/%^&|<>";


	/**
	 * @return the operator of a math-let at the start of s, e.g. "+" for "+= 2"; null if s is no math-let. The
	 *         comparisons "<=" and ">=" are no math-lets.
	 */
	public static String operator(final String s) {
		final int len = s.length();
		int i = 0;
		// Collects the leading operator chars, which must be followed directly by '=', e.g. "**=
		// 2" -> "**", but "+ = 2" -> null.
		while(i < len && ParseFunc_MathLet.OPERATOR_CHARS.indexOf(s.charAt(i)) >= 0)
			i++;
		if(i == 0 || i >= len || s.charAt(i) != '=') return null;
		// A second '=' follows, e.g. "<==", so this is no math-let.
		if(i + 1 < len && s.charAt(i + 1) == '=') return null;

		final String op = s.substring(0, i);
		// "<=" and ">=" compare, while "<<=" and ">>=" stay math-lets.
		if(op.equals("<") || op.equals(">")) return null;
		return op;
	}

	@Override
	public boolean hits(final char c0, final String content) {
		return ParseFunc_MathLet.operator(content) != null;
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		// The method includes the '=', e.g. "+=", so its length skips exactly the sign in s.
		final String method = ParseFunc_MathLet.operator(s) + "=";
		final Call[] args = ParseFunc_Let.value(parser, current, s.substring(method.length()), method);
		return new Group2<>(ParseFunc_Let.newCall(parser, current, obj, method, args), "");
	}

}
