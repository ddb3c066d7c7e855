/*
 * Reads a name after ':' as a literal string key. It passes the key to ParseFunc_PosSetGet.access,
 * which chooses get, set, math-let or increment/decrement from what follows, the same as for a
 * bracketed position.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

/**
 * String key: "map:key" -> get("key"), "map:key = x" -> set(x,"key"), "map:key += x", "map:key++" like with a position.
 */
public class ParseFunc_StringSetGet implements I_ParseFunc {

	@Override
	public boolean hits(final char c0, final String content) {
		// At least two characters are needed, with a letter or underscore right after ':'. So
		// "::@", ":>" and a lone ":" are not taken here.
		if(c0 != ':' || content.length() < 2) return false;
		final char c1 = content.charAt(1);
		return c1 >= 'a' && c1 <= 'z' || c1 >= 'A' && c1 <= 'Z' || c1 == '_';
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		// Index 1 skips the colon, e.g. ":key = x" gives end 4 and the key "key". The rest is
		// trimmed before access checks it for '='.
		int end = 1;
		while(end < s.length() && Lib_Parser.isNameChar(s.charAt(end)))
			end++;

		final Call key = new Call(current, new JMo_Str(s.substring(1, end)), parser.getDebugInfo());
		return ParseFunc_PosSetGet.access(parser, current, obj, new Call[]{key}, s.substring(end).trim());
	}

}
