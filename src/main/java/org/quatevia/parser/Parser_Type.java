/*
 * Parses a type definition and adds the new type to the current one. Types are refused under the
 * 'Java' prefix and for names listed as atomic, abstract or blocked, or matching a Java-backed
 * class. Lines indented deeper than the definition are then parsed into the new type's own block.
 */
package org.quatevia.parser;

import de.mn77.base.data.search.SearchArray;

import org.quatevia.error.CodeError;
import org.quatevia.model.ObjectManager;
import org.quatevia.model.Type;
import org.quatevia.parser.tdef.ParseTDef;
import org.quatevia.util.LineBuffer;
import org.quatevia.util.TYPENAMES;

public class Parser_Type {

	private static ParseTDef pt = new ParseTDef();


	public static void parse(final Parser_Script parser, final Type currentType, final String s) {
		final LineBuffer buffer = parser.buffer;

		// The prefix is checked before the definition is parsed.
		if(parser.getCurrentPrefix() != null && parser.getCurrentPrefix().equals("Java")) throw new CodeError("Illegal type definition", "It is not possible to define a new type for the prefix 'Java'.", parser);

		final Type t = Parser_Type.pt.parse(parser, currentType, s);

		final String name = t.getName();
		if(SearchArray.contains(TYPENAMES.ATOMIC, name) || SearchArray.contains(TYPENAMES.ABSTRACT, name) || SearchArray.contains(TYPENAMES.BLOCKED, name) || ObjectManager.searchJavaJMoClass(name) != null) throw new CodeError("Reserved Type-Name", name, buffer);
		// The type is added before its block is parsed.
		currentType.addType(t, buffer.getDebugInfo());

		// Only a deeper next line opens a body; otherwise the type stays empty.
		if(buffer.nextLevelDiff() > 0) {
			final Parser_Block parserBlock = new Parser_Block();
			parserBlock.parse(parser, t, null, t.getBlock(), false);
		}

	}
}
