package org.quatevia.object.atom;

import org.quatevia.runtime.CallRuntime;

public interface I_Number extends I_Atomic {

	/**
	 * Takes no CallRuntime, unlike rawLong, so it can be read without a runtime.
	 */
	double rawDouble();

	/**
	 * Decimal places are cut off.
	 */
	long rawLong( CallRuntime cr );

}
