package org.quatevia.object.passthrough;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.immute.JMo_Type;
import org.quatevia.object.immute.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Type;

/**
 * A variable. Its value is kept in the VarConstEnv, under the name: set on the nearest level that
 * knows it, else on the current level. A name with a trailing '?' may hold nil.
 * Methods: "=" sets the value, "++" and "--" and the math-lets like "+=" change it, everything
 * else goes on to the value.
 */
public class Var implements I_Mem {

	private final String name;
	private final boolean nilable;
	private String type = null;


	public Var( final String name ) {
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
		if( method.equals( "++" ) || method.equals( "--" ) ) return this.mChange( cr, method );
		if( Var.isMathLet( method ) ) return this.mChange( cr, method.substring( 0, method.length() - 1 ) );

		return this.get( cr ).call( cr );
	}

	@Override
	public boolean equalsLazy( final Object other ) {
		return this.equals( other );
	}

	@Override
	public I_Object get( final CallRuntime cr ) {
		final I_Object value = cr.vce.varGet( this.name );
		if( value == null ) {
			if( this.nilable ) return Nil.NIL;
			throw new CodeError( cr, "Variable without value.", "This Variable has no allocated value: " + this.name );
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
		return "Var";
	}

	@Override
	public void initOnce( final CallRuntime cr ) {}

	@Override
	public boolean isInitialized( final CallRuntime cr ) {
		return cr.vce.varKnown( this.name );
	}

	@Override
	public Boolean isGreater2( final I_Object other ) {
		return null;
	}

	@Override
	public void let( final CallRuntime crStore, final CallRuntime crDebug, I_Object value ) {
		value = Var.convert( crDebug, value, this.type, this.nilable, "Variable", this.name );
		crStore.vce.varSet( this.name, value );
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


	/**
	 * Prepares a value for a variable or constant: the value of a store is taken, nil is checked
	 * and a declared type converts and checks it.
	 */
	static I_Object convert( final CallRuntime cr, I_Object value, final String type, final boolean nilable, final String what, final String name ) {
		value = Lib_Convert.toValue( cr, value );
		if( value == Nil.NIL ) {
			if( type != null && !nilable ) throw new CodeError( cr, what + " isn't nilable.", "Can't set nil to: " + type + " " + name );
			return value;
		}
		if( type == null ) return value;
		// Lossless widening first (e.g. Int to Long), then the narrowing of memConvert.
		if( value instanceof I_Atomic ) value = Lib_Convert.toSafeType( cr, (I_Atomic)value, type );
		value = Lib_Convert.memConvert( cr, type, value.getTypeName(), value );
		return Lib_Type.typeCheck( cr, value, Lib_Type.getName( value ), type, what + " " + name );
	}

	/**
	 * Math-let functions end with '=', like "+=" or "*=". Comparisons don't.
	 */
	static boolean isMathLet( final String method ) {
		if( method.length() < 2 || !method.endsWith( "=" ) ) return false;
		switch( method ) {
			case "==":
			case "!=":
			case "<=":
			case ">=":
			case "===":
			case "!==":
				return false;
			default:
				return true;
		}
	}

	/**
	 * Runs the function on the current value and stores the result.
	 */
	static I_Object change( final CallRuntime cr, final I_Mem mem, final String function ) {
		final I_Object value = mem.get( cr );
		final Call c = new Call( cr.getSurrBlock(), value, function, cr.call.argCalls, cr.getDebugInfo() );
		final I_Object result = cr.copyCall( c, false ).exec( value, false );
		mem.let( cr, cr, result );
		return mem.get( cr );
	}

	private I_Object mChange( final CallRuntime cr, final String function ) {
		return Var.change( cr, this, function );
	}

}
