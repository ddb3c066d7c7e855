/*
 * Enumerates character notations, each with a fixed width set by its constant. getFlex picks a
 * FLEX constant by length.
 */
package org.quatevia.util;

import de.mn77.base.error.Err;

public enum CHAR_NOTATION {
	SINGLE(3),
	COMPLEX2(4),
	COMPLEX3(5),
	COMPLEX4(6),
	ESCAPE(4),
	UNICODE16(8),
	UNICODE32(12),
	FLEX1(7),
	FLEX2(8), FLEX3(9), FLEX4(10), FLEX5(11), FLEX6(12), FLEX7(13), FLEX8(14), FLEX9(15), FLEX10(16), FLEX11(17);


	final static public int FLEX_SINGLE_DATA_MAX_WIDTH = 5;

	/**
	 * For FLEX constants this is the flex length plus six, so FLEX1 has 7 and FLEX11 has 17.
	 */
	final public int width;


	private CHAR_NOTATION(final int width) {
		this.width = width;
	}

	static public CHAR_NOTATION getFlex(final int len) {
		// Only lengths 1 to 11 reach the switch. For example, getFlex(4) returns FLEX4, whose
		// width is 10.
		Err.ifOutOfBounds(1, 11, len);
		CHAR_NOTATION notation;
		switch (len) {
			case 1:
				notation = CHAR_NOTATION.FLEX1;
				break;
			case 2:
				notation = CHAR_NOTATION.FLEX2;
				break;
			case 3:
				notation = CHAR_NOTATION.FLEX3;
				break;
			case 4:
				notation = CHAR_NOTATION.FLEX4;
				break;
			case 5:
				notation = CHAR_NOTATION.FLEX5;
				break;
			case 6:
				notation = CHAR_NOTATION.FLEX6;
				break;
			case 7:
				notation = CHAR_NOTATION.FLEX7;
				break;
			case 8:
				notation = CHAR_NOTATION.FLEX8;
				break;
			case 9:
				notation = CHAR_NOTATION.FLEX9;
				break;
			case 10:
				notation = CHAR_NOTATION.FLEX10;
				break;
			case 11:
				notation = CHAR_NOTATION.FLEX11;
				break;
			default:
				notation = null;
		}
		return notation;
	}
}
