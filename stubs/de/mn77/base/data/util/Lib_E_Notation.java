// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Scientific notation.
 */
public class Lib_E_Notation {

	/**
	 * Turns a plain number text into E notation with at most 'digits' significant digits (rounded
	 * half up, trailing zeros removed), in the style of Java's Double.toString:
	 * "123456789" with 4 digits gives "1.235E8", "-0.000012345" with 3 gives "-1.23E-5".
	 */
	public static String toNotationE(final String plainNumber, final int digits) {
		BigDecimal value = new BigDecimal(plainNumber.trim());
		if(value.signum() == 0)
			return "0.0E0";
		value = value.round(new MathContext(digits, RoundingMode.HALF_UP)).stripTrailingZeros();

		final String unscaled = value.unscaledValue().abs().toString();
		final int exponent = unscaled.length() - 1 - value.scale();

		final StringBuilder sb = new StringBuilder();
		if(value.signum() < 0)
			sb.append('-');
		sb.append(unscaled.charAt(0));
		sb.append('.');
		sb.append(unscaled.length() > 1 ? unscaled.substring(1) : "0");
		sb.append('E');
		sb.append(exponent);
		return sb.toString();
	}

}
