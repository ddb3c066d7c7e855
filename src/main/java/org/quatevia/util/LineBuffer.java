package org.quatevia.util;

import org.quatevia.error.DebugInfo;
import org.quatevia.parser.I_DebugInfoSource;

/**
 * The logical lines of a script with their original line numbers. Lines that are null (merged into another line) or blank are
 * left out. The parser reads them one after the other with next().
 */
public class LineBuffer implements I_DebugInfoSource {

	private final String   fileInfo;
	private final String[] lines;
	private final int[]    numbers;
	private int            current = -1;


	public LineBuffer(final String fileInfo, final String[] lines, final int[] lineNumbers) {
		this.fileInfo = fileInfo;
		int amount = 0;
		for(final String line : lines)
			if(line != null && line.trim().length() > 0) amount++;

		this.lines = new String[amount];
		this.numbers = new int[amount];
		int idx = 0;
		for(int i = 0; i < lines.length; i++)
			if(lines[i] != null && lines[i].trim().length() > 0) {
				this.lines[idx] = lines[i];
				this.numbers[idx] = lineNumbers[i];
				idx++;
			}
	}


	/**
	 * @return the current line, as it is (with its leading tabs), or null before the first line
	 */
	public String current() {
		return this.current < 0 || this.current >= this.lines.length ? null : this.lines[this.current];
	}

	/**
	 * @return the depth of the current line, 0 before the first line
	 */
	public int getCurrentLevel() {
		final String line = this.current();
		return line == null ? 0 : Lib_Parser.getDepth(line);
	}

	@Override
	public DebugInfo getDebugInfo() {
		int line = 0;
		if(this.lines.length > 0) {
			final int idx = Math.max(0, Math.min(this.current, this.lines.length - 1));
			line = this.numbers[idx];
		}
		return new DebugInfo(this.fileInfo, line);
	}

	public boolean hasNext() {
		return this.current + 1 < this.lines.length;
	}

	/**
	 * Moves to the next line.
	 *
	 * @return the new current line
	 */
	public String next() {
		this.current++;
		return this.current();
	}

	/**
	 * @return the depth of the next line, or -1 at the end
	 */
	public int nextLevel() {
		return this.hasNext() ? Lib_Parser.getDepth(this.lines[this.current + 1]) : -1;
	}

	/**
	 * @return depth of the next line minus depth of the current line. At the end it is below 0.
	 */
	public int nextLevelDiff() {
		return this.nextLevel() - this.getCurrentLevel();
	}

}
