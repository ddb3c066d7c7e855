package org.quatevia.object.magic.con;

import de.mn77.base.data.datetime.MTime;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.sys.MOut;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Output;

public class MagicDebug extends A_MagicConst {

	/**
	 * This ID is also the constant's name, so it renders as "__DEBUG".
	 */
	public static final String id = "DEBUG";
	/**
	 * Sets the width of the dash separator printed by line and trace.
	 */
	private static final int LINE_LENGTH = 64;


	@Override
	public String getName() {
		return id;
	}

	@SuppressWarnings("fallthrough")
	@Override
	protected I_Object call2( final CallRuntime cr, final String m ) {
		// Each known method prints and then returns this, so calls can be chained. Unknown names
		// fall to null.
		switch( m ) {
			case "trace":
				this.mTrace( cr );
				return this;
			case "line":
				// line and vce accept no arguments.
				cr.argsNone();
				this.iPrint( cr, Lib_String.sequence( '-', LINE_LENGTH ) );
				return this;
			case "vce":
				cr.argsNone();
				this.iPrint( cr, cr.vce.toString() );
				return this;
			case "note":
				// note requires exactly one Str argument and prints its raw text.
				final String t = cr.arg( this, JMo_Str.class ).rawString();
				this.iPrint( cr, t );
				return this;
			default:
				return null;
		}
	}

	/**
	 * The timestamp is taken once, so every printed line shares it. For example, iPrint(cr, "a")
	 * builds "<time> | a", a newline, and then "<time> |   @ <debug info>".
	 */
	private void iPrint( final CallRuntime cr, final String... lines ) {
		final String intro = new MTime().toString() + " | ";
		final StringBuilder sb = new StringBuilder();
		for( final String s : lines ) {
			sb.append( intro );
			sb.append( s );
			sb.append( '\n' );
		}
		sb.append( intro );
		sb.append( "  @ " );
		sb.append( cr.getDebugInfo().toString() );
		Lib_Output.out( cr.getApp(), sb.toString(), true );
	}

	/**
	 * trace accepts no arguments. MOut.trace runs before the separator line and the position are
	 * printed.
	 */
	private void mTrace( final CallRuntime cr ) {
		cr.argsNone();
		MOut.trace();
		this.iPrint( cr, Lib_String.sequence( '-', LINE_LENGTH ) );
	}

}
