/*
 * Holds the state of parsing one script: the filtered lines in a LineBuffer, the target app, the
 * file base and the current prefix. The constructor filters the text, joins continued lines in
 * place, then builds the buffer from the joined lines and the array filter returns with them.
 * parse() runs a Parser_Block over the root type's block. The other parsers read buffer, app and
 * prefix from this object while they work.
 */
package org.quatevia.parser;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.DebugInfo;
import org.quatevia.model.App;
import org.quatevia.util.Lib_Parser;
import org.quatevia.util.LineBuffer;
import org.quatevia.util.ScriptFilter;

/*
	Parses a jMo-Logic-Script into an app.
*/
public class Parser_Script implements I_DebugInfoSource {

	public final LineBuffer buffer;
	public final App        app;
	private String          currentPrefix = null;
	private final String    fileBase;


	public Parser_Script(final App app, final String fileBase, final String fileInfo, final String text) {
		final Group2<String[], int[]> g = new ScriptFilter().filter(fileInfo, text);

		final String[] lines = g.o1;
		// Joining happens before the buffer is built, so the buffer receives the joined lines.
		// Joined-away lines are left as null.
		this.iCombineLines(lines);
		this.buffer = new LineBuffer(fileInfo, lines, g.o2);

		this.app = app;
		this.fileBase = fileBase;
	}

	public String getCurrentPrefix() {
		return this.currentPrefix;
	}

	@Override
	public DebugInfo getDebugInfo() {
		return this.buffer.getDebugInfo();
	}

	public String getFileBase() {
		return this.fileBase;
	}

	public void parse() {
		final Parser_Block parserBlock = new Parser_Block();
		parserBlock.parse(this, this.app.getRootType(), null, this.app.getRootType().getBlock(), true);
	}

	public void setCurrentPrefix(final String prefix) {
		// An empty prefix is stored as null, so callers such as Parser_Type test only for null.
		this.currentPrefix = prefix == null || prefix.length() == 0 ? null : prefix;
	}

	private void iCombineLines(final String[] lines) {
		final int max = lines.length - 1;
		// Walks from the bottom up, so a line can absorb several lines below it. Three lines each
		// ending in a backslash all end up in the first.
		for(int bottom = max; bottom >= 1; bottom--) {
			final int top = bottom - 1;

			// Combine bottom into the line above, if it ends with "\" (the "\" is removed)
			if(Lib_Parser.combineEnd(lines[top])) {
				// Cuts from the last backslash on and appends the next line trimmed. "a \"
				// followed by "  b" becomes "a b".
				lines[top] = lines[top].substring(0, lines[top].lastIndexOf('\\')) + lines[bottom].trim();
				lines[bottom] = null;
			}

			// Combine bottom into the line above, if it starts with a combining sign
			final int combineBegin = lines[bottom] == null ? 0 : Lib_Parser.combineBegin(lines[bottom]);
			if(combineBegin > 0) {
				final int depth_bottom = Lib_Parser.getDepth(lines[bottom]);
				final int depth_top = Lib_Parser.getDepth(lines[top]);
				if(depth_bottom < depth_top && combineBegin != 2) continue;// Lower depth only combines for type 2
				lines[top] += lines[bottom].trim();
				lines[bottom] = null;
			}
		}
	}
}
