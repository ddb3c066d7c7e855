/*
 * Wraps an immutable BigDecimal as the runtime's arbitrary-precision decimal number. It supplies
 * range-checked raw conversions, a trimmed textual form, and the zero- and one-argument arithmetic
 * the base class dispatches to. Every operation returns a new instance rather than changing the
 * wrapped value. Rounded steps use the shared CONTEXT, while logarithms and roots go through
 * Lib_AtomicMath with an explicit base or degree.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.bigcalc.Lib_BigCalc;
import de.mn77.base.data.util.Lib_BigMath;
import de.mn77.base.data.util.Lib_E_Notation;
import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.quatevia.error.RuntimeError;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.util.NOP0;
import org.quatevia.object.atom.util.NOP1;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicMath;
import org.quatevia.util.Lib_Convert;

public class JMo_BigDec extends A_DecNumber implements I_BigNumber {

	public static final MathContext CONTEXT      = Lib_BigMath.CONTEXT256;
	/**
	 * The UP and DOWN variants keep the precision of CONTEXT and change only the rounding
	 * direction.
	 */
	public static final MathContext CONTEXT_UP   = new MathContext(CONTEXT.getPrecision(), RoundingMode.UP);
	public static final MathContext CONTEXT_DOWN = new MathContext(CONTEXT.getPrecision(), RoundingMode.DOWN);
	/**
	 * These are aliases: CONTEXT1 and CONTEXT2 round up, and CONTEXT3 rounds like CONTEXT.
	 */
	public static final MathContext CONTEXT1     = CONTEXT_UP;
	public static final MathContext CONTEXT2     = CONTEXT_UP;
	public static final MathContext CONTEXT3     = CONTEXT;

	private final BigDecimal value;


	public JMo_BigDec(final BigDecimal val) {
		this.value = val;
	}


	@Override
	public ATOMIC getEnum() {
		return ATOMIC.BIGDEC;
	}

	@Override
	public BigDecimal rawObject() {
		return this.value;
	}

	@Override
	public String rawString() {
		return this.value.toString();
	}

	@Override
	public long rawLong(final CallRuntime cr) {
		// The range check comes first because longValue would otherwise silently keep only the
		// low-order bits; inside the range any fraction is truncated, so 3.7 gives 3.
		if(this.value.compareTo( BigDecimal.valueOf( Long.MIN_VALUE ) ) == -1 || this.value.compareTo( BigDecimal.valueOf( Long.MAX_VALUE ) ) == 1)
			throw new RuntimeError(cr, "Value out of Integer-Range", "" + this.value);
		return this.value.longValue();
	}

	@Override
	public double rawDouble() {
		return this.value.doubleValue();
	}

	@Override
	public String toString(final STYPE type) {
		// The DESCRIBE form keeps every digit, and both IDENT and DESCRIBE mark the text with a
		// "z" suffix.
		final boolean useNotationE = type != STYPE.DESCRIBE;
		final boolean suffix = type == STYPE.IDENT || type == STYPE.DESCRIBE;

		// Plain notation keeps the result as digits without an exponent, so the zero trimming
		// below works on real fraction digits.
		String result = this.value.toPlainString();

		if(result.indexOf( '.' ) != -1) {
			int end = result.length();

			// A dot is known to be present, so the trimming stops at the dot at the latest:
			// "45.500" becomes "45.5", and "45.000" becomes "45.".
			while( result.charAt( end - 1 ) == '0' ) // 45.00000
				end--;

			if(end != result.length()) result = result.substring( 0, end );
		}
		else
			result += "."; // 45 -> 45.

		if(result.charAt( result.length() - 1 ) == '.') result += "0"; // 45. -> 45.0

		// Text longer than 40 characters, such as a 50-digit result, is switched to E notation
		// except in DESCRIBE form.
		if(useNotationE && result.length() > 40) result = Lib_E_Notation.toNotationE( result, 16 );
		return suffix ? result + "z" : result;
	}


	@Override
	protected I_Object call5(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	protected A_Atomic getMaxValue(final CallRuntime cr) {
		// Neither bound exists for this type, so both the max and the min query throw.
		throw newErrorMinMaxValue( cr );
	}

	@Override
	protected A_Atomic getMinValue(final CallRuntime cr) {
		throw newErrorMinMaxValue( cr );
	}


	@Override
	protected I_Number numberCalc0(final CallRuntime cr, final NOP0 op) {
		switch( op ) {
			case NEG:
				return new JMo_BigDec( this.value.negate() );
			case ABS:
				return new JMo_BigDec( this.value.abs() );
			case EXP:
				return new JMo_BigDec( Lib_BigCalc.exp( this.value, CONTEXT ) );
			case LOGN:
				// The natural logarithm is computed as a general logarithm with Euler's number as
				// the base.
				return Lib_AtomicMath.calcBigDec( cr, NOP1.LOG, this.value, Lib_BigMath.EULER_256 );
			case LOG10:
				return Lib_AtomicMath.calcBigDec( cr, NOP1.LOG, this.value, BigDecimal.valueOf( 10 ) );
			case INC:
				return new JMo_BigDec( this.value.add( BigDecimal.ONE, CONTEXT ) );
			case DEC:
				return new JMo_BigDec( this.value.subtract( BigDecimal.ONE, CONTEXT ) );
			case POW:
				// POW takes no argument and squares the value, rounded to CONTEXT.
				return new JMo_BigDec( this.value.multiply( this.value, CONTEXT ) );
			case ROOT:
				// ROOT is the square root, passed as a root of degree 2.
				return Lib_AtomicMath.calcBigDec( cr, NOP1.ROOT, this.value, BigDecimal.valueOf( 2 ) );
			default:
				throw Err.impossible( op );
		}
	}

	@Override
	protected I_Number numberCalc1(final CallRuntime cr, final NOP1 op, final I_Number arg) {
		// Converting the argument to BigDecimal lets any number type be combined with this one.
		return Lib_AtomicMath.calcBigDec( cr, op, this.value, Lib_Convert.toBigDecimal( cr, arg ) );
	}

	@Override
	protected I_Number numberCalcSame(final CallRuntime cr, final I_Number num, final boolean inc) {
		final BigDecimal arg = Lib_Convert.toBigDecimal( cr, num );
		// The same rounding context applies whether adding or subtracting.
		return new JMo_BigDec( inc ? this.value.add( arg, CONTEXT ) : this.value.subtract( arg, CONTEXT ) );
	}
}
