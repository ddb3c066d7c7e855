/*
 * Wraps an immutable BigInteger as the runtime's arbitrary-size integer. Conversions to int and
 * long are range-checked and raise a RuntimeError outside the target range. Integer operations
 * stay exact and integral, while exp, logarithms, roots and calls with non-integer arguments
 * produce decimal results through JMo_BigDec or Lib_AtomicMath. mTimes runs the call's block once
 * per index, counting up or down, and passes each index in as a new JMo_BigInt.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.bigcalc.Lib_BigCalc;
import de.mn77.base.data.util.Lib_BigMath;
import de.mn77.base.data.util.Lib_E_Notation;
import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.error.RuntimeError;
import org.quatevia.model.ExecutedCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.util.NOP0;
import org.quatevia.object.atom.util.NOP1;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicMath;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;

public class JMo_BigInt extends A_IntNumber implements I_BigNumber {

	private final BigInteger value;


	public JMo_BigInt(final BigInteger val) {
		this.value = val;
	}


	@Override
	public ATOMIC getEnum() {
		return ATOMIC.BIGINT;
	}

	@Override
	public int rawInt(final CallRuntime cr) {
		// Checking first turns an out-of-range value into a script RuntimeError instead of the
		// ArithmeticException that intValueExact would throw.
		if(this.value.compareTo( BigInteger.valueOf( Integer.MIN_VALUE ) ) == -1 || this.value.compareTo( BigInteger.valueOf( Integer.MAX_VALUE ) ) == 1)
			throw new RuntimeError(cr, "Value out of Integer-Range", "" + this.value);
		return this.value.intValueExact();
	}

	@Override
	public BigInteger rawObject() {
		return this.value;
	}

	@Override
	public String rawString() {
		return this.value.toString();
	}

	@Override
	public long rawLong(final CallRuntime cr) {
		// This is the same guard as for int, applied against the long bounds.
		if(this.value.compareTo( BigInteger.valueOf( Long.MIN_VALUE ) ) == -1 || this.value.compareTo( BigInteger.valueOf( Long.MAX_VALUE ) ) == 1)
			throw new RuntimeError(cr, "Value out of Integer-Range", "" + this.value);
		return this.value.longValueExact();
	}

	@Override
	public double rawDouble() {
		return this.value.doubleValue();
	}

	@Override
	public String toString(final STYPE type) {
		String result = "" + this.value;
		final boolean useNotationE = type != STYPE.DESCRIBE;
		final boolean addSuffix = type == STYPE.IDENT || type == STYPE.DESCRIBE;

		// Numbers longer than 40 characters, such as a 41-digit value, use E notation except in
		// DESCRIBE form.
		if(useNotationE && result.length() > 40) {
			result = Lib_E_Notation.toNotationE( result, 16 );
		}
		// Both IDENT and DESCRIBE mark the text with an "a" suffix.
		if(addSuffix) result += "a";
		return result;
	}


	@Override
	protected I_Object call5(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	protected A_Atomic getMaxValue(final CallRuntime cr) {
		throw newErrorMinMaxValue( cr );
	}

	@Override
	protected A_Atomic getMinValue(final CallRuntime cr) {
		throw newErrorMinMaxValue( cr );
	}

	@Override
	protected final I_Object mTimes(final CallRuntime cr, final boolean reverse) {
		cr.argsNone();
		Lib_Exec.checkLoopWithout(cr);

		final BigInteger rawNumber = this.rawObject();
		// The handle's name records the loop direction.
		final LoopHandle handle = new LoopHandle( this, reverse ? "timesDown" : "timesUp" );
		// All laps run in this loop runtime, which carries the handle.
		final CallRuntime crLoop = cr.copyLoop( handle );
		// If no lap runs, the result stays this, so a value of 0 or less returns itself wrapped.
		I_Object result = this;
		JMo_BigInt obj;

		if(reverse) {
			// With a value of 3, the laps pass 3, 2 and 1; the loop stops before reaching 0.
			for(BigInteger index = rawNumber; index.compareTo( BigInteger.ONE ) >= 0; index = index.subtract( BigInteger.ONE )) {
				handle.startLap();
				obj = new JMo_BigInt( index );
				result = Lib_Exec.execBlockStream( crLoop, obj );
				// A Return ends the loop at once with its loop result, and otherwise the last
				// lap's result is kept.
				result = Lib_Exec.loopResult( result );
				if(result instanceof Return) return ((Return)result).getLoopResult();
			}
		}
		else for(BigInteger index = BigInteger.ONE; index.compareTo( rawNumber ) <= 0; index = index.add( BigInteger.ONE )) {
			handle.startLap();
			obj = new JMo_BigInt( index );
			result = Lib_Exec.execBlockStream( crLoop, obj );
			result = Lib_Exec.loopResult( result );
			if(result instanceof Return) return ((Return)result).getLoopResult();
		}

		// The final value is wrapped so the caller sees it as the result of the executed call.
		return new ExecutedCallResult( result );
	}

	@Override
	protected I_Number numberCalc0(final CallRuntime cr, final NOP0 calc) {
		switch( calc ) {
			case NEG:
				return new JMo_BigInt( this.value.negate() );
			case ABS:
				return new JMo_BigInt( this.value.abs() );
			case EXP:
				// exp is computed on a BigDecimal copy, so the result is a decimal, not an
				// integer.
				return new JMo_BigDec( Lib_BigCalc.exp( new BigDecimal( this.value ), JMo_BigDec.CONTEXT ) );
			case LOGN:
				return Lib_AtomicMath.calcBigDec( cr, NOP1.LOG, new BigDecimal( this.value ), Lib_BigMath.EULER_256 );
			case LOG10:
				return Lib_AtomicMath.calcBigDec( cr, NOP1.LOG, new BigDecimal( this.value ), BigDecimal.valueOf( 10 ) );
			case INC:
				// BigInteger arithmetic is exact, so INC, DEC and POW cannot overflow.
				return new JMo_BigInt( this.value.add( BigInteger.ONE ) );
			case DEC:
				return new JMo_BigInt( this.value.subtract( BigInteger.ONE ) );
			case POW:
				return new JMo_BigInt( this.value.multiply( this.value ) );
			case ROOT:
				return Lib_AtomicMath.calcBigDec( cr, NOP1.ROOT, new BigDecimal( this.value ), BigDecimal.valueOf( 2 ) );
			default:
				throw Err.invalid( calc );
		}
	}

	@Override
	protected I_Number numberCalc1(final CallRuntime cr, final NOP1 calc, final I_Number arg) {
		// Integer arguments keep the math exact, so 5 plus 2 stays a BigInt; any other number,
		// such as 2.5, promotes both sides to BigDecimal.
		if(arg instanceof I_IntNumber)
			return Lib_AtomicMath.calcBigInt( cr, calc, this.value, Lib_Convert.toBigInteger( cr, arg ) );
		else
			return Lib_AtomicMath.calcBigDec( cr, calc, new BigDecimal( this.value ), Lib_Convert.toBigDecimal( cr, arg ) );
	}

	@Override
	protected I_Number numberCalcSame(final CallRuntime cr, final I_Number num, final boolean inc) {
		// The argument is converted to BigInteger, so the result stays a BigInt.
		final BigInteger arg = Lib_Convert.toBigInteger( cr, num );
		return new JMo_BigInt( inc ? this.value.add( arg ) : this.value.subtract( arg ) );
	}

	@Override
	protected JMo_ByteArray toByteArray(final CallRuntime cr) {
		// The bytes are the minimal big-endian two's-complement form with a sign bit, so 255 gives
		// two bytes: 0x00 followed by 0xFF.
		final byte[] bytes = this.value.toByteArray();
		return new JMo_ByteArray( bytes );
	}
}
