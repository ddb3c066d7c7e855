/*
 * Turns a double-quoted literal into a JMo_Str; Lib_Parser.stringGet supplies the unescaped text
 * and the index of the closing quote.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

/**
 * String literal: "abc", with the escapes of Lib_Chars (\n \t \" \\ ...)
 */
public class ParseObj_Str implements I_ParseObject {

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		return start == '"';
	}

	@Override
	public Group2<I_Object, String> parse(final Parser_Script parser, final Block current, final String rem) {
		final Group2<String, Integer> g = Lib_Parser.stringGet(rem, parser.getDebugInfo());
		// Cutting after that index leaves the text that follows the literal, e.g. ".print".
		return new Group2<>(new JMo_Str(g.o1), rem.substring(g.o2 + 1));
	}

}
