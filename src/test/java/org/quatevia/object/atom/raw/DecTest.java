package org.quatevia.object.atom.raw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;


class DecTest {

	@Test
	void arithmetic() {
		final Dec a = Dec.parseDec("1.5");
		final Dec b = Dec.parseDec("-0.25");
		assertEquals("1.25", a.add(b).toString());
		assertEquals("1.75", a.sub(b).toString());
		assertEquals("-0.375", a.mul(b).toString());
		assertEquals("-6.0", a.div(b).toString());
	}

}
