package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.SimpleList;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockList;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.pseudo.NonAtomic;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Parser;
import org.quatevia.util.Lib_Prio;

/**
 * A function call by name: ".name", ".name(args)" or with an open argument ".name arg1, arg2" (strict-checked).
 * Also the key of a multi-call argument "obj¶key" (Parser_Call makes it from "obj..."): the values of obj are stored under
 * the key for the MultiCall.
 */
public class ParseFunc_Direct implements I_ParseFunc {

	/**
	 * The object of a multi-call argument. When executed, its values (the items of a List, or the object itself) are stored
	 * under the key in the VarConstEnv, then the object is the result.
	 */
	private static class MultiCallSource extends NonAtomic {

		private final Call object;
		private final int  key;


		public MultiCallSource(final Call object, final int key) {
			super(I_Object.class, object);
			this.object = object;
			this.key = key;
		}

		@Override
		public I_Object create(final CallRuntime cr) {
			// The source call runs once here. Its value is both stored for the multi-call and
			// returned.
			final I_Object value = Lib_Convert.toValue(cr, cr.execInit(this.object, Nil.NIL));
			SimpleList<I_Object> items;
			// The list's items are added to a new SimpleList, so the stored list is separate from
			// the list's own collection.
			if(value instanceof JMo_List) {
				items = new SimpleList<>();
				items.addAll(((JMo_List)value).getInternalCollection());
			}
			else if(value instanceof I_AutoBlockList) items = ((I_AutoBlockList)value).autoBlockToList(cr);
			else {
				// Any other value becomes a list of one item.
				items = new SimpleList<>();
				items.add(value);
			}
			cr.vce.useMultiCall().set(this.key, items);
			return value;
		}

		@Override
		public String getTypeName() {
			return "MultiCall";
		}

		@Override
		public String toString(final CallRuntime cr, final STYPE type) {
			return this.object.toString(cr, type) + "...";
		}

	}


	@Override
	public boolean hits(final char c0, final String content) {
		// '¶' starts a multi-call key and '!' is the lone not. A digit can never start a name
		// here.
		return c0 >= 'a' && c0 <= 'z' || c0 >= 'A' && c0 <= 'Z' || c0 == '_' || c0 == '¶' || c0 == '!';
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		// A multi-call key such as "¶12" is handled on its own, because none of it is a function
		// name.
		if(s.charAt(0) == '¶') return this.iMultiCall(parser, current, obj, s);

		int pos = s.charAt(0) == '¶' ? 1 : 0;
		while(pos < s.length() && Lib_Parser.isNameChar(s.charAt(pos)))
			pos++;
		if(pos == 0) pos = 1;// A lone "!" (not); "!=", "!&&" ... are taken by ParseFunc_Math before.
		final String name = s.substring(0, pos);
		String rest = s.substring(pos);

		// Without brackets or an open argument the call has no arguments, e.g. ".size".
		Call[] args = Call.EMPTY;
		if(rest.length() > 0 && rest.charAt(0) == '(') {
			// close is the index of the closing bracket. The text between the brackets is the
			// argument list, and the text after it is the rest.
			final int close = Lib_Parser.groupEnd('(', ')', rest, 0, parser.getDebugInfo());
			args = Parser_Call.parseArguments(parser, current, rest.substring(1, close));
			rest = rest.substring(close + 1);
		}
		else if(this.iIsOpenArg(rest)) {
			parser.app.strict.checkOpenArg(parser.getDebugInfo());
			args = Parser_Call.parseArguments(parser, current, rest);
			rest = "";
		}

		final Call call = new Call(current, obj, name, args, parser.getDebugInfo());
		// A direct call always gets DIRECT, whatever its name. newCall, by contrast, looks up the
		// priority by method.
		call.setPrio(Lib_Prio.DIRECT);
		return new Group2<>(call, rest);
	}

	private Group2<Call, String> iMultiCall(final Parser_Script parser, final Block current, final I_Object obj, final String s) {
		// Without an object (a stream of a previous call) there is nothing to spread, hence the
		// hint to use brackets.
		if(obj == null) throw new CodeError("Invalid multi-call", "Put the argument in brackets, like: (a.b)...", parser);
		int pos = 1;
		// Only the digits after '¶' form the key. No digits, or too many for an int, make parseInt
		// throw a NumberFormatException.
		while(pos < s.length() && s.charAt(pos) >= '0' && s.charAt(pos) <= '9')
			pos++;
		final int key = Integer.parseInt(s.substring(1, pos));
		final DebugInfo debug = parser.getDebugInfo();
		// The object is wrapped as a call, then in a MultiCallSource, then in a call again. The
		// text after the digits is the rest.
		final Call source = new Call(current, new MultiCallSource(new Call(current, obj, debug), key), debug);
		return new Group2<>(source, s.substring(pos));
	}

	/**
	 * An open argument is separated by space and starts like an object (not like an operator).
	 */
	private boolean iIsOpenArg(final String rest) {
		// A leading space or tab and at least one more char are needed, e.g. " x". Text directly
		// after the name is never an open argument.
		if(rest.length() < 2 || rest.charAt(0) != ' ' && rest.charAt(0) != '\t') return false;
		final String t = rest.trim();
		if(t.length() == 0) return false;
		final char c = t.charAt(0);
		// An operator start such as " + 1" is left to ParseFunc_Math. Names, strings, brackets,
		// commands and ':' start an argument.
		return Lib_Parser.isNameChar(c) || c == '"' || c == '\'' || c == '(' || c == '´' || c == '`' || c == ':';
	}

}
