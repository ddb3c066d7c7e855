package org.quatevia.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.Script;


class MultiCallTest {

	@Test
	void multiCallAndReturnStore() throws Exception {
		final Script s = Script.run( "l = [4, 5]\n\"a\".add(l...).print\n(2 + 3)\\\\r\nr.print\n[1, 2].each\\\\e\n\tit * 10\ne.print\n" );
		assertEquals( "a4\na5\n5\n20\n", s.out, s.err );
		assertTrue( Script.start( "-e", "\"x\".add(...)" ).err.contains( "Missing object before '...': ..." ) );
	}

	@Test
	void crossProductAndNewValuesOnEachRun() throws Exception {
		final Script s = Script.run( ""
			+ "\"x\".add([1, 2]..., [7, 8]...).print\n"
			+ "::g(x)\n\t\"g\".add(x...).print\ng([1, 2])\ng([3])\n"
			+ "[5, 6].each\n\t\"e\".add([it, 0]...).print\n" );
		assertEquals( "x17\nx18\nx27\nx28\ng1\ng2\ng3\ne5\ne0\ne6\ne0\n", s.out, s.err );
	}

}
