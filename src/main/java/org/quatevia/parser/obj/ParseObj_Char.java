/*
 * Turns a quoted char literal into a char object. The text between the quotes is unescaped, and it
 * must then hold either one code point or one code point plus a variation selector; anything else
 * is a CodeError.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.ComplexUnicodeChar;
import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Char;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Chars;
import org.quatevia.util.Lib_Parser;

/**
 * Char literal: 'a', '\n', '\'' or one Unicode char (maybe with a variation selector).
 */
public class ParseObj_Char implements I_ParseObject {

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		return start == '\'';
	}

	@Override
	public Group2<I_Object, String> parse(final Parser_Script parser, final Block current, final String rem) {
		final int end = Lib_Parser.quoteEnd(rem, 0, parser.getDebugInfo());
		final String raw = rem.substring(1, end);
		final String s = Lib_Chars.unescapeSpecialChars(raw, parser.getDebugInfo());
		final String rest = rem.substring(end + 1);

		// Counting code points rather than Java chars lets a char outside the BMP, stored as a
		// surrogate pair, count as one; an empty literal counts 0 and ends in the error.
		final int cpCount = s.codePointCount(0, s.length());
		if(cpCount == 1) {
			final int cp = s.codePointAt(0);
			// Character.MAX_VALUE is 0xFFFF, so only chars that fit in one Java char take the
			// simple form.
			if(cp <= Character.MAX_VALUE) return new Group2<>(JMo_Char.createSimple((char)cp), rest);
			return new Group2<>(JMo_Char.createComplex(new ComplexUnicodeChar(cp)), rest);
		}
		if(cpCount == 2) {
			final int cp = s.codePointAt(0);
			final int vs = s.codePointAt(Character.charCount(cp));
			// The second code point must lie in one of the two Unicode variation selector ranges;
			// the UTF-16 length of the pair is passed along with it.
			if(vs >= 0xFE00 && vs <= 0xFE0F || vs >= 0xE0100 && vs <= 0xE01EF)
				return new Group2<>(JMo_Char.createComplex(new ComplexUnicodeChar(cp, s.length(), vs)), rest);
		}
		throw new CodeError("Invalid char", "A char must hold exactly one char, got: '" + raw + "'", parser);
	}

}
