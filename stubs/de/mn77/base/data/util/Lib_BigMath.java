// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

import ch.obermuhlner.math.big.BigDecimalMath;

/**
 * BigDecimal math with high precision, handed on to big-math.
 */
public class Lib_BigMath {

	public static final MathContext CONTEXT256 = new MathContext(256, RoundingMode.HALF_EVEN);

	/** Euler's number e with 256 significant digits. */
	public static final BigDecimal EULER_256 = BigDecimalMath.e(Lib_BigMath.CONTEXT256);


	/**
	 * Truncates towards zero. The value must be finite.
	 */
	public static BigInteger convertToBigInteger(final double value) {
		return new BigDecimal(value).toBigInteger();
	}

	/**
	 * Logarithm of x to the base, rounded to mc. x and base must be > 0, base != 1.
	 */
	public static BigDecimal log(final BigDecimal x, final BigDecimal base, final MathContext mc) {
		final MathContext work = new MathContext(mc.getPrecision() + 10, RoundingMode.HALF_EVEN);
		return BigDecimalMath.log(x, work).divide(BigDecimalMath.log(base, work), mc);
	}

}
