package org.quatevia.model;

import org.quatevia.error.CodeError;
import org.quatevia.error.ReturnException;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.Instance;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Type;

/**
 * A function of a script type. It has one or more names, parameters (maybe with default values),
 * an optional return type and a block as body. A one-line function has only one call as body. A
 * control function may take a block at the call. The result is the one of 'func.return(value)',
 * else the result of the last call of the body.
 */
public class Function extends A_Object {

	private final String[]      names;
	private final FunctionPar[] pars;
	private final String        returnType;
	private final boolean       control;
	private final Block         block;
	private boolean             oneLine = false;


	/**
	 * @param returnType - the type of the result, or null for any
	 * @param control    - true, if the function may take a block
	 */
	public Function( final Type type, final String[] names, final FunctionPar[] pars, final String returnType, final boolean control ) {
		this.names = names;
		this.pars = pars == null ? new FunctionPar[0] : pars;
		this.returnType = returnType;
		this.control = control;
		// The type may be null. Then null is passed as the third block argument.
		this.block = new Block( type, this, type == null ? null : type.getBlock() );
	}


	/**
	 * Runs this function for the instance with the arguments of the call of cr. The body runs on
	 * a new level under the main environment of the instance.
	 */
	public I_Object exec( final CallRuntime cr, final Instance inst ) {
		// The argument count must lie between the parameters without a default and all parameters.
		// For (a, b=1, c=2) that is 1 to 3 arguments.
		Lib_Error.ifArgs( cr.argCount(), FunctionPar.countNeeded( this.pars ), this.pars.length, cr, inst );

		final CallRuntime crFunc = cr.copyVCE( inst, inst.getMainEnv(), false ).copyFunction( cr );

		for( int i = 0; i < this.pars.length; i++ ) {
			// Each value is converted and type-checked before it is stored, so the body only sees
			// values that fit the parameter type.
			final I_Object value = cr.getArgAdvance( crFunc, inst, i, this.pars, true, null );
			this.pars[i].set( crFunc.vce, Function.checkParType( cr, value, this.pars[i] ) );
		}

		I_Object result;
		try {
			result = this.block.exec( crFunc, inst );
			// If an empty body gives back the instance, the function gives nil instead.
			if( result == inst && this.block.isEmpty() ) result = Nil.NIL;
		}
		catch( final ReturnException e ) {
			final Return ret = e.get();
			// A return of the function, in which a block given to this one is written, goes on to it.
			if( ret.getFunction() != null && ret.getFunction() != this ) throw e;
			// The return has no target function, or it targets this one, so it ends here with its
			// value.
			result = ret.get();
		}
		// A variable of the function must be read in the function.
		result = Lib_Convert.toValue( crFunc, result );

		// Without a declared return type, any result passes unchecked.
		if( this.returnType == null ) return result;
		// A trailing '?' allows nil. "Int?" is checked as "Int" with nil allowed.
		return Function.iCheckType( cr, result, this.returnType.replace( "?", "" ), this.returnType.endsWith( "?" ), "Result of function " + this.names[0] );
	}

	public Block getBlock() {
		return this.block;
	}

	public String[] getNames() {
		return this.names;
	}

	public boolean hasControl() {
		return this.control;
	}

	public boolean isOneLine() {
		return this.oneLine;
	}

	/**
	 * Makes this a one-line function: the call is its whole body and gives the result.
	 */
	public void setOneLine( final Call call ) {
		this.oneLine = true;
		this.block.add( call );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE stype ) {
		final StringBuilder sb = new StringBuilder();
		sb.append( "::" );
		sb.append( this.names[0] );
		sb.append( '(' );
		for( int i = 0; i < this.pars.length; i++ ) {
			if( i > 0 ) sb.append( ',' );
			sb.append( this.pars[i].toString() );
		}
		sb.append( ')' );
		if( this.returnType != null ) sb.append( this.returnType );
		return sb.toString();
	}

	@Override
	public String toString() {
		return this.toString( null, STYPE.REGULAR );
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "name":
				cr.argsNone();
				return new JMo_Str( this.names[0] );
			case "return":
				final I_Object[] args = cr.argsFlex( this, 0, 1 );
				// Return ends the body through an exception, which exec catches. With no argument
				// the result is nil.
				throw new ReturnException( new Return( Return.LEVEL.RETURN, args.length == 0 ? Nil.NIL : args[0], this ) );
			case "pass": // a control function runs the block of its call, with the argument as "it"
				final I_Object[] pass = cr.argsFlex( this, 0, 1 );
				// If the outer function runtime or its call block is missing, there is nothing to
				// pass, and that is an error.
				final Block callBlock = cr.funcOutside == null ? null : cr.funcOutside.getCallBlock();
				if( callBlock == null ) throw new CodeError( cr, "No block to pass", "The call of this function has no block: " + this.names[0] );
				// The block runs in the outer function's runtime, with the argument, or nil, as
				// its value.
				return callBlock.exec( cr.funcOutside, pass.length == 0 ? Nil.NIL : pass[0] );
			default:
				return null;
		}
	}

	/**
	 * Converts the value to the type of the parameter and checks it.
	 */
	public static I_Object checkParType( final CallRuntime cr, final I_Object value, final FunctionPar par ) {
		// A parameter whose name ends with '?' accepts nil.
		return Function.iCheckType( cr, value, par.type, par.name.endsWith( "?" ), "Parameter " + par.name );
	}

	/**
	 * @param type - the type name, or null for any
	 */
	private static I_Object iCheckType( final CallRuntime cr, I_Object value, final String type, final boolean nilable, final String what ) {
		value = Lib_Convert.toValue( cr, value );
		// With no type, any value passes. Nil passes only when nilable. The nil checks come before
		// memConvert, so nil is never converted.
		if( type == null || value == Nil.NIL && nilable ) return value;
		if( value == Nil.NIL ) throw new CodeError( cr, what + " isn't nilable.", "Can't set nil to: <" + type + ">" );
		// The value is converted first, so the type check sees the converted value and its type
		// name.
		value = Lib_Convert.memConvert( cr, type, value.getTypeName(), value );
		return Lib_Type.typeCheck( cr, value, Lib_Type.getName( value ), type, what );
	}

}
