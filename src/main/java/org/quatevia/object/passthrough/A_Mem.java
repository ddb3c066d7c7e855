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
 * The common part of a variable and a constant: the name, the declared type, and the methods.
 * "=" sets the value, "++" and "--" without argument and the math-lets like "+=" change it,
 * everything else goes on to the value. A name with a trailing '?' may hold nil.
 */
public abstract class A_Mem implements I_Mem {

	protected final String  name;
	protected final boolean nilable;
	protected String        type = null;


	public A_Mem( final String name ) {
		this.name = name;
		// A name like "a?" may hold nil; the '?' stays part of the name, so it is also the key in
		// the environment.
		this.nilable = name.endsWith( "?" );
	}


	@Override
	public I_Object call( final CallRuntime cr ) {
		final String method = cr.call.method;
		// The result is read back after let, so "=" gives the stored value after conversion to the
		// declared type, not the raw argument.
		if( method.equals( "=" ) ) {
			final I_Object value = cr.args( this, I_Object.class )[0];
			this.let( cr, cr, value );
			return this.get( cr );
		}
		// "++" or "--" with an argument goes on to the value, e.g. "++" on a list appends the
		// lists given.
		if( ( method.equals( "++" ) || method.equals( "--" ) ) && cr.call.argCalls.length == 0 ) return this.mChange( cr, method );
		// The trailing '=' is cut off, so "+=" runs "+" and "*=" runs "*" on the current value.
		if( A_Mem.isMathLet( method ) ) return this.mChange( cr, method.substring( 0, method.length() - 1 ) );

		// Every other function acts on the value, so an unset, non-nilable name errors here.
		return this.get( cr ).call( cr );
	}

	@Override
	public boolean equalsLazy( final Object other ) {
		return this.equals( other );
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
	public void initOnce( final CallRuntime cr ) {}

	/**
	 * Null means this can't be ordered; List.sort turns that into the error "Items can't be
	 * compared".
	 */
	@Override
	public Boolean isGreater2( final I_Object other ) {
		return null;
	}

	@Override
	public void setType( final String type, final DebugInfo debug ) {
		// Declaring the same type again is allowed; only a different type fails.
		if( this.type != null && !this.type.equals( type ) ) throw new CodeError( "Type is already set", "<" + this.type + "> " + this.name + " can't be declared as <" + type + ">", debug );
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
	protected I_Object convert( final CallRuntime cr, I_Object value, final String what ) {
		value = Lib_Convert.toValue( cr, value );
		// Nil is checked before any conversion. A name without a declared type takes nil even
		// without '?'.
		if( value == Nil.NIL ) {
			if( this.type != null && !this.nilable ) throw new CodeError( cr, what + " isn't nilable.", "Can't set nil to: " + this.type + " " + this.name );
			return value;
		}
		// Without a declared type the value is stored unchanged.
		if( this.type == null ) return value;
		// Lossless widening first (e.g. Int to Long), then the narrowing of memConvert.
		if( value instanceof I_Atomic ) value = Lib_Convert.toSafeType( cr, (I_Atomic)value, this.type );
		value = Lib_Convert.memConvert( cr, this.type, value.getTypeName(), value );
		return Lib_Type.typeCheck( cr, value, Lib_Type.getName( value ), this.type, what + " " + this.name );
	}

	/**
	 * The value, or nil for a nilable name without value.
	 */
	protected I_Object valueOrNil( final CallRuntime cr, final I_Object value, final String what ) {
		if( value != null ) return value;
		if( this.nilable ) return Nil.NIL;
		throw new CodeError( cr, what + " without value.", "This " + what + " has no allocated value: " + this.name );
	}

	/**
	 * Math-let functions end with '=', like "+=" or "*=". Comparisons don't.
	 */
	private static boolean isMathLet( final String method ) {
		// A lone "=" is not a math-let; call() handles it before this check.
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
	 * Runs the function with the arguments (of the current value of a multi-call) on the current value and stores the result.
	 */
	private I_Object mChange( final CallRuntime cr, final String function ) {
		// Errors like get() when no value is set and the name isn't nilable.
		final I_Object value = this.get( cr );
		final I_Object result = cr.execFunction( value, function, Call.of( cr, cr.getArgs( this ) ) );
		this.let( cr, cr, result );
		return this.get( cr );
	}

}
