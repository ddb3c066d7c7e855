// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.struct;

import java.util.ArrayList;

import de.mn77.base.data.struct.sort.I_Sortable;

/**
 * An ArrayList with a few extra members.
 */
public class SimpleList<T> extends ArrayList<T> implements I_List<T>, I_Sortable<T> {

	private static final long serialVersionUID = 1L;


	public SimpleList() {
		super();
	}

	public SimpleList(final int initialCapacity) {
		super(initialCapacity);
	}


	/**
	 * Shallow copy: the list is new, the items are shared.
	 */
	@Override
	public SimpleList<T> copy() {
		final SimpleList<T> result = new SimpleList<>(this.size());
		result.addAll(this);
		return result;
	}

	/**
	 * Removes and returns the item at the index (same as remove(int)).
	 */
	public T removeIndex(final int index) {
		return this.remove(index);
	}

	/**
	 * Sorts in natural order, the items must be Comparable.
	 */
	@Override
	public void sort() {
		this.sort(null);
	}

}
