/*
 * Reads a name that starts with a lowercase letter as a variable reference. The name is checked by
 * Lib_Comply and resolved through the current block's variable manager at parse time. The
 * reference is returned together with the source that follows the name.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;
import de.mn77.base.error.Err;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.Var;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Comply;

public class ParseObj_Var implements I_ParseObject {

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		if( start >= 'a' && start <= 'z' ) return true;
		return false;
	}

	@Override
	public Group2<I_Object,String> parse(final Parser_Script parser, final Block current, final String rem0) {
		Err.ifNull(current);
		final int gap = this.iSearchGap(rem0);
		String varName = rem0.substring(0, gap);
		if( !Lib_Comply.checkVarName(varName) ) throw new CodeError("Invalid variable name", "This variable name can't be used: " + varName, parser);
		final String rem = rem0.substring(gap);

		// A bare "it" is mapped to "it?", so both spellings use the same variable name.
		if( varName.equals("it") ) varName = "it?";		// it => it? | it? ist schon ok!
		final Var vo = current.getVarManager().use_ParseTime(parser, varName, false);

		return new Group2<>(vo, rem);
	}

	/**
	 * Returns the length of the name: letters, digits and underscores, plus a '?' only as its last
	 * character. "it?.x" gives 3, and "ab+1" gives 2.
	 */
	private int iSearchGap(final String rem0) {
		int pos = 0;
		for( final char c : rem0.toCharArray() ) {
			if( c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_' ) {
				pos++;
			}
			else {
				if( c == '?' ) pos++;		// it?
				break;
			}
		}
		return pos;
	}

}
