/*
 * Turns the text of calls into linked Call chains for the script parser. parseArguments splits a
 * comma-separated list through parseArgumentItem, and each item goes to parseCall. parseCall takes
 * the leading object with parseObject and hands it with the remaining text to parseFunction.
 * parseFunction parses functions one after another and links each to the previous one with
 * setStream. An argument ending in "..." is wrapped as a MultiCall. Its key comes from a static
 * counter shared by every parse in the process. Text starting with '@' is handed to the
 * event-start parsers.
 */
package org.quatevia.parser;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.SimpleList;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.var.A_MagicVar;
import org.quatevia.object.passthrough.I_Mem;
import org.quatevia.object.pseudo.A_MemLet;
import org.quatevia.object.pseudo.MultiCall;
import org.quatevia.parser.event.I_ParserEvStart;
import org.quatevia.parser.event.ParserEvStart_Args;
import org.quatevia.parser.event.ParserEvStart_Direct;
import org.quatevia.parser.func.I_ParseFunc;
import org.quatevia.parser.obj.I_ParseObject;
import org.quatevia.util.Lib_StringParser;
import org.quatevia.util.Lib_Type;

public class Parser_Call {

	/**
	 * Bumped once for every argument item, including items that are not multi-calls, and never
	 * reset. Keys therefore keep rising across all scripts parsed in the process.
	 */
	private static int multiCallCounter = 0;

	/**
	 * Order matters: parseEventStart uses the first parser whose hits() accepts the text, so
	 * Direct is tried before Args.
	 */
	private static final I_ParserEvStart[] parsers_EvStart = new I_ParserEvStart[]{new ParserEvStart_Direct(), new ParserEvStart_Args()};


	/**
	 * Parse calls, separated by commas.
	 * Also catches the result of a multi-parameter call.
	 */
	public static Call[] parseArguments(final Parser_Script parser, final Block current, String s) {
		s = s.trim();
		// A blank argument list returns the shared Call.EMPTY instead of a new array.
		if(s.length() == 0) return Call.EMPTY;

		final SimpleList<Call> args = new SimpleList<>();

		// Each pass takes one item off the front and continues with the remainder that
		// parseArgumentItem returns, until nothing is left.
		while(s.length() > 0) {
			final Group2<Call, String> g = Parser_Call.parseArgumentItem(parser, current, s.trim());
			args.add(g.o1);
			s = g.o2;
		}
		return args.toArray(new Call[args.size()]);
	}

	public static Call parseCall(final Parser_Script parser, final Block current, final String s, final boolean isArgument) {
		final Group2<I_Object, String> go = Parser_Call.parseObject(parser, current, s, isArgument);
		return Parser_Call.parseFunction(parser, current, go.o1, go.o2, isArgument);
	}

	public static Call parseCallMulti(final Parser_Script parser, final Block current, final String s, final int key) {
		final Call c = Parser_Call.parseCall(parser, current, s, true);//	isArgument => there can only be one stream.
		// The MultiCall holds the key and the parsed call, and the returned Call carries it as its
		// object.
		final MultiCall mc = new MultiCall(key, c);
		return new Call(current, mc, parser.getDebugInfo());
	}

