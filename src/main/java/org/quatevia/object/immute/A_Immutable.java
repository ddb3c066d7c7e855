package org.quatevia.object.immute;

import org.quatevia.object.A_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Base of the values that never change. The text form doesn't need the runtime.
 */
public abstract class A_Immutable extends A_Object {

	public abstract String toString( STYPE type );

	@Override
	public String toString() {
		return this.toString( STYPE.REGULAR );
	}

	/**
	 * An immutable value formats without runtime state, so the runtime is dropped and only the
	 * style counts.
	 */
	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return this.toString( type );
	}

}
