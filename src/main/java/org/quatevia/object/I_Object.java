package org.quatevia.object;

import org.quatevia.object.immute.JMo_Type;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Every value a script can work with.
 */
public interface I_Object extends I_ObjectToString {

	/**
	 * One shared zero-length array; array(0) returns this instance instead of a new one.
	 */
	I_Object[] EMPTY = new I_Object[0];


	/**
	 * Never null: len 0 gives the shared EMPTY, any other len a fresh array of nulls.
	 */
	static I_Object[] array( final int len ) {
		return len == 0 ? I_Object.EMPTY : new I_Object[len];
	}


	/**
	 * Executes the method of cr.call on this object.
	 */
	I_Object call( CallRuntime cr );

	/**
	 * Compares by value where the type allows a looser match, e.g. a Str with the text of a Time.
	 */
	boolean equalsLazy( Object other );

	JMo_Type getType( CallRuntime cr );

	/**
	 * The script type name, e.g. "Int" for JMo_Int.
	 */
	String getTypeName();

	/**
	 * Runs init the first time only; the runtime calls it on every execution.
	 */
	void initOnce( CallRuntime cr );

	/**
	 * True if this is greater than the other object, null if both are not comparable.
	 */
	Boolean isGreater2( I_Object other );

	@Override
	String toString( CallRuntime cr, STYPE type );

}
