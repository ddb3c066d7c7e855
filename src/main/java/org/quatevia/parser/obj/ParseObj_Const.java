package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Type;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.parser.Parser_Script;

/**
 * A constant: a name that starts with an uppercase letter, not followed by '('. An enum value of the current type (or of a
 * type around it) is used directly.
 */
public class ParseObj_Const implements I_ParseObject {

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		if(start < 'A' || start > 'Z') return false;
		final String word = ParseObj_Word.word(rem);
		// A name directly followed by '(' is a constructor call, not a constant. word() may
		// include a trailing '?'.
		return word.length() == rem.length() || rem.charAt(word.length()) != '(';
	}

	@Override
	public Group2<I_Object, String> parse(final Parser_Script parser, final Block current, final String rem) {
		final String name = ParseObj_Word.word(rem);
		final String rest = rem.substring(name.length());
		// A '?' is only allowed as the last char of the name.
		if(name.indexOf('?') >= 0 && name.indexOf('?') != name.length() - 1) throw new CodeError("Invalid constant name", name, parser);

		// The search goes from the current type outward through its parents. The first hit wins,
		// so an inner constant hides an outer one of the same name.
		for(Type t = current.getType(); t != null; t = t.getParent()) {
			final A_Immutable value = t.getConstant(name);
			if(value != null) return new Group2<>(value, rest);
		}

		// Without an enum value, the constant comes from the const manager of the block.
		final I_Object con = current.getConstManager().use_ParseTime(parser, name, false);
		return new Group2<>(con, rest);
	}

}
