// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.util;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;

import de.mn77.base.data.ComplexUnicodeChar;

/**
 * Comparing plain values.
 */
public class Lib_Compare {

	/**
	 * True if a is strictly greater than b.
	 * An object with a public no-argument method rawObject() (a wrapper of a plain value) is compared
	 * by that value. Values of the same kind compare by value: Boolean (true > false), Number (exact),
	 * chars (code point), Strings (compareTo), other Comparables of the same class. Values of
	 * different kinds order as null < Boolean < Number < char < String < other; other values compare
	 * by their toString().
	 */
	public static boolean isGreater(final Object a, final Object b) {
		return Lib_Compare.iCompare(Lib_Compare.iUnwrap(a), Lib_Compare.iUnwrap(b)) > 0;
	}

	public static boolean isGreaterChar(final ComplexUnicodeChar a, final ComplexUnicodeChar b) {
		return a.codepoint > b.codepoint;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static int iCompare(final Object a, final Object b) {
		final int rankA = Lib_Compare.iRank(a);
		final int rankB = Lib_Compare.iRank(b);
		if(rankA != rankB)
			return Integer.compare(rankA, rankB);

		switch(rankA) {
			case 0:
				return 0;
			case 1:
				return Boolean.compare((Boolean)a, (Boolean)b);
			case 2:
				return Lib_Compare.iCompareNumbers((Number)a, (Number)b);
			case 3:
				return Integer.compare(Lib_Compare.iCodepoint(a), Lib_Compare.iCodepoint(b));
			case 4:
				return a.toString().compareTo(b.toString());
			default:
				if(a instanceof Comparable && a.getClass() == b.getClass())
					return ((Comparable)a).compareTo(b);
				return a.toString().compareTo(b.toString());
		}
	}

	private static int iCompareNumbers(final Number a, final Number b) {
		final BigDecimal da = Lib_Compare.iToBigDecimal(a);
		final BigDecimal db = Lib_Compare.iToBigDecimal(b);
		if(da != null && db != null)
			return da.compareTo(db);
		return Double.compare(a.doubleValue(), b.doubleValue()); // NaN or infinite
	}

	private static int iCodepoint(final Object o) {
		return o instanceof Character ? (Character)o : ((ComplexUnicodeChar)o).codepoint;
	}

	private static int iRank(final Object o) {
		if(o == null)
			return 0;
		if(o instanceof Boolean)
			return 1;
		if(o instanceof Number)
			return 2;
		if(o instanceof Character || o instanceof ComplexUnicodeChar)
			return 3;
		if(o instanceof CharSequence)
			return 4;
		return 5;
	}

	private static BigDecimal iToBigDecimal(final Number n) {
		if(n instanceof BigDecimal)
			return (BigDecimal)n;
		if(n instanceof BigInteger)
			return new BigDecimal((BigInteger)n);
		if(n instanceof Byte || n instanceof Short || n instanceof Integer || n instanceof Long)
			return BigDecimal.valueOf(n.longValue());
		if(n instanceof Double || n instanceof Float) {
			final double d = n.doubleValue();
			return Double.isFinite(d) ? new BigDecimal(d) : null;
		}
		try {
			return new BigDecimal(n.toString());
		}
		catch(final NumberFormatException e) {
			final double d = n.doubleValue();
			return Double.isFinite(d) ? new BigDecimal(d) : null;
		}
	}

	private static Object iUnwrap(final Object o) {
		if(o == null || o instanceof Number || o instanceof Boolean || o instanceof CharSequence || o instanceof Character || o instanceof ComplexUnicodeChar)
			return o;
		try {
			final Method m = o.getClass().getMethod("rawObject");
			return m.invoke(o);
		}
		catch(final ReflectiveOperationException | SecurityException e) {
			return o;
		}
	}

}
