package org.quatevia.object.passthrough;

import org.quatevia.error.CodeError;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * A constant: a name that gets its value only once. The value is kept in the VarConstEnv, on the
 * current level. Changing functions like "++" fail in let, because the value is set already.
 */
public class Const extends A_Mem {

	public Const( final String name ) {
		super( name );
	}


	@Override
	public I_Object get( final CallRuntime cr ) {
		// An unset constant errors, unless its name ends with '?'.
		return this.valueOrNil( cr, cr.vce.constGet( this.name ), "Constant" );
	}

	@Override
	public String getTypeName() {
		return "Const";
	}

	@Override
	public boolean isInitialized( final CallRuntime cr ) {
		// True once any value is stored, nil included.
		return cr.vce.constKnown( this.name );
	}

	@Override
	public void let( final CallRuntime crStore, final CallRuntime crDebug, final I_Object value ) {
		// Checked before conversion, so a second set fails with "already set", also for "++" or
		// "+=".
		if( crStore.vce.constKnown( this.name ) ) throw new CodeError( crDebug, "Constant is already set.", "The value of a constant can't be changed: " + this.name );
		crStore.vce.constSet( this.name, this.convert( crDebug, value, "Constant" ) );
	}

}
