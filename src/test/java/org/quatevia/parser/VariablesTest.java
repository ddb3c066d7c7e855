/*
 * Checks assignments and the parsers tied to them: typed and untyped variables, constants,
 * compound operators, list and map access, ranges, the => and :> forms, property setters, events
 * and strict levels that remove parsers.
 */
package org.quatevia.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.Script;


class VariablesTest {

	@Test
	void variablesConstantsAndFunctionParsers() throws Exception {
		final Script s = Script.run( ""
			+ "Int a = 5\nb = \"x\"\nA = 3\nDouble d = 2\n"
			+ "a += 4\na *= 2\na++\nb += \"y\"\n(A + a).print\n[b, d].print\n"
			+ "l = [1, 2, 3]\nl[2] = 9\nl[1] += 10\nl[3]--\nl{1, 2}.print\nl{2, 3} = 0\nl.print\n"
			+ "m = Map()\nm.add(\"k\", 1)\nm:k += 4\nm:k.print\n"
			+ "(1..4).print\n"
			+ "a => .print\n(a * 2) :> c\nc.print\n" );
		// Traced: a goes 5, 9, 18, 19 and A + a = 22. The Double d prints 2.0. List positions
		// start at 1: l becomes [11,9,2], l{1, 2} gives [11,9] and l{2, 3} = 0 gives [11,0,0]. m:k
		// = 1 + 4 = 5, and a * 2 gives 38.
		assertEquals( "22\n[xy,2.0]\n[11,9]\n[11,0,0]\n5\n[1,2,3,4]\n19\n38\n", s.out, s.err );
	}

	@Test
	void mathLetAtPositionRunsKeysOnceAndMultiCallPerValue() throws Exception {
		final Script s = Script.run( ""
			+ "n = 0\n::next\n\tn = n + 1\n\tn\nl = [10, 20, 30]\nl[next()] += 5\nl[next()]++\n[l, n].print\n"
			+ "l[1] -= [1, 2]...\nm = Map()\nm.add(\"a\", 1)\nm[\"a\"] *= [2, 3]...\n[l, m:a].print\n" );
		// next() runs once per access, giving index 1 (10 + 5 = 15), then index 2 (20 + 1 = 21),
		// and n ends at 2. The spread then applies per value: 15 - 1 - 2 = 12 and 1 * 2 * 3 = 6.
		assertEquals( "[[15,21,30],2]\n[[12,21,30],6]\n", s.out, s.err );
	}

	@Test
	void constantOnceAndVariableWithoutValue() throws Exception {
		Script s = Script.run( "A = 3\nA.print\nA = 4\n" );
		assertEquals( "3\n", s.out );
		assertTrue( s.err.contains( "Constant is already set." ) && s.err.contains( ":3" ), s.err );

		s = Script.run( "x = 1\nx.print\ny.print\n" );
		assertEquals( "1\n", s.out );
		assertTrue( s.err.contains( "Variable without value." ) && s.err.contains( "no allocated value: y" ), s.err );

		// Writing with :> to a constant that is already set fails in the same way.
		s = Script.run( "5 :> K\n6 :> K\n" );
		assertTrue( s.err.contains( "Constant is already set." ), s.err );
	}

	@Test
	void typedLetConvertsAndChecks() throws Exception {
		Script s = Script.run( "Long l = 5\nl.type.print\nDec e = 3\ne.type.print\nInt? n = nil\nn?.print\n" );
		// The declared type converts 5 to Long and 3 to Dec. Int? accepts nil, and ?.print prints
		// nil.
		assertEquals( "Long\nDec\nnil\n", s.out, s.err );

		s = Script.run( "Int a = 3\na = \"x\"\n" );
		assertTrue( s.err.contains( "Variable a needs <Int>, but got <Str>" ), s.err );

		s = Script.run( "Int a = 5\nStr a = \"x\"\n" );
		assertTrue( s.err.contains( "Type is already set" ) && s.err.contains( ":2" ), s.err );
	}

	@Test
	void blockBelowLetBelongsToValue() throws Exception {
		// The last line of the block is a bare variable, its value is the loop result
		final Script s = Script.run( "Int x = 3.times\n\tit.print\nx.print\ny = 2.times\n\tit\ny.print\n" );
		// Traced: the first block prints 1, 2 and 3, x prints 3, and y prints 2, while the second
		// block prints nothing.
		assertEquals( "1\n2\n3\n3\n2\n", s.out, s.err );
	}

	@Test
	void propertySetCommandAndEvents() throws Exception {
		final Script s = Script.run( ""
			+ "::Foo\n\tv = 0\n\t::setName(x)\n\t\tv = x\n\t::get\n\t\tv\n\t::@ping\n"
			+ "f = Foo()\nf.name = 7\nf.get.print\n"
			+ "f::@ping\n\t\"pinged\".print\nf.@ping\n"
			+ "File(\"/bin/echo\").´a b´.output.print\n" );
		// f.name = 7 goes through setName. f::@ping attaches a handler that f.@ping fires. The
		// command literal after a File runs it with a b.
		assertEquals( "7\npinged\na b\n", s.out, s.err );
	}

	@Test
	void strictLevelRemovesParsers() throws Exception {
		Script s = Script.run( ">medium\nl = [1, 2]\nl[2].print\nl{1}.print\n" );
		assertEquals( "", s.out );
		// Under medium, l[2] is already an invalid call, so nothing prints.
		assertTrue( s.err.contains( "Invalid function call" ), s.err );

		s = Script.run( ">high\nl = [1, 2]\nl[2].print\n" );
		assertTrue( s.err.contains( "Invalid function call" ), s.err );
	}

}
