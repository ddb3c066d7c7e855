/*
 * Defines a magic constant written as "__NAME = argument". It may appear only at root level of the
 * type named Root. The upper-case name after the double underscore must not be in the blocked
 * list, and exactly one argument must follow '='. The argument call is stored in a MagicConstSelf
 * registered with the app.
 */
package org.quatevia.parser;

import de.mn77.base.data.filter.FilterString;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.Type;
import org.quatevia.object.magic.con.MagicConstSelf;
import org.quatevia.util.BLOCKED;
import org.quatevia.util.Lib_Error;

public class Parser_MagicConst {

	/**
	 * __X x=App/print
	 */
	public static void parse(final Parser_Script parser, final Type currentType, final Block currentBlock, final String s) {
		// Syntax check
		if(!currentType.getName().equals("Root")) throw new CodeError("Invalid definition", "A magic constant must be defined in the root type!", parser.getDebugInfo());
		// A block with a parent is nested, so only the outermost block of Root qualifies.
		if(currentBlock.getParent() != null) throw new CodeError("Invalid definition", "A magic constant must be defined at root level!", parser.getDebugInfo());

		// Extract name and create variable
		final String var = FilterString.matchingLeft("_ABCDEFGHIJKLMNOPQRSTUVWXYZ", s).substring(2);
		// Adding 2 restores the dropped prefix; for "__DEBUG = 1" this leaves "= 1".
		String arg = s.substring(var.length() + 2).trim();
		if(var.length() == 0) throw new CodeError("Invalid definition", "Missing name of the magic constant: " + s, parser.getDebugInfo());
		if(arg.length() == 0) throw new CodeError("Invalid definition", "Missing argument for magic constant: " + s, parser.getDebugInfo());
		if(arg.charAt(0) != '=') throw new CodeError("Invalid definition", "Missing '=' after the magic constant: __" + var, parser.getDebugInfo());

		// Check the name of the constant is allowed
		for(final String blocked : BLOCKED.MAGIC_CONSTS)
			if(var.equals(blocked)) throw new CodeError("Invalid definition", "Name of magic constant is already used: __" + var, parser.getDebugInfo());

		// Extract argument
		arg = arg.substring(1).trim();
		final Call[] args = Parser_Call.parseArguments(parser, currentBlock, arg);
		// Exactly one argument is required, with both minimum and maximum at 1.
		Lib_Error.ifArgs(args, 1, 1, "Magic constant", parser.getDebugInfo());

		// Create variable
		final MagicConstSelf mcc = new MagicConstSelf(var, args[0]);
		parser.app.addMagicConst(var, mcc, parser.getDebugInfo());
	}
}
