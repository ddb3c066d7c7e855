/*
 * Turns a bracketed expression into an object whose value is only computed at run time. parse
 * finds the matching ')', parses the inner text as one call and wraps it in GroupObject.
 * GroupObject executes that call each time it is created and passes the result through
 * Lib_Convert.toValue.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.pseudo.NonAtomic;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Parser;

/**
 * A group in brackets: "(2 + 3).print". The content is executed first, its result is the object.
 */
public class ParseObj_Group implements I_ParseObject {

	/**
	 * Executes the content, when the call is executed.
	 */
	private static class GroupObject extends NonAtomic {

		private final Call content;


		public GroupObject(final Call content) {
			super(I_Object.class, content);
			this.content = content;
		}

		@Override
		public I_Object create(final CallRuntime cr) {
			// Without a stream value, the inner call runs with Nil.NIL as its start value.
			final I_Object result = cr.execInit(this.content, Nil.NIL);
			return Lib_Convert.toValue(cr, result);
		}

		/**
		 * 'cur' in the brackets is the one of the call around.
		 */
		@Override
		public I_Object create(final CallRuntime cr, final I_Object streamIt) {
			// A null stream value falls back to Nil.NIL, as in the one-argument create.
			final I_Object result = cr.execInit(this.content, streamIt == null ? Nil.NIL : streamIt);
			return Lib_Convert.toValue(cr, result);
		}

		@Override
		public String getTypeName() {
			return "Group";
		}

		@Override
		public String toString(final CallRuntime cr, final STYPE type) {
			// Puts the brackets back around the inner call's text, so the printed form reads like
			// the source.
			return "(" + this.content.toString(cr, type) + ")";
		}

	}


	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		return start == '(';
	}

	@Override
	public Group2<I_Object, String> parse(final Parser_Script parser, final Block current, final String rem) {
		// For "(2 + 3).print", close is 6, the inner text is "2 + 3" and ".print" is left for the
		// caller.
		final int close = Lib_Parser.groupEnd('(', ')', rem, 0, parser.getDebugInfo());
		final String inner = rem.substring(1, close);
		final Call content = Parser_Call.parseCall(parser, current, inner, true);
		return new Group2<>(new GroupObject(content), rem.substring(close + 1));
	}

}
