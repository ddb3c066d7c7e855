/*
 * Drives Dir, File, Path and RandomAccessFile from scripts inside a JUnit temporary directory, and
 * checks printed results, error texts and exit codes. Temporary paths are pasted into script
 * string literals. Two tests use paths outside it: the working directory and /proc/self/fd.
 */
package org.quatevia.object.filesys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quatevia.Script;


class FilesTest {

	/**
	 * JUnit creates a fresh directory before each test and removes it afterward.
	 */
	@TempDir
	Path tmp;


	@Test
	void dirFileAndRandomAccess() throws Exception {
		// The file holds "one\n" plus "two" (7 bytes), and the two 33b writes at the end make 9.
		// seek is 1-based, so seek(5) lands on 't' and five bytes read "two!!".
		final Script s = Script.run( "d = Dir(\"" + this.tmp + "\").dir(\"box\")\nd.create\n"
			+ "f = d.file(\"a.txt\")\nf.set(\"one\\n\")\nf.append(\"two\")\nf.lines.each\n\tit.print\n"
			+ "f.rename(\"b.txt\")\nd.files.each\n\tit.name.print\n"
			+ "r = f.direct\nr.seekEnd\nr.writeBytes(33b, 33b)\nr.seek(5)\nr.readString(5, true).print\nr.close\n"
			+ "f.readBytes.len.print\nf.delete\nd.list.len.print\nd.delete.print\nd.exists.print\n" );
		assertEquals( "one\ntwo\nb.txt\ntwo!!\n9\n0\ntrue\nfalse\n", s.out );
		// The error text becomes the failure message if the exit code is not 0.
		assertEquals( 0, s.exit, s.err );
	}

	@Test
	void missingFile() throws Exception {
		// Each access path reports a missing file with its own error text.
		final Script s = Script.run( "File(\"" + this.tmp + "/none.txt\").read.print\n" );
		assertTrue( s.err.contains( "File-Access-Error" ) && s.err.contains( "none.txt" ), s.err );
		assertEquals( 1, s.exit );

		final Script raf = Script.run( "RandomAccessFile(\"" + this.tmp + "/none.bin\", \"r\").read.print\n" );
		assertTrue( raf.err.contains( "File access error" ) && raf.err.contains( "No such file" ), raf.err );

		final Script lines = Script.run( "File(\"" + this.tmp + "/none.txt\").lines.print\n" );
		assertTrue( lines.err.contains( "File read error" ) && lines.err.contains( "none.txt" ), lines.err );
		assertTrue( Script.run( "Dir(\"" + this.tmp + "\").list(\"[\")\n" ).err.contains( "In/Out-Error" ) );
	}

	@Test
	void dirsCountsAndEnds() throws Exception {
		// The dangling link must not count as a directory, so dirs gives 2. deleteAllDirs prints 1
		// because only the empty directory goes while "full" stays readable.
		Files.createSymbolicLink( this.tmp.resolve( "broken" ), Path.of( "nowhere" ) );
		// seek(15) is past the 10-byte file, so readString returns an empty string of length 0.
		final Script s = Script.run( "d = Dir(\"" + this.tmp + "\")\nd.dirMake(\"full\").file(\"x.txt\").set(\"0123456789\")\nd.dirMake(\"empty\")\n"
			+ "d.dirs.len.print\nd.deleteAllDirs.print\nr = d.dir(\"full\").file(\"x.txt\").directRead\nr.seek(15)\nr.readString(3, true).len.print\n"
			+ "d.file(\"none.txt\").modified.print\n" );
		assertEquals( "2\n1\n0\n", s.out );
		assertTrue( s.err.contains( "File-Read-Error" ), s.err );
	}

	@Test
	void filteredSearchClosesDirs() throws Exception {
		// Counting entries in /proc/self/fd ties this test to Linux. Twenty searches must leave
		// fewer than 20 extra descriptors, so each search has to close the directory handles it
		// opens.
		final int open = new File( "/proc/self/fd" ).list().length;
		final Script s = Script.run( "d = Dir(\"" + this.tmp + "\")\nd.dirMake(\"sub\")\n20.times\n\td.search(\"*.txt\")\n" );
		assertTrue( new File( "/proc/self/fd" ).list().length - open < 20, s.err );
	}

	@Test
	void renamePlainNameDir() throws Exception {
		// "w9" is relative to the working directory, so the Java-side delete removes it if the
		// script left it behind.
		final Script s = Script.run( "a = Dir(\"w9\").make\na.rename(\"w9b\").name.print\na.delete\n" );
		new File( "w9" ).delete();
		assertEquals( "w9b\n", s.out, s.err );
	}

	@Test
	void parentAndNegativeLength() throws Exception {
		// A relative file's parent is the current directory, which exists, and the root has none,
		// so nil is printed. A length of -1 must be refused.
		final Script s = Script.run( "Path(\"a.txt\").parent.exists.print\nPath(\"/\").parent.print\n"
			+ "File(\"" + this.tmp + "/r.bin\").directReadWrite.readBytes(-1)\n" );
		assertEquals( "true\nnil\n", s.out );
		assertTrue( s.err.contains( "Value too small" ), s.err );
	}

	@Test
	void parentOfDotPaths() throws Exception {
		// "." and ".." are resolved before taking the parent. For example, top/sub/x/.. is
		// top/sub, whose parent is top.
		final Script s = Script.run( "Dir(\"" + this.tmp + "/top/sub/.\").parent.name.print\nDir(\"" + this.tmp + "/top/sub/x/..\").parent.name.print\n"
			+ "File(\"" + this.tmp + "/top/sub/../sub/a.txt\").dir.parent.name.print\n" );
		assertEquals( "top\ntop\ntop\n", s.out, s.err );
	}

}
