/*
 * Runs the command-line help options --types, --constructors and --functions through Script.start
 * and checks the listed types, constructors and functions, and what is printed for names that are
 * unknown.
 */
package org.quatevia.util.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.Script;


class HelpTest {

	@Test
	void typesConstructorsFunctions() {
		final String types = Script.start( "--types" ).out;
		assertTrue( types.contains( "\nStr\n" ) && types.contains( "\nTable\n" ), types );

		final String ints = Script.start( "--types", "Int" ).out;
		// --types Int starts with Int, lists IntNumber marked abstract and leaves out unrelated
		// types such as Str.
		assertTrue( ints.startsWith( "Int\n" ) && ints.contains( "\nIntNumber\n    «Abstract»" ), ints );
		assertFalse( ints.contains( "Str" ), ints );

		assertTrue( Script.start( "--constructors", "Table" ).out.startsWith( "Table\n    Table( IntNumber width )\n" ) );

		final String funcs = Script.start( "--functions", "Str" ).out;
		assertTrue( funcs.startsWith( "Str\n" ) && funcs.contains( "--- Inherited ---" ) && funcs.contains( ".caseUp(" ), funcs );
	}

	@Test
	void unknownTypeAndWrongCall() {
		// An unknown name prints a placeholder text instead of failing, while --constructors
		// without a name exits with 1.
		assertEquals( "Foo\n        --- Object <hidden> ---\n", Script.start( "--functions", "Foo" ).out );
		assertEquals( 1, Script.start( "--constructors" ).exit );
		assertEquals( "Foo\n    # (Help information missing!)\n", Script.start( "--types", "Foo" ).out );
		// Asked for Object itself, no inherited Object section is printed.
		assertFalse( Script.start( "--functions", "Object" ).out.contains( "--- Object" ) );
	}

}
