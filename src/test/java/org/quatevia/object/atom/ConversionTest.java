package org.quatevia.object.atom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.Script;


class ConversionTest {

	@Test
	void conversions() throws Exception {
		final Script s = Script.run( "5.toStr.toDescribe.print\n\"42\".toInt.toDescribe.print\nDec d = 3\nd.toDescribe.print\n300.toByte.print\n" );
		// toDescribe marks the type: "5" is quoted as a Str, 42i is an Int and 3.0c is a Dec. 300
		// is beyond Byte, so the last line only reports an error.
		assertEquals( "\"5\"\n42i\n3.0c\n", s.out );
		assertTrue( s.err.contains( "Value out of range for conversion to Byte" ) && s.err.contains( "(Int --> Byte) Got: 300" ), s.err );
		assertTrue( Script.run( "1.5d.toChar\n" ).err.contains( "(Double --> Char) 1.5d" ) );
	}

	@Test
	void longTooBigForDec() throws Exception {
		// Dec.valueOf(long) wrapped silently, so this gave 7886392055.514347008
		final Script s = Script.run( "Dec d = 9000000000l\nd.print\nDec e = 99999999999999999999a\n" );
		// 9000000000 fits the Dec range and prints with one fraction digit. The 20-digit BigInt
		// does not fit and is refused.
		assertEquals( "9000000000.0\n", s.out );
		assertTrue( s.err.contains( "Value out of range for conversion to Dec" ), s.err );
	}

	@Test
	void widenedForParameterAndResult() throws Exception {
		// Lib_AtomConv.autoUpgrade through the type check: Int to Long, Byte to Int, but no Bool to Long
		final Script s = Script.run( "::f(Long l) Int\n\tl.toDescribe.print\n\t1b\nf(3).toDescribe.print\nf(true)\n" );
		assertEquals( "3l\n1i\n", s.out );
		assertTrue( s.err.contains( "Parameter l needs <Long>, but got <Bool>" ), s.err );
	}

	@Test
	void exactDecimalConversions() throws Exception {
		// Double/Float to Int/Long clamped, typed declarations and parameters lost values, ".5" and "5.abc" as Int
		final Script s = Script.run( "3000000000.0d.toInt.print\n3000000000.0f.toInt.print\n1e19d.toLong.print\nBigInt x = 1e20d\nx.toDescribe.print\n"
			+ "::f(BigDec b) = b\nf(9007199254740993l).toDescribe.print\nByte c = 3.7\nc.toDescribe.print\n1.5.inc(2a).toDescribe.print\n\".5\".toInt.print\n" );
		// An untyped toInt wraps like two's complement: 3000000000 - 2^32 = -1294967296, and 1e19
		// - 2^64 = -8446744073709551616. "Byte c = 3.7" cuts to 3b, and ".5".toInt reads as 0.
		assertEquals( "-1294967296\n-1294967296\n-8446744073709551616\n100000000000000000000a\n9007199254740993.0z\n3b\n3.5c\n0\n", s.out );
		// A typed declaration refuses a value out of range instead of wrapping it.
		assertTrue( Script.run( "Int i = 5000000000.0\n" ).err.contains( "Value out of range for conversion to Int" ) );
		assertTrue( Script.run( "\"5.abc\".toInt.print\n" ).err.contains( "(Str --> Int) \"5.abc\"" ) );
	}

	@Test
	void decKeepsDigitsAndRange() throws Exception {
		// Dec.parseDec went through double; a BigInt into a Dec variable was read by longValue
		final Script s = Script.run( "123456789.123456789.print\n\"123456789.123456789\".toDec.print\nDec x = 18446744073709551621a\n" );
		assertEquals( "123456789.123456789\n123456789.123456789\n", s.out );
		assertTrue( s.err.contains( "Value out of range for conversion to Dec" ), s.err );
	}

}
