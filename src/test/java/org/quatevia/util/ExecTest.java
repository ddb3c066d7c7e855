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
		Files.writeString( file, "app.args.print\n__ARGS.len\n" );
		final Script s = Script.run( "jaymo.exec(\"3.print\")\njaymo.exec(\"4 + 5\").print\njaymo.run(\"" + file + "\", [\"a\", \"b\"]).print\njaymo.exec(\"app.exit(7)\").print\n" );
		assertEquals( "3\n9\n[a,b]\n2\n7\n", s.out, s.err );

		final Script e = Script.run( "jaymo.exec(\"1.foo\")\n" );
		assertTrue( e.err.contains( "Error in jaymo.exec" ), e.err );
		assertTrue( Script.run( ">sandbox\njaymo.exec(\"1\")\n" ).err.contains( "Sandbox! Access denied!" ) );
	}

	@Test
	void hotCode() throws Exception {
		assertTrue( Script.run( "app.exec(\"3.print\")\n" ).err.contains( "Unsafe hot code is forbidden!" ) );
		final Script s = Script.run( ">unsafeHotCode\na = 5\napp.exec(\"(a * 2).print\")\napp.exec(\"a = 9\\na + 1\").print\na.print\n" );
		assertEquals( "10\n10\n9\n", s.out, s.err );
	}

}
