package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.var.A_MagicVar;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Prio;

/**
 * Operators: "a + b", "a * b", "a ++ b", "a == b", "a && b" ... The argument is only the next object; following calls stay in the
 * stream and are ordered by their priority at run time (Lib_Prio), so "2 + 3 * 4" gives 14.
 */
public class ParseFunc_Math implements I_ParseFunc {

	/** Longest first */
	private static final String[] OPERATORS = {
		"!&&", "!||", "!^^", "===", "!==",
		"**", "++", "--", "==", "!=", "<=", ">=", "&&", "||", "^^", "<<", ">>",
		"+", "-", "*", "/", "%", "<", ">", "&", "|", "^"
	};


	@Override
	public boolean hits(final char c0, final String content) {
		// c0 is not used here; the whole content decides.
		return ParseFunc_Math.iOperator(content) != null;
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		final String op = ParseFunc_Math.iOperator(s);
		final String rest = s.substring(op.length()).trim();
		// An operator with nothing after it, e.g. "a +", is an error.
		if(rest.length() == 0) throw new CodeError("Missing argument", "Nothing after: " + op, parser);

		// Only one object is parsed as the argument. Later functions stay in the rest, e.g. "+ 3 *
		// 4" gives argument 3 and rest "* 4".
		final Group2<I_Object, String> arg = Parser_Call.parseObject(parser, current, rest, true);
		Call argCall;
		String rem;
		// If the rest starts with '.', the magic var stays a plain argument and ".bar" in "a +
		// foo.bar" goes on in the stream.
		if(arg.o1 instanceof A_MagicVar && ((A_MagicVar)arg.o1).withoutDot() && arg.o2.length() > 0 && arg.o2.charAt(0) != '.') {
			// Function call without object: "a + foo(1)"
			final Group2<Call, String> g = new ParseFunc_Direct().parse(parser, current, arg.o1, arg.o2, true);
			argCall = g.o1;
			rem = g.o2;
		}
		else {
			argCall = new Call(current, arg.o1, parser.getDebugInfo());
			rem = arg.o2;
		}

		final Call call = new Call(current, obj, op, new Call[]{argCall}, parser.getDebugInfo());
		call.setPrio(Lib_Prio.getPrio(op));
		return new Group2<>(call, rem);
	}

	private static String iOperator(final String s) {
		// The first match in OPERATORS wins. "===" must stay before "==", else "a === b" would
		// give "==" with the rest "= b".
		for(final String op : ParseFunc_Math.OPERATORS)
			if(s.startsWith(op)) {
				// Text starting with "||||" is not read as the operator "||". It returns null, so
				// ParseFunc_Math does not hit it.
				if(op.equals("||") && s.startsWith("||||")) return null;
				return op;
			}
		return null;
	}

}
