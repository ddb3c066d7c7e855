/*
 * Creates and calls Java classes from scripts through the Java_ prefix. ">?" imports one class,
 * ">*" a whole package, and Java_{...} names a full path. Values converted between script and Java
 * are checked, and so are refusals under ">noJava" and ">sandbox".
 */
package org.quatevia.object.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.Script;


class JavaTest {

	@Test
	void importedClass() throws Exception {
		// get(1) comes back as a script Int, and remove(0) returns the removed "a".
		final Script s = Script.run( ">?java.util.ArrayList\nl = Java_ArrayList()\nl.add(\"a\")\nl.add(3)\nl.size.print\nl.get(1).type.print\nl.remove(0).print\n" );
		assertEquals( "2\nInt\na\n", s.out, s.err );
	}

	@Test
	void scriptValuesComeBack() throws Exception {
		final Script s = Script.run( "::T\n\t::hi = \"hi\"\nl = Java_ArrayList()\nl.add([1, 2])\nl.add(T())\nx = l.get(0)\nx.add(3)\n"
			+ "x.print\nl.get(1).hi.print\n" );
		// The script list comes back out of the Java list as the same list, so its add shows up in
		// x.
		assertEquals( "[1,2,3]\nhi\n", s.out, s.err );
	}

	@Test
	void packageAndPath() throws Exception {
		final Script s = Script.run( ">*java.util.concurrent\nq = Java_ConcurrentLinkedQueue()\nq.add(5)\nq.peek.print\n"
			+ "Java_{java.util.LinkedList} l = Java_{java.util.LinkedList}()\nl.type.print\nJava_StringBuilder(\"ab\").append('c').append(1.5).toString.print\n"
			+ "Java_StringBuilder(\"ab\").insert(1, 5).print\n>?java.util.AbstractMap$SimpleEntry\nJava_SimpleEntry(\"k\", 1).print\n" );
		// insert(1, 5) places 5 after 'a', giving a5b. '$' reaches a nested class, which prints in
		// its Java form k=1.
		assertEquals( "5\nJava_LinkedList\nabc1.5\na5b\nk=1\n", s.out, s.err );
	}

	@Test
	void refused() throws Exception {
		assertTrue( Script.run( ">noJava\nJava_ArrayList()\n" ).err.contains( "Java is forbidden!" ) );
		assertTrue( Script.run( ">noJava\n>?java.util.ArrayList\n" ).err.contains( "Java is forbidden!" ) );
		assertTrue( Script.run( ">sandbox\nJava_ArrayList()\n" ).err.contains( "Sandbox! Access denied!" ) );
		assertTrue( Script.run( "Java_Nope()\n" ).err.contains( "Unknown Java class" ) );
		assertTrue( Script.run( "Java_ArrayList(1, 2, 3)\n" ).err.contains( "Unknown Java constructor" ) );
		final Script s = Script.run( "Java_ArrayList().get(5)\n" );
		// A Java exception from a call reaches err under its Java class name.
		assertTrue( s.err.contains( "IndexOutOfBoundsException" ), s.err );
	}

}
