/*
 * Checks the parse-time commands, the lines that start with >: includes, strict levels, sandbox,
 * class prefix, output redirection and lazy errors. runIn writes a script into the temp directory
 * and runs it as a file, so that relative include paths resolve against it, while the other checks
 * use Script.run.
 */
package org.quatevia.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quatevia.Script;


class SwitchesTest {

	/**
	 * JUnit sets a new empty temporary directory into this field before each test.
	 */
	@TempDir
	Path dir;


	/**
	 * Every call writes to the same test.qv, so it overwrites the script of the previous call.
	 */
	private Script runIn( final String code ) throws Exception {
		final File file = this.dir.resolve( "test.qv" ).toFile();
		Files.writeString( file.toPath(), code );
		return Script.runFile( file );
	}

	@Test
	void includeCallsWhatItDefines() throws Exception {
		Files.createDirectory( this.dir.resolve( "sub" ) );
		Files.writeString( this.dir.resolve( "sub/lib.qv" ), ">>inner.qv\n::twice(Int i)\n\tinner(i * 2)\n" );
		Files.writeString( this.dir.resolve( "sub/inner.qv" ), "::inner(Int i)\n\ti.print\n" );
		// lib.qv is named in both the long and the short include form, and it pulls in inner.qv
		// from its own folder. twice(5) therefore reaches inner(10) and prints 10 once.
		final Script s = this.runIn( ">include(\"sub/lib.qv\")\n>>sub/lib.qv\ntwice(5)\n" );
		assertEquals( "10\n", s.out, s.err );

		// A cycle back to the start file parses each file once
		Files.writeString( this.dir.resolve( "sub/back.qv" ), ">>../test.qv\n\"lib\".print\n" );
		// lib prints before main, so the lines of the included file run first.
		assertEquals( "lib\nmain\n", this.runIn( ">>sub/back.qv\n\"main\".print\n" ).out );

		final Script missing = this.runIn( ">>nope.qv\n" );
		assertTrue( missing.err.contains( "Include file not found" ), missing.err );
	}

	@Test
	void strictLevels() throws Exception {
		// With no strict level, an indented block under a value runs as a loop, so 2 prints 1 and
		// 2.
		assertEquals( "1\n2\n", Script.run( "2\n\tit.print\n" ).out );
		final Script autoBlock = Script.run( ">high\n2\n\tit.print\n" );
		assertTrue( autoBlock.err.contains( "Strict! Auto-Block is forbidden!" ), autoBlock.err );
		// A strict violation ends the run with exit value 1.
		assertEquals( 1, autoBlock.exit );

		// The high level forbids the short import, lowering the level again and parse-time
		// commands such as >unsafeHotCode. Medium already forbids the open argument and the
		// auto-property forms of >prefix.
		assertTrue( Script.run( ">high\n>>lib.qv\n" ).err.contains( "Strict! Short import is forbidden!" ) );
		assertTrue( Script.run( ">high\n>low\n" ).err.contains( "Strict level can't be lowered" ) );
		assertTrue( Script.run( ">high\n>unsafeHotCode\n" ).err.contains( "Strict! Parsetime-Command is forbidden!" ) );
		assertTrue( Script.run( ">medium\n>prefix \"Abc\"\n" ).err.contains( "Strict! Open argument is forbidden!" ) );
		assertTrue( Script.run( ">medium\n>prefix = \"Abc\"\n" ).err.contains( "Strict! Auto-Property is forbidden!" ) );
		assertTrue( Script.run( ">foo\n" ).err.contains( "Unknown Parsetime-Command" ) );
		// A bare > gives the same error as an unknown command name.
		assertTrue( Script.run( ">\n" ).err.contains( "Unknown Parsetime-Command" ) );
	}

	@Test
	void sandboxRefusesFiles() throws Exception {
		// Output from lines before the refused file read stays in out.
		final Script s = Script.run( ">sandbox\n1.print\nFile(\"x.txt\").read.print\n" );
		assertEquals( "1\n", s.out );
		assertTrue( s.err.contains( "Sandbox! Access denied!" ), s.err );
		// Even >noWarnings is refused under the sandbox.
		assertTrue( Script.run( ">sandbox\n>noWarnings\n" ).err.contains( "Sandbox! Access denied!" ) );
	}

	@Test
	void prefix() throws Exception {
		// With prefix Abc, a type declared as _Foo can be called both as _Foo and as Abc_Foo, and
		// its type name reads Abc_Foo.
		assertEquals( "hi\nAbc_Foo\n", Script.run( ">prefix(\"Abc\")\n::_Foo\n\t::hi\n\t\t\"hi\".print\n_Foo().hi\nAbc_Foo().type.print\n" ).out );
		assertTrue( Script.run( ">prefix(\"abc\")\n" ).err.contains( "Invalid prefix" ) );
		// A bare >prefix leaves no prefix defined, so _X() fails.
		assertTrue( Script.run( ">prefix(\"Abc\")\n>prefix\n_X()\n" ).err.contains( "No prefix defined" ) );
	}

	@Test
	void outputFile() throws Exception {
		final String path = this.dir.resolve( "out.txt" ).toString();
		// Prints go to the file until app.resetOutput. The file then holds one and 2, so standard
		// output shows only that read-back content plus the newline of print.
		final Script s = Script.run( ">setOutputFile(\"" + path + "\")\n\"one\".print\n2.print\napp.resetOutput\nFile(\"" + path + "\").read.print\n" );
		assertEquals( "one\n2\n\n", s.out, s.err );
		assertTrue( Script.run( ">setOutputFile( )\n" ).err.contains( "Invalid string!" ) );
		final String bad = Script.run( "app.setOutput(\"/nonexistent/dir/out.txt\", true)\n\"after\".print\n" ).err;
		assertTrue( bad.startsWith( "Error   : External-Error\nMessage : Output error\n" ) && bad.contains( "test.qv :1" ), bad );
	}

	@Test
	void lazyErrors() throws Exception {
		// With >lazyErrors the unknown function 1.foo does not stop the run: 2 still prints, while
		// the error reaches err and sets exit 1.
		final Script s = Script.run( ">lazyErrors\n1.foo\n2.print\n" );
		assertEquals( "2\n", s.out );
		assertTrue( s.err.contains( "foo" ), s.err );
		assertEquals( 1, s.exit );
	}

}
