package org.quatevia.parser;

/**
 * Levels are ordered from most permissive to strictest; the ordinal order is what isAllowed
 * compares.
 */
public enum PARSER_LEVEL {

	OPEN,
	LOW,
	MEDIUM,
	HIGH,
	INSANE;


	/**
	 * @param strict - the strict level
	 * @return if this trick should be allowed, when strict is active
	 */
	public boolean isAllowed(PARSER_LEVEL strict) {
		// A trick is allowed only while the strict level is below the trick's level, so a trick
		// marked MEDIUM is rejected once strict is MEDIUM or higher.
		if(strict.ordinal() < this.ordinal()) return true;
		else return false;
	}
}
