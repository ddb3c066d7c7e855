// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.form;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formatting of numbers.
 */
public class FormNumber {

	/**
	 * d rounded (half up) to exactly the given number of decimals, e.g. round(2.5, 2) = "2.50".
	 */
	public static String round( final double d, final int digits ) {
		if( !Double.isFinite( d ) ) return String.valueOf( d );
		return new BigDecimal( Double.toString( d ) ).setScale( digits, RoundingMode.HALF_UP ).toPlainString();
	}

}
