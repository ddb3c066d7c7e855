package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;

/**
 * Inc/Dec: "a++", "a--" (at the end or before a dot) -> the function "++" / "--"; a variable stores the result.
 */
public class ParseFunc_VarIncDec implements I_ParseFunc {

	/**
	 * True for "++" or "--" at the start of s, followed by nothing, a dot or a comment.
	 */
	public static boolean isIncDec(final String s) {
		if(!s.startsWith("++") && !s.startsWith("--")) return false;
		final String rest = s.substring(2).trim();
		// The rest is trimmed, so "++ .x" and "++ # note" count too, while "++b" does not and
		// stays for other parsers.
		return rest.length() == 0 || rest.charAt(0) == '.' || rest.charAt(0) == '#';
	}

	@Override
	public boolean hits(final char c0, final String content) {
		// The cheap first-char test runs before the string test.
		return (c0 == '+' || c0 == '-') && ParseFunc_VarIncDec.isIncDec(content);
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		// The method is exactly "++" or "--". Everything after it stays as the remaining text,
		// e.g. "++.print" leaves ".print".
		final String method = s.substring(0, 2);
		return new Group2<>(ParseFunc_Let.newCall(parser, current, obj, method, Call.EMPTY), s.substring(2));
	}

}
