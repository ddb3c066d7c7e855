package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.var.MV_THIS;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

/**
 * A function call without object: "name(args)" calls the function of the current instance. The object is 'this', the text
 * is left unchanged for the function parser.
 */
public class ParseObj_This implements I_ParseObject {

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		if(start < 'a' || start > 'z') return false;
		int pos = 0;
		while(pos < rem.length() && Lib_Parser.isNameChar(rem.charAt(pos)))
			pos++;
		// Only a lowercase name directly followed by '(' is hit, e.g. "calc(1)".
		return pos < rem.length() && rem.charAt(pos) == '(';
	}

	@Override
	public Group2<I_Object, String> parse(final Parser_Script parser, final Block current, final String rem) {
		// The text is returned unchanged, so the function parser still reads "name(args)".
		return new Group2<>(new MV_THIS(true), rem);
	}

}
