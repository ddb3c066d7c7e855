/*
 * Checks the ... spread, which repeats a call once for each item of a list, and the \\ form, which
 * stores a result in a variable, including their use together with blocks, functions, constructors
 * and app.exit.
 */
package org.quatevia.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.Script;


class MultiCallTest {

	@Test
	void multiCallAndReturnStore() throws Exception {
		// Traced: a4 and a5 come from one call per item, r holds 5, each prints 10 and 20, and e
		// then holds the last block value 20.
		final Script s = Script.run( "l = [4, 5]\n\"a\".add(l...).print\n(2 + 3)\\\\r\nr.print\n[1, 2].each\\\\e\n\tit * 10\n.print\ne.print\n" );
		assertEquals( "a4\na5\n5\n10\n20\n20\n", s.out, s.err );
		assertTrue( Script.start( "-e", "\"x\".add(...)" ).err.contains( "Missing object before '...': ..." ) );
	}

	@Test
	void crossProductAndNewValuesOnEachRun() throws Exception {
		final Script s = Script.run( ""
			+ "\"x\".add([1, 2]..., [7, 8]...).print\n"
			+ "::g(x)\n\t\"g\".add(x...).print\ng([1, 2])\ng([3])\n"
			+ "[5, 6].each\n\t\"e\".add([it, 0]...).print\n"
			+ "\"x\".add(a?, [1, 2]...).print\ns = 0\ns += [1, 2, 3]...\ns.print\n"
			+ "::h\n\t\"h\".print\n\t[1, 2]\n::f(x, y = 0)\n\t(x + y).print\nf((h())...)\n"
			+ "::r(n)\n\tn.print\n\t(n > 0).if\n\t\tr([n - 1, n - 1]...)\nr(2)\n"
			+ "List([1, 2]...).print\n::Box(v)\n\t::get = v\nBox([1, 2]...).get.print\napp.exit([3, 4]...)\n" );
		// Two spreads give every pair, first list outer: x17 x18 x27 x28. h() runs once and prints
		// h before f runs for 1 and 2. r(2) prints 2, then each r(1) prints 1 followed by two 0s.
		assertEquals( "x17\nx18\nx27\nx28\ng1\ng2\ng3\ne5\ne0\ne6\ne0\n"
			+ "xnil1\nxnil2\n6\nh\n1\n2\n2\n1\n0\n0\n1\n0\n0\n[1]\n[2]\n1\n2\n", s.out, s.err );
		// The spread app.exit stops the run with the first value, 3.
		assertEquals( 3, s.exit );
	}

	@Test
	void newObjectWithMultiCallAndBlock() throws Exception {
		final Script s = Script.run( "List([1, 2]..., 5)\n\tit.print\n" );
		// The block runs for each created list, List(1, 5) and then List(2, 5), and prints every
		// item.
		assertEquals( "1\n5\n2\n5\n", s.out, s.err );
	}

}
