package org.quatevia.object.pseudo;

import org.quatevia.model.Function;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Leaves blocks early: NEXT ends the current lap of a loop, BREAK ends the loop, RETURN ends the
 * function. It carries the result value.
 */
public class Return extends A_Object {

	/**
	 * Ordered by reach: NEXT ends one lap, BREAK one loop, RETURN the function.
	 */
	public enum LEVEL {
		NEXT,
		BREAK,
		RETURN
	}


	private final LEVEL    level;
	private final I_Object value;
	private final Function function; // The function a RETURN ends, or null


	public Return( final LEVEL level, final I_Object value ) {
		// No function is bound to this Return.
		this( level, value, null );
	}

	public Return( final LEVEL level, final I_Object value, final Function function ) {
		this.level = level;
		// A null value becomes nil, so get() never gives null.
		this.value = value == null ? Nil.NIL : value;
		this.function = function;
	}


	/**
	 * The carried value.
	 */
	public I_Object get() {
		return this.value;
	}

	public Function getFunction() {
		return this.function;
	}

	public LEVEL getLevel() {
		return this.level;
	}

	/**
	 * What a loop returns when this Return ends it: the value for NEXT and BREAK. A RETURN
	 * leaves the loop as it is, so it goes on to the function.
	 */
	public I_Object getLoopResult() {
		// A RETURN gives itself, so each loop it passes through ends and hands it on until the
		// function takes it.
		return this.level == LEVEL.RETURN ? this : this.value;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return "Return(" + this.level.name() + "," + this.value.toString( cr, STYPE.IDENT ) + ")";
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		return null;
	}

}
