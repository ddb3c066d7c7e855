package org.quatevia.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.Script;


class TypesTest {

	@Test
	void typeWithParentThisAndSuper() throws Exception {
		final Script s = Script.run( ""
			+ "::Animal(Str name)\n\t::describe = \"Animal \" + name\n"
			+ "::Dog(Str name, Int age) ^ Animal(name)\n"
			+ "\t::info\n\t\tthis.describe.print\n\t::describe = \"Dog \" + age + \" \" + super.describe\n"
			+ "Dog(\"Rex\", 3).info\nd = Dog(\"Bello\", 5)\nd.describe.print\nd.type.print\n" );
		assertEquals( "Dog 3 Animal Rex\nDog 5 Animal Bello\nDog\n", s.out, s.err );
	}

	@Test
	void functionWithDefaultArgument() throws Exception {
		final Script s = Script.run( "::f(a, Int b = a * 2) = a + b\nf(3).print\nf(3, 1).print\n" );
		assertEquals( "9\n4\n", s.out, s.err );
	}

	@Test
	void controlFunctionRunsTheBlockOfItsCall() throws Exception {
		final Script s = Script.run( "::twice!\n\tfunc.pass(1)\n\tfunc.pass(2)\ntwice()\n\t(it * 10).print\ntwice()\n" );
		assertEquals( "10\n20\n", s.out );
		assertTrue( s.err.contains( "No block to pass" ), s.err );

		// A control function of another object or a parent type; func.return ends the function the block is written in
		final Script s2 = Script.run( ""
			+ "::T\n\t::ctl!(n)\n\t\tfunc.pass(n)\n\t\t0\n::K ^ T\n\t::go\n\t\tthis.ctl(2)\n\t\t\tit.print\nK().go\nK().ctl(3)\n\tit.print\n"
			+ "::find(l)\n\tT().ctl(l)\n\t\tfunc.return(it)\n\t0\nfind(4).print\n" );
		assertEquals( "2\n3\n4\n", s2.out, s2.err );
	}

	@Test
	void enumConstantsCompare() throws Exception {
		final Script s = Script.run( ""
			+ "::Light\n\tRED\n\tGREEN\n\tLEVEL(5)\n"
			+ "\tLIMIT = 6\n\t::In\n\t\t::lim = LIMIT\n\t::lim = In().lim\n"
			+ "\t::red = RED\n\t::green = GREEN\n\t::isRed(c) = c == RED\n\t::level = LEVEL\n"
			+ "l = Light()\nc = l.red\nc.print\nc.toDescribe.print\n(c == l.red).print\nl.isRed(l.green).print\n"
			+ "c.name.print\nl.level.print\nl.lim.print\n" );
		assertEquals( "RED\nLight.RED\ntrue\nfalse\nRED\n5\n6\n", s.out, s.err );
	}

	@Test
	void eventStartedRunsHandlers() throws Exception {
		final Script s = Script.run( ""
			+ "::Button\n\t::@click\n\t::@press(Int n = 7)\n\t::push\n\t\tthis.@press(2)\n::Kid ^ Button\n\t::x = 1\n"
			+ "b = Kid()\nb::@click\n\t\"clicked\".print\nb::@press\n\t(\"pressed \" + it).print\n"
			+ "b.@click\nb.push\nb.@press\nb.@press(\"x\")\n" );
		assertEquals( "clicked\npressed 2\npressed 7\n", s.out, s.err );
		assertTrue( s.err.contains( "Parameter n needs <Int>, but got <Str>" ), s.err );
	}

	@Test
	void userMagicConstant() throws Exception {
		final Script s = Script.run( "__GREETING = \"Hi\"\n__GREETING.print\n(__GREETING + \"!\").print\n" );
		assertEquals( "Hi\nHi!\n", s.out, s.err );
	}

	@Test
	void definitionErrors() throws Exception {
		assertTrue( TypesTest.parseError( "::f = 1\n::f = 2\n" ).contains( "Name of the function is already used!" ) );
		assertTrue( TypesTest.parseError( "::tostr = 1\n" ).contains( "Got \"tostr\" but correct name is \"toStr\"" ) );
		assertTrue( TypesTest.parseError( "::each = 1\n" ).contains( "name for Function reserved" ) );
		assertTrue( TypesTest.parseError( "::Int\n" ).contains( "Reserved Type-Name" ) );
		assertTrue( TypesTest.parseError( "::f(a = 1, b) = a\n" ).contains( "Parameters with default values must be at the end: b" ) );
		assertTrue( TypesTest.parseError( "::T\n\tA(x)\n" ).contains( "Argument is not immutable: x" ) );
		assertTrue( TypesTest.parseError( "::T\n\t__A = 1\n" ).contains( "A magic constant must be defined in the root type!" ) );
		assertTrue( TypesTest.parseError( "__LINE = 1\n" ).contains( "Name of magic constant is already used: __LINE" ) );
		assertTrue( Script.run( "__G = [1]\n__G.print\n" ).err.contains( "expected: <Immutable>" ) );
	}

	/** Parse errors are shown by the start. */
	private static String parseError( final String code ) {
		return Script.start( "-e", code ).err;
	}

	@Test
	void callErrors() throws Exception {
		Script s = Script.run( "::f = 1\nf().print\nfoo(2)\n" );
		assertEquals( "1\n", s.out );
		assertTrue( s.err.contains( "Type <Root> has no function: foo" ) && s.err.contains( "test.qv :3" ), s.err );

		// The constructor arguments are checked when the new object is first used
		s = Script.run( "::P(Int x)\n\t::get = x\nP().get\n" );
		assertTrue( s.err.contains( "Type <P> needs 1, got 0" ), s.err );

		s = Script.run( "::@x\n::B\n\t::@e\nB().@x\n" );
		assertTrue( s.err.contains( "Type <B> has no event: @x" ), s.err );

		s = Script.run( "::f(Int? a) = a?\n::g Int? = nil\nf(nil).print\nthis.g.print\n::h(Int a) = a\nh(nil)\n" );
		assertEquals( "nil\nnil\n", s.out );
		assertTrue( s.err.contains( "Parameter a isn't nilable." ), s.err );
		assertTrue( Script.run( "::k Int = nil\nthis.k\n" ).err.contains( "Result of function k isn't nilable." ) );
	}

	@Test
	void overridesInstanceBlockAndReturn() throws Exception {
		final Script s = Script.run( ""
			+ "::Counter(Int n)\n\t\"init\".print\n\t::inc\n\t\tn = n + 1\n\t::toStr = \"C\" + n\n"
			+ "\t::find(l)\n\t\tl.each\n\t\t\tv = it\n\t\t\t(v > n).if\n\t\t\t\tfunc.return(v)\n\t\t\"none\"\n"
			+ "c = Counter(1)\nc.inc\nc.inc\nc.print\n(\"v\" + c).print\nc.find([1, 5, 7]).print\nc.find([2]).print\n" );
		assertEquals( "init\nC3\nvC3\n5\nnone\n", s.out, s.err );
	}

}
