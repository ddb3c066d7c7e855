/*
 * Stores a decimal number as a long counting billionths, so every value has exactly nine
 * fractional digits and lies between about -9223372036.85 and 9223372036.85. Factory methods scale
 * integers, doubles and decimal strings into this form and reject values outside the long range
 * with Err_Runtime. Addition, subtraction, comparison and modulo work on the raw longs, while
 * multiplication, division, powers, logarithms and roots go through double and back through
 * iCheckResult and valueOf. toString renders the scaled long as a trimmed decimal text, which
 * bigDecimalValue reuses.
 */
package org.quatevia.object.atom.raw;

import de.mn77.base.error.Err_Runtime;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class Dec extends Number {

	private static final long		serialVersionUID	= 1416433428694095730L;

	/**
	 * Scale factor: one unit of the stored long is 1/BASE, so 2.5 is held as 2_500_000_000.
	 */
	public static final long		BASE				= 1_000_000_000;
	/**
	 * The bounds are raw longs, not scaled integers, so MAX_VALUE prints as 9223372036.854775807.
	 */
	public static final Dec		MAX_VALUE			= new Dec( Long.MAX_VALUE );
	public static final Dec	MIN_VALUE			= new Dec( Long.MIN_VALUE );
	public static final Dec	ZERO				= new Dec( 0 );
	public static final Dec	ONE					= new Dec( Dec.BASE );
	public static final Dec	NEGATIVE_ONE		= new Dec( -Dec.BASE );


	// ===== Construction =====

	public static Dec parseDec(final String s) {
		// Read by its digits, not through double, so all nine decimals are kept.
		try {
			// Example: 1.2345678905 shifted by nine places is 1234567890.5, which HALF_UP rounds
			// to 1234567891; longValueExact throws ArithmeticException once the scaled number
			// leaves the long range.
			return new Dec( new BigDecimal( s.trim() ).movePointRight( 9 ).setScale( 0, RoundingMode.HALF_UP ).longValueExact() );
		}
		catch( final ArithmeticException e ) {
			throw new Err_Runtime( "Value out of bounds", "Got: " + s );
		}
	}

	public static Dec valueOf(final byte b) {
		return new Dec( b * Dec.BASE );
	}

	public static Dec valueOf(final double d) {
		if( !Double.isFinite( d ) ) {
			if( Double.isNaN( d ) ) {
				// NaN has no decimal value, so it fails like the infinities.
				throw new Err_Runtime( "Invalid value", "Got: not_a_number" );
			}
			else {
				final String s = d == Double.POSITIVE_INFINITY ? "infinity" : "-infinity";
				throw new Err_Runtime( "Invalid value", "Got: " + s );
			}
		}

		// The range test runs on the scaled double before rounding, because Math.round would
		// otherwise clamp out-of-range values to the long limits.
		final double bd = d * Dec.BASE;
		if( bd > Long.MAX_VALUE || bd < Long.MIN_VALUE )
			throw new Err_Runtime( "Value out of bounds", "Got: " + d );

		return new Dec( Math.round( bd ) );
	}

	public static Dec valueOf(final float f) {
		return valueOf( (double)f );
	}

	public static Dec valueOf(final int i) {
		// BASE is a long, so the product is computed in long and any byte, short or int fits: even
		// Integer.MAX_VALUE times BASE is only about 2.1e18.
		return new Dec( i * Dec.BASE );
	}

	public static Dec valueOf(final long l) {
		// Long.MAX_VALUE / BASE is 9223372036, the largest whole number accepted; 9223372037 would
		// overflow the scaled long.
		if( l > Long.MAX_VALUE / Dec.BASE || l < Long.MIN_VALUE / Dec.BASE )
			throw new Err_Runtime( "Value out of bounds", "Got: " + l );
		return new Dec( l * Dec.BASE );
	}

	public static Dec valueOf(final short s) {
		return new Dec( s * Dec.BASE );
	}


	// ===== Storage =====

	private long	value	= 0;


	private Dec(final long l) {
		// Direct Construction
		this.value = l;
	}


	// ===== Operations ====

	public Dec abs() {
		// Returning this for non-negative values works because operations build new Dec objects
		// instead of changing value.
		if( this.value < 0 )
			return new Dec( -this.value );
		return this;
	}

	public Dec add(final Dec arg) {
		return this.iExact( arg, false );
	}

	public BigDecimal bigDecimalValue() {
		// Built from the decimal text of toString, so the result holds the exact nine-digit value
		// without double rounding.
		return new BigDecimal( this.toString() );
	}

	public BigInteger bigIntegerValue() {
		return BigInteger.valueOf( this.longValue() );
	}

	@Override
	public byte byteValue() {
		// Integer division truncates toward zero, so -1.7 gives -1, and the cast then keeps only
		// the low eight bits.
		return (byte)(this.value / Dec.BASE);
	}

	public Dec dec() {
		return this.sub( Dec.ONE );
	}

	public Dec div(final Dec arg) {
		// TODO hier als Double.
		// Denkbar wäre auch, dies selbst auszurechnen, falls die Zahlen klein genug sind (<9.223.372)
		final double d = this.doubleValue() / arg.doubleValue();
		// Only about 15 to 17 significant digits survive the detour through double; a zero divisor
		// yields infinity or NaN, which iCheckResult rejects.
		return iCheckResult( d );
	}

	@Override
	public double doubleValue() {
		return (double)this.value / Dec.BASE;
	}

	@Override
	public boolean equals(final Object other) {
		if( other instanceof Dec )
			if( this.value == ((Dec)other).value ) return true;
			else return false;
		return false;
	}

	public Dec exp() {
		return valueOf( Math.exp( this.doubleValue() ) );
	}

	@Override
	public float floatValue() {
		return (float)((double)this.value / Dec.BASE);
	}

	public Dec inc() {
		return this.add( Dec.ONE );
	}

	@Override
	public int hashCode() {
		// Hashes the same raw long that equals compares, so equal Decs share a hash.
		return Long.hashCode( this.value );
	}

	@Override
	public int intValue() {
		return (int)(this.value / Dec.BASE);
	}

	public boolean is0() {
		if( this.value == 0 ) return true;
		return false;
	}

	public boolean isEqual(final Dec other) {
		if( this.value == other.value ) return true;
		return false;
	}

	public boolean isGreater(final Dec other) {
		if( this.value > other.value ) return true;
		return false;
	}

	public boolean isGreaterOrEqual(final Dec other) {
		if( this.value >= other.value ) return true;
		return false;
	}

	public boolean isGreaterZero() {
		if( this.value > 0 ) return true;
		return false;
	}

	public boolean isLess(final Dec other) {
		if( this.value < other.value ) return true;
		return false;
	}

	public boolean isLessOrEqual(final Dec other) {
		if( this.value <= other.value ) return true;
		return false;
	}

	public boolean isLessZero() {
		if( this.value < 0 ) return true;
		return false;
	}

	public Dec log(final Dec arg) {
		// Change of base: 8 with arg 2 gives 3 up to double rounding; an arg of 1 makes the
		// divisor zero, and the resulting infinity or NaN is rejected by iCheckResult.
		final double d = Math.log( this.doubleValue() ) / Math.log( arg.doubleValue() );
		return iCheckResult( d );
	}

	public Dec log10() {
		return valueOf( Math.log10( this.doubleValue() ) );
	}

	public Dec logN() {
		return valueOf( Math.log( this.doubleValue() ) );
	}

	@Override
	public long longValue() {
		return this.value / Dec.BASE;
	}

	public Dec mod(final Dec arg) {
		// Both operands share the scale, so the raw remainder is already scaled: 5.5 mod 2 is
		// 5_500_000_000 % 2_000_000_000 = 1_500_000_000, i.e. 1.5; the sign follows this, and a
		// zero arg throws ArithmeticException.
		return new Dec( this.value % arg.value );
	}

	public Dec mul(final Dec arg) {
		// Multiplying the raw longs would square the scale, so the product is taken in double: 1.5
		// times 2 gives 3.0, stored as 3_000_000_000.
		final double d = this.doubleValue() * arg.doubleValue();
		return iCheckResult( d );
	}

	public Dec neg() {
		return new Dec( -this.value );
	}

	public Dec pow() {
		return valueOf( this.doubleValue() * this.doubleValue() );
	}

	public Dec pow(final Dec arg) {
		final double d = Math.pow( this.doubleValue(), arg.doubleValue() );
		return iCheckResult( d );
	}

	public Dec root() {
		return valueOf( Math.sqrt( this.doubleValue() ) );
	}

	public Dec root(final Dec arg) {
		// The arg-th root is exp(ln x / arg), so a negative base gives NaN and fails in
		// iCheckResult; 8 with arg 3 gives 2 up to double rounding.
		final double d = Math.exp( Math.log( this.doubleValue() ) / arg.doubleValue() );
		return iCheckResult( d );
	}

	@Override
	public short shortValue() {
		return (short)(this.value / Dec.BASE);
	}

	public Dec sub(final Dec arg) {
		return this.iExact( arg, true );
	}


	// ===== Output =====

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Works on the raw digit string: fewer than ten digits means an integer part of 0,
		// otherwise all but the last nine digits form it.
		String s = this.value + "";

		if( this.value < 0 ) {
			s = s.substring( 1 );
			sb.append( '-' );
		}

		// Vorkomma
		if( s.length() < 10 )
			sb.append( '0' );
		else
			sb.append( s.substring( 0, s.length() - 9 ) );
		sb.append( '.' );
		// Nachkomma
		if( s.length() < 9 ) {
			// Short fractions are left-padded to nine digits, so raw 5 becomes 0.000000005.
			for( int i = 0; i < 9 - s.length(); i++ )
				sb.append( '0' );
			sb.append( s );
		}
		else
			sb.append( s.substring( s.length() - 9, s.length() ) );
		// Trailing zeros are stripped and a bare point gets one zero back, so raw 3_000_000_000
		// prints as 3.0, 1_500_000_000 as 1.5 and 0 as 0.0.
		while( sb.charAt( sb.length() - 1 ) == '0' )
			sb.setLength( sb.length() - 1 );
		if( sb.charAt( sb.length() - 1 ) == '.' )
			sb.append( '0' );

		return sb.toString();
	}

	/**
	 * Raw addition or subtraction; a result past the range ends in the bounds error of valueOf.
	 */
	private Dec iExact(final Dec arg, final boolean sub) {
		try {
			return new Dec( sub ? Math.subtractExact( this.value, arg.value ) : Math.addExact( this.value, arg.value ) );
		}
		catch( final ArithmeticException e ) {
			// The message shows the out-of-range result computed in double, since the exact value
			// does not fit a long.
			throw new Err_Runtime( "Value out of bounds", "Got: " + (sub ? this.doubleValue() - arg.doubleValue() : this.doubleValue() + arg.doubleValue()) );
		}
	}

	/**
	 * Like valueOf, NaN fails, but the error message for infinity names a result, not an input.
	 */
	private Dec iCheckResult(final double d) {
		// A finite result can still fail the bounds check inside valueOf: 1e10 scales to 1e19,
		// past Long.MAX_VALUE.
		if( Double.isFinite( d ) )
			return valueOf( d );
		if( Double.isNaN( d ) )
			throw new Err_Runtime( "Invalid value", "Got: not_a_number" );
		throw new Err_Runtime( "Result out of bounds", "Got: " + (d == Double.POSITIVE_INFINITY ? "infinity" : "-infinity") );
	}

}
