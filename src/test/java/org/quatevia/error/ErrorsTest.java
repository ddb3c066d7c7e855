package org.quatevia.error;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.Script;


class ErrorsTest {

	@Test
	void uncaughtErrorIsComposed() throws Exception {
		final Script s = Script.run( "1.print\n(5 / 0).print\n2.print\n" );
		assertEquals( "1\n", s.out );
		assertEquals( "Error   : Runtime-Error\nMessage : Division by zero\nDetail  : The divisor is 0\n"
			+ "  @ test.qv :2    5 / 0\n  @ test.qv :2    (5 / 0).print\n", s.err );
		assertEquals( 1, s.exit );
	}

	@Test
	void catchErrorAndReadIt() throws Exception {
		final Script s = Script.run( "app::@error\n\tit.message.print\n\tit.detail.print\n\tit.file.print\n\tit.line.print\n"
			+ "\tit.group.print\n(5 / 0).print\n\"never\".print\n" );
		assertEquals( "Division by zero\nThe divisor is 0\ntest.qv\n7\nRuntimeError\n", s.out );
		assertEquals( "", s.err );
		assertEquals( 0, s.exit );
	}

	@Test
	void throwOwnError() throws Exception {
		final String code = "Error(\"Mine\", \"Some detail\").throw\n\"never\".print\n";
		final Script caught = Script.run( "app::@error\n\tit.print\n\tit.group.print\n" + code );
		assertEquals( "Error[\"Mine\",\"Some detail\",\"test.qv:4\"]\nCustomError\n", caught.out );
		assertEquals( 0, caught.exit );

		final Script uncaught = Script.run( code );
		assertEquals( "Error   : Custom-Error\nMessage : Mine\nDetail  : Some detail\n"
			+ "  @ test.qv :1    Error(\"Mine\",\"Some detail\").throw\n", uncaught.err );
		assertEquals( 1, uncaught.exit );

		// Shown like thrown, but the run goes on
		final Script shown = Script.run( "Error(\"Mine\", \"Some detail\").show\nWarning(\"W\", \"D\").show\n" );
		assertEquals( "Error   : Custom-Error\nMessage : Mine\nDetail  : Some detail\n  @ test.qv :1    Error(\"Mine\",\"Some detail\").show\n"
			+ "Error   : Runtime-Warning\nMessage : W\nDetail  : D\n  @ test.qv :2    Warning(\"W\",\"D\").show\n", shown.out, shown.err );
	}

	@Test
	void ownErrorParts() throws Exception {
		final Script s = Script.run( "e = Error(\"a\", \"b\")\ne.info.print\ne.detail.print\ne.line.print\nw = Warning(\"W\", \"D\")\n"
			+ "w.info.print\nw.detail.print\nWarning(\"\\\"q\\\"\", \"d\").throw\nError(\"\\\"q\\\"\", \"d\").throw\n" );
		assertEquals( "a | b\nb\nnil\nW | D\nD\n", s.out );
		assertTrue( s.err.startsWith( "Error   : Runtime-Warning\nMessage : \"q\"\n" ) && s.err.contains( "Custom-Error\nMessage : \"q\"\n" ), s.err );
	}

	@Test
	void wrappedThrowableShown() throws Exception {
		final Script s = Script.run( ">?java.lang.Throwable\n>*org.quatevia.object.pseudo\nt = Java_Throwable(\"x\")\nJava_JMo_Error(t).print\nJava_JMo_Warning(t).print\n" );
		assertEquals( "java.lang.Throwable: x\njava.lang.Throwable: x\n", s.out, s.err );
	}

	@Test
	void errorInHandler() throws Exception {
		// Thrown again: a CustomError with the caught one as detail
		final Script again = Script.run( "app::@error\n\tit.throw\n(5 / 0).print\n" );
		assertEquals( "Error   : Custom-Error\nMessage : Thrown again\n"
			+ "Detail  : Error[\"Division by zero\",\"The divisor is 0\",\"test.qv:3\"]\n"
			+ "  @ test.qv :2    it?.throw\n  @ test.qv :1    app.::@error\n", again.err );
		assertEquals( 1, again.exit );

		assertEquals( 4, Script.run( "app::@error\n\tapp.exit(4)\n(5 / 0).print\n" ).exit );
	}

	@Test
	void warningGoesOn() throws Exception {
		final String code = "Warning(\"Careful\", \"Some detail\").throw\n\"next\".print\n";
		final Script s = Script.run( code );
		assertEquals( "next\n", s.out );
		assertEquals( "Error   : Runtime-Warning\nMessage : Careful\nDetail  : Some detail\n"
			+ "  @ test.qv :1    Warning(\"Careful\",\"Some detail\").throw\n", s.err );
		assertEquals( 0, s.exit );

		final Script quiet = Script.run( ">noWarnings\n" + code );
		assertEquals( "next\n", quiet.out );
		assertEquals( "", quiet.err );
	}

	@Test
	void wrongArgumentShownByValue() throws Exception {
		// a variable was named as mn<Var>
		final Script s = Script.run( "mn = true\n(1 < mn).print\n" );
		assertTrue( s.err.contains( "Got true<Bool> for '<', expected: <Number>" ), s.err );
	}

}
