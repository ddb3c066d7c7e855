/*
 * Shared base for script-level date, time and date-time objects. call2 maps operator symbols and
 * method names onto handlers, and any name it does not know goes on to the subclass through call3.
 * Most handlers parse and check arguments here, then hand the actual arithmetic, comparison,
 * formatting and conversion to abstract hooks. Formatting and ordering both read the subclass's
 * internal date and time through getInternalDate and getInternalTime.
 */
package org.quatevia.object.immute.datetime;

import de.mn77.base.data.datetime.I_Date;
import de.mn77.base.data.datetime.I_Time;

import java.util.Locale;

import org.quatevia.model.COMPARE;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_IntNumber;
import org.quatevia.object.atom.I_Number;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.JMo_Locale;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_DateTime_Format;

public abstract class A_DateTimeBase extends A_Immutable {


	/**
	 * Aliases such as "add" and "+" fall through to one shared handler, and an unmatched name goes
	 * to call3, so subclasses can add methods without changing this switch.
	 */
	@Override protected final I_Object call2(final CallRuntime cr, final String method) {
		switch (method) {
			// ---- MATH ----
			// --------
			case "add":
			case "+":
				return this.mAddSub(cr, true);

			// --------
			case "sub":
			case "-":
				return this.mAddSub(cr, false);

			// --------
			case "++":
			case "inc":
				return this.mIncDec(cr, true);
			// --------
			case "--":
			case "dec":
				return this.mIncDec(cr, false);

			// ---- OTHER ----
			// --------
			case "limit":
				return this.mLimit(cr);

			// ---- COMPARISON----
			// --------
			case "<":
			case "isLess":
				return this.mCompare(cr, COMPARE.L);
			// --------
			case ">":
			case "isGreater":
				return this.mCompare(cr, COMPARE.G);
			// --------
			case "<=":
			case "isLessOrEqual":
				return this.mCompare(cr, COMPARE.LE);
			// --------
			case ">=":
			case "isGreaterOrEqual":
				return this.mCompare(cr, COMPARE.GE);

			// ---- STRING ----
			// --------
			case "toStrFull":
				return this.mToStrFull(cr);

			// --------
			case "style":
				return this.mStyle(cr);

			// --------
			case "toStrDE":
			case "styleDE":
				return this.mStyle(cr, COUNTRY.DE);

			// --------
			case "toStrEN":
			case "styleEN":
				return this.mStyle(cr, COUNTRY.EN);

			// --------
			case "toStrUS":
			case "styleUS":
				return this.mStyle(cr, COUNTRY.US);

			// ---- OTHER ----
			// --------
			case "toMSec":
			case "toMilliSeconds":
			case "toMilliSec":
				return this.mToMilliseconds(cr);

			// --------
			default:
				return this.call3(cr, method);
		}
	}


	/**
	 * @param cr
	 * @param method
	 * @return JMo
	 **/
	protected abstract I_Object call3(CallRuntime cr, String method);


	/**
	 * @return I_Date
	 */
	protected abstract I_Date getInternalDate();


	/**
	 * @return I_Time
	 */
	protected abstract I_Time getInternalTime();


	/**
	 * @param inc
	 * @param amount
	 * @return DateObject
	 */
	protected abstract A_DateTimeBase incdec2(boolean inc, int amount);


	protected final I_Object mAddSub(final CallRuntime cr, final boolean add) {
		// Exactly one numeric argument is required, and pAddSub decides what unit the number means
		// for the concrete type.
		final I_Number num = cr.arg(this, I_Number.class);
		return this.pAddSub(cr, num, add);
	}


	/**
	 * @param cr
	 * @param num
	 * @param add
	 * @return JMo
	 */
	protected abstract I_Object pAddSub(final CallRuntime cr, final I_Number num, boolean add);


	// -------- COMPARE --------
	/**
	 * @param cr
	 * @return boolean[] isEqual, isGreater
	 */
	protected abstract boolean[] mCompare2(CallRuntime cr);


