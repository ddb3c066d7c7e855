/*
 * Wraps one POSITION value as a magic constant named by that position's text. Method calls are
 * refused with a not-allowed error, so the value is reachable only through get.
 */
package org.quatevia.object.magic.con;

import de.mn77.base.data.constant.position.POSITION;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public class MagicPosition extends A_MagicConst {

	private final POSITION pos;


	public MagicPosition( final POSITION pos ) {
		this.pos = pos;
	}

	public POSITION get() {
		return this.pos;
	}

	@Override
	public String getName() {
		return this.pos.toString();
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String m ) {
		throw Lib_Error.notAllowed( cr );
	}

}
