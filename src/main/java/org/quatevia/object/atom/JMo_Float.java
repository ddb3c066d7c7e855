/*
 * Wraps one immutable float as an atomic number, exposing its raw forms, text forms per STYPE and
 * its arithmetic. Exp, the logarithms, squaring and the square root return a JMo_Double, while
 * negation, abs, increment and decrement stay float. Binary operations widen both sides to
 * BigDecimal when the argument is a big number, and to double otherwise.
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

public class JMo_Float extends A_DecNumber {

	private final float value;


	public JMo_Float(final float val) {
		this.value = val;
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.FLOAT;
	}

	@Override
	public Float rawObject() {
		return this.value;
	}

	@Override
	public String rawString() {
		return "" + this.value;
	}

	@Override
	public long rawLong(final CallRuntime cr) {
		// The Java cast truncates toward zero, turns NaN into 0 and clamps the infinities to
		// Long.MIN_VALUE or Long.MAX_VALUE.
		return (long)this.value;
	}

	@Override
	public double rawDouble() {
		return this.value;
	}

	@Override
	public String toString(final STYPE type) {
		// The special values are checked before the STYPE branch, so they render the same under
		// every type.
		if(Float.isNaN(this.value))
			return "not_a_number";
		if(this.value == Float.POSITIVE_INFINITY)
			return "+infinity";
		if(this.value == Float.NEGATIVE_INFINITY)
			return "-infinity";

		if(type == STYPE.DESCRIBE) {
			final String s = "" + this.value;
			// Float.toString uses E notation for magnitudes of at least 1e7 or below 1e-3.
			// Example: 1e10f prints as "1.0E10", so the BigDecimal path gives "10000000000", which
			// has no dot, and the result is "10000000000.0f". Small values such as 1e-4f expand to
			// the float's full exact binary value, which has many digits.
			if(s.indexOf('E') < 0)
				return s + "f";
			// Exponent notation: write the full decimal form instead
			final String sVal = new BigDecimal(this.value).toPlainString();
			final StringBuilder sb = new StringBuilder();
			sb.append(sVal);
			 if (sVal.indexOf('.') == -1)
				 sb.append(".0");
			sb.append('f');
			return sb.toString();
		} else
			return type == STYPE.IDENT ? this.value + "f" : "" + this.value;
	}


//	========== ATOMIC ==========

	@Override
	protected I_Object call5(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	protected A_Atomic getMaxValue(final CallRuntime cr) {
		return new JMo_Float(Float.MAX_VALUE);
	}

	@Override
	protected A_Atomic getMinValue(final CallRuntime cr) {
		// The lower bound is -Float.MAX_VALUE, the most negative finite float. Float.MIN_VALUE
		// would be the smallest positive value.
		return new JMo_Float(-Float.MAX_VALUE);
	}

	@Override
	protected I_Number numberCalc0(final CallRuntime cr, final NOP0 op) {
		switch(op) {
			case NEG:
				return new JMo_Float(-this.value);
			case ABS:
				return new JMo_Float(Math.abs(this.value));
			case EXP:
				return new JMo_Double(Math.exp(this.value));
			case LOGN:
				return new JMo_Double(Math.log(this.value));
			case LOG10:
				return new JMo_Double(Math.log10(this.value));
			case INC:
				// INC and DEC are computed in float, so above 2^24 the step can vanish, e.g.
				// 16777216f + 1 is still 16777216f.
				return new JMo_Float(this.value + 1);
			case DEC:
				return new JMo_Float(this.value - 1);
			case POW:
				// Squares in double, so e.g. 1e20f squared doesn't overflow to infinity.
				return new JMo_Double((double)this.value * this.value);
			case ROOT:
				return new JMo_Double(Math.sqrt(this.value));
			default:
				throw Err.impossible(op);
		}
	}

	@Override
	protected I_Number numberCalc1(final CallRuntime cr, final NOP1 op, final I_Number arg) {
		// Any I_BigNumber argument sends both operands through BigDecimal. All other arguments are
		// handled in double.
		if(arg instanceof I_BigNumber)
			return Lib_AtomicMath.calcBigDec(cr, op, Lib_Convert.toBigDecimal(cr, this), Lib_Convert.toBigDecimal(cr, arg));
		else
			return Lib_AtomicMath.calcDouble(cr, op, this.value, Lib_Convert.toDouble(cr, arg));
	}

	@Override
	protected I_Number numberCalcSame(final CallRuntime cr, final I_Number num, final boolean inc) {
		final double arg = Lib_Convert.toDouble(cr, num);
		// The sum or difference is taken in double and then narrowed to float. Results beyond
		// float range become infinity.
		return new JMo_Float((float)(inc ? this.value + arg : this.value - arg));
	}

}
