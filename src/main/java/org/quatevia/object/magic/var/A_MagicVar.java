/*
 * Base for magic variables. The text form is the subclass ID, init does nothing, and method calls
 * are refused unless a subclass overrides call2. The constructor flag is exposed only through
 * withoutDot.
 */
package org.quatevia.object.magic.var;

import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public abstract class A_MagicVar extends A_Object {

	/**
	 * The flag is fixed at construction and never changes.
	 */
	private final boolean allowWithoutDot;


	public A_MagicVar( final boolean allowWithoutDot ) {
		this.allowWithoutDot = allowWithoutDot;
	}


	abstract public String getID();

	@Override
	public final void init( final CallRuntime cr ) {}

	@Override
	public final String toString() {
		return getID();
	}

	public final boolean withoutDot() {
		return allowWithoutDot;
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String m ) {
		throw Lib_Error.notAllowed( cr );
	}

}
