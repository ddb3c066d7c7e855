/*
 * Runs scripts through Script.run and checks their output and errors for single chars, text
 * methods, and the placeholder formatting of fill and format. Each expected out string lists one
 * line per print, in statement order. In every test here the statement meant to fail comes last,
 * so everything printed before it still reaches out.
 */
package org.quatevia.object.atom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.Script;


class CharsTest {

	@Test
	void charsAndStr() throws Exception {
		// Positions are 1-based. t{1,5} on "Hello 5" picks H and o, and update('J', 1) replaces
		// the first char to give "Jello 5".
		final Script s = Script.run( "c = 'a'\nc++\nc.print\n'a'.ord.print\n'1'.isLetter.print\n('a'..'c').print\n"
			+ "t = \"Hello\" + \" \" + 5\nt.print\nt.caseUp.print\nt{1,5}.print\nt.update('J', 1).print\n"
			+ "\"{} is {}\".fill(\"x\", 3).print\n\"{5>}|{<3}|\".fill(1, 2).print\n\"5>\".format(42).print\n"
			+ "\"{12}|{:+}|{21}\".fill(10000000000l, 4000000000l, 12345678901234567890a).print\n"
			+ "\"{:h} {:H} {:d}\".fill(\"<'ä'>\", \"ä&\", \"&lt;&auml;&#65;\").print\n" );
		// "{5>}" right-aligns 1 in five cells and "{<3}" left-aligns 2 in three. "{:h}" escapes <,
		// ' and > but keeps ä. "{:H}" also turns ä and & into entities. "{:d}" decodes entities
		// back to <äA.
		assertEquals( "b\n97\nfalse\n[a,b,c]\nHello 5\nHELLO 5\n[H,o]\nJello 5\nx is 3\n    1|2  |\n   42\n"
			+ " 10000000000|+4000000000| 12345678901234567890\n"
			+ "&lt;&#039;ä&#039;&gt; &auml;&amp; <äA\n", s.out );
	}

	@Test
	void openPlaceholderAndLazyPosition() throws Exception {
		// An unclosed "{" still counts as a placeholder, so fill(1) prints just 1. updateLazy pads
		// 'a' with a space to reach position 3.
		final Script s = Script.run( "\"{\".fill(1).print\n'a'.updateLazy('x', 3).toDescribe.print\n'a'.updateLazy('x', 0)\n" );
		assertEquals( "1\n\"a x\"\n", s.out );
		assertTrue( s.err.contains( "Position out of range" ), s.err );
	}

	@Test
	void charBeyondBasicPlaneAndEmptyText() throws Exception {
		// The emoji counts as one char, so its length is 1 and position 3 after it needs only one
		// space.
		final Script s = Script.run( "'a'.update('😀', 1, 1).print\n'a'.update('😀', 1, 1).length.print\n"
			+ "'😀'.updateLazy('x', 3).toIdent.print\n'a'.changeChar(1, \"\")\n" );
		assertEquals( "😀\n1\n\"😀 x\"\n", s.out );
		assertTrue( s.err.contains( "Missing char" ), s.err );
	}

	@Test
	void formatCells() throws Exception {
		// The emoji fills one of five cells, and "{3!}" cuts four emojis to three. A width beyond
		// int leaves "ab" unpadded. "{:0}" prints 1e20d without an exponent and rounds -2.5 to -3.
		final Script s = Script.run( "\"[{5}]\".fill(\"😀\").print\n\"[{3!}]\".fill(\"😀😀😀😀\").print\n\"[{99999999999}]\".fill(\"ab\").print\n"
			+ "\"[{:0}]\".fill(1e20d).print\n\"[{:0}]\".fill(-2.5).print\n\"[{:3e}]\".fill(\"a\\\\b\").print\n\"[{c}]\".fill(\"\")\n" );
		assertEquals( "[😀    ]\n[😀😀😀]\n[ab]\n[100000000000000000000]\n[-3]\n['a\\\\b']\n", s.out );
		assertTrue( s.err.contains( "Illegal cell definition" ) && s.err.contains( "Impossible conversion" ), s.err );
	}

	@Test
	void decimalCells() throws Exception {
		// Width and digit count went through Double; a digit count beyond int ended in a Java error
		final Script s = Script.run( "\"[{12}]\".fill(12500000.0).print\n\"[{8}]\".fill(2.2f).print\n\"[{10}]\".fill(0.0005).print\n"
			+ "\"[{:2}]\".fill(12345678901234567890.126z).print\n\"[{:12345678901}]\".fill(1.5).print\n" );
		// "{:2}" rounds .126 to .13. Float 2.2f prints as 2.2, and 0.0005 keeps its plain form.
		assertEquals( "[  12500000.0]\n[     2.2]\n[    0.0005]\n[12345678901234567890.13]\n[1.5]\n", s.out );
		assertTrue( s.err.contains( "Invalid special format: '12345678901'" ), s.err );
	}

}
