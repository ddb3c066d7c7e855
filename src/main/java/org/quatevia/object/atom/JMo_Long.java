/*
 * Wraps one immutable 64-bit long as an atomic number. Besides raw conversions and text forms, it
 * runs counting loops: mTimes executes the call's block stream once per counter value, from 1 up
 * to the value or from the value down to 1. Sign changes, increment and squaring stay long and
 * wrap. Exp goes through BigDecimal, and the logarithms and root go to double. Binary operations
 * use BigInt, long, BigDec or double depending on the argument's type.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.bigcalc.Lib_BigCalc;
import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;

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

public class JMo_Long extends A_IntNumber {

	/**
	 * The value is held as a BigDecimal because it is larger than Long.MAX_VALUE.
	 */
	public final static BigDecimal TOP_VALUE = new BigDecimal("18446744073709551615"); // 2**64-1, aber nicht vorzeichenbehaftet

	private final long value;


	public JMo_Long(final long val) {
		this.value = val;
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.LONG;
	}

	@Override
	public int rawInt(final CallRuntime cr) {
		// The value narrows only when it fits in an int. For example, 3000000000 raises a
		// RuntimeError instead of wrapping.
		if(this.value >= Integer.MIN_VALUE && this.value <= Integer.MAX_VALUE)
			return (int)this.value;
		else
			throw new RuntimeError(cr, "Value out of Integer-Range", this.value + "");
	}

	@Override
	public Long rawObject() {
		return this.value;
	}

	@Override
	public String rawString() {
		return "" + this.value;
	}

	@Override
	public long rawLong(final CallRuntime cr) {
		return this.value;
	}

	@Override
	public double rawDouble() {
		return this.value;
	}

	@Override
	public String toString(final STYPE type) {
		switch(type) {
			case IDENT:
			case DESCRIBE:
				// IDENT and DESCRIBE both append the "l" suffix. Other types give plain digits.
				return this.value + "l";
			default:
				return this.value + "";
		}
	}


//	========== ATOMIC ==========

	@Override
	protected I_Object call5(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	protected A_Atomic getMaxValue(final CallRuntime cr) {
		return new JMo_Long(Long.MAX_VALUE);
	}

	@Override
	protected A_Atomic getMinValue(final CallRuntime cr) {
		return new JMo_Long(Long.MIN_VALUE);
	}

	@Override
	protected final I_Object mTimes(final CallRuntime cr, final boolean reverse) {
		cr.argsNone();
		Lib_Exec.checkLoopWithout( cr );
		final long value = this.rawLong(cr);
		// The handle names the loop "timesDown" or "timesUp" by direction. The copied runtime
		// carries the handle into every lap.
		final LoopHandle handle = new LoopHandle(this, reverse ? "timesDown" : "timesUp");
		final CallRuntime crLoop = cr.copyLoop(handle);
		// Starting from this means a value of 0 or below runs no lap and returns the number
		// itself, wrapped in ExecutedCallResult.
		I_Object result = this;
		if(reverse)
			for(long i = value; i >= 1; i--) { // von rechts nach links
				// startLap is called before each execution, and the current counter is passed to
				// the block as a fresh JMo_Long. For example, 3 with reverse set yields 3, 2, 1.
				handle.startLap();
				result = Lib_Exec.execBlockStream(crLoop, new JMo_Long(i));
				result = Lib_Exec.loopResult(result);
				// A Return ends the loop at once with its loop result and skips the
				// ExecutedCallResult wrapping.
				if(result instanceof Return)
					return ((Return)result).getLoopResult();
			}
		else
			for(long i = 1; i <= value; i++) { // von links nach rechts
				handle.startLap();
				result = Lib_Exec.execBlockStream(crLoop, new JMo_Long(i));
				result = Lib_Exec.loopResult(result);
				if(result instanceof Return)
					return ((Return)result).getLoopResult();
			}
		return new ExecutedCallResult(result);
	}


	@Override
	protected I_Number numberCalc0(final CallRuntime cr, final NOP0 op) {
		switch(op) {
			case NEG:
				return new JMo_Long(-this.value);
			case ABS:
				return new JMo_Long(Math.abs(this.value));
			case EXP:
				// Exp is computed as a BigDecimal with JMo_BigDec.CONTEXT, so this case returns a
				// JMo_BigDec rather than a double.
				return new JMo_BigDec(Lib_BigCalc.exp(new BigDecimal(this.value), JMo_BigDec.CONTEXT));
			case LOGN:
				return new JMo_Double(Math.log(this.value));
			case LOG10:
				return new JMo_Double(Math.log10(this.value));
			case INC:
				return new JMo_Long(this.value + 1);
			case DEC:
				return new JMo_Long(this.value - 1);
			case POW:
				// The square wraps in long, e.g. 2^32 squared is 2^64, which gives 0.
				return new JMo_Long(this.value * this.value);
			case ROOT:
				return new JMo_Double(Math.sqrt(this.value));
			default:
				throw Err.impossible(op);
		}
	}

	@Override
	protected I_Number numberCalc1(final CallRuntime cr, final NOP1 op, final I_Number paro) {
		if(paro instanceof I_IntNumber) {
			if(paro instanceof JMo_BigInt)
				return Lib_AtomicMath.calcBigInt(cr, op, BigInteger.valueOf(this.value), ((JMo_BigInt)paro).rawObject());
			// Every integer argument except JMo_BigInt is converted to long before calcLong.
			return Lib_AtomicMath.calcLong(cr, op, this.value, Lib_Convert.toLong(cr, paro));
		}
		if(paro instanceof JMo_BigDec)
			return Lib_AtomicMath.calcBigDec(cr, op, BigDecimal.valueOf(this.value), ((JMo_BigDec)paro).rawObject());
		return Lib_AtomicMath.calcDouble(cr, op, this.value, Lib_Convert.toDouble(cr, paro));
	}

	@Override
	protected I_Number numberCalcSame(final CallRuntime cr, final I_Number num, final boolean inc) {
		final long arg = Lib_Convert.toLong(cr, num);
		// The step wraps on overflow, e.g. Long.MAX_VALUE + 1 gives Long.MIN_VALUE.
		return new JMo_Long(inc ? this.value + arg : this.value - arg);
	}

	@Override
	protected JMo_ByteArray toByteArray(final CallRuntime cr) {
		// The eight bytes are big-endian, so 1 becomes seven zero bytes followed by 1.
		final byte[] bytes = ByteBuffer.allocate(8).putLong(this.value).array();
		return new JMo_ByteArray(bytes);
	}

}
