/*
 * Performs one arithmetic operation, chosen by a NOP1 value, on two operands that the caller has
 * already brought to one type, and wraps the result in the matching script number object.
 * calcBigInt hands the power, root and logarithm cases it can't keep whole to calcBigDec, while
 * the int and long paths compute those in double. The private checks throw a RuntimeError tied to
 * the given CallRuntime.
 */
package org.quatevia.util;

import de.mn77.base.data.bigcalc.Lib_BigCalc;
import de.mn77.base.data.util.Lib_BigMath;
import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.error.RuntimeError;
import org.quatevia.object.atom.I_Number;
import org.quatevia.object.atom.JMo_BigDec;
import org.quatevia.object.atom.JMo_BigInt;
import org.quatevia.object.atom.JMo_Dec;
import org.quatevia.object.atom.JMo_Double;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.object.atom.util.NOP1;
import org.quatevia.runtime.CallRuntime;

/**
 * Arithmetic with two operands of the type the caller chose. The result has this type, only
 * a root, a logarithm or a negative power of integers gives a decimal number. Integer arithmetic
 * wraps on overflow, integer division cuts off the fraction.
 */
public class Lib_AtomicMath {

	/**
	 * Every step rounds to JMo_BigDec.CONTEXT; the divisor is checked first so the script gets a
	 * RuntimeError instead of BigDecimal's own ArithmeticException.
	 */
	public static I_Number calcBigDec( final CallRuntime cr, final NOP1 op, final BigDecimal a, final BigDecimal b ) {
		switch( op ) {
			case ADD:
				return new JMo_BigDec( a.add( b, JMo_BigDec.CONTEXT ) );
			case SUB:
				return new JMo_BigDec( a.subtract( b, JMo_BigDec.CONTEXT ) );
			case MUL:
				return new JMo_BigDec( a.multiply( b, JMo_BigDec.CONTEXT ) );
			case DIV:
				Lib_AtomicMath.iCheckZero( cr, b.signum() == 0 );
				return new JMo_BigDec( a.divide( b, JMo_BigDec.CONTEXT ) );
			case MOD:
				Lib_AtomicMath.iCheckZero( cr, b.signum() == 0 );
				return new JMo_BigDec( a.remainder( b, JMo_BigDec.CONTEXT ) );
			case POW:
				return new JMo_BigDec( Lib_AtomicMath.iPowBig( cr, a, b ) );
			case ROOT:
				Lib_AtomicMath.iCheckZero( cr, b.signum() == 0 );
				// BigDecimal.sqrt rejects a negative value, hence the check; any other root takes
				// the logarithm path, e.g. root 3 of -27 gives -3.
				if( b.compareTo( BigDecimal.valueOf( 2 ) ) == 0 ) {
					Lib_AtomicMath.iCheckNotNegative( cr, a );
					return new JMo_BigDec( a.sqrt( JMo_BigDec.CONTEXT ) );
				}
				return new JMo_BigDec( Lib_AtomicMath.iRootBig( cr, a, b ) );
			case LOG:
				Lib_AtomicMath.iCheckPositive( cr, a );
				Lib_AtomicMath.iCheckPositive( cr, b );
				// With base 1 the logarithm would divide by ln 1 = 0.
				if( b.compareTo( BigDecimal.ONE ) == 0 ) throw new RuntimeError( cr, "Invalid value", "The base must not be 1" );
				return new JMo_BigDec( Lib_BigMath.log( a, b, JMo_BigDec.CONTEXT ) );
			default:
				throw Err.impossible( op );
		}
	}

	public static I_Number calcBigInt( final CallRuntime cr, final NOP1 op, final BigInteger a, final BigInteger b ) {
		switch( op ) {
			case ADD:
				return new JMo_BigInt( a.add( b ) );
			case SUB:
				return new JMo_BigInt( a.subtract( b ) );
			case MUL:
				return new JMo_BigInt( a.multiply( b ) );
			case DIV:
				// Division truncates toward zero and the remainder takes the sign of the dividend,
				// e.g. -7 and 3 give -2 and -1.
				Lib_AtomicMath.iCheckZero( cr, b.signum() == 0 );
				return new JMo_BigInt( a.divide( b ) );
			case MOD:
				Lib_AtomicMath.iCheckZero( cr, b.signum() == 0 );
				return new JMo_BigInt( a.remainder( b ) );
			case POW:
				// A bit length below 32 means the exponent fits an int, so intValueExact can't
				// throw; 2 and 10 give 1024, while 2 and -1 go to calcBigDec and give 0.5.
				if( b.signum() >= 0 && b.bitLength() < 32 ) return new JMo_BigInt( a.pow( b.intValueExact() ) );
				return Lib_AtomicMath.calcBigDec( cr, op, new BigDecimal( a ), new BigDecimal( b ) );
			case ROOT:
			case LOG:
				return Lib_AtomicMath.calcBigDec( cr, op, new BigDecimal( a ), new BigDecimal( b ) );
			default:
				throw Err.impossible( op );
		}
	}

