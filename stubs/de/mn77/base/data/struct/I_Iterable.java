// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.struct;

/**
 * Iterable with index access.
 */
public interface I_Iterable<T> extends Iterable<T> {

	int size();

	T get(int index);

}
