/*
 * Turns a tree block between >>>> and <<<< into a new Tree object. Generated source of the form
 * ".build(TreeNode(...),...)" is placed in front of the rest of the source that is handed back.
 * The block body is split into lines at backslash-n sequences. iParseAddNode then walks those
 * lines by indent depth and nests each deeper line as a child argument of the node above it. A '?'
 * right after <<<< makes every value be quoted as a string.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Chars;
import org.quatevia.util.Lib_Parser;

public class ParseObj_Tree implements I_ParseObject {

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		if( start == '>' ) return true;
		return false;
	}

	@Override
	public Group2<I_Object,String> parse(final Parser_Script parser, final Block current, final String rem0) {
		if( !rem0.startsWith(">>>>") ) throw new CodeError("Invalid TreeBlock", "A TreeBlock must start with '>>>>'", parser);
		// The search starts at index 4, so the opening marker itself can never count as the
		// closing one.
		final int pos = rem0.indexOf("<<<<", 4);
		if( pos == -1 ) throw new CodeError("Unclosed TreeBlock", "Missing '<<<<' at the end of the TreeBlock", parser);
		// The pos == -1 branch is never taken, because the error above fires first.
		String rem = pos == -1 ? "" : rem0.substring(pos + 4);
		// spar is the raw body between the two markers, with both markers removed.
		final String spar = rem0.substring(4, pos);

		// If the rem-String starts with a '?' then values must always be passed as a string!
		boolean lazy = false;
		if( rem.startsWith("?") ) {
			lazy = true;
			rem = rem.substring(1);
		}

		final StringBuilder sb = new StringBuilder();
		sb.append(".build(");
		this.iParse(parser, sb, spar, lazy);
		sb.append(")");
		final I_Object tree = new ParseObj_New.NewObject(current, "Tree", new Call[0], parser.getDebugInfo());
		return new Group2<>(tree, sb.toString() + rem);
	}

	/**
	 * Returns the index of the backslash that directly precedes a 't', or -1 if there is none. A
	 * run of backslashes keeps step1 set, and any other character clears it. For example, name
	 * "a\tb" (a literal backslash and t) gives 1.
	 */
	private int iNextCombineChar(final String key, int offset) {
		boolean step1 = false;
		for( int pos2 = offset; pos2 < key.length(); pos2++ ) {
			final char c = key.charAt(pos2);
			if( c == '\\' ) step1 = true;
			else if( step1 ) if( c == 't' ) return pos2 - 1;
			else step1 = false;
		}
		return -1;
	}

	private void iParse(final Parser_Script parser, final StringBuilder sb, final String spar, final boolean lazy) {
		final SimpleList<String> lines = this.iParseSplit(spar);
		this.iParseAddNode(parser, sb, lines, 0, -1, lazy);
	}

	/**
	 * Recursive step that handles every line at depth actualIndent, starting at index next. It
	 * returns the index of the first shallower line, or lines.size() at the end. A sibling's node
	 * stays open until the next sibling writes "),". The final ')' closes it. Lines a:1, tab+b:2,
	 * c:3 produce TreeNode("a",1,TreeNode("b",2)),TreeNode("c",3).
	 */
	private int iParseAddNode(final Parser_Script parser, final StringBuilder sb, final SimpleList<String> lines, int next, int actualIndent, final boolean lazy) {
		boolean sepFlag = false;
		for( int i = next; i < lines.size(); i++ ) {
			final String s = lines.get(i);
			if( s.trim().length() == 0 ) continue;
			if( actualIndent == -1 ) actualIndent = Lib_Parser.getDepth(s);
			final int currentIndent = Lib_Parser.getDepth(s);

			// This ')' closes the last node opened at this level. The caller's own node stays open
			// for its later siblings or for its final ')'.
			if( currentIndent < actualIndent ) {
				sb.append(')');
				return i;
			}

			if( currentIndent == actualIndent ) {		// Action for same level
				if( sepFlag ) {
					sb.append("),");
					sepFlag = false;
				}

				final Group2<String,String> name_value = this.iSplitNameValue(s.trim(), lazy);
				sb.append("TreeNode(" + name_value.o1 + "," + name_value.o2);
				sepFlag = true;
			}
			else {
				if( currentIndent > actualIndent + 1 ) throw new CodeError("Invalid indent", "A child may be at most one level deeper than its parent: " + s.trim(), parser);
				sb.append(',');
				// The caller decrements the returned index, so the loop's i++ visits that
				// shallower line again and this level can handle or close it.
				i = this.iParseAddNode(parser, sb, lines, i, currentIndent, lazy);
				i--;
			}
		}

		if( sepFlag ) sb.append(')');
		return lines.size();
	}

	/**
	 * Splits at the two-character sequence backslash-n, not at a real newline. "a\nb" gives [a,
	 * b]. A trailing empty segment is dropped.
	 */
	private SimpleList<String> iParseSplit(final String spar) {
		final SimpleList<String> ret = new SimpleList<>();
		int lastPos = 0;
		for( int pos = 0; pos < spar.length(); pos++ ) if( spar.startsWith("\\n", pos) ) {
			ret.add(spar.substring(lastPos, pos));
			pos++;
			lastPos = pos + 1;
		}
		if( lastPos < spar.length() ) ret.add(spar.substring(lastPos));
		return ret;
	}

	/**
	 * Replaces each backslash-t in a name with a comma, and only the last segment is trimmed. For
	 * example, "a\tb" gives pos2=1, buffer "a,", pos=3, and the result "a,b".
	 */
	private String iReplaceCombineChars(final String key) {
		int pos = 0;
		String buffer = null;
		do {
			final int pos2 = this.iNextCombineChar(key, pos);
			if( pos2 == -1 ) {
				if( buffer == null ) return key;
				return buffer + key.substring(pos).trim();
			}
			final String toAdd = key.substring(pos, pos2) + ",";
			if( buffer == null ) buffer = toAdd;
			else buffer += toAdd;
			pos = pos2 < 0 ? pos2 : pos2 + 2;
		}
		while( pos >= 0 );
		throw Err.invalid(key, pos, buffer);
	}

	private Group2<String,String> iSplitNameValue(final String s, boolean lazy) {
		String name = s;
		String value = null;
		// Whichever of ':' and '=' comes first separates name and value; a line without either
		// gives a node with value nil.
		int pos = s.indexOf(':');
		final int posEq = s.indexOf('=');
		if( pos == -1 || posEq != -1 && posEq < pos ) pos = posEq;
		if( pos >= 0 ) {
			name = s.substring(0, pos).trim();
			value = s.substring(pos + 1).trim();
		}

		// Names go through iReplaceCombineChars. Values at 258 use a plain replace of every
		// backslash-t.
		if( name.indexOf("\\t") > -1 ) name = this.iReplaceCombineChars(name);

		if( value != null && value.indexOf("\\t") > -1 ) value = value.replace("\\t", ",");

		// The name is always put in double quotes. A missing value becomes nil. In lazy mode the
		// value is quoted too, with backslash as the escape character.
		return new Group2<>("\"" + name + "\"", value == null ? "nil" : lazy ? Lib_Chars.quote(value, '"', '\\', false) : value);
	}

}