	public static I_Number calcDec( final CallRuntime cr, final NOP1 op, final Dec a, final Dec b ) {
		switch( op ) {
			case ADD:
				return new JMo_Dec( a.add( b ) );
			case SUB:
				return new JMo_Dec( a.sub( b ) );
			case MUL:
				return new JMo_Dec( a.mul( b ) );
			case DIV:
				Lib_AtomicMath.iCheckZero( cr, b.is0() );
				return new JMo_Dec( a.div( b ) );
			case MOD:
				Lib_AtomicMath.iCheckZero( cr, b.is0() );
				return new JMo_Dec( a.mod( b ) );
			case POW:
				return new JMo_Dec( a.pow( b ) );
			case ROOT:
				Lib_AtomicMath.iCheckZero( cr, b.is0() );
				// This root goes through double, so it has only double precision.
				return JMo_Dec.valueOf( cr, Lib_AtomicMath.iRoot( a.doubleValue(), b.doubleValue() ) );
			case LOG:
				return new JMo_Dec( a.log( b ) );
			default:
				throw Err.impossible( op );
		}
	}

	/**
	 * No zero checks here: IEEE rules give Infinity for 1/0 and NaN for 0/0 or 5 % 0.
	 */
	public static I_Number calcDouble( final CallRuntime cr, final NOP1 op, final double a, final double b ) {
		switch( op ) {
			case ADD:
				return new JMo_Double( a + b );
			case SUB:
				return new JMo_Double( a - b );
			case MUL:
				return new JMo_Double( a * b );
			case DIV:
				return new JMo_Double( a / b );
			case MOD:
				return new JMo_Double( a % b );
			case POW:
				return new JMo_Double( Math.pow( a, b ) );
			case ROOT:
				return new JMo_Double( Lib_AtomicMath.iRoot( a, b ) );
			case LOG:
				return new JMo_Double( Math.log( a ) / Math.log( b ) );
			default:
				throw Err.impossible( op );
		}
	}

	public static I_Number calcInt( final CallRuntime cr, final NOP1 op, final int a, final int b ) {
		switch( op ) {
			case ADD:
				return new JMo_Int( a + b );
			case SUB:
				return new JMo_Int( a - b );
			case MUL:
				return new JMo_Int( a * b );
			case DIV:
				Lib_AtomicMath.iCheckZero( cr, b == 0 );
				// The one overflowing quotient wraps: -2147483648 / -1 gives -2147483648.
				return new JMo_Int( a / b );
			case MOD:
				Lib_AtomicMath.iCheckZero( cr, b == 0 );
				return new JMo_Int( a % b );
			case POW:
				// The power is computed in long and cut to int; the low 32 bits equal what
				// wrapping int multiplication gives, e.g. 2 and 31 give -2147483648.
				if( b >= 0 ) return new JMo_Int( (int)Lib_AtomicMath.iPowLong( a, b ) );
				return JMo_Dec.valueOf( cr, Math.pow( a, b ) );
			case ROOT:
				Lib_AtomicMath.iCheckZero( cr, b == 0 );
				return JMo_Dec.valueOf( cr, Lib_AtomicMath.iRoot( a, b ) );
			case LOG:
				return JMo_Dec.valueOf( cr, Math.log( a ) / Math.log( b ) );
			default:
				throw Err.impossible( op );
		}
	}

	public static I_Number calcLong( final CallRuntime cr, final NOP1 op, final long a, final long b ) {
		switch( op ) {
			case ADD:
				return new JMo_Long( a + b );
			case SUB:
				return new JMo_Long( a - b );
			case MUL:
				return new JMo_Long( a * b );
			case DIV:
				Lib_AtomicMath.iCheckZero( cr, b == 0 );
				return new JMo_Long( a / b );
			case MOD:
				Lib_AtomicMath.iCheckZero( cr, b == 0 );
				return new JMo_Long( a % b );
			case POW:
				if( b >= 0 ) return new JMo_Long( Lib_AtomicMath.iPowLong( a, b ) );
				return new JMo_Double( Math.pow( a, b ) );
			case ROOT:
				Lib_AtomicMath.iCheckZero( cr, b == 0 );
				return new JMo_Double( Lib_AtomicMath.iRoot( a, b ) );
			case LOG:
				return new JMo_Double( Math.log( a ) / Math.log( b ) );
			default:
				throw Err.impossible( op );
		}
	}


