package org.quatevia.util;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.SimpleList;

import java.util.List;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;

/**
 * Splits argument lists at the commas of the top level.
 */
public class Lib_StringParser {

	/**
	 * @return the next argument (trimmed) and the rest after its comma. Commas in brackets, strings, chars, commands, tables and
	 *         trees are skipped.
	 */
	public static Group2<String, String> getNextPar(final String s, final DebugInfo debug) {
		int depth = 0;
		final int len = s.length();
		for(int i = 0; i < len; i++) {
			final char c = s.charAt(i);
			switch(c) {
				case '(':
				case '[':
				case '{':
					depth++;
					break;
				case ')':
				case ']':
				case '}':
					depth--;
					if(depth < 0) throw new CodeError("Unexpected closing bracket", "Got: " + s, debug);
					break;
				case '"':
				case '\'':
				case '´':
				case '`':
					i = Lib_Parser.quoteEnd(s, i, debug);
					break;
				case '|':
					if(s.startsWith("||||", i)) i = Lib_StringParser.iBlockEnd(s, i, "||||", debug);
					break;
				case '>':
					if(s.startsWith(">>>>", i)) i = Lib_StringParser.iBlockEnd(s, i, "<<<<", debug);
					break;
				case ',':
					if(depth == 0) return new Group2<>(s.substring(0, i).trim(), s.substring(i + 1).trim());
					break;
			}
		}
		if(depth > 0) throw new CodeError("Missing closing bracket", "Got: " + s, debug);
		return new Group2<>(s.trim(), "");
	}

	/**
	 * @return all arguments of s
	 */
	public static List<String> splitArgs(String s, final DebugInfo debug) {
		final SimpleList<String> result = new SimpleList<>();
		s = s.trim();
		while(s.length() > 0) {
			final Group2<String, String> g = Lib_StringParser.getNextPar(s, debug);
			result.add(g.o1);
			s = g.o2;
		}
		return result;
	}

	/**
	 * @return the index of the last char of the end mark of a table or tree literal
	 */
	private static int iBlockEnd(final String s, final int start, final String end, final DebugInfo debug) {
		final int pos = s.indexOf(end, start + 4);
		if(pos == -1) throw new CodeError("Unclosed block", "Missing '" + end + "' in: " + s, debug);
		return pos + 3;
	}

}
