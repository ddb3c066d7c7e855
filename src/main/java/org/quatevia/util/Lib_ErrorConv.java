/*
 * Range checks run before one atom is converted to another. Each public overload brings its bounds
 * and value into a common form. Pairs of longs or doubles are compared directly; other
 * combinations are lifted to BigDecimal and passed to iCheck, or to iCheckDouble for a double
 * value. On failure, iError builds a RuntimeError that names the target type and shows the allowed
 * range and the value.
 */
package org.quatevia.util;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.error.RuntimeError;
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.runtime.CallRuntime;

/**
 * Range checks for conversions between atoms. The allowed range of an integer type runs up to its
 * unsigned top, e.g. -128 .. 255 for Byte; the cast then wraps values above the signed maximum.
 */
public class Lib_ErrorConv {

	/**
	 * Message of every range error, followed by the target type name.
	 */
	public static final String MESSAGE = "Value out of range for conversion to ";


	/**
	 * Both bounds are inclusive.
	 */
	public static void checkConversion( final CallRuntime cr, final long min, final long max, final long value, final ATOMIC to ) {
		if( value < min || value > max ) throw Lib_ErrorConv.iError( cr, "" + min, "" + max, "" + value, to );
	}

	public static void checkConversion( final CallRuntime cr, final double min, final double max, final double value, final ATOMIC to ) {
		// The negated in-range test also rejects NaN, which fails every comparison, reported as
		// "Got: NaN".
		if( !(value >= min && value <= max) ) throw Lib_ErrorConv.iError( cr, "" + min, "" + max, "" + value, to );
	}

	/**
	 * compareTo ignores scale, so 5.00 counts as equal to a bound of 5.
	 */
	public static void checkConversion( final CallRuntime cr, final long min, final long max, final BigDecimal value, final ATOMIC to ) {
		Lib_ErrorConv.iCheck( cr, BigDecimal.valueOf( min ), BigDecimal.valueOf( max ), value, to );
	}

	public static void checkConversion( final CallRuntime cr, final long min, final BigDecimal max, final BigDecimal value, final ATOMIC to ) {
		Lib_ErrorConv.iCheck( cr, BigDecimal.valueOf( min ), max, value, to );
	}

	public static void checkConversion( final CallRuntime cr, final Dec min, final BigDecimal max, final BigDecimal value, final ATOMIC to ) {
		Lib_ErrorConv.iCheck( cr, min.bigDecimalValue(), max, value, to );
	}

	public static void checkConversion( final CallRuntime cr, final long min, final long max, final BigInteger value, final ATOMIC to ) {
		// The BigInteger becomes an exact BigDecimal, so values beyond the long range compare
		// without overflow.
		Lib_ErrorConv.iCheck( cr, BigDecimal.valueOf( min ), BigDecimal.valueOf( max ), new BigDecimal( value ), to );
	}

	public static void checkConversion( final CallRuntime cr, final long min, final BigDecimal max, final BigInteger value, final ATOMIC to ) {
		Lib_ErrorConv.iCheck( cr, BigDecimal.valueOf( min ), max, new BigDecimal( value ), to );
	}

	public static void checkConversion( final CallRuntime cr, final Dec min, final BigDecimal max, final BigInteger value, final ATOMIC to ) {
		Lib_ErrorConv.iCheck( cr, min.bigDecimalValue(), max, new BigDecimal( value ), to );
	}

	/**
	 * The value must lie between min and top. max is the signed maximum of the target; values
	 * between max and top wrap when cast.
	 */
	public static void checkConversion( final CallRuntime cr, final long min, final long max, final BigDecimal top, final double value, final ATOMIC to ) {
		// The upper bound checked is top, not max; for Byte with top 255, 200.0 passes and 256.0
		// fails.
		Lib_ErrorConv.iCheckDouble( cr, BigDecimal.valueOf( min ), top, value, to );
	}

	public static void checkConversion( final CallRuntime cr, final Dec min, final Dec max, final BigDecimal top, final double value, final ATOMIC to ) {
		Lib_ErrorConv.iCheckDouble( cr, min.bigDecimalValue(), top, value, to );
	}

	public static void checkConversion( final CallRuntime cr, final Dec min, final Dec max, final BigDecimal top, final long value, final ATOMIC to ) {
		// The long value is lifted exactly to BigDecimal and checked against the bounds taken from
		// Dec and top.
		Lib_ErrorConv.iCheck( cr, min.bigDecimalValue(), top, BigDecimal.valueOf( value ), to );
	}


	private static void iCheck( final CallRuntime cr, final BigDecimal min, final BigDecimal max, final BigDecimal value, final ATOMIC to ) {
		// Inclusive on both ends; the message uses plain strings, so no exponent notation appears.
		if( value.compareTo( min ) < 0 || value.compareTo( max ) > 0 )
			throw Lib_ErrorConv.iError( cr, min.toPlainString(), max.toPlainString(), value.toPlainString(), to );
	}

	private static void iCheckDouble( final CallRuntime cr, final BigDecimal min, final BigDecimal max, final double value, final ATOMIC to ) {
		// NaN and the infinities are rejected first, because new BigDecimal(double) throws
		// NumberFormatException for them.
		if( !Double.isFinite( value ) ) throw Lib_ErrorConv.iError( cr, min.toPlainString(), max.toPlainString(), "" + value, to );
		// new BigDecimal(double) keeps the exact binary value, so 255.5 stays 255.5 and fails a
		// top of 255.
		Lib_ErrorConv.iCheck( cr, min, max, new BigDecimal( value ), to );
	}

	private static RuntimeError iError( final CallRuntime cr, final String min, final String max, final String value, final ATOMIC to ) {
		// The title ends with the target name, and the detail reads e.g. "Got: 300, allowed: -128
		// .. 255".
		return new RuntimeError( cr, Lib_ErrorConv.MESSAGE + to.name, "Got: " + value + ", allowed: " + min + " .. " + max );
	}

}
