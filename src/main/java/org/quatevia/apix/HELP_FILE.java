package org.quatevia.apix;

/**
 * The kinds of help file: types, parent types, constructors and functions.
 */
public enum HELP_FILE {
	/**
	 * Each constant is one kind that TypeDictionary.helpFile can answer for.
	 */
	TYPES,
	EXTENDS,
	NEW,
	FUNCTIONS
}
