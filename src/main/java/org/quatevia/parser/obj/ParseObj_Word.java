/*
 * Parses true, false and nil, and provides word(), the name scanner shared by the other object
 * parsers in this package.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.immute.Nil;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

/**
 * The literals true, false and nil.
 */
public class ParseObj_Word implements I_ParseObject {

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		// The first-letter test skips the word scan for most input.
		if(start != 't' && start != 'f' && start != 'n') return false;
		final String word = ParseObj_Word.word(rem);
		// The whole word must match, so "nil?" or "trueX" is not taken.
		return word.equals("true") || word.equals("false") || word.equals("nil");
	}

	@Override
	public Group2<I_Object, String> parse(final Parser_Script parser, final Block current, final String rem) {
		final String word = ParseObj_Word.word(rem);
		// Anything other than "nil" here is true or false, as hits only lets these three words
		// through.
		final I_Object obj = word.equals("nil") ? Nil.NIL : JMo_Bool.getObject(word.equals("true"));
		return new Group2<>(obj, rem.substring(word.length()));
	}

	/**
	 * @return the name at the start of s: letters, digits and '_', and one '?' directly after it
	 */
	static String word(final String s) {
		int pos = 0;
		while(pos < s.length() && Lib_Parser.isNameChar(s.charAt(pos)))
			pos++;
		// Only one '?' is taken, right after the name: "a?b" gives "a?".
		if(pos < s.length() && s.charAt(pos) == '?') pos++;
		return s.substring(0, pos);
	}

}
