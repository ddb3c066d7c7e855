package org.quatevia.parser.obj;

import de.mn77.base.data.convert.ConvertString;
import de.mn77.base.data.group.Group2;

import java.util.List;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;
import org.quatevia.util.Lib_StringParser;

public class ParseObj_Table implements I_ParseObject {

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		if( start == '|' ) return true;
		return false;
	}

	@Override
	public Group2<I_Object,String> parse(final Parser_Script parser, final Block current, final String rem0) {
		if( !rem0.startsWith("||||") ) throw new CodeError("Invalid table block", "A TableBlock must start with '||||'.", parser);

		final int currentLevel = parser.buffer.getCurrentLevel();

		String rem = null;
		final List<String> lines = ConvertString.toList("\u0001", rem0.substring(4));

		if( lines.size() > 0 && lines.get(0).length() != 0 ) throw new CodeError("Invalid table block", "Missing linebreak after '||||'.", parser);

		final StringBuilder sb = new StringBuilder();
		int tableWidth = -1;
		for( final String line : lines ) {
			String lineTrimmed = line.trim();
			if( lineTrimmed.length() == 0 ) continue;
			lineTrimmed = lineTrimmed.replace('\u0002', ',');
			if( line.charAt(0) == ' ' ) throw new CodeError("Line starts with Space-Char(s)", "Line: " + lineTrimmed, parser);
			final int lineLevel = Lib_Parser.getDepth(line);
			if( lineLevel != currentLevel ) throw new CodeError("Invalid indent", "Row must be on the same level as the table block: " + lineTrimmed, parser);

			if( lineTrimmed.startsWith("||||") ) {
				rem = lineTrimmed.substring(4);
				break;
			}

			sb.append(".add(");
			// The width of the table is taken from the first row
			if( tableWidth == -1 ) {
				final List<String> parts = Lib_StringParser.splitArgs(lineTrimmed, parser.getDebugInfo());
				tableWidth = parts.size();
			}
			sb.append(lineTrimmed);
			sb.append(")");
		}

		if( rem == null ) throw new CodeError("Invalid table block", "The terminating '||||' is missing.", parser.getDebugInfo());
		if( tableWidth == -1 ) tableWidth = 0;

		final Call[] args = { new Call(current, new JMo_Int(tableWidth), parser.getDebugInfo()) };
		final I_Object table = new ParseObj_New.NewObject(current, "Table", args, parser.getDebugInfo());
		return new Group2<>(table, sb.toString() + rem);
	}

}
