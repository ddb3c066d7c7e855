/*
 * Runs small scripts through Script.run and checks what shell command literals yield: their
 * standard output, a buffered triple, the exit value and the error text, as well as commands built
 * from a File. Each assertEquals passes s.err as its failure message, so a failing run shows what
 * the script reported.
 */
package org.quatevia.object.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quatevia.Script;


class SysCmdTest {

	@Test
	void outputAndExitValue( @TempDir final Path dir ) throws Exception {
		// The .buffer result prints as a triple of standard output, error output and exit value,
		// so [hi,,0] means empty error output and exit 0.
		final Script s = Script.run( "´echo hi´.output.print\n´echo hi´.buffer.print\n" );
		assertEquals( "hi\n[hi,,0]\n", s.out, s.err );

		// Assigned, the literal runs only where it is used
		final Path log = dir.resolve( "log" );
		// The command appends x to the log file, and c.output is not printed. A single x in the
		// read-back file proves that the assignment did not run the command and only c.output did.
		final Script once = Script.run( "c = ´echo x >> " + log + "´\nc.output\nFile(\"" + log + "\").read.print\n" );
		assertEquals( "x\n\n", once.out, once.err );
	}

	@Test
	void modifiers() throws Exception {
		// Traced: the first literal yields [out,err,3], ´exit 4´.live gives 4, .error of a clean
		// echo is empty, .length gives 2, and a command built from the expression (c + "y") runs
		// echo xy.
		final Script s = Script.run( "`echo out; echo err >&2; exit 3`.buffer.print\n´exit 4´.live.print\n´echo hi´.error.print\n´echo hi´.length.print\nc = \"echo x\"\n´(c + \"y\")´.output.print\n" );
		assertEquals( "[out,err,3]\n4\n\n2\nxy\n", s.out, s.err );
		// The sandbox refuses to run any command literal.
		assertTrue( Script.run( ">sandbox\n´echo hi´.output.print\n" ).err.contains( "Sandbox! Access denied!" ) );
	}

	@Test
	void fileCmdAndExec( @TempDir final Path dir ) throws Exception {
		final Path sh = dir.resolve( "s.sh" );
		Files.writeString( sh, "#!/bin/sh\necho \"args: $@\"\nexit 2\n" );
		sh.toFile().setExecutable( true );
		// The arguments from f.cmd reach the shell script, and its exit 2 appears both as the last
		// item of the buffer and as the result of f.exec.
		final Script s = Script.run( "f = File(\"" + sh + "\")\nf.cmd(\"a\", \"b\").buffer.print\nf.exec(\"x\").print\n" );
		assertEquals( "[args: a b,,2]\n2\n", s.out, s.err );
	}

	@Test
	void fileCmdWithSpaceInPath( @TempDir final Path dir ) throws Exception {
		final Path sh = Files.createDirectory( dir.resolve( "my tools" ) ).resolve( "s.sh" );
		Files.writeString( sh, "#!/bin/sh\necho \"got: $*\"\n" );
		sh.toFile().setExecutable( true );
		// The directory name holds a space. The expected output shows that the path still runs as
		// one program and that b, or c and d, arrive as its arguments.
		final Script s = Script.run( "f = File(\"" + sh + "\")\nf.´b´.output.print\nf.cmd(\"c\", \"d\").output.print\n" );
		assertEquals( "got: b\ngot: c d\n", s.out, s.err );
	}

}
