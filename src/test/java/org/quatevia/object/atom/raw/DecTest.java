/*
 * Calls Dec directly on parsed values, without a script, and checks its arithmetic results and the
 * Err_Runtime thrown at both ends of its range.
 */
package org.quatevia.object.atom.raw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import de.mn77.base.error.Err_Runtime;


class DecTest {

	@Test
	void arithmetic() {
		final Dec a = Dec.parseDec("1.5");
		final Dec b = Dec.parseDec("-0.25");
		assertEquals("1.25", a.add(b).toString());
		assertEquals("1.75", a.sub(b).toString());
		assertEquals("-0.375", a.mul(b).toString());
		// 1.5 / -0.25 is -6, printed with one decimal as -6.0.
		assertEquals("-6.0", a.div(b).toString());
		// add, sub, inc and dec wrapped silently past the range
		assertThrows(Err_Runtime.class, () -> Dec.MAX_VALUE.add(b.neg()));
		// Subtracting 1.5 from MIN_VALUE goes below the range, just as the add above goes past
		// MAX_VALUE.
		assertThrows(Err_Runtime.class, () -> Dec.MIN_VALUE.sub(a));
		assertThrows(Err_Runtime.class, () -> Dec.MAX_VALUE.inc());
		assertThrows(Err_Runtime.class, () -> Dec.MIN_VALUE.dec());
	}

}
