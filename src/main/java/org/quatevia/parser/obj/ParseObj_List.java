package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

/**
 * List literal, as the IDENT form of a List shows it: [1,2,3]. A new List is created on every execution.
 */
public class ParseObj_List implements I_ParseObject {

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		return start == '[';
	}

	@Override
	public Group2<I_Object, String> parse(final Parser_Script parser, final Block current, final String rem) {
		final int close = Lib_Parser.groupEnd('[', ']', rem, 0, parser.getDebugInfo());
		final Call[] args = Parser_Call.parseArguments(parser, current, rem.substring(1, close));
		// The literal is built like "List(1,2,3)", through NewObject with the type name "List". An
		// empty "[]" gives an empty argument text.
		final I_Object list = new ParseObj_New.NewObject(current, "List", args, parser.getDebugInfo());
		return new Group2<>(list, rem.substring(close + 1));
	}

}
