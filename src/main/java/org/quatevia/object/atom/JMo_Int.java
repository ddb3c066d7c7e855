/*
 * Wraps one immutable 32-bit int as an atomic number. Sign changes, increment and squaring stay
 * int and wrap on overflow. Exp, the logarithms and the square root go through JMo_Dec.valueOf.
 * Binary operations pick their arithmetic from the argument's type (BigInt, long, int, BigDec,
 * Dec, or double as the fallback), and the value serialises to four bytes.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.object.atom.util.NOP0;
import org.quatevia.object.atom.util.NOP1;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicMath;
import org.quatevia.util.Lib_Convert;

public class JMo_Int extends A_IntNumber {

	public static final long TOP_VALUE = 4294967295L; // 2**32-1


	private final int value;


	public JMo_Int(final int val) {
		this.value = val;
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.INT;
	}

	@Override
	public int rawInt(final CallRuntime cr) {
		return this.value;
	}

	@Override
	public Integer rawObject() {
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
		// Only DESCRIBE adds the "i" suffix. IDENT yields plain digits, unlike JMo_Long, which
		// suffixes IDENT as well.
		return type == STYPE.DESCRIBE ? this.value + "i" : "" + this.value;
	}


//	========== ATOMIC ==========

	@Override
	protected I_Object call5(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	protected A_Atomic getMaxValue(final CallRuntime cr) {
		return new JMo_Int(Integer.MAX_VALUE);
	}

	@Override
	protected A_Atomic getMinValue(final CallRuntime cr) {
		return new JMo_Int(Integer.MIN_VALUE);
	}

	@Override
	protected I_Number numberCalc0(final CallRuntime cr, final NOP0 op) {
		switch(op) {
			case NEG:
				// NEG and ABS of Integer.MIN_VALUE wrap back to Integer.MIN_VALUE, since
				// -(-2147483648) does not fit in an int.
				return new JMo_Int(-this.value);
			case ABS:
				return new JMo_Int(Math.abs(this.value));
			case EXP:
				return JMo_Dec.valueOf(cr, Math.exp(this.value));
			case LOGN:
				return JMo_Dec.valueOf(cr, Math.log(this.value));
			case LOG10:
				return JMo_Dec.valueOf(cr, Math.log10(this.value));
			case INC:
				return new JMo_Int(this.value + 1);
			case DEC:
				return new JMo_Int(this.value - 1);
			case POW:
				// The square is taken in int and wraps, e.g. 65536 * 65536 = 2^32 gives 0.
				return new JMo_Int(this.value * this.value);
			case ROOT:
				return JMo_Dec.valueOf(cr, Math.sqrt(this.value));
			default:
				throw Err.invalid(cr, op);
		}
	}

	@Override
	protected I_Number numberCalc1(final CallRuntime cr, final NOP1 op, final I_Number paro) {
		// JMo_BigInt and JMo_Long are tested before the generic int path, so Lib_Convert.toInt
		// only receives the remaining integer types and never narrows a wider value.
		if(paro instanceof I_IntNumber) {
			if(paro instanceof JMo_BigInt)
				return Lib_AtomicMath.calcBigInt(cr, op, BigInteger.valueOf(this.value), ((JMo_BigInt)paro).rawObject());
			if(paro instanceof JMo_Long)
				return Lib_AtomicMath.calcLong(cr, op, this.value, ((JMo_Long)paro).rawObject());
			return Lib_AtomicMath.calcInt(cr, op, this.value, Lib_Convert.toInt(cr, paro));
		}
		// JMo_BigDec is tested before JMo_Dec. Any other non-integer number falls through to
		// double arithmetic.
		if(paro instanceof JMo_BigDec)
			return Lib_AtomicMath.calcBigDec(cr, op, BigDecimal.valueOf(this.value), ((JMo_BigDec)paro).rawObject());
		if(paro instanceof JMo_Dec)
			return Lib_AtomicMath.calcDec(cr, op, Dec.valueOf(this.value), Lib_Convert.toDec(cr, paro));
		return Lib_AtomicMath.calcDouble(cr, op, this.value, Lib_Convert.toDouble(cr, paro));
	}

	@Override
	protected I_Number numberCalcSame(final CallRuntime cr, final I_Number num, final boolean inc) {
		final int arg = Lib_Convert.toInt(cr, num);
		// The step is done in int and wraps on overflow, e.g. 2147483647 + 1 gives -2147483648.
		return new JMo_Int(inc ? this.value + arg : this.value - arg);
	}

	@Override
	protected JMo_ByteArray toByteArray(final CallRuntime cr) {
		// ByteBuffer writes big-endian by default, so 1 becomes [0, 0, 0, 1].
		final byte[] bytes = ByteBuffer.allocate(4).putInt(this.value).array();
		return new JMo_ByteArray(bytes);
	}

}