	/**
	 * @param cr
	 * @param co
	 * @return JMo_Bool
	 */
	private JMo_Bool mCompare(final CallRuntime cr, final COMPARE co) {
		// mCompare2 must return two flags in a fixed order, with equality at index 0 and
		// greater-than at index 1.
		final boolean[] equal_greater = this.mCompare2(cr);
		final boolean isEqual = equal_greater[0];
		final boolean isGreater = equal_greater[1];

		boolean result = false;
		switch (co) {
			case G: // >
				result = isGreater;
				break;
			case L: // <
				// Less-than is derived as neither equal nor greater, so flags [false,false] give
				// true for < and <= but false for > and >=.
				result = !isEqual && !isGreater;
				break;
			case GE: // >=
				result = isEqual || isGreater;
				break;
			case LE: // <=
				// With flags [true,false] this yields true, and with [false,true] it yields false.
				result = isEqual || !isGreater;
				break;
		}
		return JMo_Bool.getObject(result);
	}


	/**
	 * Orders two items of the same type, as List.sort asks: Date by its date, Time by its time,
	 * DateTime by both.
	 */
	@Override
	public Boolean isGreater2(final I_Object other) {
		// An object of a different runtime class, including another subclass of this base, gets
		// null instead of an ordering.
		if (other.getClass() != this.getClass()) return null;
		final A_DateTimeBase o = (A_DateTimeBase)other;
		final I_Date date = this.getInternalDate();
		// The date decides whenever it exists and differs. Equal dates, or a subclass with no
		// date, fall through to the time comparison.
		if (date != null && !date.isEqual(o.getInternalDate())) return date.isGreater(o.getInternalDate());
		// When there is no time part the result is false, so two items with equal dates and no
		// time are never greater than each other.
		return this.getInternalTime() != null && this.getInternalTime().isGreater(o.getInternalTime());
	}


	// MATH
	/**
	 * @param cr
	 * @return A_DateTimeBase
	 */
	protected abstract A_DateTimeBase mLimit(CallRuntime cr);


	private A_DateTimeBase mIncDec(final CallRuntime cr, final boolean inc) {
		// Zero or one argument is allowed. Without one the step is 1, so "inc" moves by one and
		// "inc(5)" by five, in units chosen by incdec2.
		final I_Object[] args = cr.argsFlex(this, 0, 1);
		int amount = 1;
		if (args.length == 1)
			amount = Lib_Convert.toInt(cr, cr.argType(args[0], I_IntNumber.class));

		return this.incdec2(inc, amount);
	}


	// -------- STRING --------
	/**
	 * @return String
	 **/
	protected abstract String toStringFull();


	/**
	 * @param cr
	 * @return JMo
	 **/
	private I_Object mToStrFull(final CallRuntime cr) {
		cr.argsNone();
		return new JMo_Str(this.toStringFull(), false);
	}


	/**
	 * Selects the regional output for the toStrDE/styleDE, toStrEN/styleEN and toStrUS/styleUS
	 * aliases.
	 */
	public static enum COUNTRY {
		DE, EN, US;
	}


	/**
	 * @param cr
	 * @param country
	 * @return I_Object
	 */
	protected abstract I_Object mStyle(CallRuntime cr, COUNTRY country);


	private JMo_Str mStyle(final CallRuntime cr) {
		// The first argument is the format pattern and the optional second is a locale.
		final I_Object[] args = cr.argsFlex(this, 1, 2);

		final JMo_Str s = cr.argType(args[0], JMo_Str.class);
		// Without a locale argument the JVM default locale is used, so the same pattern can give
		// different text on different machines.
		final Locale locale = args.length == 1
				? Locale.getDefault()
				: cr.argType(args[1], JMo_Locale.class).get();

		// Both internal parts are passed, so the pattern formatter sees whatever date and time
		// this subclass holds.
		return Lib_DateTime_Format.format(cr, s.rawObject(), this.getInternalDate(), this.getInternalTime(), locale);
	}


	/**
	 * @return JMo_Long
	 */
	protected abstract JMo_Long pToMilliseconds();


	private JMo_Long mToMilliseconds(final CallRuntime cr) {
		// Any argument is rejected before the conversion runs.
		cr.argsNone();
		return this.pToMilliseconds();
	}


	/**
	 * Left abstract so that each concrete date or time type must define its own equality.
	 */
	@Override
	public abstract boolean equals(Object other);

}
