/*
 * Parses "Name(args)" into a NewObject holding the block, type name, parsed argument calls and
 * debug info; the object is only built through ObjectManager.createNew when the call runs. hits
 * and parse both use iNameEnd, so a name counts as a constructor only when '(' follows it
 * directly. ParseObj_List also uses NewObject, with the type name "List".
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.DebugInfo;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectManager;
import org.quatevia.object.I_Object;
import org.quatevia.object.pseudo.NonAtomic;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Parser;
import org.quatevia.util.Lib_Prefix;

/**
 * A new object of a type: "Name(args)". A name starting with '_' gets the current prefix. The object is created new on every
 * execution, by ObjectManager.createNew.
 */
public class ParseObj_New implements I_ParseObject {

	/**
	 * Creates the object, when the call is executed. With a multi-call in the arguments, the runtime makes it once per value.
	 */
	public static class NewObject extends NonAtomic {

		/**
		 * The block in which the literal was parsed, handed to ObjectManager.createNew at run
		 * time.
		 */
		private final Block     block;
		private final String    typeName;
		private final Call[]    args;
		private final DebugInfo debug;


		public NewObject(final Block block, final String typeName, final Call[] args, final DebugInfo debug) {
			super(I_Object.class, null);
			this.block = block;
			this.typeName = typeName;
			this.args = args;
			this.debug = debug;
		}

		@Override
		public I_Object create(final CallRuntime cr) {
			I_Object result = ObjectManager.createNew(cr.getApp(), this.block, this.typeName, this.args, this.debug);
			// createNew may itself return a NonAtomic, so the loop keeps creating until the result
			// is a plain object.
			while(result instanceof NonAtomic)
				result = ((NonAtomic)result).create(cr);
			return result;
		}

		/**
		 * The object made with these values as arguments.
		 */
		public I_Object create(final CallRuntime cr, final I_Object[] values) {
			// Wraps the values as calls and goes through the same path as create, so both build
			// the object the same way.
			return new NewObject(this.block, this.typeName, Call.of(cr, values), this.debug).create(cr);
		}

		public Call[] getArgs() {
			return this.args;
		}

		@Override
		public String getTypeName() {
			return this.typeName;
		}

		@Override
		public String toString(final CallRuntime cr, final STYPE type) {
			final StringBuilder sb = new StringBuilder();
			sb.append(this.typeName);
			sb.append('(');
			for(int i = 0; i < this.args.length; i++) {
				if(i > 0) sb.append(',');
				// Each argument is written in IDENT form, separated by a comma without a space.
				sb.append(this.args[i].toString(cr, STYPE.IDENT));
			}
			sb.append(')');
			return sb.toString();
		}

	}


	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		// Only a name that starts with '_' or an uppercase letter can be a type.
		if(start != '_' && (start < 'A' || start > 'Z')) return false;
		final int end = ParseObj_New.iNameEnd(rem);
		// end > 0 rules out an empty name; "Foo(" hits, while "Foo" or "Foo.bar" does not.
		return end > 0 && end < rem.length() && rem.charAt(end) == '(';
	}

	@Override
	public Group2<I_Object, String> parse(final Parser_Script parser, final Block current, final String rem) {
		final int nameEnd = ParseObj_New.iNameEnd(rem);
		String typeName = rem.substring(0, nameEnd);
		if(typeName.charAt(0) == '_') typeName = Lib_Prefix.addPrefix(typeName, parser);

		// The search starts at nameEnd, where the '(' sits, and gives the matching ')'; the text
		// between the two is split into argument calls.
		final int close = Lib_Parser.groupEnd('(', ')', rem, nameEnd, parser.getDebugInfo());
		final String argString = rem.substring(nameEnd + 1, close);
		final Call[] args = Parser_Call.parseArguments(parser, current, argString);
		final I_Object obj = new NewObject(current, typeName, args, parser.getDebugInfo());
		return new Group2<>(obj, rem.substring(close + 1));
	}

	/**
	 * Name chars, and parts in curly brackets (e.g. for Java classes)
	 */
	private static int iNameEnd(final String s) {
		int pos = 0;
		while(pos < s.length()) {
			final char c = s.charAt(pos);
			// For "Foo{a.b}(1)" the braced part is skipped as a whole, so the name ends at index
			// 8, where the '(' sits.
			if(Lib_Parser.isNameChar(c)) pos++;
			else if(c == '{') {
				final int close = s.indexOf('}', pos);
				// Without a closing '}', the name ends before the '{', so hits sees '{' there and
				// does not match.
				if(close == -1) return pos;
				pos = close + 1;
			}
			else break;
		}
		return pos;
	}

}
