package org.quatevia.model;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * One constructor argument, kept as a Call until the object is initialized. The first init
 * evaluates and checks it, later calls return the stored value.
 */
public class ArgCallBuffer {

	private final int  argIdx;
	private final Call call;
	private I_Object   value = null;


	public ArgCallBuffer( final int argIdx, final Call call ) {
		this.argIdx = argIdx;
		this.call = call;
	}


	/**
	 * The value, or null before init.
	 */
	public I_Object get() {
		return this.value;
	}

	/**
	 * A null type accepts any value.
	 */
	@SuppressWarnings( "unchecked" )
	public <T> T init( final CallRuntime cr, final I_Object stream, final Class<T> type ) {
		// The call runs only on the first init. A later init returns the stored value without
		// checking it against the new type.
		if( this.value == null ) {
			final I_Object raw = cr.execInit( this.call, stream );
			this.value = cr.instanceArgType( this.argIdx, raw, type );
		}
		// The cast is unchecked, so a wrong T fails only where the result is used.
		return (T)this.value;
	}

	/**
	 * Like init, the value must be one of the types.
	 */
	public I_Object initExt( final CallRuntime cr, final I_Object stream, final Class<?>... types ) {
		if( this.value == null ) {
			final I_Object raw = cr.execInit( this.call, stream );
			this.value = cr.instanceArgTypeExt( this.argIdx, raw, types );
		}
		return this.value;
	}

	@Override
	public String toString() {
		// Before init this shows the source of the call, after init the value.
		return this.value != null ? this.value.toString() : this.call.toString();
	}

	public String toString( final CallRuntime cr, final STYPE type ) {
		return this.value != null ? this.value.toString( cr, type ) : this.call.toString( cr, type );
	}

}
