/*
 * Turns a system command written between ´ or ` marks into a NonAtomic that produces a Cmd from
 * one call argument. The two parts returned by Lib_Modifier.sysCmd for the text after the command
 * are joined back together as the remaining source. Command text that starts with "(" is parsed as
 * an expression and converted with ".toStr". Any other text becomes a string literal argument.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.passthrough.Cmd;
import org.quatevia.object.pseudo.NonAtomic;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Modifier;
import org.quatevia.util.Lib_Parser;

/**
 * System command, enclosed in ´...´ or `...`
 */
public class ParseObj_SysCom implements I_ParseObject {

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		if( start != '´' && start != '`' ) return false;
		return true;
	}

	@Override
	public Group2<I_Object,String> parse(final Parser_Script parser, final Block current, final String rem0) {
		final Group2<String,String> scanner = Lib_Parser.scanCommand(rem0, parser.getDebugInfo());
		final String cmd = scanner.o1;

		final String[] method_rem = Lib_Modifier.sysCmd(scanner.o2, ".live", ".output", ".error", ".buffer");
		final String rem = method_rem[0] + method_rem[1];

		// ".toStr" is appended so that the expression's value becomes the command string. ifArgs
		// then requires exactly one argument, so "(a)(b)" is rejected.
		if( cmd.startsWith("(") ) {		// Expression
			final Call[] ca = Parser_Call.parseArguments(parser, current, cmd + ".toStr");
			Lib_Error.ifArgs(ca, 1, 1, "Cmd", parser.getDebugInfo());
			return new Group2<>(new NonAtomic(Cmd.class, ca[0]), rem);
		}
		else return new Group2<>(new NonAtomic(Cmd.class, new Call(current, new JMo_Str(cmd), parser.getDebugInfo())), rem);
	}
}
