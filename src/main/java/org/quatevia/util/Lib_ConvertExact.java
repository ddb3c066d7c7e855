/*
 * Each method casts the value, or tests it against the target range first, and on a miss throws a
 * RuntimeError built by iError with both type names and the allowed range.
 */
package org.quatevia.util;

import org.quatevia.error.RuntimeError;
import org.quatevia.runtime.CallRuntime;

/**
 * Narrowing conversions that fail instead of losing the value.
 */
public class Lib_ConvertExact {

	/**
	 * A finite value beyond the Float range fails. The precision may get lower.
	 */
	public static float doubleToFloat( final CallRuntime cr, final double value ) {
		final float f = (float)value;
		// A finite double beyond the float range casts to Infinity, so that marks the miss, e.g.
		// 1e39; Infinity and NaN pass through.
		if( Float.isInfinite( f ) && !Double.isInfinite( value ) )
			throw Lib_ConvertExact.iError( cr, "Double", ATOMIC.FLOAT, "" + value, -Float.MAX_VALUE + " .. " + Float.MAX_VALUE );
		return f;
	}

	public static byte intToByte( final CallRuntime cr, final int value ) {
		// E.g. 200 fails, while -128 and 127 pass.
		if( value < Byte.MIN_VALUE || value > Byte.MAX_VALUE )
			throw Lib_ConvertExact.iError( cr, "Int", ATOMIC.BYTE, "" + value, Byte.MIN_VALUE + " .. " + Byte.MAX_VALUE );
		return (byte)value;
	}

	public static short intToShort( final CallRuntime cr, final int value ) {
		if( value < Short.MIN_VALUE || value > Short.MAX_VALUE )
			throw Lib_ConvertExact.iError( cr, "Int", ATOMIC.SHORT, "" + value, Short.MIN_VALUE + " .. " + Short.MAX_VALUE );
		return (short)value;
	}


	private static RuntimeError iError( final CallRuntime cr, final String from, final ATOMIC to, final String value, final String range ) {
		return new RuntimeError( cr, Lib_ErrorConv.MESSAGE + to.name, "(" + from + " --> " + to.name + ") Got: " + value + ", allowed: " + range );
	}

}
