// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.struct;

import java.util.ArrayList;

/**
 * A list with a read pointer. next() returns the item at the pointer and moves it on, reset() moves
 * it back to the start. Items stay in the list, so they can be read again after reset().
 */
public class BufferQueue<T> {

	private final ArrayList<T> items   = new ArrayList<>();
	private int                pointer = 0;


	public void add(final T item) {
		this.items.add(item);
	}

	/**
	 * The item returned by the last next(), or null if next() was not called since the last reset().
	 */
	public T current() {
		return this.pointer == 0 ? null : this.items.get(this.pointer - 1);
	}

	/**
	 * True if no unread item is left.
	 */
	public boolean isEmpty() {
		return this.pointer >= this.items.size();
	}

	/**
	 * Throws IndexOutOfBoundsException if no unread item is left.
	 */
	public T next() {
		final T item = this.items.get(this.pointer);
		this.pointer++;
		return item;
	}

	public void reset() {
		this.pointer = 0;
	}

	@Override
	public String toString() {
		return this.items.toString();
	}

}
