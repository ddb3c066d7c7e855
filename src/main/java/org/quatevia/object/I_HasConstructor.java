package org.quatevia.object;

import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;

/**
 * An object with a constructor that runs before each of its calls. A non-null Return ends the
 * call at once.
 */
public interface I_HasConstructor {

	/**
	 * Runs before each call; null lets the call go on.
	 */
	Return constructor( CallRuntime cr );

}
