/*
 * Wraps a primitive double as the DOUBLE atomic type. Arithmetic uses plain double operators and
 * java.lang.Math, switching to BigDecimal only when the other operand is a big number. toString
 * spells out NaN and the infinities as words, and in DESCRIBE mode replaces exponent notation with
 * the full plain value.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

import java.math.BigDecimal;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.util.NOP0;
import org.quatevia.object.atom.util.NOP1;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicMath;
import org.quatevia.util.Lib_Convert;

public class JMo_Double extends A_DecNumber {

	private final double value;

	public JMo_Double( final double val ) {
		this.value = val;
	}


	@Override
	public ATOMIC getEnum() {
		return ATOMIC.DOUBLE;
	}

	@Override
	public Double rawObject() {
		return this.value;
	}

	@Override
	public String rawString() {
		return "" + this.value;
	}

	@Override
	public long rawLong( final CallRuntime cr ) {
		// The cast truncates toward zero. Java turns NaN into 0 and clamps the infinities to
		// Long.MIN_VALUE and Long.MAX_VALUE.
		return (long)this.value;
	}

	@Override
	public double rawDouble() {
		return this.value;
	}

	@Override
	public String toString( final STYPE type ) {
		// Special values are caught first, so they never get a 'd' suffix or reach BigDecimal,
		// which rejects NaN and infinity.
		if( Double.isNaN( this.value ) ) return "not_a_number";
		if( this.value == Double.POSITIVE_INFINITY ) return "+infinity";
		if( this.value == Double.NEGATIVE_INFINITY ) return "-infinity";
		if( type == STYPE.DESCRIBE ) {
			final String s = "" + this.value;
			// Plain forms just get the suffix, so 1.5 gives "1.5d". 1.0E20 expands to
			// "100000000000000000000", then ".0" and 'd' are added. 1.0E-5 expands to its exact
			// binary digits, which already contain '.'.
			if( s.indexOf( 'E' ) < 0 ) return s + 'd';
			// Exponent notation: write out the full plain value
			final String sVal = new BigDecimal( this.value ).toPlainString();
			final StringBuilder sb = new StringBuilder();
			sb.append( sVal );
			if( sVal.indexOf( '.' ) == -1 ) sb.append( ".0" );
			sb.append( 'd' );
			return sb.toString();
		}
		else if( type == STYPE.IDENT ) return this.value + "d";
		// IDENT keeps Java's default form, exponent included, and only adds 'd'; every other type
		// gets that form bare.
		return "" + this.value;
	}

	@Override
	protected I_Object call5( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		// The bounds are the infinities rather than Double.MAX_VALUE.
		return new JMo_Double( Double.POSITIVE_INFINITY );
	}

	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		return new JMo_Double( Double.NEGATIVE_INFINITY );
	}

	@Override
	protected I_Number numberCalc0( final CallRuntime cr, final NOP0 op ) { // Variante ohne Parameter
		switch( op ) {
			case NEG: return new JMo_Double( -this.value );
			case ABS: return new JMo_Double( Math.abs( this.value ) );
			case EXP: return new JMo_Double( Math.exp( this.value ) );
			case LOGN: return new JMo_Double( Math.log( this.value ) );
			case LOG10: return new JMo_Double( Math.log10( this.value ) );

			case INC: return new JMo_Double( this.value + 1 );
			case DEC: return new JMo_Double( this.value - 1 );
			// POW without an argument squares the value, and ROOT is the square root. A negative
			// input to the logs or ROOT gives NaN.
			case POW: return new JMo_Double( this.value * this.value );
			case ROOT: return new JMo_Double( Math.sqrt( this.value ) );
		}
		throw Err.impossible( op );
	}

	@Override
	protected I_Number numberCalc1( final CallRuntime cr, final NOP1 op, final I_Number arg ) { // Variante mit Parameter
		// A big-number argument moves both sides to BigDecimal; any other argument is converted to
		// double.
		if( arg instanceof I_BigNumber )
			return Lib_AtomicMath.calcBigDec( cr, op, Lib_Convert.toBigDecimal( cr, this ), Lib_Convert.toBigDecimal( cr, arg ) );
		return Lib_AtomicMath.calcDouble( cr, op, this.value, Lib_Convert.toDouble( cr, arg ) );
	}

	@Override
	protected I_Number numberCalcSame( final CallRuntime cr, final I_Number num, final boolean inc ) {
		final double arg = Lib_Convert.toDouble( cr, num );
		// inc adds the converted argument, otherwise it is subtracted.
		return new JMo_Double( inc ? this.value + arg : this.value - arg );
	}

}
