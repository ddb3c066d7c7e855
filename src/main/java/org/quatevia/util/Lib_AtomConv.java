/*
 * Converts the interpreter's atomic values (Bool, integer and decimal numbers of several widths,
 * Char and Str) into one another. convert handles every conversion to Str itself, then dispatches
 * on the source's ATOMIC kind to one private convertX method, which switches on the target kind.
 * Narrowing targets are range-checked through Lib_ErrorConv.checkConversion before casting, and
 * parse failures become a RuntimeError titled "Impossible conversion". Non-finite Float and Double
 * values are rejected unless the target is Float or Double. autoUpgrade sits on top of convert and
 * allows only a fixed set of widening pairs, returning null for all others.
 */
package org.quatevia.util;

import de.mn77.base.data.ComplexUnicodeChar;
import de.mn77.base.data.util.Lib_BigMath;
import de.mn77.base.data.util.Lib_Unicode;
import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.error.RuntimeError;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.JMo_BigDec;
import org.quatevia.object.atom.JMo_BigInt;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.JMo_Char;
import org.quatevia.object.atom.JMo_Dec;
import org.quatevia.object.atom.JMo_Double;
import org.quatevia.object.atom.JMo_Float;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Short;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Holds no state and has only static methods, so calls need no setup or order.
 */
public class Lib_AtomConv {

