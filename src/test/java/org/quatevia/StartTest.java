package org.quatevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;


class StartTest {

	@Test
	void runsScriptFile() throws Exception {
		final Script s = Script.run( "\"Hello World\".print\n5.print\n(2 + 3 * 4).print\n" );
		assertEquals( "Hello World\n5\n14\n", s.out );
		assertEquals( 0, s.exit );
	}

	@Test
	void errorNamesFileAndLine() throws Exception {
		final Script s = Script.run( "1.print\n5.foo\n2.print\n" );
		assertEquals( "1\n", s.out );
		assertTrue( s.err.contains( "test.qv :2" ), s.err );
		assertTrue( s.err.contains( "foo" ), s.err );
		assertEquals( 1, s.exit );

		// A parse error stops before the run
		final Script p = Script.start( "-e", "1.print\n5.\n" );
		assertEquals( "", p.out );
		assertTrue( p.err.contains( "Missing function after a dot" ) && p.err.contains( ":2" ), p.err );
		final String inc = Script.start( "-e", "1.print\n>>nofile.qv\n" ).err;
		assertTrue( inc.contains( "Include file not found" ) && inc.endsWith( "@  :2\n" ), inc );
	}

	@Test
	void exitCodeFromScript() throws Exception {
		assertEquals( 3, Script.run( "app.exit(3)\n\"no\".print\n" ).exit );
	}

	@Test
	void versionOption() {
		final Script s = Script.start( "-v" );
		assertTrue( s.out.startsWith( "BETA_" ), s.out );
		assertEquals( 0, s.exit );
		assertEquals( "0.1.0\n", Script.start( "-d", "-e", "jaymo.version.print" ).out );

		// -d shows the Java trace of an internal error; endless recursion ends in the program's own error
		final String trace = Script.start( "-d", "-e", "Time(0, 0).setMinutes(60)" ).err;
		assertTrue( trace.contains( "\tat de.mn77.base.data.datetime.MTime.getSetMinutes(" ) && trace.contains( "Message : Invalid time" ), trace );
		final Script deep = Script.start( "-d", "-e", "::f(Int n)\n\tf(n + 1)\nf(1)" );
		assertTrue( deep.err.startsWith( "Error   : JayMo-Error\nMessage : StackOverflowError" ), deep.err );
		assertEquals( 1, deep.exit );
	}

	@Test
	void codeOptionAndUsage() {
		assertEquals( "7\n", Script.start( "-e", "(3 + 4).print" ).out );
		assertEquals( 1, Script.start().exit );
	}

}
