// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.struct.table;

/**
 * A table: rows of T[] with a fixed width.
 */
public interface I_Table<T> extends Iterable<T[]> {

	int width();

}
