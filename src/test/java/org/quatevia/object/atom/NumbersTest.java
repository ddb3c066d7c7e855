/*
 * Covers integer and decimal arithmetic, bit operators, rounding, counting loops, ranges, and the
 * failures of division, root and log. Each test runs scripts and compares printed output or error
 * text. A literal's suffix picks its number type, and toDescribe shows a result's type the same
 * way. For example, 5 + 3l gives 8l, so a mixed sum takes the wider type.
 */
package org.quatevia.object.atom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.Script;


class NumbersTest {

	@Test
	void integers() throws Exception {
		// (-2).times and (-2).timesDown run their blocks zero times, and 5.! is the bitwise
		// complement, -6.
		final Script s = Script.run( "(5 + 3l).toDescribe.print\n(5b + 3a).toDescribe.print\n(6 & 3).print\n(6 | 3).print\n(6 ^ 3).print\n"
			+ "(1 << 4).print\n4.isEven.print\n11.isBetween(1, 10).print\n255.toHex.print\n5.toBin.print\n3.timesUp\n\tit.print\n"
			+ "(-2).times\n\tit.print\n\tloop.break\n(-2).timesDown\n\tit.print\n\tloop.break\n5.!.print\n" );
		assertEquals( "8l\n8a\n2\n7\n5\n16\ntrue\nfalse\nff\n101\n1\n2\n3\n-6\n", s.out );
	}

	@Test
	void decimals() throws Exception {
		final Script s = Script.run( "(0.1 + 0.2).print\n(1.0 / 3).print\n(2.5f + 1).toDescribe.print\n(0.1d + 0.2d).print\n"
			+ "(2.5z + 1).toDescribe.print\n(-2.5).round.print\n2.345.round(2).print\n(-2.5).floor.print\n2.1.ceil.print\n" );
		// The default decimal type gives 0.1 + 0.2 exactly as 0.3, while Double shows
		// 0.30000000000000004. 1.0 / 3 keeps nine digits. round takes -2.5 away from zero to -3.0,
		// and 2.345.round(2) gives 2.35.
		assertEquals( "0.3\n0.333333333\n3.5d\n0.30000000000000004\n3.5z\n-3.0\n2.35\n-3.0\n3.0\n", s.out );
	}

	@Test
	void wideValues() throws Exception {
		// toBin beyond the int range, BigInt shifts, exact Dec rounding and abs, Float rounds as shown
		final Script s = Script.run( "5000000000l.toBin.print\n(5a << 2).toDescribe.print\n9000000.123456789.round(8).print\n"
			+ "(-1234567.123456789).abs.print\n1.005f.round(2).print\n" );
		// 5000000000 needs 33 binary digits. round(8) keeps eight decimals, giving
		// 9000000.12345679, and 1.005f.round(2) gives 1.01.
		assertEquals( "100101010000001011111001000000000\n20a\n9000000.12345679\n1234567.123456789\n1.01\n", s.out );
	}

	@Test
	void forWithBlock() throws Exception {
		// The block's result went into the modification and the condition
		final Script s = Script.run( "x = 0\n1.for(each <= 5, each + 1)\n\tx = x + it\nx.print\n"
			+ "1.for(each <= 4, each + 1)\n\tit.isEven.if\n\t\tloop.next\n\tit.print\n" );
		// The first loop sums 1 through 5 to 15. The second skips the even values through
		// loop.next and prints only 1 and 3.
		assertEquals( "15\n1\n3\n", s.out );
	}

	@Test
	void divisionByZero() throws Exception {
		final Script s = Script.run( "(7 / 0).print\n" );
		assertTrue( s.err.contains( "Division by zero" ), s.err );
		// A runtime error ends the script with exit code 1.
		assertEquals( 1, s.exit );
	}

	@Test
	void rootAndLogOfBigNumbers() throws Exception {
		// Without a check the BigDecimal math ended in a Java ArithmeticException
		assertTrue( Script.run( "(-4.0z).root\n" ).err.contains( "Negative value: -4.0" ) );
		// A negative BigDec root and a log of zero must fail with a script error message.
		assertTrue( Script.run( "0a.log10\n" ).err.contains( "Value must be greater than 0" ) );
	}

	@Test
	void rootAndLogOfNegatives() throws Exception {
		// The NaN result became 0.0 through Int and Dec alike
		assertTrue( Script.run( "(-4).root.print\n" ).err.contains( "Invalid value" ) );
		assertTrue( Script.run( "(-4).log.print\n" ).err.contains( "Got: not_a_number" ) );
		assertTrue( Script.run( "(-4.0).root.print\n" ).err.contains( "Got: not_a_number" ) );
	}

	@Test
	void range() throws Exception {
		final Script s = Script.run( "(1..4).print\n(3b..4b).toDescribe.print\n(5..3).print\n" );
		// A range runs only upward, so 5..3 is empty. Byte bounds give Byte elements.
		assertEquals( "[1,2,3,4]\n[3b,4b]\n[]\n", s.out );
	}

	@Test
	void mixedWithBigNumbers() throws Exception {
		// Float pow squared in float, Dec with a BigInt went through double, NaN/base 1 ended in Java exceptions
		final Script s = Script.run( "1e20f.pow.print\nx = 1234567891.0 - 0.000000001\n(x + 0a).toDescribe.print\n(x * 1z).toDescribe.print\n" );
		// 1e20f is not exactly 1e20, so its square shows as 1.0000000400817551E40. Mixing the Dec
		// x with BigInt or BigDec yields BigDec and keeps all nine decimals.
		assertEquals( "1.0000000400817551E40\n1234567890.999999999z\n1234567890.999999999z\n", s.out );
		assertTrue( Script.run( "(not_a_number + 5a).print\n" ).err.contains( "Invalid value for conversion to BigDec" ) );
		assertTrue( Script.run( "(+infinity.toFloat - 1z).print\n" ).err.contains( "Invalid value for conversion to BigDec" ) );
		assertTrue( Script.run( "2a.log(1).print\n" ).err.contains( "The base must not be 1" ) );
		// for needs both a condition and a step.
		assertTrue( Script.run( "1.for(each < 3)\n\tit.print\n" ).err.contains( "needs at least 2 argument(s), but got 1" ) );
	}

}
