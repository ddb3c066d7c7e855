/*
 * Checks the magic constants (line, file, args, debug output, axes, people lists) and the magic
 * variables this, super, func, loop, each, cur, app and jaymo. Each is checked both in its proper
 * place and where it must be refused. Scripts run as test.qv, and any extra strings passed to run
 * become the script's arguments.
 */
package org.quatevia.object.magic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.Script;


class MagicTest {

	@Test
	void magicConstants() throws Exception {
		final Script s = Script.run( "__LINE.print\n__FILE.print\n__ARGS.print\n__DEBUG.note(\"x\")\n", "a", "b" );
		assertTrue( s.out.startsWith( "1\ntest.qv\n[a,b]\n" ), s.out + s.err );
		final String debug = s.out.substring( "1\ntest.qv\n[a,b]\n".length() );
		// note writes two time-stamped lines: the text itself, then the file and line of the call.
		assertTrue( debug.matches( "\\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\| x\n\\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\|   @ test\\.qv:4\n" ), debug );
	}

	@Test
	void axisAndPosition() throws Exception {
		// Rotating the table [1,2],[3,4] to the left gives rows 2|4 and 1|3. __X_AXIS has no print
		// function.
		final Script s = Script.run( "t = Table(2)\nt.add(1, 2)\nt.add(3, 4)\nt.rotate(__LEFT).print\n__X_AXIS.print\n" );
		assertEquals( "2 | 4\n1 | 3\n", s.out, s.err );
		assertTrue( s.err.contains( "Got 'print' for: __X_AXIS" ), s.err );
	}

	@Test
	void peopleFromInfoFile() throws Exception {
		final Script s = Script.run( "__DEVELOPERS.type.print\n__SUPPORTERS.type.print\n__SPONSORS.type.print\n" );
		assertEquals( "List\nList\nList\n", s.out, s.err );
	}

	@Test
	void magicVariables() throws Exception {
		// At top level this is Root. loop.lap counts skipped laps too, so 10 is lap 1 and 30 is
		// lap 3, and 40 breaks before printing. At top level cur is 5 inside 5.add(cur), giving
		// 10.
		final Script s = Script.run( ""
			+ "::Base\n\t::who = \"base\"\n::Kid ^ Base\n\t::who = \"kid of \" + super.who\n\t::me = this.who\n"
			+ "Kid().me.print\nthis.print\napp.args.print\njaymo.toIdent.print\n"
			+ "::name = func.name\nname().print\n"
			+ "[10, 20, 30, 40].each\n\t(cur == 20).if\n\t\tloop.next\n\t(cur == 40).if\n\t\tloop.break\n"
			+ "\t(loop.lap.toStr + \":\" + it).print\n"
			+ "[1, 2, 3].map(each * 10).print\n5.add(cur).print\n", "x" );
		assertEquals( "kid of base\nRoot\n[x]\njaymo\nname\n1:10\n3:30\n[10,20,30]\n10\n", s.out, s.err );
	}

	@Test
	void magicVariablesOutsideTheirPlace() throws Exception {
		assertTrue( Script.run( "func.print\n" ).err.contains( "Can't call 'func' outside a function definition!" ) );
		assertTrue( Script.run( "loop.print\n" ).err.contains( "Can't call 'loop' outside a loop!" ) );
		assertTrue( Script.run( "super.print\n" ).err.contains( "The type <Root> has no parent type." ) );
		assertTrue( Script.run( "each.print\n" ).err.contains( "Invalid use of MagicConst: each" ) );
		assertTrue( Script.run( "true.each\n" ).err.contains( "The magic variable 'each' can't be used as function." ) );
		// Script.start passes command-line options, here -e with inline code.
		assertTrue( Script.start( "-e", "cur ~" ).err.contains( "For magic variable 'cur' got: ~" ) );
	}

	@Test
	void curInBrackets() throws Exception {
		// Inside brackets cur is still the receiver, so 5 + (5 * 2 + 1) is 16. In each, cur is the
		// current element.
		final Script s = Script.run( "5.add((cur * 2 + 1)).print\n[1, 2].each\n\t(cur * 10).print\n" );
		assertEquals( "16\n10\n20\n", s.out, s.err );
	}

	@Test
	void curAndThisAsArgumentOfScriptFunction() throws Exception {
		// At top level cur and this are the same object, so the function compares equal.
		final Script s = Script.run( "::same(x) = this == x\nthis.same(cur).print\n" );
		assertEquals( "true\n", s.out, s.err );
	}

}