	/**
	 * Converts only when the pair of source name objType and target name safedType is listed
	 * below, e.g. Byte into Int or Short into Double. Every other pair returns null, including
	 * equal names, Bool sources and every Char target. The cast to I_Atomic assumes obj really is
	 * the atomic kind objType names.
	 */
	public static I_Object autoUpgrade(final CallRuntime cr, final I_Object obj, final String objType, final String safedType) {
		switch(safedType) {
			case "Dec":
				switch(objType) {
					case "Byte":
					case "Short":
					case "Int":
						return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.DEC);
					default:
						return null;
				}
			case "Short":
				switch(objType) {
					case "Byte":
						return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.SHORT);
					default:
						return null;
				}
			case "Int":
				switch(objType) {
					case "Byte":
					case "Short":
						return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.INT);
					default:
						return null;
				}
			case "Long":
				switch(objType) {
					case "Byte":
					case "Short":
					case "Int":
						return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.LONG);
					default:
						return null;
				}
			case "BigInt":
				switch(objType) {
					case "Byte":
					case "Short":
					case "Int":
					case "Long":
						return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.BIGINT);
					default:
						return null;
				}
			// Small integer kinds widen to Dec, but Long and BigInt go to BigDec, so a Long such
			// as 9000000000 ends up as a BigDec.
			case "DecNumber":
				switch(objType) {
					case "Byte":
					case "Short":
					case "Int":
						return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.DEC);
					case "Long":
					case "BigInt":
						return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.BIGDEC);
					default:
						return null;
				}
			// Int is not listed here, so Int into Float returns null while Int into Double
			// converts.
			case "Float":
				switch(objType) {
					case "Byte":
					case "Short":
						return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.FLOAT);
					default:
						return null;
				}
			case "Double":
				switch(objType) {
					case "Byte":
					case "Short":
					case "Int":
						return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.DOUBLE);
					case "Float":
					case "Dec":
						return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.DOUBLE);
					default:
						return null;
				}
			case "BigDec":
				switch(objType) {
					case "Byte":
					case "Short":
					case "Int":
					case "Long":
					case "BigInt":
						return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.BIGDEC);
					case "Float":
					case "Double":
					case "Dec":
						return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.BIGDEC);
					default:
						return null;
				}

			case "Char":
				return null;
			// Every number kind and Char may become Str; Bool and Str sources fall to the default
			// and return null.
			case "Str":
				switch(objType) {
					case "Byte":
					case "Short":
					case "Int":
					case "Long":
					case "BigInt":
					case "Float":
					case "Double":
					case "Dec":
					case "BigDec":
					case "Char":
						return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.STR);
					default:
						return null;
				}

			default:
				return null;
		}
	}

	public static I_Atomic convert(final CallRuntime cr, final I_Atomic obj, final ATOMIC to) {
		final ATOMIC from = obj.getEnum();

		// Str targets are settled before the dispatch, so no convertX method ever receives STR. A
		// Char keeps its complex flag, a Str is returned as is, and every other kind uses its
		// toString text with the flag set to false.
		if(to == ATOMIC.STR) {
			switch(from) {
				case CHAR:
					final JMo_Char chr = (JMo_Char)obj;
					return new JMo_Str(chr.toString(), chr.isComplex());
				case STR: return obj;
				case BOOL:
				case BIGINT:
				case BIGDEC:
				case BYTE:
				case SHORT:
				case INT:
				case LONG:
				case DOUBLE:
				case FLOAT:
				case DEC:
				default:
					return new JMo_Str(obj.toString(), false);
			}
		}

		switch(from) {
			case BOOL:
				return Lib_AtomConv.convertBool(cr, to, (JMo_Bool)obj);
			case BYTE:
				return Lib_AtomConv.convertByte(cr, to, (JMo_Byte)obj);
			case SHORT:
				return Lib_AtomConv.convertShort(cr, to, (JMo_Short)obj);
			case INT:
				return Lib_AtomConv.convertInt(cr, to, (JMo_Int)obj);
			case LONG:
				return Lib_AtomConv.convertLong(cr, to, (JMo_Long)obj);
			case BIGINT:
				return Lib_AtomConv.convertBigInt(cr, to, (JMo_BigInt)obj);
			case DEC:
				return Lib_AtomConv.convertDec(cr, to, (JMo_Dec)obj);
			case FLOAT:
				return Lib_AtomConv.convertFloat(cr, to, (JMo_Float)obj);
			case DOUBLE:
				return Lib_AtomConv.convertDouble(cr, to, (JMo_Double)obj);
			case BIGDEC:
				return Lib_AtomConv.convertBigDec(cr, to, (JMo_BigDec)obj);
			case CHAR:
				return Lib_AtomConv.convertChar(cr, to, (JMo_Char)obj);
			case STR:
				return Lib_AtomConv.convertStr(cr, to, (JMo_Str)obj);
			// Reached only by an ATOMIC kind outside the twelve listed cases.
			default: throw Lib_AtomConv.iImpossibleConversion(cr, obj.getTypeName(), to, obj);
		}
	}

	/**
	 * !!! If conversion results in a decimal number, the decimals will get removed.
	 */
	private static I_Atomic convertBigDec(final CallRuntime cr, final ATOMIC to, final JMo_BigDec src) {
		// BOOL is true only when compareTo returns 1, so 0 and -1 both give false. Integer targets
		// are range-checked first, then narrowed, which drops any fraction toward zero: 12.9
		// becomes 12 and -3.7 becomes -3. Float and Double get no range check.
		final BigDecimal value = src.rawObject();
		switch(to) {
			case BOOL:
				return JMo_Bool.getObject(value.compareTo(BigDecimal.valueOf(0)) == 1);
			case BYTE:
				Lib_ErrorConv.checkConversion(cr, Byte.MIN_VALUE, JMo_Byte.TOP_VALUE, value, to);
				return new JMo_Byte((byte)value.intValue());
			case SHORT:
				Lib_ErrorConv.checkConversion(cr, Short.MIN_VALUE, JMo_Short.TOP_VALUE, value, to);
				return new JMo_Short((short)value.intValue());
			case INT:
				Lib_ErrorConv.checkConversion(cr, Integer.MIN_VALUE, JMo_Int.TOP_VALUE, value, to);
				// INT is taken through longValue and then cast, after the range check has passed.
				return new JMo_Int((int)value.longValue());
			case LONG:
				Lib_ErrorConv.checkConversion(cr, Long.MIN_VALUE, JMo_Long.TOP_VALUE, value, to);
				return new JMo_Long(value.longValue());
			case BIGINT:
				// BigInt has no range limit, so no check is needed; toBigInteger drops the
				// fraction.
				return new JMo_BigInt(value.toBigInteger());
			case DEC:
				Lib_ErrorConv.checkConversion(cr, Dec.MIN_VALUE, JMo_Dec.TOP_VALUE, value, to);
				// toPlainString avoids exponent notation, so a value such as 1E+3 reaches parseDec
				// as "1000".
				return new JMo_Dec(Dec.parseDec(value.toPlainString()));
			case FLOAT:
				return new JMo_Float(value.floatValue());
			case DOUBLE:
				return new JMo_Double(value.doubleValue());
			case BIGDEC:
				return src;
			case CHAR:
				// Goes through the BigDecimal text: 7 gives '7', 7.0 loses its ".0" and gives '7',
				// but 7.00 or 12 fail.
				return Lib_AtomConv.iDoubleToChar(cr, src, value);
			default: throw Err.impossible();
		}
	}

	private static I_Atomic convertBigInt(final CallRuntime cr, final ATOMIC to, final JMo_BigInt src) {
		// Same pattern as convertBigDec without fractions; BOOL is true only for values above
		// zero.
		final BigInteger value = src.rawObject();
		switch(to) {
			case BOOL:
				return JMo_Bool.getObject(value.compareTo(BigInteger.valueOf(0)) == 1);
			case BYTE:
				Lib_ErrorConv.checkConversion(cr, Byte.MIN_VALUE, JMo_Byte.TOP_VALUE, value, to);
				return new JMo_Byte((byte)value.intValue());
			case SHORT:
				Lib_ErrorConv.checkConversion(cr, Short.MIN_VALUE, JMo_Short.TOP_VALUE, value, to);
				return new JMo_Short((short)value.intValue());
			case INT:
				Lib_ErrorConv.checkConversion(cr, Integer.MIN_VALUE, JMo_Int.TOP_VALUE, value, to);
				return new JMo_Int((int)value.longValue());
			case LONG:
				Lib_ErrorConv.checkConversion(cr, Long.MIN_VALUE, JMo_Long.TOP_VALUE, value, to);
				return new JMo_Long(value.longValue());
			case BIGINT:
				return src;
			case DEC:
				Lib_ErrorConv.checkConversion(cr, Dec.MIN_VALUE, JMo_Dec.TOP_VALUE, value, to);
				return new JMo_Dec(Dec.parseDec(value.toString()));
			case FLOAT:
				return new JMo_Float(value.floatValue());
			case DOUBLE:
				return new JMo_Double(value.doubleValue());
			case BIGDEC:
				// Exact, since every BigInteger fits a BigDecimal with scale zero.
				return new JMo_BigDec(new BigDecimal(value));
			case CHAR:
				// Only the values 0 to 9 render as one character; 10 or -1 fail.
				return Lib_AtomConv.iToChar(cr, "BigInt", src, value);
			default: throw Err.impossible();
		}
	}

	private static I_Atomic convertBool(final CallRuntime cr, final ATOMIC to, final JMo_Bool src) {
		// true maps to 1 and false to 0 in every numeric kind, and to the characters '1' and '0'
		// for Char.
		final boolean value = src.rawBoolean();
		switch(to) {
			case BOOL:
				return src;
			case BYTE:
				return value ? new JMo_Byte((byte)1) : new JMo_Byte((byte)0);
			case SHORT:
				return value ? new JMo_Short((short)1) : new JMo_Short((short)0);
			case INT:
				return value ? new JMo_Int(1) : new JMo_Int(0);
			case LONG:
				return value ? new JMo_Long(1) : new JMo_Long(0);
			case BIGINT:
				return new JMo_BigInt(BigInteger.valueOf(value ? 1 : 0));
			case DEC:
				return new JMo_Dec(Dec.valueOf(value ? 1 : 0));
			case FLOAT:
				return value ? new JMo_Float(1) : new JMo_Float(0);
			case DOUBLE:
				return value ? new JMo_Double(1) : new JMo_Double(0);
			case BIGDEC:
				return new JMo_BigDec(BigDecimal.valueOf(value ? 1 : 0));
			case CHAR:
				return JMo_Char.createSimple(value ? '1' : '0');
			default: throw Err.impossible();
		}
	}

	private static I_Atomic convertByte(final CallRuntime cr, final ATOMIC to, final JMo_Byte src) {
		// Every numeric target is at least as wide as a byte, so no range checks are made. BOOL
		// uses value > 0, so -5 gives false.
		final byte value = src.rawObject();
		switch(to) {
			case BOOL:
				return JMo_Bool.getObject(value > 0);
			case BYTE:
				return src;
			case SHORT:
				return new JMo_Short(value);
			case INT:
				return new JMo_Int(value);
			case LONG:
				return new JMo_Long(value);
			case BIGINT:
				return new JMo_BigInt(BigInteger.valueOf(value));
			case DEC:
				return new JMo_Dec(Dec.valueOf(value));
			case FLOAT:
				return new JMo_Float(value);
			case DOUBLE:
				return new JMo_Double(value);
			case BIGDEC:
				return new JMo_BigDec(BigDecimal.valueOf(value));
			case CHAR:
				// Negative values fail, because -1 renders as two characters.
				return Lib_AtomConv.iToChar(cr, "Byte", src, value);
			default: throw Err.impossible();
		}
	}

	private static I_Atomic convertChar(final CallRuntime cr, final ATOMIC to, final JMo_Char src) {
		// Numeric targets parse the character's text, so only a single digit succeeds for integer
		// kinds: '7' gives 7, while 'a' or '-' raise NumberFormatException and are reported by the
		// catch below.
		final ComplexUnicodeChar value = src.rawObject();
		try {
			switch(to) {
				case BOOL:
					// false only for the digit '0' or code point zero; letters, spaces and other
					// digits all give true.
					return JMo_Bool.getObject(value.codepoint != '0' && value.codepoint != 0);
				case BYTE:
					return new JMo_Byte(Byte.parseByte(value.toString()));
				case SHORT:
					return new JMo_Short(Short.parseShort(value.toString()));
				case INT:
					return new JMo_Int(Integer.parseInt(value.toString()));
				case LONG:
					return new JMo_Long(Long.parseLong(value.toString()));
				case BIGINT:
					return new JMo_BigInt(new BigInteger(value.toString()));
				case DEC:
					return new JMo_Dec(Dec.parseDec(value.toString()));
				case FLOAT:
					return new JMo_Float(Float.parseFloat(value.toString()));
				case DOUBLE:
					return new JMo_Double(Double.parseDouble(value.toString()));
				case BIGDEC:
					return new JMo_BigDec(new BigDecimal(value.toString()));
				case CHAR:
					return src;
				default: throw Err.impossible();
			}
		}
		catch(final NumberFormatException e) {
			throw Lib_AtomConv.iImpossibleConversion(cr, "Char", to, src);
		}
	}

	/**
	 * !!! If conversion results in a decimal number, the decimals will get removed.
	 */
	private static I_Atomic convertDec(final CallRuntime cr, final ATOMIC to, final JMo_Dec src) {
		// The narrowing checks receive value.longValue(), so the fraction is already dropped
		// before the bounds compare. LONG and BIGINT also go through longValue, with no check made
		// here.
		final Dec value = src.rawObject();
		switch(to) {
			case BOOL:
				return JMo_Bool.getObject(value.isGreaterZero());
			case BYTE:
				Lib_ErrorConv.checkConversion(cr, Byte.MIN_VALUE, JMo_Byte.TOP_VALUE, value.longValue(), to);
				return new JMo_Byte(value.byteValue());
			case SHORT:
				Lib_ErrorConv.checkConversion(cr, Short.MIN_VALUE, JMo_Short.TOP_VALUE, value.longValue(), to);
				return new JMo_Short(value.shortValue());
			case INT:
				Lib_ErrorConv.checkConversion(cr, Integer.MIN_VALUE, JMo_Int.TOP_VALUE, value.longValue(), to);
				return new JMo_Int(value.intValue());
			case LONG:
				return new JMo_Long(value.longValue());
			case BIGINT:
				final BigInteger bi = BigInteger.valueOf(value.longValue());
				return new JMo_BigInt(bi);
			case DEC:
				return src;
			case FLOAT:
				return new JMo_Float(value.floatValue());
			case DOUBLE:
				return new JMo_Double(value.doubleValue());
			case BIGDEC:
				// The BigDec is parsed from the Dec's own text form.
				return new JMo_BigDec(new BigDecimal("" + src));
			case CHAR:
				return Lib_AtomConv.iDoubleToChar(cr, src, value);
			default: throw Err.impossible();
		}
	}

	/**
	 * !!! If conversion results in a decimal number, the decimals will get removed.
	 */
	private static I_Atomic convertDouble(final CallRuntime cr, final ATOMIC to, final JMo_Double src) {
		// Returned before the finite check, so a NaN or infinite Double stays a Double unchanged.
		if(to == ATOMIC.DOUBLE) return src;

		final double value = src.rawObject();
		// Float is exempt because a float can hold NaN and both infinities; every other target
		// throws, e.g. with "Got: infinity".
		if(to != ATOMIC.FLOAT && !Double.isFinite(value)) {
			final StringBuilder sb = new StringBuilder();
			sb.append("Got: ");
			if(Double.isNaN(value)) sb.append("not_a_number");
			else
			if(value == Double.POSITIVE_INFINITY) sb.append("infinity");
			else sb.append("-infinity");
			throw new RuntimeError(cr, "Invalid value for conversion to " + to.name, sb.toString());
		}

		switch(to) {
			case BOOL:
				return JMo_Bool.getObject(value > 0);
			case BYTE:
				Lib_ErrorConv.checkConversion(cr, Byte.MIN_VALUE, JMo_Byte.TOP_VALUE, value, to);
				return new JMo_Byte((byte)value);
			case SHORT:
				Lib_ErrorConv.checkConversion(cr, Short.MIN_VALUE, JMo_Short.TOP_VALUE, value, to);
				return new JMo_Short((short)value);
			case INT:
				Lib_ErrorConv.checkConversion(cr, Integer.MIN_VALUE, JMo_Int.TOP_VALUE, value, to);
				// After the range check, the cast through long truncates, so 3.9 becomes 3 and
				// -3.9 becomes -3.
				return new JMo_Int((int)(long)value);
			case LONG:
				// Range check for Long is made against the long limits plus JMo_Long.TOP_VALUE
				// before longValue truncates the fraction and wraps values above the long range.
				Lib_ErrorConv.checkConversion(cr, Long.MIN_VALUE, Long.MAX_VALUE, JMo_Long.TOP_VALUE, value, to);
				return new JMo_Long(new BigDecimal(value).longValue());
			case BIGINT:
				// BigInt is unbounded, so no range check precedes the conversion.
				final BigInteger bi = Lib_BigMath.convertToBigInteger(value);
				return new JMo_BigInt(bi);
			case DEC:
				Lib_ErrorConv.checkConversion(cr, Dec.MIN_VALUE, Dec.MAX_VALUE, JMo_Dec.TOP_VALUE, value, to);
				return JMo_Dec.valueOf(cr, value);
			case FLOAT:
				// Narrowing to float rounds to the nearest float, so digits beyond float precision
				// are lost.
				return new JMo_Float((float)value);
			case BIGDEC:
				// Built from Double.toString text, so 0.1 becomes BigDec 0.1 rather than the long
				// binary expansion new BigDecimal(0.1) would give.
				return new JMo_BigDec(new BigDecimal("" + value));
			case CHAR:
				// 7.0 gives '7' after the ".0" is cut, but 1.5 and -3.0 fail.
				return Lib_AtomConv.iDoubleToChar(cr, src, value);
			default: throw Err.impossible();
		}
	}

	/**
	 * !!! If conversion results in a decimal number, the decimals will get removed.
	 */
	private static I_Atomic convertFloat(final CallRuntime cr, final ATOMIC to, final JMo_Float src) {
		// Returned before the finite check, so a NaN or infinite Float stays a Float unchanged.
		if(to == ATOMIC.FLOAT) return src;

		final float value = src.rawObject();
		// Double is exempt because it can hold NaN and both infinities, so these widen unchanged.
		if(to != ATOMIC.DOUBLE && !Float.isFinite(value)) {
			final StringBuilder sb = new StringBuilder();
			sb.append("Got: ");
			if(Float.isNaN(value)) sb.append("not_a_number");
			else
			if(value == Float.POSITIVE_INFINITY) sb.append("infinity");
			else sb.append("-infinity");
			throw new RuntimeError(cr, "Invalid value for conversion to " + to.name, sb.toString());
		}

		switch(to) {
			case BOOL:
				return JMo_Bool.getObject(value > 0);
			case BYTE:
				Lib_ErrorConv.checkConversion(cr, Byte.MIN_VALUE, JMo_Byte.TOP_VALUE, value, to);
				return new JMo_Byte((byte)value);
			case SHORT:
				Lib_ErrorConv.checkConversion(cr, Short.MIN_VALUE, JMo_Short.TOP_VALUE, value, to);
				return new JMo_Short((short)value);
			case INT:
				Lib_ErrorConv.checkConversion(cr, Integer.MIN_VALUE, JMo_Int.TOP_VALUE, value, to);
				return new JMo_Int((int)(long)value);
			case LONG:
				Lib_ErrorConv.checkConversion(cr, Long.MIN_VALUE, Long.MAX_VALUE, JMo_Long.TOP_VALUE, value, to);
				return new JMo_Long(new BigDecimal(value).longValue());
			case BIGINT:
				final BigInteger bi = Lib_BigMath.convertToBigInteger(value);
				return new JMo_BigInt(bi);
			case DEC:
				Lib_ErrorConv.checkConversion(cr, Dec.MIN_VALUE, Dec.MAX_VALUE, JMo_Dec.TOP_VALUE, value, to);
				return JMo_Dec.valueOf(cr, value);
			case DOUBLE:
				// Widening is exact but shows the float's binary value, so 0.1f becomes
				// 0.10000000149011612.
				return new JMo_Double(value);
			case BIGDEC:
				// Uses Float.toString text, so 0.1f becomes BigDec 0.1.
				return new JMo_BigDec(new BigDecimal("" + value));
			case CHAR:
				return Lib_AtomConv.iDoubleToChar(cr, src, value);
			default: throw Err.impossible();
		}
	}

	private static I_Atomic convertInt(final CallRuntime cr, final ATOMIC to, final JMo_Int src) {
		// Only Byte and Short are narrower than int, so only those two targets are range-checked
		// here.
		final int value = src.rawObject();
		switch(to) {
			case BOOL:
				return JMo_Bool.getObject(value > 0);
			case BYTE:
				Lib_ErrorConv.checkConversion(cr, Byte.MIN_VALUE, JMo_Byte.TOP_VALUE, value, to);
				return new JMo_Byte((byte)value);
			case SHORT:
				Lib_ErrorConv.checkConversion(cr, Short.MIN_VALUE, JMo_Short.TOP_VALUE, value, to);
				return new JMo_Short((short)value);
			case INT:
				return src;
			case LONG:
				return new JMo_Long(value);
			case BIGINT:
				return new JMo_BigInt(BigInteger.valueOf(value));
			case DEC:
				// No range check is made here, unlike the Long source, which checks Dec limits
				// first.
				return JMo_Dec.valueOf(cr, value);
			case FLOAT:
				return new JMo_Float(value);
			case DOUBLE:
				return new JMo_Double(value);
			case BIGDEC:
				return new JMo_BigDec(BigDecimal.valueOf(value));
			case CHAR:
				return Lib_AtomConv.iToChar(cr, "Int", src, value);
			default: throw Err.impossible();
		}
	}

	private static I_Atomic convertLong(final CallRuntime cr, final ATOMIC to, final JMo_Long src) {
		// Byte, Short and Int are narrowing targets and checked; Dec gets the six-argument check
		// with Dec limits.
		final long value = src.rawObject();
		switch(to) {
			case BOOL:
				return JMo_Bool.getObject(value > 0);
			case BYTE:
				Lib_ErrorConv.checkConversion(cr, Byte.MIN_VALUE, JMo_Byte.TOP_VALUE, value, to);
				return new JMo_Byte((byte)value);
			case SHORT:
				Lib_ErrorConv.checkConversion(cr, Short.MIN_VALUE, JMo_Short.TOP_VALUE, value, to);
				return new JMo_Short((short)value);
			case INT:
				Lib_ErrorConv.checkConversion(cr, Integer.MIN_VALUE, JMo_Int.TOP_VALUE, value, to);
				return new JMo_Int((int)value);
			case LONG:
				return src;
			case BIGINT:
				return new JMo_BigInt(BigInteger.valueOf(value));
			case DEC:
				Lib_ErrorConv.checkConversion(cr, Dec.MIN_VALUE, Dec.MAX_VALUE, JMo_Dec.TOP_VALUE, value, to);
				return JMo_Dec.valueOf(cr, value);
			case FLOAT:
				return new JMo_Float(value);
			case DOUBLE:
				// long to double can round above 2^53, so 9007199254740993 becomes
				// 9007199254740992.
				return new JMo_Double(value);
			case BIGDEC:
				return new JMo_BigDec(BigDecimal.valueOf(value));
			case CHAR:
				return Lib_AtomConv.iToChar(cr, "Long", src, value);
			default: throw Err.impossible();
		}
	}

	private static I_Atomic convertShort(final CallRuntime cr, final ATOMIC to, final JMo_Short src) {
		// Only Byte is narrower than short, so it is the only checked target.
		final short value = src.rawObject();
		switch(to) {
			case BOOL:
				return JMo_Bool.getObject(value > 0);
			case BYTE:
				Lib_ErrorConv.checkConversion(cr, Byte.MIN_VALUE, JMo_Byte.TOP_VALUE, value, to);
				return new JMo_Byte((byte)value);
			case SHORT:
				return src;
			case INT:
				return new JMo_Int(value);
			case LONG:
				return new JMo_Long(value);
			case BIGINT:
				return new JMo_BigInt(BigInteger.valueOf(value));
			case DEC:
				return JMo_Dec.valueOf(cr, value);
			case FLOAT:
				return new JMo_Float(value);
			case DOUBLE:
				return new JMo_Double(value);
			case BIGDEC:
				return new JMo_BigDec(BigDecimal.valueOf(value));
			case CHAR:
				return Lib_AtomConv.iToChar(cr, "Short", src, value);
			default: throw Err.impossible();
		}
	}

	/**
	 * !!! If conversion results in a decimal number, the decimals will get removed.
	 */
	private static I_Atomic convertStr(final CallRuntime cr, final ATOMIC to, final JMo_Str src) {
		// For BOOL, the text is lower-cased first, so "FALSE" and "False" give false; empty text
		// and "0" also give false, but any other text, even "no" or "0.0", gives true.
		String value = src.rawString();
		try {
			switch(to) {
				case BOOL:
					final String lv = value.toLowerCase();
					if(lv.length() == 0 || lv.equals("false") || lv.equals("0")) return JMo_Bool.FALSE;
					return JMo_Bool.TRUE;
				case BYTE:
					// Integer targets strip decimals first, so "12.9" becomes 12. Out-of-range
					// text such as "300" for Byte makes parseByte throw, which is reported as an
					// impossible conversion rather than a range error.
					value = Lib_AtomConv.iRemoveDecimals(value);
					return new JMo_Byte(Byte.parseByte(value));
				case SHORT:
					value = Lib_AtomConv.iRemoveDecimals(value);
					return new JMo_Short(Short.parseShort(value));
				case INT:
					value = Lib_AtomConv.iRemoveDecimals(value);
					return new JMo_Int(Integer.parseInt(value));
				case LONG:
					value = Lib_AtomConv.iRemoveDecimals(value);
					return new JMo_Long(Long.parseLong(value));
				case BIGINT:
					value = Lib_AtomConv.iRemoveDecimals(value);
					return new JMo_BigInt(new BigInteger(value));
				case DEC:
					// A comma counts as the decimal separator, so "1,5" becomes 1.5, but "1,000.5"
					// turns into "1.000.5" and fails.
					value = value.replace(',', '.');
					return new JMo_Dec(Dec.parseDec(value));
				case FLOAT:
					value = value.replace(',', '.');
					return new JMo_Float(Float.parseFloat(value));
				case DOUBLE:
					value = value.replace(',', '.');
					return new JMo_Double(Double.parseDouble(value));
				case BIGDEC:
					value = value.replace(',', '.');
					return new JMo_BigDec(new BigDecimal(value));
				case CHAR:
					// The text itself must be one code point: "a" converts, "ab" and "" fail.
					return Lib_AtomConv.iToChar(cr, "Str", src, value);
				default: break;
			}
		}
		catch(final NumberFormatException e) {
			throw Lib_AtomConv.iImpossibleConversion(cr, "Str", to, src);
		}
		// Reached only through the default break; it is outside the try, so it is not turned into
		// a conversion error.
		throw Err.impossible();
	}

	/**
	 * Works on the value's toString text and strips only an exact trailing ".0", so 7.0 becomes
	 * "7" but 7.50 is left as is and fails.
	 */
	private static JMo_Char iDoubleToChar(final CallRuntime cr, final I_Atomic atomic, final Object value) {
		String vs = value.toString();
		if(vs.endsWith(".0")) vs = vs.substring(0, vs.length() - 2);
		// Only a single-character rendering converts, so 7 gives '7' but 12 or 1.5 fail.
		if(vs.length() != 1) throw Lib_AtomConv.iImpossibleConversion(cr, atomic.getTypeName(), ATOMIC.CHAR, atomic);
		return JMo_Char.createSimple(vs.charAt(0));
	}

	/**
	 * Returns the error instead of throwing, so each caller writes throw itself. The message has
	 * the form "(Int --> Char) value", with the value rendered in STYPE.IDENT style.
	 */
	private static RuntimeError iImpossibleConversion(final CallRuntime cr, final String from, final ATOMIC to, final I_Atomic value) {
		return new RuntimeError(cr, "Impossible conversion", "(" + from + " --> " + to.name + ") " + value.toString(cr, STYPE.IDENT));
	}

	/**
	 * Cuts at the first '.' or ',' without rounding, so "12.9" gives "12", "-3,7" gives "-3" and
	 * ".5" gives "0"; text that is no number, like "5.abc", fails.
	 */
	private static String iRemoveDecimals(final String value) {
		// Text without '.' or ',' is returned unchanged, so bad input fails later in the caller's
		// parser. With a separator, the whole text is parsed as a BigDecimal, so "1.5e3" gives
		// "1500".
		final int len = value.length();
		for(int i = 0; i < len; i++) {
			final char c = value.charAt(i);
			if(c == '.' || c == ',') return new BigDecimal(value.replace(',', '.')).toBigInteger().toString();
		}
		return value;
	}

	/**
	 * Unlike iDoubleToChar, counts code points rather than chars and does not strip a ".0" suffix.
	 */
	private static JMo_Char iToChar(final CallRuntime cr, final String from, final I_Atomic atomic, final Object value) {
		final String vs = value.toString();
		// Source is rendered as text and must be exactly one code point long: Int 5 gives '5', Int 10
		// or -1 fail.
		if(vs.codePointCount(0, vs.length()) != 1) throw Lib_AtomConv.iImpossibleConversion(cr, from, ATOMIC.CHAR, atomic);
		// A Str holding one supplementary character passes the check above, because codePointCount
		// counts its two UTF-16 units once.
		return JMo_Char.createComplex(Lib_Unicode.charAt(vs, 0));
	}
}
