package org.quatevia.object.atom;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Base of the decimal numbers Dec, Float, Double and BigDec, with the rounding methods.
 */
public abstract class A_DecNumber extends A_Number implements I_DecNumber {

	@Override
	protected final I_Object call4( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "round":
				// HALF_UP rounds halves away from zero, so 2.5 gives 3 and -2.5 gives -3; FLOOR
				// and CEILING go toward minus and plus infinity.
				return this.mRound( cr, RoundingMode.HALF_UP );
			case "floor":
				return this.mRound( cr, RoundingMode.FLOOR );
			case "ceil":
				return this.mRound( cr, RoundingMode.CEILING );
			default:
				return this.call5( cr, method );
		}
	}

	protected abstract I_Object call5( CallRuntime cr, String method );

	/**
	 * Counts the chars of the regular text form, so 1.25 has length 4.
	 */
	@Override
	protected JMo_Int getLength( final CallRuntime cr ) {
		// Sign and point count too, so -1.25 has length 5.
		return new JMo_Int( this.toString( cr, STYPE.REGULAR ).length() );
	}

	/**
	 * Rounds to the given count of decimal places (default 0); the result keeps this type.
	 */
	private A_DecNumber mRound( final CallRuntime cr, final RoundingMode mode ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		// Negative digits round left of the point, e.g. 1250 with -2 and HALF_UP gives 1300.
		final int digits = args.length == 0 ? 0 : cr.argType( args[0], I_IntNumber.class ).rawInt( cr );
		final Object raw = this.rawObject();

		if( raw instanceof Float || raw instanceof Double ) {
			final double d = ((Number)raw).doubleValue();
			// Infinity and not a number have no BigDecimal form and are returned unchanged.
			if( !Double.isFinite( d ) ) return this;
			final BigDecimal bd = new BigDecimal( raw.toString() ).setScale( digits, mode ); // as shown, so 1.005f gives 1.01
			return raw instanceof Float
				? new JMo_Float( bd.floatValue() )
				: new JMo_Double( bd.doubleValue() );
		}
		if( raw instanceof Dec ) {
			final BigDecimal bd = ((Dec)raw).bigDecimalValue().setScale( digits, mode );
			// Whole part and fraction apart, so the digits are not lost through double
			final long whole = bd.longValue();
			// E.g. 12.345 rounded to 2 places: whole 12 plus the parsed fraction 0.35.
			return new JMo_Dec( Dec.valueOf( whole ).add( Dec.parseDec( bd.subtract( BigDecimal.valueOf( whole ) ).toPlainString() ) ) );
		}
		// Any other raw value here is a BigDecimal, i.e. a BigDec.
		return new JMo_BigDec( ((BigDecimal)raw).setScale( digits, mode ) );
	}

}
