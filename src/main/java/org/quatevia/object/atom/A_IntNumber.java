/*
 * Base for integer number objects in the script runtime: it maps method names to integer
 * operations and runs counting loops. call4 routes each name, including aliases such as "&" and
 * "bitAnd", to a private handler and passes unknown names to the subclass's call5. Binary bit
 * operations and shifts pick the result type from the widest operand: BigInt first, then Long,
 * then Int. The loop methods copy the CallRuntime with a LoopHandle, start a lap for each pass,
 * and stop early when the block's loop result is a Return.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.ComplexUnicodeChar;
import de.mn77.base.data.numsys.NumSys_Binary;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.util.Lib_Math;
import de.mn77.base.error.Err;

import java.math.BigInteger;

import org.quatevia.model.ExecutedCallResult;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Exec;

/**
 * Subclasses supply call5 for their own method names and toByteArray for the "bytes" and
 * "toByteArray" calls.
 */
public abstract class A_IntNumber extends A_Number implements I_AutoBlockDo, I_IntNumber {

	protected static enum BITWISE {
		AND, OR, XOR
	}


	/**
	 * A block attached directly to a number runs like timesUp, so 3 with a block runs it for 1, 2
	 * and 3.
	 */
	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		return this.mTimes( cr, false );
	}

	@Override
	protected final I_Object call4( final CallRuntime cr, final String method ) {
		// Several names share one handler: "each", "times" and "timesUp" all count up, and "!"
		// equals "bitNot". Any name not matched here falls through to call5.
		switch( method ) {
			case "divisible":
				return this.mDivisible( cr );
			case "bitAnd":
				return this.mBitwise( cr, BITWISE.AND );
			case "bitNot":
				return this.mBitwiseNot( cr );
			case "bitXor":
				return this.mBitwise( cr, BITWISE.XOR );
			case "timesUp":
				return this.mTimes( cr, false );
			case "isEven":
				return this.mIsEven( cr );
			case "isBetween":
				return this.mIsBetween( cr );
			case "!":
				return this.mBitwiseNot( cr );
			case "&":
				return this.mBitwise( cr, BITWISE.AND );
			case "^":
				return this.mBitwise( cr, BITWISE.XOR );
			case "|":
				return this.mBitwise( cr, BITWISE.OR );
			case "<<":
				return this.mShift( cr, false );
			case ">>":
				return this.mShift( cr, true );
			case "chr":
				return this.mChr( cr );
			case "for":
				return this.mFor( cr );
			case "each":
				return this.mTimes( cr, false );
			case "timesDown":
				return this.mTimes( cr, true );
			case "bitOr":
				return this.mBitwise( cr, BITWISE.OR );

			case "bytes":
				cr.argsNone();
				return this.toByteArray( cr );
			case "isOdd":
				return this.mIsOdd( cr );
			case "times":
				return this.mTimes( cr, false );
			case "toBin":
				return this.mToBin( cr );
			case "toHex":
				return this.mToHex( cr );
			case "shiftLeft":
				return this.mShift( cr, false );
			case "checksum":
				return this.mChecksum( cr );
			case "toByteArray":
				cr.argsNone();
				return this.toByteArray( cr );
			case "shiftRight":
				return this.mShift( cr, true );
			case "range":
				return this.mRange( cr );
		}
		return this.call5( cr, method );
	}

	abstract protected I_Object call5( final CallRuntime cr, final String method );

	@Override
	protected JMo_Int getLength( final CallRuntime cr ) {
		final String s = this.toString( cr, STYPE.REGULAR );
		return new JMo_Int( s.length() );
	}

	/**
	 * Forward runs the block with 1..value and reverse with value..1. For 3 that is 1,2,3 or
	 * 3,2,1, and 0 or less runs no lap.
	 */
	protected I_Object mTimes( final CallRuntime cr, final boolean reverse ) {
		cr.argsNone();
		// With no stream and no block there is nothing to run, so forward returns the number
		// itself and reverse returns Long 1.
		if( cr.getStream() == null && cr.getCallBlock() == null ) return new ExecutedCallResult( reverse ? new JMo_Long( 1 ) : this );

		final int value = this.rawInt( cr );
		final int start = reverse ? value : 1;
		// The end value is exclusive, so forward stops after value and reverse stops after 1.
		final int end = reverse ? 0 : value + 1;
		final int step = reverse ? -1 : 1;
		final LoopHandle handle = new LoopHandle( this, reverse ? "timesDown" : "timesUp" );
		final CallRuntime crLoop = cr.copyLoop( handle );

		I_Object result = this;
		// The value > 0 test keeps zero and negatives from looping. Without it a reverse start of
		// -2 would step away from end 0 and never reach it.
		for( int i = start; value > 0 && i != end; i = i + step ) {
			handle.startLap();
			result = Lib_Exec.execBlockStream( crLoop, new JMo_Int( i ) );
			result = Lib_Exec.loopResult( result );
			if( result instanceof Return ) return ( (Return)result ).getLoopResult();
		}
		// The last block result is wrapped, or the number itself when no lap ran.
		return new ExecutedCallResult( result );
	}

	abstract protected JMo_ByteArray toByteArray( CallRuntime cr );

	private I_Object mBitwise( final CallRuntime cr, final BITWISE op ) {
		// Exactly one argument of an integer type is required.
		final I_IntNumber arg = cr.arg( this, I_IntNumber.class );

		// BigInt:
		if( this instanceof JMo_BigInt || arg instanceof JMo_BigInt ) {
			final BigInteger valBig = Lib_Convert.toBigInteger( cr, this );
			final BigInteger parBig = Lib_Convert.toBigInteger( cr, arg );

			switch( op ) {
				case AND:
					return new JMo_BigInt( valBig.and( parBig ) );
				case OR:
					return new JMo_BigInt( valBig.or( parBig ) );
				case XOR:
					return new JMo_BigInt( valBig.xor( parBig ) );
			}
		}


		// Long:
		if( this instanceof JMo_Long || arg instanceof JMo_Long ) {

			final long valLong = Lib_Convert.toLong( cr, this );
			final long parl = Lib_Convert.toLong( cr, arg );

			switch( op ) {
				case AND:
					return new JMo_Long( valLong & parl );
				case OR:
					return new JMo_Long( valLong | parl );
				case XOR:
					return new JMo_Long( valLong ^ parl );
			}
		}


		// Int:
		if( true ) {
			final int valInt = Lib_Convert.toInt( cr, this );
			final int pari = Lib_Convert.toInt( cr, arg );
			switch( op ) {
				case AND:
					return new JMo_Int( valInt & pari );
				case OR:
					return new JMo_Int( valInt | pari );
				case XOR:
					return new JMo_Int( valInt ^ pari );
			}
		}

		throw Err.impossible( op, this );
	}

	private I_Object mBitwiseNot( final CallRuntime cr ) {
		cr.argsNone();
		// Unlike the binary operations, the result type depends only on this number. The result is
		// the two's complement, so ~5 is -6.
		if( this instanceof JMo_BigInt ) {
			final BigInteger valBig = Lib_Convert.toBigInteger( cr, this );
			return new JMo_BigInt( valBig.not() );
		}
		if( this instanceof JMo_Long ) {
			final long valLong = Lib_Convert.toLong( cr, this );
			return new JMo_Long( ~valLong );
		}
		final int valInt = Lib_Convert.toInt( cr, this );
		return new JMo_Int( ~valInt );
	}

	private JMo_Int mChecksum( final CallRuntime cr ) {
		cr.argsNone();
		return new JMo_Int( Lib_Math.checksum( this.rawLong( cr ) ) );
	}

	private I_Chars mChr( final CallRuntime cr ) {
		cr.argsNone();
		final long ln = this.rawLong( cr );
		// The range is checked before the cast to int, so values above the highest Unicode code
		// point and negatives raise a script error instead of wrapping.
		Lib_Error.ifNotBetween( cr, 0, Character.MAX_CODE_POINT, ln, "Number" );
		return JMo_Char.createComplex( new ComplexUnicodeChar( (int)ln ) );
	}

	/**
	 * Returns the positive divisors of the absolute value in ascending order. 12 gives
	 * [1,2,3,4,6,12], -6 gives [1,2,3,6], 1 gives [1] and 0 gives an empty list.
	 */
	private JMo_List mDivisible( final CallRuntime cr ) {
		cr.argsNone();
		final SimpleList<I_Object> list = new SimpleList<>();
		if( this instanceof JMo_Long ) {
			final long value = this.rawLong( cr );
			final long i = Math.abs( value );

			// Divisors other than the number itself are at most half of it, so the loop stops at i
			// / 2 and i is added on its own afterwards.
			for( long fi = 1; fi <= i / 2; fi++ ) {
				// The double quotient equals the truncated long quotient only when fi divides i
				// with no remainder.
				if( (double)i / fi == i / fi ) list.add( new JMo_Long( fi ) );
			}
			if( i != 0 ) list.add( new JMo_Long( i ) );
		}
		else {
			final int iv = this.rawInt( cr );
			final int i = Math.abs( iv );

			for( int fi = 1; fi <= i / 2; fi++ ) {
				if( (double)i / fi == i / fi ) list.add( new JMo_Int( fi ) );
			}
			if( i != 0 ) list.add( new JMo_Int( i ) );
		}
		return new JMo_List( list );
	}

	/**
	 * Argument 0 is the condition and argument 1 the modification. Both get the counter, which
	 * starts at this number; the block's result is only the loop's result.
	 */
	private I_Object mFor( final CallRuntime cr ) {
		final LoopHandle handle = new LoopHandle( this );
		final CallRuntime crLoop = cr.copyLoop( handle );

		I_Object result = this;
		I_Object each = this;
		// The condition is tested before the first lap, so a false start returns the number itself
		// without running the block.
		I_Object runObj = cr.argEach( this, 0, each, JMo_Bool.class ); // Execute one base-for to test the condition
		boolean run = Lib_Convert.toBoolean( cr, runObj );
		while( run ) {
			handle.startLap();

			// Execute the block:
			result = Lib_Exec.execBlockStream( crLoop, each );
			result = Lib_Exec.loopResult( result );
			if( result instanceof Return ) return ( (Return)result ).getLoopResult();

			// Execute the modification:
			each = cr.argEach( this, 1, each, I_Object.class );
			// Execute the base-for to test the condition:
			runObj = cr.argEach( this, 0, each, JMo_Bool.class );
			run = Lib_Convert.toBoolean( cr, runObj );
		}
		return new ExecutedCallResult( result );
	}

	private JMo_Bool mIsBetween( final CallRuntime cr ) {
		final I_Object[] o = cr.args( this, I_IntNumber.class, I_IntNumber.class );
		final long value = this.rawLong( cr );
		final long i1 = ( (I_IntNumber)o[0] ).rawLong( cr );
		final long i2 = ( (I_IntNumber)o[1] ).rawLong( cr );
		// Both bounds are inclusive. A lower bound greater than the upper bound always gives
		// false.
		return JMo_Bool.getObject( value >= i1 && value <= i2 );
	}

	private JMo_Bool mIsEven( final CallRuntime cr ) {
		cr.argsNone();
		return JMo_Bool.getObject( this.rawLong( cr ) % 2 == 0 );
	}

	private JMo_Bool mIsOdd( final CallRuntime cr ) {
		cr.argsNone();
		// Java's % keeps the sign, so -3 % 2 is -1. Testing != 0 instead of == 1 still counts
		// negative odd numbers.
		return JMo_Bool.getObject( this.rawLong( cr ) % 2 != 0 );
	}

	/**
	 * Without an argument the shift is by 1. Java uses only the low 5 bits (int) or 6 bits (long)
	 * of the count, so an int 1 << 33 gives 2. A BigInt shifts by the full count.
	 */
	private I_Object mShift( final CallRuntime cr, final boolean right ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		final I_IntNumber arg = args.length == 0 ? new JMo_Int( 1 ) : cr.argType( args[0], I_IntNumber.class );

		if( this instanceof JMo_BigInt || arg instanceof JMo_BigInt ) {
			final BigInteger big = Lib_Convert.toBigInteger( cr, this );
			// Only this number is converted to BigInteger. The shift count is read as an int even
			// when it is a BigInt.
			return new JMo_BigInt( right ? big.shiftRight( Lib_Convert.toInt( cr, arg ) ) : big.shiftLeft( Lib_Convert.toInt( cr, arg ) ) );
		}
		if( this instanceof JMo_Long || arg instanceof JMo_Long ) {
			final long parl = Lib_Convert.toLong( cr, arg );
			// The right shift keeps the sign (arithmetic), so -8 >> 1 is -4.
			if( right ) return new JMo_Long( this.rawLong( cr ) >> (int)parl );
			return new JMo_Long( this.rawLong( cr ) << (int)parl );
		}
		final int pari = Lib_Convert.toInt( cr, arg );
		if( right ) return new JMo_Int( this.rawInt( cr ) >> pari );
		return new JMo_Int( this.rawInt( cr ) << pari );
	}

	private JMo_Str mToBin( final CallRuntime cr ) {
		cr.argsNone();
		final String s = NumSys_Binary.toBin( this.rawLong( cr ) );
		return new JMo_Str( s, false );
	}

	private I_Object mToHex( final CallRuntime cr ) {
		cr.argsNone();
		final long value = this.rawLong( cr );
		// Because the value is read as a long, negatives give their 64-bit two's complement
		// digits, so -1 becomes "ffffffffffffffff".
		final String s = Long.toHexString( value );
		return new JMo_Str( s, false );
	}
}
