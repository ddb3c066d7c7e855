package org.quatevia.object.pseudo;

import org.quatevia.model.Call;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * A function handed over as an argument, to be run later with other arguments, e.g. as the test
 * of each value.
 */
public class FuncLet extends A_Object {

	private final I_Object object;
	private final String   function;


	/**
	 * @param object
	 *            The object that gets the call, null for the current instance.
	 */
	public FuncLet( final I_Object object, final String function ) {
		this.object = object;
		this.function = function;
	}


	/**
	 * Runs the function on a new variable level with the one argument.
	 */
	public I_Object eachExec( final CallRuntime cr, final I_Object it ) {
		// The one value becomes the only argument of the call.
		final Call[] args = { new Call( cr, it ) };
		final I_Object target = this.iTarget( cr );
		// Built in the surrounding block with the caller's debug info, so errors point at the
		// calling line.
		final Call c = new Call( cr.getSurrBlock(), target, this.function, args, cr.getDebugInfo() );
		return cr.copyCall( c, true ).exec( target, false );
	}

	/**
	 * Runs the function with the arguments of the call of cr.
	 */
	public I_Object exec( final CallRuntime cr ) {
		final I_Object target = this.iTarget( cr );
		// The argument calls of cr are handed on as they are, not as values.
		return cr.execFunction( target, this.function, cr.call.argCalls );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// Without an object only "::" and the function name are shown.
		final String obj = this.object == null ? "" : this.object.toString( cr, STYPE.IDENT );
		return obj + "::" + this.function;
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		return null;
	}

	private I_Object iTarget( final CallRuntime cr ) {
		// Resolved on every run, so a null object means the instance of that runtime.
		return this.object != null ? this.object : cr.instance;
	}

}
