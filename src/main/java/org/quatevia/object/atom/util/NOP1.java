package org.quatevia.object.atom.util;

/**
 * Number operations with one argument. POW raises to the argument, ROOT takes the root of the
 * argument's degree and LOG the logarithm to the argument's base.
 */
public enum NOP1 {
	/**
	 * Every constant here takes exactly one argument; POW and ROOT also exist in NOP0 without one.
	 */
	ADD, SUB, MUL, DIV, MOD, POW, ROOT, LOG
}
