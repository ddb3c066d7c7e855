package org.quatevia.object.passthrough;

import org.quatevia.error.DebugInfo;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * A named store for a value: a variable or a constant. The value lives in the VarConstEnv of the
 * runtime, the object itself holds only the name and the declared type.
 */
public interface I_Mem extends I_Object {

	/**
	 * The value, an error if none is set (a nilable name gives nil).
	 */
	I_Object get( CallRuntime cr );

	/**
	 * The name as written, including a trailing '?'.
	 */
	String getName();

	/**
	 * Whether the environment holds a value under the name; when false, get() errors unless the
	 * name is nilable.
	 */
	boolean isInitialized( CallRuntime cr );

	/**
	 * Stores the value in the environment of crStore; errors and conversions use crDebug.
	 */
	void let( CallRuntime crStore, CallRuntime crDebug, I_Object value );

	/**
	 * The declared type, e.g. "Int" for "Int a = 5". Every value set later is converted to it.
	 */
	void setType( String type, DebugInfo debug );

}
