package org.quatevia.object.atom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.Script;


class BoolTest {

	@Test
	void logicAndBlocks() throws Exception {
		// The "(x > 3)" line runs its indented block with no ".if", since a Bool takes an
		// auto-block. The literal 2 runs its block twice, so "it" prints 1 and then 2.
		final Script s = Script.run( "(true && false).print\n(false || true).print\n(true ^^ true).print\ntrue.!.print\nfalse.!.print\nx = 5\n"
			+ "(x > 3)\n\t\"big\".print\n.else\n\t\"small\".print\n(x > 9).if\n\t\"huge\".print\n.else\n\t\"not huge\".print\n2\n\tit.print\n" );
		assertEquals( "false\ntrue\nfalse\nfalse\ntrue\nbig\nnot huge\n1\n2\n", s.out );
	}

	@Test
	void elseChain() throws Exception {
		// The stream after a false condition runs, so each ".else" gets its turn; ifNot hands on the condition
		final Script s = Script.run( "y = 2\n(y == 1)\n\t\"one\".print\n.else(y == 2)\n\t\"two\".print\n.else\n\t\"other\".print\n"
			+ "false.ifNot\n\t\"not\".print\n.else\n\t\"wrong\".print\n" );
		assertEquals( "two\nnot\n", s.out );
	}

	@Test
	void autoBlockOnlyForNumbersAndBools() throws Exception {
		// A variable takes no auto-block; ".pass" runs the block with its value
		final Script s = Script.run( "x = 2\nx.pass\n\t(it * 3).print\nx\n\tit.print\n" );
		// Only "6" is printed: the block after the bare variable x is refused with an error and
		// never runs.
		assertEquals( "6\n", s.out );
		assertTrue( s.err.contains( "Auto-Block can't be used after a variable" ), s.err );
	}

	@Test
	void comparedWithNumberAndShortCircuitInStream() throws Exception {
		// The number was cut to an Int; a skipped argument dropped the rest of the line
		final Script s = Script.run( "(true < 1.5).print\n(false > -0.5).print\n(true < 5000000000l).print\n"
			+ "(1 == 2 && true || true).print\na = 3 < 2 && false || true\na.print\n(true || 1 + 2 == 4 && false).print\n(1 == 2 !&& true && false).print\n" );
		assertEquals( "true\ntrue\ntrue\ntrue\ntrue\ntrue\nfalse\n", s.out );
	}

}
