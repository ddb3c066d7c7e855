/*
 * Wraps a Java short as a script number of the SHORT atomic type, exposing it as int, long,
 * double, string or boxed Short, and implementing the A_IntNumber hooks for unary and binary
 * arithmetic, bounds and byte encoding. Unary steps that stay integral build a new JMo_Short,
 * while exp, logarithms and roots produce JMo_Dec values. Binary arithmetic picks the widest
 * representation the other operand needs and hands the work to Lib_AtomicMath. The wrapped value
 * is final, so an instance never changes.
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

public class JMo_Short extends A_IntNumber {

	/**
	 * The unsigned 16-bit span (2^16 - 1), not Short.MAX_VALUE, which is 32767.
	 */
	public static final int TOP_VALUE = 65_535; // 1024*64-1;

	private final short     value;


	public JMo_Short(final short val) {
		this.value = val;
	}


	@Override
	public ATOMIC getEnum() {
		return ATOMIC.SHORT;
	}

	@Override
	public int rawInt(final CallRuntime cr) {
		return this.value;
	}

	@Override
	public Short rawObject() {
		return this.value;
	}

	@Override
	public String rawString() {
		return this.value + "";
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
		// REGULAR and NESTED give bare digits; every other style appends the s suffix, so 5
		// becomes 5s.
		switch(type) {
			case REGULAR:
			case NESTED:
				return this.value + "";
			default:
				return this.value + "s";
		}
	}


	@Override
	protected I_Object call5(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	protected A_Atomic getMaxValue(final CallRuntime cr) {
		return new JMo_Short(Short.MAX_VALUE);
	}

	@Override
	protected A_Atomic getMinValue(final CallRuntime cr) {
		return new JMo_Short(Short.MIN_VALUE);
	}


	@Override
	protected I_Number numberCalc0(final CallRuntime cr, final NOP0 op) {
		// NEG, ABS, INC and DEC cast back to short, so results past the range wrap: INC on 32767
		// gives -32768, and NEG or ABS on -32768 give -32768 again.
		switch(op) {
			case NEG:
				return new JMo_Short((short)-this.value);
			case ABS:
				return new JMo_Short((short)Math.abs(this.value));
			case EXP:
				return JMo_Dec.valueOf(cr, Math.exp(this.value));
			case LOGN:
				return JMo_Dec.valueOf(cr, Math.log(this.value));
			case LOG10:
				return JMo_Dec.valueOf(cr, Math.log10(this.value));
			case INC:
				return new JMo_Short((short)(this.value + 1));
			case DEC:
				return new JMo_Short((short)(this.value - 1));
			// The square becomes a JMo_Int because it can exceed a short: 300 squared is 90000,
			// and even (-32768) squared, 1073741824, still fits an int.
			case POW:
				return new JMo_Int(this.value * this.value);
			case ROOT:
				return JMo_Dec.valueOf(cr, Math.sqrt(this.value));
			default:
				throw Err.invalid(cr, op);
		}
	}

	@Override
	protected I_Number numberCalc1(final CallRuntime cr, final NOP1 op, final I_Number paro) {
		// Integer operands are routed by width: BigInt through BigInteger, Long through long
		// arithmetic, and any other integer type converted to int.
		if(paro instanceof I_IntNumber) {
			if(paro instanceof JMo_BigInt) {
				return Lib_AtomicMath.calcBigInt(cr, op, BigInteger.valueOf(this.value), ((JMo_BigInt)paro).rawObject());
			}
			if(paro instanceof JMo_Long) {
				return Lib_AtomicMath.calcLong(cr, op, this.value, ((JMo_Long)paro).rawLong(cr));
			}
			return Lib_AtomicMath.calcInt(cr, op, this.value, Lib_Convert.toInt(cr, paro));
		}
		// Non-integer operands: BigDec keeps BigDecimal precision, Dec uses fixed-point math, and
		// anything else falls back to double.
		if(paro instanceof JMo_BigDec) {
			return Lib_AtomicMath.calcBigDec(cr, op, BigDecimal.valueOf(this.value), ((JMo_BigDec)paro).rawObject());
		}
		if(paro instanceof JMo_Dec) {
			return Lib_AtomicMath.calcDec(cr, op, Dec.valueOf(this.value), Lib_Convert.toDec(cr, paro));
		}
		return Lib_AtomicMath.calcDouble(cr, op, this.value, Lib_Convert.toDouble(cr, paro));
	}

	@Override
	protected I_Number numberCalcSame(final CallRuntime cr, final I_Number num, final boolean inc) {
		// The sum or difference is computed in int and then narrowed, so 32000 + 1000 = 33000
		// wraps to -32536.
		final int arg = Lib_Convert.toInt(cr, num);
		return new JMo_Short((short)(inc ? this.value + arg : this.value - arg));
	}


	@Override
	protected JMo_ByteArray toByteArray(final CallRuntime cr) {
		// ByteBuffer writes big-endian by default, so 258 becomes the two bytes 1 and 2.
		final byte[] bytes = ByteBuffer.allocate(2).putShort(this.value).array();
		return new JMo_ByteArray(bytes);
	}

}
