package org.quatevia.object;

import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Anything that can render itself in one of the text forms. The CallRuntime may be null.
 */
public interface I_ObjectToString {

	/**
	 * Implementations must handle a null cr and every STYPE.
	 */
	String toString( CallRuntime cr, STYPE type );

}
