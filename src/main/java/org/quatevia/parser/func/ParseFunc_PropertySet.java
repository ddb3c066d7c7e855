/*
 * Detects a lowercase name, then optional spaces or tabs, then a single '='. It turns this into a
 * call of "set" plus the capitalised name, with the value as arguments. hits() and parse() both
 * use iNameEnd to find where the name ends, so they split the text the same way.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

/**
 * Property set: "obj.name = x" -> obj.setName(x), e.g. "tab.titles = list" -> tab.setTitles(list).
 */
public class ParseFunc_PropertySet implements I_ParseFunc {

	@Override
	public boolean hits(final char c0, final String content) {
		// Only a lowercase first letter qualifies; an uppercase or non-letter start returns false.
		if(c0 < 'a' || c0 > 'z') return false;
		final int pos = ParseFunc_PropertySet.iNameEnd(content);
		int i = pos;
		while(i < content.length() && (content.charAt(i) == ' ' || content.charAt(i) == '\t'))
			i++;
		// isLet rejects "==" and "=>", so "name == x" and "name => f" are not taken as property
		// sets.
		return ParseFunc_Let.isLet(content.substring(i));
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		final int end = ParseFunc_PropertySet.iNameEnd(s);
		final String name = s.substring(0, end);
		// trim removes the blanks before '=' and substring(1) drops the '=' that hits()
		// guaranteed, e.g. "titles = list" leaves " list".
		final String value = s.substring(end).trim().substring(1);

		// E.g. "titles" becomes "setTitles"; only the first character is changed. The name is
		// never empty here, because hits() required a letter at index 0.
		final String method = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		// The sign "name =" appears in the error when no value follows.
		final Call[] args = ParseFunc_Let.value(parser, current, value, name + " =");
		return new Group2<>(ParseFunc_Let.newCall(parser, current, obj, method, args), "");
	}

	private static int iNameEnd(final String s) {
		int end = 0;
		while(end < s.length() && Lib_Parser.isNameChar(s.charAt(end)))
			end++;
		return end;
	}

}
