/*
 * Parses ".." followed by one object and builds a "range" call on the current object, with that
 * object as its only argument. Only the next object is used up. The text that parseObject leaves
 * after it is returned, so later functions in the stream are still parsed.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;

/**
 * Range: "1..5", "'a'..'z'", "a..b" -> range(5): the values from the object up to the end, both included.
 */
public class ParseFunc_Range implements I_ParseFunc {

	@Override
	public boolean hits(final char c0, final String content) {
		// Three dots are excluded so that "..." stays free for the multi-call form.
		return c0 == '.' && content.startsWith("..") && !content.startsWith("...");
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		final String rest = s.substring(2).trim();
		// E.g. "1.." with nothing after the dots fails here, before parseObject is called.
		if(rest.length() == 0) throw new CodeError("Missing end of range", "Need a value after: ..", parser);

		final Group2<I_Object, String> g = Parser_Call.parseObject(parser, current, rest, true);
		final Call end = new Call(current, g.o1, parser.getDebugInfo());
		return new Group2<>(ParseFunc_Let.newCall(parser, current, obj, "range", new Call[]{end}), g.o2);
	}

}
