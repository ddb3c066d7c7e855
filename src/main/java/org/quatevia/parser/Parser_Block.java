package org.quatevia.parser;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.Event;
import org.quatevia.model.Function;
import org.quatevia.model.Type;
import org.quatevia.util.Lib_Parser;
import org.quatevia.util.LineBuffer;

/**
 * Parses the lines of one level of indentation (TABs) into a block. The block ends at the first line with less indentation.
 * The kind of a line (s = the trimmed line) is checked in this order:
 *
 * <pre>
 * >>>> ...                      tree literal: a call
 * >...                          parse-time switch, e.g. ">low" or ">>file"
 * ::@name(pars)                 event definition
 * ::Name(pars) ^ Parent(args)   type definition (uppercase name, or '_' and uppercase for a prefixed type)
 * ::name(pars) ...              function definition (see ParseFDef)
 * NAME or NAME(literal)         enum value: only directly in the body of a type (not Root), name in uppercase
 * __NAME = value                magic constant (only at root level)
 * .name ... or && || ^^         continues the call of the line above, which has a block
 * everything else               a call
 * </pre>
 *
 * An indented block below a call belongs to the last call of its stream, below "a = value" to that of the value.
 * Functions and types read their own blocks; below any other line an indented block is an error.
 */
public class Parser_Block {

	public void parse(final Parser_Script parser, final Type type, final Function function, final Block block, final boolean isRoot) {
		final LineBuffer buffer = parser.buffer;
		// Input without lines leaves the block empty.
		if(!buffer.hasNext()) return;
		// The root is always at level 0; a sub-block takes the level of its first line.
		final int level = isRoot ? 0 : buffer.nextLevel();

		Call lastCall = null;

		while(buffer.hasNext()) {
			final int next = buffer.nextLevel();
			// A line with less indentation ends this block and stays in the buffer for the
			// enclosing block.
			if(next < level) return;
			final String line = buffer.next();
			// Deeper indentation here follows no call, e.g. a line at depth 1 after a sub-block at
			// depth 2 below a line at depth 0.
			if(next > level) throw new CodeError("Invalid indent", "No block allowed here: " + line.trim(), parser);

			final String s = line.trim();
			// lastCall becomes null after a line that is no call, so a "." continuation after e.g.
			// a function definition fails.
			lastCall = this.iLine(parser, type, function, block, isRoot, s, lastCall);

			if(buffer.nextLevelDiff() > 0) {
				if(lastCall == null) {
					// The indented line is read only so the message can show it.
					buffer.next();
					throw new CodeError("Invalid block", "No block allowed here: " + buffer.current().trim(), parser);
				}
				// The block goes to the last call of the chain: below "a.b.c" it belongs to c.
				Call target = lastCall.searchLastCall();
				// "a = x.each" with a block: the block belongs to the value
				if("=".equals(target.method) && target.argCalls.length == 1) target = target.argCalls[0].searchLastCall();
				// The parent of the sub-block is this block.
				final Block sub = new Block(type, null, block);
				new Parser_Block().parse(parser, type, function, sub, false);
				target.setBlock(sub);
			}
		}
	}

	/**
	 * @return the call of this line, or null if the line is no call
	 */
	private Call iLine(final Parser_Script parser, final Type type, final Function function, final Block block, final boolean isRoot, final String s, final Call lastCall) {
		final DebugInfo debug = parser.getDebugInfo();

		// Checked before the '>' switch test, because a tree literal also starts with '>'.
		if(s.startsWith(">>>>")) return this.iCall(parser, block, s);

		if(s.charAt(0) == '>') {
			new ParseTimeSwitches().parse(parser, s, debug);
			return null;
		}

		if(s.startsWith("::")) {
			if(s.startsWith("::@")) {
				final Event ev = Parser_EventHead.parse(parser, type, s, debug);
				type.addEvent(ev, debug);
				return null;
			}
			// For "::_Name" the underscore is skipped to test the case of the first letter; "::"
			// alone goes to the function parser.
			final int c = s.length() > 2 && s.charAt(2) == '_' ? 3 : 2;
			if(s.length() > c && s.charAt(c) >= 'A' && s.charAt(c) <= 'Z') Parser_Type.parse(parser, type, s);
			else Parser_Function.parse(parser, type, s);
			return null;
		}

		// Checked before magic constants and calls, so "NAME = 1" directly in a type body is an
		// enum value, not an assignment.
		if(!isRoot && function == null && block == type.getBlock() && this.iIsEnum(s)) {
			Parser_Enum.parse(parser, type, block, s);
			return null;
		}

		// iIsEnum needs an uppercase first character, so a line starting with "__" never reaches
		// the enum branch above.
		if(this.iIsMagicConst(s)) {
			Parser_MagicConst.parse(parser, type, block, s);
			return null;
		}

		// A line starting with ".." is not a continuation and falls through to a regular call.
		if(s.charAt(0) == '.' && !s.startsWith("..") || Lib_Parser.combineBegin(s) == 1) {
			if(lastCall == null) throw new CodeError("Missing object", "Nothing to continue with: " + s, parser);
			// The continuation hangs on the last call of the chain and becomes the new lastCall,
			// so an indented block below it goes to it.
			final Call stream = Parser_Call.parseFunction(parser, block, null, s, false);
			final Call last = lastCall.searchLastCall();
			last.setStream(stream);
			return stream;
		}

		return this.iCall(parser, block, s);
	}

	private Call iCall(final Parser_Script parser, final Block block, final String s) {
		final Call call = Parser_Call.parseCall(parser, block, s, false);
		// Only calls made here are added to the block; continuations hang off calls already in it.
		block.add(call);
		return call;
	}

	/**
	 * NAME, NAME(...) or NAME = ...: uppercase letters, digits and '_'
	 */
	private boolean iIsEnum(final String s) {
		if(s.charAt(0) < 'A' || s.charAt(0) > 'Z') return false;
		int pos = 0;
		while(pos < s.length() && (s.charAt(pos) >= 'A' && s.charAt(pos) <= 'Z' || s.charAt(pos) >= '0' && s.charAt(pos) <= '9' || s.charAt(pos) == '_'))
			pos++;
		final String rest = s.substring(pos).trim();
		// "RED", "RED(1)" and "RED = 2" match; "RED == 2", "Red" and "RED (1)" don't, since the
		// scan stops at 'e' or the space.
		return pos == s.length() || s.charAt(pos) == '(' || rest.startsWith("=") && !rest.startsWith("==");
	}

	/**
	 * __NAME = ...
	 */
	private boolean iIsMagicConst(final String s) {
		if(!s.startsWith("__")) return false;
		int pos = 2;
		while(pos < s.length() && (s.charAt(pos) >= 'A' && s.charAt(pos) <= 'Z' || s.charAt(pos) == '_'))
			pos++;
		// "__ = 1" has no name. Digits are not allowed, so "__A1 = 2" fails because the rest
		// starts with '1'.
		if(pos == 2) return false;
		final String rest = s.substring(pos).trim();
		return rest.startsWith("=") && !rest.startsWith("==");
	}

}
