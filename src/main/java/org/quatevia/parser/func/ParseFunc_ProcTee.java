package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;

/**
 * Proc-Tee: "x.calc => .print.foo" -> tee(.print.foo): the functions after "=>" run on the value, the result is the value
 * itself.
 */
public class ParseFunc_ProcTee implements I_ParseFunc {

	@Override
	public boolean hits(final char c0, final String content) {
		return c0 == '=' && content.startsWith("=>");
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		String procs = s.substring(2).trim();
		if(procs.length() == 0) throw new CodeError("Missing function", "Nothing to run after: =>", parser);
		// "=> print" is the same as "=> .print"
		final char p0 = procs.charAt(0);
		// Only a lowercase letter or '_' gets the dot. Other starts such as "[" or ":" are kept as
		// they are.
		if(p0 >= 'a' && p0 <= 'z' || p0 == '_') procs = "." + procs;

		// It is parsed with null as object, so the functions form a stream of the value that tee
		// passes.
		final Call tee = Parser_Call.parseFunction(parser, current, null, procs, true);
		// The whole rest is consumed by the tee.
		return new Group2<>(ParseFunc_Let.newCall(parser, current, obj, "tee", new Call[]{tee}), "");
	}

}