	private static void iCheckNotNegative( final CallRuntime cr, final BigDecimal a ) {
		if( a.signum() < 0 ) throw new RuntimeError( cr, "Invalid value", "Negative value: " + a.toPlainString() );
	}

	private static void iCheckPositive( final CallRuntime cr, final BigDecimal a ) {
		if( a.signum() <= 0 ) throw new RuntimeError( cr, "Invalid value", "Value must be greater than 0, got: " + a.toPlainString() );
	}

	/**
	 * Takes the zero test as a boolean so each type supplies its own (signum, is0, == 0).
	 */
	private static void iCheckZero( final CallRuntime cr, final boolean isZero ) {
		if( isZero ) throw new RuntimeError( cr, "Division by zero", "The divisor is 0" );
	}

	/**
	 * Wraps on overflow, like the multiplication of the type.
	 */
	private static long iPowLong( long base, long exp ) {
		// Square-and-multiply over the bits of exp: 3 and 5 (binary 101) set result to 3, square
		// base to 9 and 81, then result is 3 × 81 = 243; exp 0 gives 1.
		long result = 1;
		while( exp > 0 ) {
			if( (exp & 1) == 1 ) result *= base;
			base *= base;
			exp >>= 1;
		}
		return result;
	}

	private static BigDecimal iPowBig( final CallRuntime cr, final BigDecimal a, final BigDecimal b ) {
		// A whole exponent is exact (within the precision), any other needs e^(b * ln a).
		try {
			// Throws ArithmeticException for a fractional exponent or one beyond the int range,
			// which sends it to the catch.
			final int e = b.intValueExact();
			// Zero to a negative power divides by zero inside pow, and that ArithmeticException
			// would land in the catch and give 0, so this check must come first.
			if( e < 0 ) Lib_AtomicMath.iCheckZero( cr, a.signum() == 0 );
			return a.pow( e, JMo_BigDec.CONTEXT );
		}
		catch( final ArithmeticException ex ) {
			// A zero base gives 0 before the logarithm, which needs a positive base; e.g. 4 and
			// 0.5: 0.5 × ln 4 = ln 2, exp gives 2.
			if( a.signum() == 0 ) return BigDecimal.ZERO;
			Lib_AtomicMath.iCheckPositive( cr, a );
			final BigDecimal ln = Lib_BigMath.log( a, Lib_BigMath.EULER_256, JMo_BigDec.CONTEXT );
			return Lib_BigCalc.exp( b.multiply( ln, JMo_BigDec.CONTEXT ), JMo_BigDec.CONTEXT );
		}
	}

	/**
	 * The b-th root; an odd root of a negative number is negative.
	 */
	private static double iRoot( final double a, final double b ) {
		// Math.pow of a negative base with a fractional exponent is NaN, so for a whole odd b the
		// root of -a is negated, e.g. -8 and 3 give about -2; abs is needed since -3 % 2 is -1.
		if( a < 0 && b == Math.rint( b ) && Math.abs( b % 2 ) == 1 ) return -Math.pow( -a, 1.0 / b );
		return Math.pow( a, 1.0 / b );
	}

	private static BigDecimal iRootBig( final CallRuntime cr, final BigDecimal a, final BigDecimal b ) {
		if( a.signum() == 0 ) return BigDecimal.ZERO;
		// b counts as whole when it has no digits after the point once trailing zeros are
		// stripped, so 3.0 is odd like 3; testBit(0) also marks odd negatives such as -3.
		final boolean oddNegative = a.signum() < 0 && b.stripTrailingZeros().scale() <= 0 && b.toBigInteger().testBit( 0 );
		if( a.signum() < 0 && !oddNegative ) iCheckNotNegative( cr, a );
		final BigDecimal ln = Lib_BigMath.log( a.abs(), Lib_BigMath.EULER_256, JMo_BigDec.CONTEXT );
		// Computes e^(ln|a| / b), e.g. -27 and 3: ln 27 / 3 = ln 3, exp gives 3, negated to -3.
		final BigDecimal r = Lib_BigCalc.exp( ln.divide( b, JMo_BigDec.CONTEXT ), JMo_BigDec.CONTEXT );
		return oddNegative ? r.negate() : r;
	}

}
