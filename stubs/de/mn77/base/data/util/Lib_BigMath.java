// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * BigDecimal math with high precision.
 */
public class Lib_BigMath {

	public static final MathContext CONTEXT256 = new MathContext(256, RoundingMode.HALF_EVEN);

	/** Euler's number e with 256 significant digits. */
	public static final BigDecimal EULER_256 = Lib_BigMath.iEuler(Lib_BigMath.CONTEXT256);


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
		final MathContext work = new MathContext(mc.getPrecision() + 40, RoundingMode.HALF_EVEN);
		final BigDecimal lnX = Lib_BigMath.iLn(x, work);
		final BigDecimal lnBase = Lib_BigMath.iLn(base, work);
		if(lnBase.signum() == 0)
			throw new ArithmeticException("Invalid logarithm base: " + base);
		return lnX.divide(lnBase, work).round(mc);
	}

	/**
	 * e = sum of 1/n!
	 */
	private static BigDecimal iEuler(final MathContext mc) {
		final MathContext work = new MathContext(mc.getPrecision() + 10, RoundingMode.HALF_EVEN);
		final BigDecimal limit = BigDecimal.ONE.movePointLeft(work.getPrecision() + 2);
		BigDecimal sum = BigDecimal.ONE;
		BigDecimal term = BigDecimal.ONE;
		for(int n = 1; term.compareTo(limit) > 0; n++) {
			term = term.divide(BigDecimal.valueOf(n), work);
			sum = sum.add(term, work);
		}
		return sum.round(mc);
	}

	/**
	 * Natural logarithm: x = m * 10^k with 1 <= m < 10, ln(x) = ln(m) + k*ln(10).
	 */
	private static BigDecimal iLn(final BigDecimal x, final MathContext mc) {
		if(x.signum() <= 0)
			throw new ArithmeticException("Logarithm of a value <= 0: " + x);
		final int k = x.precision() - x.scale() - 1;
		final BigDecimal m = x.movePointLeft(k);
		BigDecimal result = Lib_BigMath.iLnSmall(m, mc);
		if(k != 0)
			result = result.add(Lib_BigMath.iLnSmall(BigDecimal.TEN, mc).multiply(BigDecimal.valueOf(k), mc), mc);
		return result;
	}

	/**
	 * ln(m) for m of moderate size: takes square roots until m is near 1, then uses
	 * ln(y) = 2 * atanh((y-1)/(y+1)) = 2 * sum z^(2n+1)/(2n+1).
	 */
	private static BigDecimal iLnSmall(BigDecimal m, final MathContext mc) {
		if(m.compareTo(BigDecimal.ONE) == 0)
			return BigDecimal.ZERO;
		final BigDecimal near = new BigDecimal("0.001");
		int roots = 0;
		while(m.subtract(BigDecimal.ONE).abs().compareTo(near) > 0) {
			m = m.sqrt(mc);
			roots++;
		}
		final BigDecimal z = m.subtract(BigDecimal.ONE).divide(m.add(BigDecimal.ONE), mc);
		final BigDecimal z2 = z.multiply(z, mc);
		final BigDecimal limit = BigDecimal.ONE.movePointLeft(mc.getPrecision() + 2);
		BigDecimal power = z;
		BigDecimal sum = z;
		for(int n = 3; power.abs().compareTo(limit) > 0; n += 2) {
			power = power.multiply(z2, mc);
			sum = sum.add(power.divide(BigDecimal.valueOf(n), mc), mc);
		}
		return sum.multiply(BigDecimal.valueOf(2).pow(roots + 1), mc);
	}

}
