// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.bigcalc;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Functions on BigDecimal that the JDK lacks.
 */
public class Lib_BigCalc {

	/**
	 * e^x, rounded to mc. x is split into an integer part n and a fraction f: e^x = e^n * e^f.
	 */
	public static BigDecimal exp( final BigDecimal x, final MathContext mc ) {
		if( x.signum() == 0 ) return BigDecimal.ONE.round( mc );
		final MathContext work = new MathContext( mc.getPrecision() + 10, RoundingMode.HALF_EVEN );

		if( x.signum() < 0 )
			return BigDecimal.ONE.divide( Lib_BigCalc.exp( x.negate(), work ), mc );

		final BigDecimal intPart = x.setScale( 0, RoundingMode.DOWN );
		final BigDecimal frac = x.subtract( intPart );
		if( intPart.compareTo( BigDecimal.valueOf( 999_999_999 ) ) > 0 )
			throw new ArithmeticException( "Overflow: e^" + x );

		BigDecimal result = Lib_BigCalc.iTaylor( frac, work );
		final int n = intPart.intValueExact();
		if( n > 0 ) {
			final BigDecimal e = Lib_BigCalc.iTaylor( BigDecimal.ONE, work );
			result = result.multiply( e.pow( n, work ), work );
		}
		return result.round( mc );
	}

	/**
	 * Taylor series of e^x for 0 <= x <= 1.
	 */
	private static BigDecimal iTaylor( final BigDecimal x, final MathContext mc ) {
		final BigDecimal limit = BigDecimal.ONE.movePointLeft( mc.getPrecision() + 2 );
		BigDecimal sum = BigDecimal.ONE;
		BigDecimal term = BigDecimal.ONE;
		for( int k = 1; ; k++ ) {
			term = term.multiply( x, mc ).divide( BigDecimal.valueOf( k ), mc );
			sum = sum.add( term, mc );
			if( term.abs().compareTo( limit ) < 0 ) return sum;
		}
	}

}
