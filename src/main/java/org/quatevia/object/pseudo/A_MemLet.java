package org.quatevia.object.pseudo;

import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.I_Mem;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Hands a variable or constant itself to a function, so the function can set it (e.g. each
 * value of a loop), instead of handing its value.
 */
public abstract class A_MemLet<T extends I_Mem> extends A_Object {

	private final T mem;


	public A_MemLet( final T mem ) {
		this.mem = mem;
	}


	public T getMem() {
		return this.mem;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// Shown as the name with a leading ':', e.g. ":a".
		return ":" + this.mem.getName();
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		// No function is handled here; the object only carries the name.
		return null;
	}

}
