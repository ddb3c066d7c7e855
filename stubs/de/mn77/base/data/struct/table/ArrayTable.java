// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.struct.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import de.mn77.base.data.util.Lib_Compare;

/**
 * Rows of T[] with a fixed width. Each table keeps its own copy of the row arrays given by the caller,
 * of the caller's runtime type, so get(row) returns an array of that type.
 * The width is not checked when rows are added.
 * Positions are 0-based: x = column, y = row.
 */
public class ArrayTable<T> implements I_Table<T> {

	private final int           width;
	private final ArrayList<T[]> rows = new ArrayList<>();


	public ArrayTable(final int width) {
		this.width = width;
	}


	public void add(final T[] row) {
		this.rows.add(Arrays.copyOf(row, row.length));
	}

	@SafeVarargs
	public final void addRow(final T... row) {
		this.add(row);
	}

	/**
	 * New table with new row arrays; the items are shared.
	 */
	public ArrayTable<T> copy() {
		final ArrayTable<T> result = new ArrayTable<>(this.width);
		for(final T[] row : this.rows)
			result.add(row);
		return result;
	}

	public T get(final int x, final int y) {
		return this.rows.get(y)[x];
	}

	public T[] get(final int row) {
		return this.rows.get(row);
	}

	public List<T> getColumn(final int x) {
		final ArrayList<T> result = new ArrayList<>(this.rows.size());
		for(final T[] row : this.rows)
			result.add(row[x]);
		return result;
	}

	public T[] getRow(final int row) {
		return this.rows.get(row);
	}

	public boolean isEmpty() {
		return this.rows.isEmpty();
	}

	@Override
	public Iterator<T[]> iterator() {
		return this.rows.iterator();
	}

	public T[] removeIndex(final int row) {
		return this.rows.remove(row);
	}

	public void reverse() {
		Collections.reverse(this.rows);
	}

	public void set(final int x, final int y, final T value) {
		this.rows.get(y)[x] = value;
	}

	public int size() {
		return this.rows.size();
	}

	/**
	 * Stable sort of the rows. The columns are 1-based and given by priority, a negative column
	 * sorts that column descending. Without columns, all columns are used from left to right.
	 * Cells are compared with Lib_Compare.isGreater.
	 */
	public void sort(int[] columns) {
		if(columns == null || columns.length == 0) {
			columns = new int[this.width];
			for(int i = 0; i < this.width; i++)
				columns[i] = i + 1;
		}
		final int[] cols = columns;
		final Comparator<T[]> comp = (a, b) -> {
			for(final int c : cols) {
				final int x = Math.abs(c) - 1;
				final Object va = a[x];
				final Object vb = b[x];
				int r = Lib_Compare.isGreater(va, vb) ? 1 : Lib_Compare.isGreater(vb, va) ? -1 : 0;
				if(c < 0) r = -r;
				if(r != 0) return r;
			}
			return 0;
		};
		this.rows.sort(comp);
	}

	/**
	 * Shuffles the rows.
	 */
	public void sortRandom() {
		Collections.shuffle(this.rows);
	}

	@Override
	public int width() {
		return this.width;
	}

}
