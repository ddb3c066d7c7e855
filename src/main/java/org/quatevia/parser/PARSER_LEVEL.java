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
		// A trick is allowed only below the strict level, so a trick marked MEDIUM is rejected
		// once strict is MEDIUM or higher.
		if(this.ordinal() < strict.ordinal()) return true;
		else return false;
	}
}
