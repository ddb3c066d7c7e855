package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;

/**
 * Parses the object at the start of a call.
 */
public interface I_ParseObject {

	/**
	 * @param start - first char of rem
	 * @param rem   - the whole trimmed text, starting with the object
	 */
	boolean hits(char start, Block current, String rem);

	/**
	 * @return the object and the remaining text after it
	 */
	Group2<I_Object, String> parse(Parser_Script parser, Block current, String rem);
}
