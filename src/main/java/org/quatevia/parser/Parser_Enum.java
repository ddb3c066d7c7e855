/*
 * Parses one enum entry of a type: a name, then an optional single argument in brackets, or after
 * '=' in the older form. The name is registered as a constant of the current type. Without an
 * argument, the constant is a new JMo_Enum of that type and name. With one, the argument must be a
 * bare immutable object. An enum line may not open an indented block.
 */
package org.quatevia.parser;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.Type;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.JMo_Enum;
import org.quatevia.util.Lib_Enum;
import org.quatevia.util.Lib_Parser;

public class Parser_Enum {

	public static void parse(final Parser_Script parser, final Type currentType, final Block currentBlock, final String s) {
		final String name = Lib_Parser.getTypeName(s, parser);
		Lib_Enum.isValid(name, parser.getDebugInfo());
		final String rem = s.substring(name.length());
		String remTrimmed = rem.trim();

		Call[] argCalls = null;
		if(remTrimmed.length() > 0) {
			// The untrimmed rest is checked here, so the bracket must follow the name directly. "A
			// (1)" fails with the missing-bracket error.
			if(rem.charAt(0) == '(') {// New style: Call into brackets:
				final String args = Lib_Parser.group('(', ')', remTrimmed, 0, parser.getDebugInfo());
				// Skips the group's text plus its two brackets. For "(5)" the group is "5", so
				// substring(3) leaves "", and anything else left over is rejected.
				remTrimmed = remTrimmed.substring(1 + args.length() + 1).trim();
				if(remTrimmed.length() > 0) throw new CodeError("Invalid enum definition", "Invalid argument passing: " + rem, parser);
				argCalls = Parser_Call.parseArguments(parser, currentBlock, args);
			}
			else if(remTrimmed.charAt(0) == '=') {// Old style: Oberserved Call as "="
				final String args = remTrimmed.substring(1);
				argCalls = Parser_Call.parseArguments(parser, currentBlock, args);
			}
			else throw new CodeError("Invalid enum definition", "Missing open bracket before: " + remTrimmed, parser);
		}

		// Check validation of call
		if(argCalls != null) {
			if(argCalls.length > 1) throw new CodeError("Invalid enum definition", "Only 1 argument is allowed!", parser);
			if(argCalls.length == 1) {
				final Call ac = argCalls[0];
				// The argument must be a plain object with no method, block, stream or arguments
				// of its own.
				if(ac.method != null || ac.hasBlock() || ac.hasStream() || ac.argCalls.length > 0) throw new CodeError("Invalid enum definition", "Invalid argument: " + ac.toString(), parser);
				if(!(ac.object instanceof A_Immutable)) throw new CodeError("Invalid enum definition", "Argument is not immutable: " + ac.object.toString(), parser);
			}
		}

		// An empty bracket pair also yields a JMo_Enum. The immutability check above guarantees
		// the cast on the next line holds.
		final I_Object constant = argCalls == null || argCalls.length == 0 ? new JMo_Enum(currentType, name) : argCalls[0].object;
		currentType.addConstant(name, (A_Immutable)constant, parser.getDebugInfo());
		// The constant is already registered when a deeper-indented following line raises this
		// error.
		if(parser.buffer.nextLevelDiff() > 0) throw new CodeError("Invalid block", "No block allowed for enum!", parser);
	}
}
