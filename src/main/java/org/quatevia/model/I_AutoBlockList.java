package org.quatevia.model;

import de.mn77.base.data.struct.SimpleList;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * An object whose content can be handed to an auto-block as a list of items.
 */
public interface I_AutoBlockList {

	/**
	 * The returned items stand for the object's content; cr is the current call.
	 */
	SimpleList<I_Object> autoBlockToList( CallRuntime cr );

}
