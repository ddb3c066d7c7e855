/*
 * Declares access with several arguments read from argOffset onward: sequenceDeepGet returns the
 * object found, and sequenceDeepSet stores the given value there.
 */
package org.quatevia.object.struct;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public interface I_DeepGetSet {

	/** @return Zielobjekt */
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] args, final int argOffset, final boolean lazy);

	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] args, final int argOffset, final I_Object value, final boolean lazy);

}
