// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.bigcalc;

import java.math.BigDecimal;
import java.math.MathContext;

import ch.obermuhlner.math.big.BigDecimalMath;

/**
 * Functions on BigDecimal that the JDK lacks, handed on to big-math.
 */
public class Lib_BigCalc {

	/**
	 * e^x, rounded to mc.
	 */
	public static BigDecimal exp( final BigDecimal x, final MathContext mc ) {
		return BigDecimalMath.exp( x, mc );
	}

}
