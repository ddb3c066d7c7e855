package org.quatevia.object.atom.util;

/**
 * Number operations without an argument.
 */
public enum NOP0 {
	/**
	 * Kept apart from NOP1, which holds the POW and ROOT forms that take an argument.
	 */
	NEG, ABS, EXP, LOGN, LOG10, INC, DEC, POW, ROOT
}
