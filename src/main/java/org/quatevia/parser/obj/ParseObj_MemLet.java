/*
 * Turns ":name" and "::name" into objects that stand for a variable, constant or function itself
 * rather than its value. The first letter of the name decides which kind is made.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.pseudo.ConstLet;
import org.quatevia.object.pseudo.FuncLet;
import org.quatevia.object.pseudo.VarLet;
import org.quatevia.parser.Parser_Script;

/**
 * Handing over a variable, constant or function itself: ":var", ":CONST", "::function"
 */
public class ParseObj_MemLet implements I_ParseObject {

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		return start == ':';
	}

	@Override
	public Group2<I_Object, String> parse(final Parser_Script parser, final Block current, final String rem) {
		// "::" is tested first, because otherwise the second ':' would be read as the start of the
		// name and give an empty name.
		if(rem.startsWith("::")) {
			final String name = ParseObj_Word.word(rem.substring(2));
			if(name.length() == 0) throw new CodeError("Invalid function name", "Missing name after '::': " + rem, parser);
			return new Group2<>(new FuncLet(null, name), rem.substring(2 + name.length()));
		}

		final String name = ParseObj_Word.word(rem.substring(1));
		final String rest = rem.substring(1 + name.length());
		if(name.length() == 0) throw new CodeError("Invalid VarLet", "Missing name after ':': " + rem, parser);
		final char c0 = name.charAt(0);
		// Lowercase names go through the variable manager and uppercase ones through the constant
		// manager, both resolved at parse time.
		if(c0 >= 'a' && c0 <= 'z') return new Group2<>(new VarLet(current.getVarManager().use_ParseTime(parser, name, false)), rest);
		if(c0 >= 'A' && c0 <= 'Z') return new Group2<>(new ConstLet(current.getConstManager().use_ParseTime(parser, name, false)), rest);
		// A name that starts with '_' or a digit reaches this error, e.g. ":_x".
		throw new CodeError("Invalid VarLet", "Need a variable or constant after ':', got: " + rem, parser);
	}

}
