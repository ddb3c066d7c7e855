package org.quatevia.util;

import org.quatevia.model.Call;

/**
 * Priorities of calls in a stream. A higher priority binds tighter, so in "1 + 2 * 3" the "* 3" is applied to the 2 first.
 */
public class Lib_Prio {

	/** Function calls with a dot, and every other call */
	public static final byte DIRECT  = 20;
	/**
	 * Only the order of these values matters. DIRECT is the highest, so a dot call binds tighter
	 * than any operator, and OR is the loosest.
	 */
	public static final byte POWER   = 15;
	public static final byte MULTI   = 14;
	public static final byte ADD     = 13;
	public static final byte SHIFT   = 12;
	public static final byte BIT_AND = 11;
	public static final byte BIT_XOR = 10;
	public static final byte BIT_OR  = 9;
	public static final byte COMPARE = 8;
	public static final byte EQUAL   = 7;
	public static final byte AND     = 6;
	public static final byte XOR     = 5;
	public static final byte OR      = 4;


	/**
	 * @return the priority of a call with this method
	 */
	public static byte getPrio(final String method) {
		// A call without a method binds like a direct call.
		if(method == null) return Lib_Prio.DIRECT;
		switch(method) {
			case "**":
				return Lib_Prio.POWER;
			case "*":
			case "/":
			case "%":
				return Lib_Prio.MULTI;
			case "+":
			case "++":
			case "-":
			case "--":
				return Lib_Prio.ADD;
			case "<<":
			case ">>":
				return Lib_Prio.SHIFT;
			case "&":
				return Lib_Prio.BIT_AND;
			case "^":
				return Lib_Prio.BIT_XOR;
			case "|":
				return Lib_Prio.BIT_OR;
			case "<":
			case ">":
			case "<=":
			case ">=":
				return Lib_Prio.COMPARE;
			case "==":
			case "!=":
			case "===":
			case "!==":
				return Lib_Prio.EQUAL;
			case "&&":
			case "!&&":
				return Lib_Prio.AND;
			case "^^":
			case "!^^":
				return Lib_Prio.XOR;
			case "||":
			case "!||":
				return Lib_Prio.OR;
			// Any method not listed here, e.g. a named function, binds like a direct call.
			default:
				return Lib_Prio.DIRECT;
		}
	}

	/**
	 * @return true, if the following stream call binds tighter than the current call, so it must be applied to the argument of
	 *         the current call first.
	 */
	public static boolean streamPrio(final Call current, final Call next) {
		// Strictly greater: with equal priorities, "1 - 2 - 3" runs left to right as (1 - 2) - 3.
		return next.prio > current.prio;
	}

}
