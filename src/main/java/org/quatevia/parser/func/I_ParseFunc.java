package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;

/**
 * Parses one function (with its arguments) after an object or after a previous function.
 */
public interface I_ParseFunc {

	/**
	 * @param c0      - first char of content
	 * @param content - the text after the object, starting with the function (a single leading dot is already removed)
	 */
	boolean hits(char c0, String content);

	/**
	 * @param obj - the object of the call, null if the call is a stream of a previous call
	 * @return the call, which carries obj as its object, and the remaining text
	 */
	Group2<Call, String> parse(Parser_Script parser, Block current, I_Object obj, String s, boolean isArgument);
}
