/*
 * Wraps a Dec value as the DEC atomic type and delegates its arithmetic to Dec. valueOf turns a
 * double into a JMo_Dec, mapping NaN, infinity and Dec conversion errors to RuntimeError.
 * Two-operand math picks one of three paths by argument type: BigDecimal, double or Dec. The
 * stored value is final, so each operation returns a new JMo_Dec or another number.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.convert.ConvertSequence;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;

import java.math.BigDecimal;

import org.quatevia.error.RuntimeError;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.object.atom.util.NOP0;
import org.quatevia.object.atom.util.NOP1;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicMath;
import org.quatevia.util.Lib_Convert;

public class JMo_Dec extends A_DecNumber {

	public static final BigDecimal TOP_VALUE = new BigDecimal( "18446744073.709551615" );


	public static JMo_Dec valueOf( final CallRuntime cr, final double d ) {
		// Finite values go first. After NaN, an invalid result, only +/- infinity is left, so the
		// message only has to tell the sign.
		if( Double.isFinite( d ) )
			try {
				return new JMo_Dec( Dec.valueOf( d ) );
			}
			catch( final Err_Runtime e ) {
				// Errors from Dec are rethrown as a script RuntimeError, with their details joined
				// by ", ".
				throw new RuntimeError( cr, e.getMessage(), ConvertSequence.toString( ", ", e.getDetails() ) );
			}
		if( Double.isNaN( d ) ) throw new RuntimeError( cr, "Invalid value", "Got: not_a_number" );
		throw new RuntimeError( cr, "Value out of bounds", "Got: " + (d == Double.POSITIVE_INFINITY ? "infinity" : "-infinity") );
	}


	// --------------------------------------------------------------


	private final Dec value;

	public JMo_Dec( final Dec val ) {
		this.value = val;
	}


	@Override
	public ATOMIC getEnum() {
		return ATOMIC.DEC;
	}

	@Override
	public Dec rawObject() {
		return this.value;
	}

	@Override
	public String rawString() {
		return this.value.toString();
	}

	@Override
	public long rawLong( final CallRuntime cr ) {
		return this.value.longValue();
	}

	@Override
	public double rawDouble() {
		return this.value.doubleValue();
	}

	@Override
	public String toString( final STYPE type ) {
		final String s = this.value.toString();
		// DESCRIBE appends the suffix "c", so 1.5 reads "1.5c"; other types get the plain Dec
		// text.
		return type == STYPE.DESCRIBE ? s + "c" : s;
	}

	@Override
	protected I_Object call5( final CallRuntime cr, final String method ) {
		// Adds no methods of its own, returning null for every name.
		return null;
	}

	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		return new JMo_Dec( Dec.MAX_VALUE );
	}

	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		return new JMo_Dec( Dec.MIN_VALUE );
	}

	@Override
	protected I_Number numberCalc0( final CallRuntime cr, final NOP0 op ) { // Variante ohne Parameter
		// Each operation is delegated to the matching Dec method and wrapped again. A constant not
		// listed falls through to Err.impossible.
		switch( op ) {
			case NEG: return new JMo_Dec( this.value.neg() );
			case ABS: return new JMo_Dec( this.value.abs() );
			case EXP: return new JMo_Dec( this.value.exp() );
			case LOGN: return new JMo_Dec( this.value.logN() );
			case LOG10: return new JMo_Dec( this.value.log10() );

			case INC: return new JMo_Dec( this.value.inc() );
			case DEC: return new JMo_Dec( this.value.dec() );
			case POW: return new JMo_Dec( this.value.pow() );
			case ROOT: return new JMo_Dec( this.value.root() );
		}
		throw Err.impossible( op );
	}

	@Override
	protected I_Number numberCalc1( final CallRuntime cr, final NOP1 op, final I_Number arg ) { // Variante mit Parameter
		// The order of checks matters. Big numbers get BigDecimal math with the exact value.
		if( arg instanceof I_BigNumber )
			return Lib_AtomicMath.calcBigDec( cr, op, this.value.bigDecimalValue(), Lib_Convert.toBigDecimal( cr, arg ) );
		// Long, Float and Double arguments use double math, so the result carries double
		// precision. Any other number is converted to Dec and kept in Dec math.
		if( arg instanceof JMo_Long || arg instanceof JMo_Float || arg instanceof JMo_Double )
			return Lib_AtomicMath.calcDouble( cr, op, this.value.doubleValue(), Lib_Convert.toDouble( cr, arg ) );
		return Lib_AtomicMath.calcDec( cr, op, this.value, Lib_Convert.toDec( cr, arg ) );
	}

	@Override
	protected I_Number numberCalcSame( final CallRuntime cr, final I_Number num, final boolean inc ) {
		final Dec arg = Lib_Convert.toDec( cr, num );
		// The argument is converted to Dec first; inc adds it, otherwise it is subtracted.
		return new JMo_Dec( inc ? this.value.add( arg ) : this.value.sub( arg ) );
	}

}
