/*
 * A named magic constant whose value comes from a call. The call is evaluated on the first get,
 * and the buffered result is returned afterwards. The init flag decides which of the two paths get
 * takes.
 */
package org.quatevia.object.magic.con;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.magic.I_MagicGet;
import org.quatevia.object.magic.I_MagicReplace;
import org.quatevia.runtime.CallRuntime;

public class MagicConstSelf extends A_MagicConst implements I_MagicReplace, I_MagicGet {

	private final String     name;
	private final ArgCallBuffer arg;
	/**
	 * This stays false until the first get.
	 */
	private boolean          init = false;


	public MagicConstSelf( final String name, final Call arg ) {
		this.name = name;
		this.arg = new ArgCallBuffer( 0, arg );
	}


	@Override
	public I_Object get( final CallRuntime cr ) {
		if( this.init )
			return this.arg.get();
		// The flag is set before evaluating, so every later get only reads the buffer. The
		// buffer's init receives Nil and A_Immutable.class.
		this.init = true;
		return this.arg.init( cr, Nil.NIL, A_Immutable.class );
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String m ) {
		return null;
	}

}
