/*
 * Recognizes the lowercase words for magic variables and creates a fresh object for each
 * occurrence. hits and parse share iCreate, so a word is taken exactly when iCreate has a case for
 * it.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.var.MV_APP;
import org.quatevia.object.magic.var.MV_CUR;
import org.quatevia.object.magic.var.MV_EACH;
import org.quatevia.object.magic.var.MV_JAYMO;
import org.quatevia.object.magic.var.MV_SUPER;
import org.quatevia.object.magic.var.MV_THIS;
import org.quatevia.object.magic.var.MagicVar;
import org.quatevia.object.magic.var.MagicVar.MAGICVAR;
import org.quatevia.parser.Parser_Script;

/**
 * The magic variables: app, jaymo, this, super, cur, each, func, loop
 */
public class ParseObj_MagicVar implements I_ParseObject {

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		if(start < 'a' || start > 'z') return false;
		// The word may end with '?', so "this?" gives no match and falls through to other parsers.
		return this.iCreate(ParseObj_Word.word(rem)) != null;
	}

	@Override
	public Group2<I_Object, String> parse(final Parser_Script parser, final Block current, final String rem) {
		final String word = ParseObj_Word.word(rem);
		// Only the word is consumed; the rest, such as ".print", stays for the caller.
		return new Group2<>(this.iCreate(word), rem.substring(word.length()));
	}

	/**
	 * Returns null for any other word, which hits reads as no match.
	 */
	private I_Object iCreate(final String word) {
		switch(word) {
			case MV_APP.ID:
				return new MV_APP();
			case MV_JAYMO.ID:
				return new MV_JAYMO();
			case MV_THIS.ID:
				return new MV_THIS(false);
			case MV_SUPER.ID:
				return new MV_SUPER(false);
			case MV_CUR.ID:
				return new MV_CUR(false);
			case MV_EACH.ID:
				return new MV_EACH(false);
			case "func":
				return new MagicVar(MAGICVAR.FUNC);
			case "loop":
				return new MagicVar(MAGICVAR.LOOP);
			default:
				return null;
		}
	}

}
