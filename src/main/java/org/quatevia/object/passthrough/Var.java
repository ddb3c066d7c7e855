package org.quatevia.object.passthrough;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * A variable. Its value is kept in the VarConstEnv, under the name: set on the nearest level that
 * knows it, else on the current level.
 */
public class Var extends A_Mem {

	public Var( final String name ) {
		super( name );
	}


	@Override
	public I_Object get( final CallRuntime cr ) {
		return this.valueOrNil( cr, cr.vce.varGet( this.name ), "Variable" );
	}

	@Override
	public String getTypeName() {
		return "Var";
	}

	@Override
	public boolean isInitialized( final CallRuntime cr ) {
		// True once any value is stored under the name, nil included.
		return cr.vce.varKnown( this.name );
	}

	@Override
	public void let( final CallRuntime crStore, final CallRuntime crDebug, final I_Object value ) {
		// No "already set" check, so every let replaces the value; varSet picks the level.
		crStore.vce.varSet( this.name, this.convert( crDebug, value, "Variable" ) );
	}

}
