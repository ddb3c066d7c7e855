package org.quatevia.util.help;

/**
 * Match modes for help searches.
 */
public enum SEARCHALIGN {
	DEFAULT,
	STARTS, // equivalent to DEFAULT
	CONTAINS,
	ENDS,
	COMPLEX
}
