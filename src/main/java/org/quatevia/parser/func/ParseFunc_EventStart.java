/*
 * Hands an event start beginning with '@' to the first of two sub-parsers whose hits() accepts the
 * text. The direct form is tried before the argument form. The sub-parser's call is returned with
 * an empty rest, so it uses up the whole line. Text that neither sub-parser accepts raises a
 * CodeError.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;
import org.quatevia.parser.event.I_ParserEvStart;
import org.quatevia.parser.event.ParserEvStart_Args;
import org.quatevia.parser.event.ParserEvStart_Direct;

/**
 * Event start: "obj.@name" or "obj.@name(args)" -> starts the event, which runs the handlers attached to it. Takes the
 * rest of the line.
 */
public class ParseFunc_EventStart implements I_ParseFunc {

	/**
	 * Order matters: the loop in parse returns on the first match, so ParserEvStart_Direct is
	 * asked before ParserEvStart_Args.
	 */
	private final I_ParserEvStart[] parsers = {new ParserEvStart_Direct(), new ParserEvStart_Args()};


	@Override
	public boolean hits(final char c0, final String content) {
		return c0 == '@';
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		for(final I_ParserEvStart pes : this.parsers)
			if(pes.hits(s)) return new Group2<>(pes.parse(parser, current, obj, s), "");

		throw new CodeError("Invalid Event-Start", "Got: " + s, parser);
	}

}
