/*
 * Reads the keys between curly braces with the key reader of ParseFunc_PosSetGet, which rejects an
 * empty pair of braces. Without '=' it builds a "select" call with the keys. With a single '=' it
 * builds an "update" call whose first argument is the value, followed by the keys.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;

/**
 * Select/Update: "list{2,3}" -> select(2,3), a list of the items; "list{2,3} = x" -> update(x,2,3), sets x at each position.
 */
public class ParseFunc_SelectUpdate implements I_ParseFunc {

	@Override
	public boolean hits(final char c0, final String content) {
		return c0 == '{';
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		final Group2<Call[], String> g = ParseFunc_PosSetGet.keys(parser, current, s, '{', '}');
		final Call[] keys = g.o1;
		final String rest = g.o2;

		// A select returns the rest after '}' for further parsing. An update uses up the line, so
		// its rest is empty.
		if(!ParseFunc_Let.isLet(rest)) return new Group2<>(ParseFunc_Let.newCall(parser, current, obj, "select", keys), rest);

		// oneValue rejects more than one value, e.g. "list{1,2} = a, b".
		final Call value = ParseFunc_PosSetGet.oneValue(parser, current, rest.substring(1), "=");
		return new Group2<>(ParseFunc_Let.newCall(parser, current, obj, "update", ParseFunc_PosSetGet.join(value, keys)), "");
	}

}
