/*
 * Prints the constructor signatures of each given type from the sorted NEW help lines, with a
 * space added inside the parentheses.
 */
package org.quatevia.util.help;

import de.mn77.base.data.filter.CutString;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.util.Lib_String;

import java.util.Collection;

import org.quatevia.apix.HELP_FILE;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Output;

public class Help_Constructors {


	public void show( final CallRuntime cr, final SimpleList<String> types, final HelpFilter filter, final boolean full ) {
		for(final String type : types)
			this.iShowConstructors( cr, type, filter, full );
	}


	/**
	 * A line's type is the text before its first '('. The type name is printed even when no line
	 * matches. Because the lines are sorted, the first non-matching line after a match ends the
	 * scan. For type "Int", the line "Int(Str)" prints as "    Int( Str )".
	 */
	private void iShowConstructors( final CallRuntime cr, final String type, final HelpFilter filter, final boolean full ) {
		final Collection<String> lines = HelpFileLoader.instance().get( cr, filter, HELP_FILE.NEW );
		Lib_Output.out( cr, type, true );

		boolean open = false;
		for(String line : lines) {
			final String lineType = CutString.beforeFirst( line, '(', false );
			if(lineType.equals( type )) {
				open = true;
				line = Lib_String.replace( line, '(', "( " );
				line = Lib_String.replace( line, ')', " )" );
				Lib_Output.out( cr, "    " + line, true );
			}
			else if(open) break;
		}
	}

}
