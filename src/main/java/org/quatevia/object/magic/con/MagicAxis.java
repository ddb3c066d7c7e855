/*
 * Wraps one AXIS value as a magic constant whose name is the axis text followed by "_AXIS". Any
 * method call on it is refused.
 */
package org.quatevia.object.magic.con;

import de.mn77.base.data.constant.AXIS;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public class MagicAxis extends A_MagicConst {

	private final AXIS axis;


	public MagicAxis( final AXIS axis ) {
		this.axis = axis;
	}

	public AXIS get() {
		return this.axis;
	}

	@Override
	public String getName() {
		// For an axis that prints as "X", the name is "X_AXIS", and toString renders "__X_AXIS".
		final StringBuilder sb = new StringBuilder();
		sb.append( this.axis.toString() );
		sb.append( '_' );
		sb.append( "AXIS" );
		return sb.toString();
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String m ) {
		throw Lib_Error.notAllowed( cr );
	}

}
