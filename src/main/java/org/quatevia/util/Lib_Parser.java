package org.quatevia.util;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.parser.Parser_Script;

/**
 * Helpers to scan the text of a script line.
 */
public class Lib_Parser {

	/**
	 * A line that ends with a single '\' is continued by the next line.
	 */
	public static boolean combineEnd(final String line) {
		if(line == null) return false;
		final String s = Lib_Parser.iTrimEnd(line);
		// Two trailing backslashes are an escaped one and don't continue the line. Three don't
		// either. Trailing spaces and tabs are ignored.
		return s.endsWith("\\") && !s.endsWith("\\\\");
	}

	/**
	 * A line that starts with a combining sign belongs to the line above.
	 *
	 * @return 0 = none, 1 = '.' or a boolean operator (only on the same or a deeper level), 2 = a closing bracket (also on a
	 *         lower level)
	 */
	public static int combineBegin(final String line) {
		final String s = line.trim();
		if(s.length() == 0) return 0;
		final char c0 = s.charAt(0);
		if(c0 == ')' || c0 == ']' || c0 == '}') return 2;
		// A leading ".." is not a combining dot.
		if(c0 == '.') return s.startsWith("..") ? 0 : 1;
		// "||||" is tested before "||", because it also starts with "||".
		if(s.startsWith("||||")) return 0;
		if(s.startsWith("&&") || s.startsWith("||") || s.startsWith("^^")) return 1;
		return 0;
	}

	/**
	 * @return the number of leading tabs
	 */
	public static int getDepth(final String line) {
		int depth = 0;
		// Only tabs count. Leading spaces give depth 0.
		while(depth < line.length() && line.charAt(depth) == '\t')
			depth++;
		return depth;
	}

	/**
	 * @return the name at the start of s: letters, digits and '_'
	 */
	public static String getTypeName(final String s, final Parser_Script parser) {
		int pos = 0;
		while(pos < s.length() && Lib_Parser.isNameChar(s.charAt(pos)))
			pos++;
		if(pos == 0) throw new CodeError("Invalid name", "Missing name at: " + s, parser);
		return s.substring(0, pos);
	}

	/**
	 * @return the text between the bracket at 'start' and its matching closing bracket, both excluded. Strings, chars and
	 *         nested brackets are skipped.
	 */
	public static String group(final char open, final char close, final String s, final int start, final DebugInfo debug) {
		final int end = Lib_Parser.groupEnd(open, close, s, start, debug);
		return s.substring(start + 1, end);
	}

	/**
	 * @return the index of the bracket, that closes the bracket at 'start'
	 */
	public static int groupEnd(final char open, final char close, final String s, final int start, final DebugInfo debug) {
		// A start past the end gives an empty rest in the message instead of an index error.
		if(start >= s.length() || s.charAt(start) != open) throw new CodeError("Missing opening bracket", "Need '" + open + "' at: " + s.substring(Math.min(start, s.length())), debug);
		// depth counts open minus closing brackets. The char at start is open, so depth is 1 after
		// the first lap.
		int depth = 0;
		for(int i = start; i < s.length(); i++) {
			final char c = s.charAt(i);
			if(c == open) depth++;
			else if(c == close) {
				depth--;
				if(depth == 0) return i;
			}
			else if(c == '"' || c == '\'' || c == '´' || c == '`') i = Lib_Parser.quoteEnd(s, i, debug);
		}
		throw new CodeError("Missing closing bracket", "Need '" + close + "' for: " + s.substring(start), debug);
	}

	public static boolean isNameChar(final char c) {
		return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_';
	}

	/**
	 * @param start - index of the opening quote: " ' ´ or `
	 * @return the index of the closing quote. A backslash escapes the next char.
	 */
	public static int quoteEnd(final String s, final int start, final DebugInfo debug) {
		final char q = s.charAt(start);
		for(int i = start + 1; i < s.length(); i++) {
			final char c = s.charAt(i);
			// A backslash skips the next char, so an escaped quote doesn't close. A trailing
			// backslash skips past the end and the quote counts as unclosed.
			if(c == '\\') i++;
			else if(c == q) return i;
		}
		// '"' is a string, '\'' a char, and ´ or ` a command.
		final String what = q == '"' ? "string" : q == '\'' ? "char" : "command";
		throw new CodeError("Unclosed " + what, "Missing closing " + q + " at: " + s.substring(start), debug);
	}

	/**
	 * System command: ´...´ or `...`. A backslash before the closing sign makes it part of the command.
	 *
	 * @return the command and the rest after it
	 */
	public static Group2<String, String> scanCommand(final String s, final DebugInfo debug) {
		final char q = s.charAt(0);
		final int end = Lib_Parser.quoteEnd(s, 0, debug);
		final String raw = s.substring(1, end);
		// Only an escaped closing sign is unescaped. Other backslashes stay as they are.
		final String cmd = raw.replace("\\" + q, "" + q);
		return new Group2<>(cmd, s.substring(end + 1));
	}

	/**
	 * @return the unescaped text of the string at the start of s and the index of its closing quote, or null if s doesn't
	 *         start with a quote.
	 */
	public static Group2<String, Integer> stringGet(final String s, final DebugInfo debug) {
		// An empty or unquoted text gives null, not an error.
		if(s.length() == 0 || s.charAt(0) != '"') return null;
		final int end = Lib_Parser.quoteEnd(s, 0, debug);
		final String text = Lib_Chars.unescapeSpecialChars(s.substring(1, end), debug);
		// end is the index of the closing quote in s, not the length of the unescaped text.
		return new Group2<>(text, end);
	}

	private static String iTrimEnd(final String s) {
		int end = s.length();
		while(end > 0 && (s.charAt(end - 1) == ' ' || s.charAt(end - 1) == '\t'))
			end--;
		return s.substring(0, end);
	}

}
