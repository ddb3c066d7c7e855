package org.quatevia.model;

import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Result of a call that has already used its block or stream, so the runtime applies nothing more.
 */
public class ExecutedCallResult extends A_Object {

	public final I_Object obj;


	public ExecutedCallResult( final I_Object obj ) {
		this.obj = obj;
	}


	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// Shows the wrapped object, so the wrapper is invisible in output.
		return this.obj.toString( cr, type );
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		// Returning null sends every method on to the common methods of A_Object.
		return null;
	}

}
