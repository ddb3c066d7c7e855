/*
 * Decides whether a name matches a search text under a SEARCHALIGN mode.
 */
package org.quatevia.util.help;

import de.mn77.base.error.Err;

public class Util_Help {

	private Util_Help() {}


	static public boolean search( final SEARCHALIGN align, final String base, final String search ) {
		switch(align) {
			case DEFAULT:
			case STARTS:
				return base.startsWith( search );
			case CONTAINS:
				return base.contains( search );
			case ENDS:
				return base.endsWith( search );
			case COMPLEX:
				// Each '*' becomes ".*" and matches() requires the whole base to match, so "to*"
				// matches "tostr" but not "xtostr". Other regex characters keep their regex
				// meaning.
				final String regex = search.replaceAll( "\\*", ".*" );
				return base.matches( regex );
		}
		throw Err.impossible( align );
	}

}
