/*
 * Checks running code at runtime: jaymo.exec and jaymo.run execute separately, while app.exec,
 * which needs >unsafeHotCode, runs in the caller's scope. Both report errors with the name of the
 * call.
 */
package org.quatevia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quatevia.Script;


class ExecTest {

	@Test
	void execAndRun( @TempDir final Path dir ) throws Exception {
		final Path file = dir.resolve( "r.qv" );
		Files.writeString( file, "app::@exit\n\t\"bye\".print\napp.args.print\n__ARGS.len\n" );
		final Script s = Script.run( "jaymo.exec(\"3.print\")\njaymo.exec(\"4 + 5\").print\njaymo.run(\"" + file + "\", [\"a\", \"b\"]).print\njaymo.exec(\"app.exit(7)\").print\n"
			+ "a = 5\njaymo.exec(\"a = 7\\na\").print\njaymo.exec(\"app::@error\\n\\tit.message.print\\n1.foo\")\n" );
		// Traced: exec returns its last value, so 4 + 5 gives 9. The run file prints its args, its
		// exit handler prints bye, and it returns 2. exec of app.exit(7) returns 7. The error
		// handler inside exec prints Unknown function.
		assertEquals( "3\n9\n[a,b]\nbye\n2\n7\n7\nUnknown function\n", s.out, s.err );

		final Script e = Script.run( "jaymo.exec(\"1.foo\")\n" );
		// An error inside exec is reported as an error of jaymo.exec.
		assertTrue( e.err.contains( "Error in jaymo.exec" ), e.err );
		assertTrue( Script.run( ">sandbox\njaymo.exec(\"1\")\n" ).err.contains( "Sandbox! Access denied!" ) );
	}

	@Test
	void hotCode() throws Exception {
		assertTrue( Script.run( "app.exec(\"3.print\")\n" ).err.contains( "Unsafe hot code is forbidden!" ) );
		final Script s = Script.run( ">unsafeHotCode\na = 5\napp.exec(\"(a * 2).print\")\napp.exec(\"a = 9\\na + 1\").print\na.print\n" );
		// Hot code reads the outer a (5 * 2 = 10), returns 9 + 1 = 10, and leaves a set to 9.
		assertEquals( "10\n10\n9\n", s.out, s.err );

		// A parse error leaves no lines behind; an error names the calling line
		assertEquals( "end\n", Script.run( ">lazyErrors\n>unsafeHotCode\napp.exec(\"3.print\\n1.\")\n\"end\".print\n" ).out );
		final String err = Script.run( ">unsafeHotCode\napp.exec(\"1.foo\")\n" ).err;
		assertTrue( err.contains( "Error in app.exec" ) && err.contains( "@ test.qv :2    app.exec(\"1.foo\")" ), err );
	}

}
