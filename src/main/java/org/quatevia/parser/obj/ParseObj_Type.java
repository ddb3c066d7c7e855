/*
 * Parses a type literal in angle brackets into a JMo_Type and returns the source that follows the
 * closing '>'.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.JMo_Type;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

public class ParseObj_Type implements I_ParseObject {

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		if( start == '<' ) return true;
		return false;
	}

	@Override
	public Group2<I_Object,String> parse(final Parser_Script parser, final Block current, final String rem) {
		final String typeName = Lib_Parser.group('<', '>', rem, 0, parser.getDebugInfo());
		// Skips '<', the name and '>'. For "<Int>.x", typeName is Int and rem2 is ".x".
		final String rem2 = rem.substring(1 + typeName.length() + 1);
		final JMo_Type type = new JMo_Type(typeName, parser);
		return new Group2<>(type, rem2);
	}

}
