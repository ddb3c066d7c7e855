package org.quatevia.util;

import org.quatevia.error.RuntimeError;
import org.quatevia.runtime.CallRuntime;

public class Lib_Sequence {

	/**
	 * Maps a script position to a 1-based position in a sequence of the given size. Positions
	 * start with 1, negative ones count from the end (-1 is the last). A position outside gives -1
	 * when lazy, else an error; 0 is no position and always an error.
	 */
	public static int realPosition( final CallRuntime cr, final int pos, final int size, final boolean lazy ) {
		// Example: with size 5, pos -1 -> 5 and pos -5 -> 1, while pos -6 -> 0 lies outside.
		final int real = pos < 0 ? size + pos + 1 : pos;

		if( pos == 0 || real < 1 || real > size ) {
			// Position 0 is an error even when lazy.
			if( lazy && pos != 0 ) return -1;
			throw new RuntimeError( cr, "Position out of range", "Size is " + size + ", got position: " + pos );
		}
		return real;
	}

}
