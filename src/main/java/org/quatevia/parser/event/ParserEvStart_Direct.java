package org.quatevia.parser.event;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;
import org.quatevia.util.Lib_Prio;

/**
 * Start of an event without arguments: "@name" -> the function "@name"
 */
public class ParserEvStart_Direct implements I_ParserEvStart {

	@Override
	public boolean hits(final String s) {
		final int end = ParserEvStart_Direct.nameEnd(s);
		// Only the name may follow, so "@abc(1)" is left to ParserEvStart_Args.
		return end > 1 && s.substring(end).trim().length() == 0;
	}

	@Override
	public Call parse(final Parser_Script parser, final Block current, final I_Object obj, final String s) {
		final String name = s.substring(0, ParserEvStart_Direct.nameEnd(s));
		final Call call = new Call(current, obj, name, Call.EMPTY, parser.getDebugInfo());
		call.setPrio(Lib_Prio.DIRECT);
		return call;
	}

	/**
	 * @return the end of the name "@abc", or 0 if s doesn't start with '@'
	 */
	static int nameEnd(final String s) {
		// A bare "@" gives 1, so callers require more than 1.
		if(s.length() == 0 || s.charAt(0) != '@') return 0;
		int pos = 1;
		while(pos < s.length() && Lib_Parser.isNameChar(s.charAt(pos)))
			pos++;
		return pos;
	}

}
