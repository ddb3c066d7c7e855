package org.quatevia.object.immute;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * The empty value "nil". Only the single instance NIL exists.
 */
public class Nil extends A_Immutable {

	public static final Nil NIL = new Nil();


	/**
	 * Private, so NIL stays the only instance and identity checks against it hold.
	 */
	private Nil() {}


	@Override
	public String toString( final STYPE type ) {
		return "nil";
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		return null;
	}

}
