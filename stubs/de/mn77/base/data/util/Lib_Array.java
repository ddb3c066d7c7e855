// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.util;

import java.util.HashSet;
import java.util.Objects;

/**
 * Helpers for arrays.
 */
public class Lib_Array {

	/**
	 * True if the array holds an item equal to v.
	 */
	public static <T> boolean contains(final T[] arr, final T v) {
		for(final T item : arr)
			if(Objects.equals(item, v))
				return true;
		return false;
	}

	/**
	 * The first value that occurs a second time, or null if all values are unique.
	 */
	public static Integer getNextDuplicate(final int[] arr) {
		final HashSet<Integer> seen = new HashSet<>();
		for(final int i : arr)
			if(!seen.add(i))
				return i;
		return null;
	}

	/**
	 * Index of the first item equal to v (value first, then the array), or -1.
	 */
	public static int indexOf(final Object v, final Object[] arr) {
		for(int i = 0; i < arr.length; i++)
			if(Objects.equals(arr[i], v))
				return i;
		return -1;
	}

	/**
	 * All ints from 'from' to 'to', both included. Empty if to < from.
	 */
	public static int[] intRange(final int from, final int to) {
		if(to < from)
			return new int[0];
		final int[] result = new int[to - from + 1];
		for(int i = 0; i < result.length; i++)
			result[i] = from + i;
		return result;
	}

	/**
	 * Reverses the array in place.
	 */
	public static void reverse(final Object[] arr) {
		for(int i = 0, j = arr.length - 1; i < j; i++, j--) {
			final Object buffer = arr[i];
			arr[i] = arr[j];
			arr[j] = buffer;
		}
	}

	/**
	 * Gnome sort in place.
	 *
	 * @param descending - true: biggest value first; false: smallest value first
	 */
	public static void sortGnome(final int[] arr, final boolean descending) {
		int pos = 0;
		while(pos < arr.length)
			if(pos == 0 || (descending ? arr[pos - 1] >= arr[pos] : arr[pos - 1] <= arr[pos]))
				pos++;
			else {
				final int buffer = arr[pos];
				arr[pos] = arr[pos - 1];
				arr[pos - 1] = buffer;
				pos--;
			}
	}

}
