/*
 * Evaluates constructor argument calls once, on the first init, converting variables to their
 * values; every later init returns the same cached array.
 */
package org.quatevia.model;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

/**
 * Any number of constructor arguments, evaluated once at init. Variables give their values.
 */
public class VarArgsCallBuffer {

	private final Call[] calls;
	private I_Object[]   values = null;


	public VarArgsCallBuffer( final Call[] calls ) {
		this.calls = calls == null ? Call.EMPTY : calls;
	}


	public I_Object[] init( final CallRuntime cr, final I_Object stream ) {
		// values stays null until the first init, so the calls run once even if the stream given
		// later differs.
		if( this.values == null ) {
			final I_Object[] result = I_Object.array( this.calls.length );
			for( int i = 0; i < this.calls.length; i++ )
				result[i] = Lib_Convert.toValue( cr, cr.execInit( this.calls[i], stream ) );
			this.values = result;
		}
		return this.values;
	}

}
