package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

/**
 * Position: "list[2]" -> get(2), "list[2,1]" -> get(2,1), "list[2] = x" -> set(x,2), "list[2] += x" -> "+[]"(1, 2, x), that
 * is set(get(2) + x, 2), "list[2]++" -> "++[]"(1, 2), that is set(get(2).++, 2).
 */
public class ParseFunc_PosSetGet implements I_ParseFunc {

	/**
	 * Builds the get or set call for the keys, depending on what follows them.
	 */
	public static Group2<Call, String> access(final Parser_Script parser, final Block current, final I_Object obj, final Call[] keys, final String rest) {
		// The checks run in this order: let, then math-let, then "++"/"--", else get. "list[2] ==
		// x" is no let and ends as get with rest "== x".
		if(ParseFunc_Let.isLet(rest)) {
			final Call value = ParseFunc_PosSetGet.oneValue(parser, current, rest.substring(1), "=");
			// The value comes first, then the keys, e.g. "list[2] = x" -> set(x, 2).
			return new Group2<>(ParseFunc_Let.newCall(parser, current, obj, "set", ParseFunc_PosSetGet.join(value, keys)), "");
		}

		final String op = ParseFunc_MathLet.operator(rest);
		if(op != null) {
			// op.length() + 1 skips the operator and its '=', e.g. 3 chars for "**= 2".
			final Call[] args = ParseFunc_Let.value(parser, current, rest.substring(op.length() + 1), op + "=");
			return new Group2<>(ParseFunc_PosSetGet.iChange(parser, current, obj, keys, op, args), "");
		}

		if(ParseFunc_VarIncDec.isIncDec(rest)) {
			// The two chars "++" or "--" become the op. The text after them stays as the rest for
			// further functions.
			return new Group2<>(ParseFunc_PosSetGet.iChange(parser, current, obj, keys, rest.substring(0, 2), Call.EMPTY), rest.substring(2));
		}

		// Anything else is a get, and the rest is returned unchanged.
		return new Group2<>(ParseFunc_Let.newCall(parser, current, obj, "get", keys), rest);
	}

	/**
	 * Parses the keys inside the brackets at the start of s.
	 *
	 * @return the keys and the rest after the closing bracket
	 */
	public static Group2<Call[], String> keys(final Parser_Script parser, final Block current, final String s, final char open, final char close) {
		final int end = Lib_Parser.groupEnd(open, close, s, 0, parser.getDebugInfo());
		final Call[] keys = Parser_Call.parseArguments(parser, current, s.substring(1, end));
		// Empty brackets such as "list[]" are an error; at least one key is needed.
		if(keys.length == 0) throw new CodeError("Missing position", "No position between the brackets: " + s.substring(0, end + 1), parser);
		// The rest is trimmed so that a following "=" or "++" is found at index 0, e.g. "[2] = x"
		// -> "= x".
		return new Group2<>(keys, s.substring(end + 1).trim());
	}

	/**
	 * The value of the one argument after '='.
	 */
	static Call oneValue(final Parser_Script parser, final Block current, final String s, final String sign) {
		final Call[] args = ParseFunc_Let.value(parser, current, s, sign);
		// "list[2] = 1, 2" is an error, because only one value goes in front of the keys.
		if(args.length > 1) throw new CodeError("Invalid assignment", "Only one value can be set, got: " + s.trim(), parser);
		return args[0];
	}

	/**
	 * A call "op[]"(count of keys, keys..., args...), that sets the value at the keys to get(keys).op(args). The keys run once,
	 * and a multi-call in the args runs it once per value.
	 */
	private static Call iChange(final Parser_Script parser, final Block current, final I_Object obj, final Call[] keys, final String op, final Call[] args) {
		final Call[] all = new Call[1 + keys.length + args.length];
		// The first argument is the key count, so keys and args can be told apart, e.g. "list[2,1]
		// += x" -> "+[]"(2, 2, 1, x).
		all[0] = new Call(current, new JMo_Int(keys.length), parser.getDebugInfo());
		System.arraycopy(keys, 0, all, 1, keys.length);
		System.arraycopy(args, 0, all, 1 + keys.length, args.length);
		return ParseFunc_Let.newCall(parser, current, obj, op + "[]", all);
	}

	/**
	 * @return value, keys...
	 */
	static Call[] join(final Call value, final Call[] keys) {
		final Call[] result = new Call[keys.length + 1];
		result[0] = value;
		System.arraycopy(keys, 0, result, 1, keys.length);
		return result;
	}

	@Override
	public boolean hits(final char c0, final String content) {
		return c0 == '[';
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		final Group2<Call[], String> g = ParseFunc_PosSetGet.keys(parser, current, s, '[', ']');
		return ParseFunc_PosSetGet.access(parser, current, obj, g.o1, g.o2);
	}

}
