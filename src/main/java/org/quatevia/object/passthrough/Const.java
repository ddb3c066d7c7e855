package org.quatevia.object.passthrough;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.JMo_Type;
import org.quatevia.object.immute.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * A constant: a name that gets its value only once. The value is kept in the VarConstEnv, on the
 * current level. Every method but "=" goes on to the value.
 */
public class Const implements I_Mem {

	private final String name;
	private final boolean nilable;
	private String type = null;


	public Const( final String name ) {
		this.name = name;
		this.nilable = name.endsWith( "?" );
	}


	@Override
	public I_Object call( final CallRuntime cr ) {
		final String method = cr.call.method;
		if( method.equals( "=" ) ) {
			final I_Object value = cr.args( this, I_Object.class )[0];
			this.let( cr, cr, value );
			return this.get( cr );
		}
		// Changing functions fail in let, because the value is set already.
		if( method.equals( "++" ) || method.equals( "--" ) ) return Var.change( cr, this, method );
		if( Var.isMathLet( method ) ) return Var.change( cr, this, method.substring( 0, method.length() - 1 ) );

		return this.get( cr ).call( cr );
	}

	@Override
	public boolean equalsLazy( final Object other ) {
		return this.equals( other );
	}

	@Override
	public I_Object get( final CallRuntime cr ) {
		final I_Object value = cr.vce.constGet( this.name );
		if( value == null ) {
			if( this.nilable ) return Nil.NIL;
			throw new CodeError( cr, "Constant without value.", "This Constant has no allocated value: " + this.name );
		}
		return value;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public JMo_Type getType( final CallRuntime cr ) {
		return this.get( cr ).getType( cr );
	}

	@Override
	public String getTypeName() {
		return "Const";
	}

	@Override
	public void initOnce( final CallRuntime cr ) {}

	@Override
	public boolean isInitialized( final CallRuntime cr ) {
		return cr.vce.constKnown( this.name );
	}

	@Override
	public Boolean isGreater2( final I_Object other ) {
		return null;
	}

	@Override
	public void let( final CallRuntime crStore, final CallRuntime crDebug, I_Object value ) {
		if( crStore.vce.constKnown( this.name ) ) throw new CodeError( crDebug, "Constant is already set.", "The value of a constant can't be changed: " + this.name );
		value = Var.convert( crDebug, value, this.type, this.nilable, "Constant", this.name );
		crStore.vce.constSet( this.name, value );
	}

	@Override
	public void setType( final String type, final DebugInfo debug ) {
		this.type = type;
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return this.name;
	}

}