	/**
	 * Parses one or even several functions from a string.
	 */
	public static Call parseFunction(final Parser_Script parser, final Block current, I_Object obj, String s, final boolean isArgument) {
		// A leading '#' makes the whole rest a comment, so nothing after it is parsed.
		s = Parser_Call.comment(s);
		Call first = null;
		Call last = null;

		while(s != null && s.length() > 0) {
			Call c = null;
			char c0 = s.charAt(0);
			s = s.trim();

			boolean dot = false;
			// A single dot is removed and marks a dotted call; for example ".print" leaves "print"
			// with dot set. Two dots in a row leave the text untouched for the function parsers.
			if(c0 == '.' && !s.startsWith(".", 1)) {
				s = s.substring(1);
				if(s.length() == 0) throw new CodeError("Missing function after a dot", "Got: .", parser.getDebugInfo());
				c0 = s.charAt(0);
				if(c0 == ' ' || c0 == '\t')
					throw new CodeError("Space or tab after a dot", "Got: ." + s, parser.getDebugInfo());
				dot = true;
			}

			if(c0 == '@') {// Real start of an event
				c = Parser_Call.parseEventStart(parser, current, obj, s);
				// An event start takes the whole rest of the text, so clearing s ends the loop.
				s = "";
			}
			else {
				// Get one function from s
				if(c0 == '\\') {
					// Return-Store
					if(s.length() >= 2 && s.charAt(1) == '\\') {
						// A Return-Store has the form two backslashes followed by a variable or
						// constant, which receives the result of the last call.
						s = s.substring(2).trim();
						if(s.length() == 0) throw new CodeError("Invalid block definition", "Missing variable or constant after \\\\", parser);
						final I_ParseObject po = new ParseManagerObj().getParser(current, s, parser, true);
						final Group2<I_Object, String> target = po.parse(parser, current, s);
						// Tricky: Here the return value is written directly into a variable!
						if(first == null) first = new Call(current, obj, parser.getDebugInfo());// \a -> a()\blub;
						if(last == null) last = first;// \a -> a()\blub;
						// A VarLet or ConstLet is unwrapped to its memory, so all three accepted
						// targets end up as an I_Mem.
						if(target.o1 instanceof I_Mem) last.setBlockStore((I_Mem)target.o1);
						else if(target.o1 instanceof A_MemLet) last.setBlockStore(((A_MemLet)target.o1).getMem());
						else throw new CodeError("Invalid argument", "Need Variable, Constant, VarLet or ConstLet, but got: " + Lib_Type.getTypeString(target.o1), parser);
						if(!target.o2.isEmpty()) throw new CodeError("Invalid function call", "No stream allowed here! Got: " + target.o2, parser);
						// Returns at once: nothing may follow the store target.
						return first;
					}
					else throw new CodeError("Invalid block definition", "Missing second '\\', got: " + s, parser);
				}

				if(!dot) {
					// Without a dot, text starting with a lowercase letter or '_' is rejected,
					// unless obj is a magic var whose withoutDot() allows direct calls.
					if(((c0 >= 'a' && c0 <= 'z') || c0 == '_') && !(obj instanceof A_MagicVar && ((A_MagicVar)obj).withoutDot())) // Direct function call without dot only allowed for "print FOO", "print $abc" as direct function calls only by MagicVar-Function!
						throw new CodeError("Missing dot or mathematical sign.", s, parser);
					if(c0 == '´' || c0 == '`')
						throw new CodeError("Missing dot or mathematical sign.", s, parser);
				}

				// The function parser is chosen by the current object and the text. It returns the
				// call and the text left unparsed.
				final I_ParseFunc pf = parser.app.parsemanager_func.getParser(obj, s, parser);
				final Group2<Call, String> res = pf.parse(parser, current, obj, s, isArgument);
				c = res.o1;
				s = res.o2;
			}

			if(first == null) first = c;
			if(last != null) last.setStream(c);
			last = c;
			// Only the first function gets the leading object; later ones are fed through the
			// stream of the call before them.
			obj = null;

			if(s == null || s.length() == 0) {
				final Call last2 = c.searchLastCall();
				if(c.searchLastCall() != null) last = last2;
			}

			if(s != null) s = Parser_Call.comment(s);
		}

		// Reached when no function follows, for example a lone object or one followed only by a
		// '#' comment. The object is then wrapped in a Call of its own.
		if(first == null) first = new Call(current, obj, parser.getDebugInfo());// Empty parameter at #1, 3=....
		return first;
	}

	/**
	 * Gets the first object from a string.
	 */

	public static Group2<I_Object, String> parseObject(final Parser_Script parser, final Block current, final String s, final boolean isArgument) {
		final String ss = s.trim();
		if(ss.length() == 0) throw new CodeError("Empty substring", "Object or argument is missing!", parser);
		// The object parser is chosen by the text and by isArgument. It returns the object and
		// whatever text follows it.
		final I_ParseObject po = parser.app.parsemanager_obj.getParser(current, ss, parser, isArgument);
		return po.parse(parser, current, ss);
	}

	private static String comment(String s) {
		s = s.trim();
		if(s.length() == 0) return "";
		// Returns the trimmed text, or "" when it is blank or starts with '#'.
		return s.charAt(0) == '#' ? "" : s;
	}

	private static Group2<Call, String> parseArgumentItem(final Parser_Script parser, final Block current, final String s) {
		final Group2<String, String> g = Lib_StringParser.getNextPar(s, parser.getDebugInfo());
		String arg = g.o1;
		final String remainder = g.o2;

		Parser_Call.multiCallCounter++;
		final int key = Parser_Call.multiCallCounter;

		Call call;
		final int arg_len = arg.length();

		// An argument ending in a dot must end in "...". "list..." becomes "list¶7" when the key
		// is 7 and is parsed as a multi-call. "a...." and a bare "..." are rejected because
		// nothing valid is left before the dots.
		if(arg_len > 0 && arg.charAt(arg_len - 1) == '.') {
			if(!arg.endsWith("..."))
				throw new CodeError("Open end of argument", "Argument ends with a dot: " + s, parser);
			arg = arg.substring(0, arg.length() - 3);
			if(arg.isEmpty() || arg.endsWith(".")) throw new CodeError("Invalid multi-call", "Missing object before '...': " + g.o1, parser);
			arg += "¶" + key;
			call = Parser_Call.parseCallMulti(parser, current, arg, key);
		}
		else call = Parser_Call.parseCall(parser, current, arg, true);

		return new Group2<>(call, remainder);
	}

	private static Call parseEventStart(final Parser_Script parser, final Block current, final I_Object obj, final String argument) {

		for(final I_ParserEvStart pes : Parser_Call.parsers_EvStart)
			if(pes.hits(argument)) return pes.parse(parser, current, obj, argument);

		// The error detail depends on the text: a dot means an attached stream, a space means an
		// open argument, otherwise the text is just echoed.
		String detail;
		if(argument.indexOf('.') > -1) detail = "No attached stream allowed, but got";
		else if(argument.indexOf(' ') > -1) detail = "Open argument is currently not allowed";
		else detail = "Got";
		throw new CodeError("Invalid Event-Start", detail + ": " + argument, parser);
	}

	private Parser_Call() {}
}
