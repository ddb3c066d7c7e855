package org.quatevia.runtime;

/**
 * The forms in which an object can be shown as text.
 */
public enum STYPE {

	/** Plain output, e.g. for print */
	REGULAR,
	/** Inside of collections */
	NESTED,
	/** Short identifying form, source-like */
	IDENT,
	/** Full form with literal suffixes */
	DESCRIBE;

}
