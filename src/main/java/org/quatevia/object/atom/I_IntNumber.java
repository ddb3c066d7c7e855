/*
 * Integer numbers that can also give their value as an int.
 */
package org.quatevia.object.atom;

import org.quatevia.runtime.CallRuntime;

public interface I_IntNumber extends I_Number {

	int rawInt( CallRuntime cr );

	@Override
	long rawLong( CallRuntime cr );

}
