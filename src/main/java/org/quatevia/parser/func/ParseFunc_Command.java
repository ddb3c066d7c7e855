/*
 * Recognises a command that opens with an acute accent or a backtick and builds a "cmd" call on
 * the object with one argument. Lib_Parser.scanCommand splits the input into the command text and
 * the text after it. A command in brackets is parsed as an expression turned into a string; any
 * other command text becomes a literal string. The modifier text after the command goes through
 * Lib_Modifier.sysCmd and is handed back as the remaining text.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Modifier;
import org.quatevia.util.Lib_Parser;

/**
 * Command: "file.´-a -b´" or "file.`(expr)`" -> cmd("-a -b"), runs the object (e.g. a File) as system command with these
 * arguments; modifiers .live .output .error .buffer may follow.
 */
public class ParseFunc_Command implements I_ParseFunc {

	@Override
	public boolean hits(final char c0, final String content) {
		return c0 == '´' || c0 == '`';
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		final Group2<String, String> scanner = Lib_Parser.scanCommand(s, parser.getDebugInfo());
		final String cmd = scanner.o1;

		final Call arg;
		// Appending ".toStr" makes the expression give a string at run time, e.g. "(a+b)" is
		// parsed as "(a+b).toStr". parseArguments can yield zero or several calls, so anything
		// other than exactly one is rejected.
		if(cmd.startsWith("(")) { // Expression
			final Call[] ca = Parser_Call.parseArguments(parser, current, cmd + ".toStr");
			if(ca.length != 1) throw new CodeError("Invalid command", "Need exactly one expression, got: " + cmd, parser);
			arg = ca[0];
		}
		else arg = new Call(current, new JMo_Str(cmd), parser.getDebugInfo());

		// Both parts returned by sysCmd are joined below into the remaining text that the caller
		// goes on parsing.
		final String[] modifiers_rest = Lib_Modifier.sysCmd(scanner.o2, ".live", ".output", ".error", ".buffer");
		// newCall gives the call the priority that Lib_Prio assigns to "cmd".
		final Call call = ParseFunc_Let.newCall(parser, current, obj, "cmd", new Call[]{arg});
		return new Group2<>(call, modifiers_rest[0] + modifiers_rest[1]);
	}

}
