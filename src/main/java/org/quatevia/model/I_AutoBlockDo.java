package org.quatevia.model;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * An object that runs the block below it without a method, e.g. an Int counts up.
 */
public interface I_AutoBlockDo {

	/**
	 * cr is the runtime of the call that carries the block.
	 */
	I_Object autoBlockDo( CallRuntime cr );

}
