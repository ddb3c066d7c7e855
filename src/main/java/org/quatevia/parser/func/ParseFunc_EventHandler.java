/*
 * Turns "::@name" into a call of the method "::@name" on the object, with no arguments. The name
 * is read from index 3, right after the three-character prefix that hits() checks. After the name
 * only blanks or a "#" comment may follow, so the remaining text is always empty.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

/**
 * Event handler: "obj::@name" with an indented block below -> the function "::@name"; the object attaches the block as
 * handler of its event "@name".
 */
public class ParseFunc_EventHandler implements I_ParseFunc {

	@Override
	public boolean hits(final char c0, final String content) {
		return c0 == ':' && content.startsWith("::@");
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		// Index 3 skips "::@". For "::@click # x" the loop stops at index 8, giving the name
		// "click".
		int end = 3;
		while(end < s.length() && Lib_Parser.isNameChar(s.charAt(end)))
			end++;
		final String name = s.substring(3, end);
		// The name is empty when a non-name character follows the prefix directly, e.g. "::@ x".
		if(name.length() == 0) throw new CodeError("Invalid event handler", "Missing event name after '::@', got: " + s, parser);

		final String rest = s.substring(end).trim();
		// A rest that starts with '#' is accepted as a trailing comment and dropped.
		if(rest.length() > 0 && rest.charAt(0) != '#')
			throw new CodeError("Invalid event handler", "Nothing may follow the event name, the handler is the block below. Got: " + rest, parser);

		return new Group2<>(ParseFunc_Let.newCall(parser, current, obj, "::@" + name, Call.EMPTY), "");
	}

}
