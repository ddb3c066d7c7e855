/*
 * Parses an event head by passing the text and type to one shared ParseEvDef_Direct and returning
 * the Event it builds.
 */
package org.quatevia.parser;

import org.quatevia.error.DebugInfo;
import org.quatevia.model.Event;
import org.quatevia.model.Type;
import org.quatevia.parser.event.ParseEvDef_Direct;

public class Parser_EventHead {

	private static final ParseEvDef_Direct funcparser = new ParseEvDef_Direct();


	public static Event parse(final Parser_Script parser, final Type type, final String s, final DebugInfo debug) {
		return Parser_EventHead.funcparser.parse(parser, type, s);
	}
}
