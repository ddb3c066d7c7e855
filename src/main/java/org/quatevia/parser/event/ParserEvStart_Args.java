/*
 * Recognises "@name(args)" filling the rest of the line and turns it into a call of the function
 * "@name" on the given object, with parsed arguments and DIRECT priority. hits only checks the
 * shape, and parse takes a line that hits already accepted.
 */
package org.quatevia.parser.event;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;
import org.quatevia.util.Lib_Prio;

/**
 * Start of an event with arguments: "@name(args)" -> the function "@name" with the arguments
 */
public class ParserEvStart_Args implements I_ParserEvStart {

	@Override
	public boolean hits(final String s) {
		final int end = ParserEvStart_Direct.nameEnd(s);
		// end <= 1 means there is no '@' or no name after it; the '(' must follow the name
		// directly.
		if(end <= 1 || end >= s.length() || s.charAt(end) != '(') return false;
		final int close = ParserEvStart_Args.iClose(s, end);
		// For example, "@tick(1) x" is rejected because text follows the ')'.
		return close > 0 && s.substring(close + 1).trim().length() == 0;
	}

	@Override
	public Call parse(final Parser_Script parser, final Block current, final I_Object obj, final String s) {
		final int end = ParserEvStart_Direct.nameEnd(s);
		// Uses the real debug info, so an error here is reported normally, unlike in hits.
		final int close = Lib_Parser.groupEnd('(', ')', s, end, parser.getDebugInfo());
		final Call[] args = Parser_Call.parseArguments(parser, current, s.substring(end + 1, close));
		// The function name keeps its leading '@'.
		final Call call = new Call(current, obj, s.substring(0, end), args, parser.getDebugInfo());
		call.setPrio(Lib_Prio.DIRECT);
		return call;
	}

	/**
	 * @return the index of the matching ')', or -1
	 */
	private static int iClose(final String s, final int open) {
		try {
			// With no debug info, any RuntimeException becomes -1, so hits answers false instead
			// of throwing.
			return Lib_Parser.groupEnd('(', ')', s, open, null);
		}
		catch(final RuntimeException e) {
			return -1;
		}
	}

}
