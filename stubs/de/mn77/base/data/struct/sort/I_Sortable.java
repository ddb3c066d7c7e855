// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.struct.sort;

public interface I_Sortable<T> extends Iterable<T> {

	/**
	 * Sorts in natural order.
	 */
	void sort();

}
