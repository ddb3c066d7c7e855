// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.struct;

public interface I_Collection<T> extends I_Iterable<T> {

	/**
	 * Shallow copy: a new collection that shares the items.
	 */
	I_Collection<T> copy();

}
