package org.quatevia.parser.event;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;

/**
 * Parses the start of an event: "@name" or "@name(args)". The text takes the rest of the line.
 */
public interface I_ParserEvStart {

	/**
	 * True if this parser reads s; parse is then called with the same text.
	 */
	boolean hits(String s);

	Call parse(Parser_Script parser, Block current, I_Object obj, String s);
}
