/*
 * Wraps an ArrayTable of I_Object cells as a script-level table with a fixed column count,
 * optional atomic column titles and row-based access. A table either adopts an existing ArrayTable
 * or buffers calls for width, row count and fill value, which init evaluates to build the table;
 * with the Call constructors, tab stays null until init runs. Script methods reach call3, which
 * dispatches by name to the m-prefixed helpers. Rows usually reach scripts as JMo_List values from
 * iToList, or as JMo_Map values from iToMap. Positions are 1-based and resolved by
 * Lib_Sequence.realPosition; lazy setters may append rows filled with Nil but never add columns.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.convert.ConvertArray;
import de.mn77.base.data.convert.ConvertString;
import de.mn77.base.data.struct.I_Series;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.util.Lib_Array;
import de.mn77.base.error.Err;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.quatevia.error.RuntimeError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ExecutedCallResult;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.I_AutoBlockList;
import org.quatevia.object.I_Object;
import org.quatevia.object.JMo_RegEx;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.I_IntNumber;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_Sequence;
import org.quatevia.util.Lib_Table;
import org.quatevia.util.Lib_TableStyle;
import org.quatevia.util.Lib_Type;

public class JMo_Table extends A_Sequence implements I_AutoBlockDo, I_AutoBlockList {

	/**
	 * Rows of cells, all of the same width. It is null between the Call constructors and init.
	 */
	private ArrayTable<I_Object>	tab;
	/**
	 * Buffered constructor arguments at positions 0, 1 and 2. All three are null when an existing
	 * table is passed in. Only width is set by the one-argument constructor, so rows and fill may
	 * be null.
	 */
	private final ArgCallBuffer		width, rows, fill;
	/**
	 * Null means the table has no titles. When set through setTitles, its length equals the table
	 * width.
	 */
	private I_Atomic[]				titles	= null;


	/**
	 * Pass existing table
	 */
	public JMo_Table(final ArrayTable<I_Object> init_tab) {
		// The table is used as given, so init returns at once because width is null.
		this.tab = init_tab;
		this.width = null;
		this.rows = null;
		this.fill = null;
	}

	/**
	 * Create a table object with a known width
	 */
	public JMo_Table(final Call width) {
		// The table is created later by init from the evaluated width.
		this.width = new ArgCallBuffer(0, width);
		this.rows = null;
		this.fill = null;
	}

	/**
	 * Create a table with a known size
	 */
	public JMo_Table(final Call width, final Call rows, final Call fill) {
		// Argument indexes 0, 1 and 2 match the order of width, row count and fill in the script
		// call.
		this.width = new ArgCallBuffer(0, width);
		this.rows = new ArgCallBuffer(1, rows);
		this.fill = new ArgCallBuffer(2, fill);
	}


	/**
	 * Runs the attached block or stream once per row, passing each row as a list. It shares its
	 * loop logic with the each method.
	 */
	@Override
	public I_Object autoBlockDo(final CallRuntime cr) {
		// For-Loop over rows without each
		return this.mEach(cr, false);
	}

	/**
	 * Builds one JMo_List per row. The result has as many entries as the table has rows; each
	 * entry holds that row's cells in column order.
	 */
	@Override
	public SimpleList<I_Object> autoBlockToList(final CallRuntime cr) {
		final SimpleList<I_Object> result = new SimpleList<>(this.tab.size());

		for(final I_Object[] tabRow : this.tab) {
			final SimpleList<I_Object> rowList = ConvertArray.toSimpleList(tabRow);
			result.add(new JMo_List(rowList));
		}
		return result;
	}


	/**
	 * Tables are equal when their dimensions match, every cell is equal position by position, and
	 * their titles match. Titles match when both are null, or when they have the same length and
	 * equal entries. A table with titles never equals an otherwise identical table without them.
	 */
	@Override
	public boolean equals(final Object obj) {
		if(!(obj instanceof JMo_Table))
			return false;

		final ArrayTable<I_Object> other = ((JMo_Table)obj).tab;
		if(this.tab.size() != other.size() || this.tab.width() != other.width())
			return false;
		for(int y = 0; y < this.tab.size(); y++)
			for(int x = 0; x < this.tab.width(); x++)
				if(!this.tab.get(x, y).equals(other.get(x, y)))
					return false;

		// Cells are compared before titles, so a title mismatch is found only after all cells
		// matched.
		final I_Object[] otherTitles = ((JMo_Table)obj).titles;
		if(this.titles == null) {
			if(otherTitles == null)
				return true;
			return false;
		}
		if(otherTitles == null || this.titles.length != otherTitles.length)
			return false;

		for(int i = 0; i < this.titles.length; i++) {
			if(!this.titles[i].equals(otherTitles[i]))
				return false;
		}
		return true;
	}

	@Override
	public boolean equalsLazy(final Object obj) { return this.equals(obj); }

	/**
	 * Throws Err.impossible on every call. Row data is reached through getInternalObject.
	 */
	@Override
	public I_Series<? extends I_Object> getInternalCollection() {
		throw Err.impossible();
	}

	/**
	 * Returns the same titles array as getTitles, not a copy, and it may be null.
	 */
	public I_Object[] getInternalColumnNames() { return this.titles; }

	public ArrayTable<I_Object> getInternalObject() { return this.tab; }

	public I_Object[] getTitles() { return this.titles; }


	/**
	 * Does nothing for a table built from an existing ArrayTable. Otherwise it evaluates the
	 * width, which must be at least 1, and creates the empty table. With the three-argument
	 * constructor it then appends the requested number of rows. Every cell of those rows holds the
	 * same fill object. For example, width 2, rows 3 and fill 0 give three rows of two zeros.
	 */
	@Override
	public void init(final CallRuntime cr) {
		if(this.width == null)
			return;
		this.width.init(cr, this, I_IntNumber.class);

		// The table must still be unset at this point; a table that is already present is reported
		// through Err.invalid.
		if(this.tab != null)
			Err.invalid(this.tab);

		final int w = Lib_Convert.toInt(cr, this.width.get());
		if(w < 1)
			throw new RuntimeError(cr, "Invalid table width", "Minimum amount of columns is 1, but got " + w);
		this.tab = new ArrayTable<>(w);

		if(this.rows == null)
			return;
		final int r = Lib_Convert.toInt(cr, this.rows.init(cr, this, I_IntNumber.class));
		// Passing null as the type lets the fill value be any object.
		final I_Object fill = this.fill.init(cr, this, null);
		for(int ir = 0; ir < r; ir++) {
			final I_Object[] row = I_Object.array(w);
			for(int iw = 0; iw < w; iw++)
				row[iw] = fill;
			this.tab.add(row);
		}
	}

	/**
	 * Line-Number (1, 2, 3...)
	 */
	@Override
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy) {
		// Only the first key selects a row. Any further keys are handed to the row, wrapped as a
		// new list, with offset plus one, so the second key indexes a column inside that row.
		final I_IntNumber oi = cr.argType(keys[offset], I_IntNumber.class);
		final int i = Lib_Convert.toInt(cr, oi);

		final int pos = Lib_Sequence.realPosition(cr, i, this.tab.size(), lazy);
		// In lazy mode, an unresolved position gives Nil instead of an error.
		if(pos == -1 || pos > this.tab.size())
			if(lazy)
				return Nil.NIL;
			else
				Lib_Error.ifNotBetween(cr, 1, this.tab.size(), pos, "position in list");

		if(offset == keys.length - 1) {
			final I_Object[] it = this.tab.get(pos - 1);
			// The returned list is built from the row's cells, so it is a separate list from the
			// stored row.
			return this.iToList(it);
		}
		else {
			final I_Object[] it = this.tab.get(pos - 1);
			final I_Object deeper = this.iToList(it);
			if(deeper instanceof A_Sequence)
				return ((A_Sequence)deeper).sequenceDeepGet(cr, keys, offset + 1, lazy);
			throw new RuntimeError(cr, "Invalid type of item.", "Item " + (offset + 1) + " isn't a sequence, so I can't go into it!");
		}
	}

	@Override
	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy) {
		// The first key selects the row. In lazy mode, rows of Nil are appended until realPosition
		// can resolve the wanted row. A single key replaces the whole row with a list of exactly
		// table-width items. A second key selects a column; with more keys, the cell must itself
		// be a sequence and receives the rest of the path from offset plus two.
		final I_IntNumber oiy = cr.argType(keys[offset], I_IntNumber.class);
		final int wantedY = Lib_Convert.toInt(cr, oiy);

		int posY = Lib_Sequence.realPosition(cr, wantedY, this.tab.size(), lazy);
		if(lazy)
			while((posY = Lib_Sequence.realPosition(cr, wantedY, this.tab.size(), lazy)) == -1) {
				final I_Object[] emptyRow = I_Object.array(this.tab.width());
				for(int i = 0; i < this.tab.width(); i++)
					emptyRow[i] = Nil.NIL;
				this.tab.add(emptyRow);
			}

		Lib_Error.ifNotBetween(cr, 1, this.tab.size(), posY, "row");

		if(keys.length - offset == 1) {
			if(!Lib_Type.typeIs(cr, value, JMo_List.class))
				throw new RuntimeError(cr, "Invalid type of value", "Value must be a List");
			final JMo_List valueList = (JMo_List)value;

			final SimpleList<I_Object> valueArrayList = valueList.getInternalCollection();
			Lib_Error.ifNot(cr, this.tab.width(), valueArrayList.size(), "row-size");

			for(int col = 0; col < this.tab.width(); col++)
				this.tab.set(col, posY - 1, valueArrayList.get(col));
			return;
		}

		final I_IntNumber oix = cr.argType(keys[offset + 1], I_IntNumber.class);
		final int wantedX = Lib_Convert.toInt(cr, oix);
		final int posX = Lib_Sequence.realPosition(cr, wantedX, this.tab.width(), lazy);
		Lib_Error.ifNotBetween(cr, 1, this.tab.width(), posX, "column");

		if(offset == keys.length - 2)
			this.tab.set(posX - 1, posY - 1, value);
		else {
			I_Object deeper = this.tab.get(posX - 1, posY - 1);
			// In lazy mode, a Nil cell on a deeper path is replaced by a new empty list, so nested
			// values can be created in one step.
			if(deeper == Nil.NIL && lazy) {
				deeper = new JMo_List();
				this.tab.set(posX - 1, posY - 1, deeper);
			}
			if(!(deeper instanceof A_Sequence))
				throw new RuntimeError(cr, "Invalid type of item.", "Item " + (offset + 1) + " isn't a sequence, so I can't go into it!");
			((A_Sequence)deeper).sequenceDeepSet(cr, keys, offset + 2, value, lazy);
		}
	}

	/**
	 * Stores the array itself rather than a copy. Its length must equal the current width, for
	 * example three titles for a three-column table.
	 */
	public void setTitles(final CallRuntime cr, final I_Atomic[] titles) {
		if(titles.length != this.tab.width())
			throw new RuntimeError(cr, "Invalid amount of titles for table", "Column count is " + this.tab.width() + ", but got " + titles.length + " title(s).");
		this.titles = titles;
	}

	@Override
	public String toString() { return this.tab == null ? "Table" : "Table<" + this.tab.width() + "," + this.tab.size() + ">"; }

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		// REGULAR and any type other than NESTED and IDENT render the full table text, which
		// differs only in the boolean flag given to Lib_Table.toText. Nested and identity output
		// use the short form.
		switch(type) {
			case REGULAR:
				return Lib_Table.toText(false, cr, this, this.tab, this.titles);
			case NESTED:
			case IDENT:
				return this.toString();
			default:
				return Lib_Table.toText(true, cr, this, this.tab, this.titles);
		}
	}

	@Override
	protected I_Object call3(final CallRuntime cr, final String method) {
		switch(method) {
			case "init":
				this.mInit(cr);
				return this;
			case "setTitles":
				this.mSetTitles(cr);
				return this;
			case "getTitles":
				return this.mGetTitles(cr);
			case "firstRowTitles":
				this.mSetFirstRowTitles(cr);
				return this;
			case "column": return this.mGetColumn(cr);
			case "columns": return this.mColumns(cr);
			case "row":
				return this.mGetRow(cr, false);
			case "rowMap": return this.mGetRow(cr, true);
			case "rows": return this.mRows(cr);
			case "add":
			case "+":
				return this.mAdd(cr);
			case "addRow":
			case "addRows": return this.mAddRows(cr);
			case "addAll": return this.mAddAll(cr);
			case "++":
			case "concat":
				return this.mConcat(cr);
			case "width":
				cr.argsNone();
				return new JMo_Int(this.tab.width());
			case "sort":
				return this.mSort(cr);
			case "deleteRow":
			case "deleteRows": return this.mDelete(cr);
			case "style": return this.mStyle(cr);
			case "shuffle":
				return this.mShuffle(cr);
			case "reverse":
				return this.mReverse(cr);
			case "rotate": return this.mRotate(cr);
			case "search": return this.mSearch(cr, false, true);
			case "searchLast": return this.mSearch(cr, true, false);
			case "searchFirst": return this.mSearch(cr, true, true);
			case "contains": return this.mContains(cr);
			case "amount":
				return this.mAmount(cr, method);
			case "map":
				return this.mMap(cr, method);
			case "filter":
				return this.mFilter(cr, method);
			case "reduce":
				return this.mReduce(cr, method);
			case "each":
				return this.mEach(cr, false);
			case "eachMap":
				return this.mEach(cr, true);
			default:
				return null;
		}
	}

	@Override
	protected JMo_Table copy(final CallRuntime cr) {
		final JMo_Table copy = new JMo_Table(this.tab.copy());
		copy.titles = this.titles;
		return copy;
	}

	@Override
	protected I_Object getFirst(final CallRuntime cr) {
		// An empty table gives Nil; otherwise the first row comes back as a new list.
		return this.tab.size() == 0 ? Nil.NIL : this.iToList(this.tab.get(0));
	}

	@Override
	protected I_Object getLast(final CallRuntime cr) {
		final int len = this.tab.size();
		return len == 0 ? Nil.NIL : this.iToList(this.tab.get(len - 1));
	}

	@Override
	protected void mSequenceSetPut(final CallRuntime cr, final boolean lazy) {
		// Arguments are the value followed by the row and column; a value list with only a row
		// replaces that row. With more than three arguments, the call is treated as a deep path
		// starting at the row key.
		final I_Object[] orc = cr.argsVarAdvance(this, 2, 2);
		if(orc.length > 3) {
			this.sequenceDeepSet(cr, orc, 1, orc[0], lazy);
			return;
		}
		if(orc.length == 2) {
			this.sequenceSet(cr, orc[1], orc[0], lazy);
			return;
		}

		// With exactly three arguments, the row and column numbers are converted and then resolved
		// like any other position.
		final int row = Lib_Convert.toInt(cr, orc[1]);
		final int col = Lib_Convert.toInt(cr, orc[2]);

		// Lazy setting grows the table downward only. For example, with two rows and row 5
		// requested, three Nil rows are appended. A column beyond the width is rejected, because
		// the width is fixed.
		if(lazy) {
			while(this.tab.size() < row) {
				final I_Object[] newRow = I_Object.array(this.tab.width());
				for(int i = 0; i < this.tab.width(); i++)
					newRow[i] = Nil.NIL;
				this.tab.add(newRow);
			}
			if(col > this.tab.width())
				throw new RuntimeError(cr, "Can't add columns to Table", "Table has a fixed width, so I can't add/access column " + col);
		}

		// Columns are resolved before rows, and both must land within 1 to the current size before
		// the cell is written.
		final int posX = Lib_Sequence.realPosition(cr, col, this.tab.width(), lazy);
		final int posY = Lib_Sequence.realPosition(cr, row, this.tab.size(), lazy);
		Lib_Error.ifNotBetween(cr, 1, this.tab.width(), posX, "column");
		Lib_Error.ifNotBetween(cr, 1, this.tab.size(), posY, "row");

		this.tab.set(posX - 1, posY - 1, orc[0]);
	}

	@Override
	protected void sequenceContent(final CallRuntime cr, final I_Object[] values) {
		for(int y = 0; y < this.tab.size(); y++) {
			final JMo_List in = cr.argType(values[y], JMo_List.class);
			final SimpleList<I_Object> row = in.getInternalCollection();
			if(row.size() != this.tab.width())
				throw new RuntimeError(cr, "Invalid amount of items in row", "Width of table is " + this.tab.width() + ", but got " + row.size() + " items in argument " + (y + 1) + ".");
			for(int x = 0; x < this.tab.width(); x++)
				this.tab.set(x, y, row.get(x));
		}
	}

	@Override
	protected boolean sequenceEmpty() {
		return this.tab.isEmpty();
	}

	@Override
	protected I_Object sequenceGetPull(final CallRuntime cr, final boolean lazy, final I_Object arg) {
		// Pull access is the same as a row lookup.
		return this.sequenceSelectGet(cr, arg, lazy);
	}

	@Override
	protected I_Object sequenceSelectGet(final CallRuntime cr, final I_Object key, final boolean lazy) {
		// An unresolved position gives Nil even when lazy is false. Otherwise the row comes back
		// as a new list built by the Collection overload of iToList.
		final int oi = Lib_Convert.toInt(cr, key);
		final int pos = Lib_Sequence.realPosition(cr, oi, this.tab.size(), lazy);
		return pos == -1 ? Nil.NIL : this.iToList(this.tab.getRow(pos - 1));
	}

	@Override
	protected void sequenceSet(final CallRuntime cr, final I_Object key, final I_Object value, final boolean lazy) {
		final SimpleList<I_Object> cols = cr.argType(value, JMo_List.class).getInternalCollection();

		final int row = Lib_Convert.toInt(cr, key);
		if(lazy) {
			final int width = this.tab.width();
			while(this.tab.size() < row) {
				final I_Object[] newRow = I_Object.array(width);
				for(int i = 0; i < width; i++)
					newRow[i] = Nil.NIL;
				this.tab.add(newRow);
			}
		}

		final int pos = Lib_Sequence.realPosition(cr, row, this.tab.size(), lazy);
		Lib_Error.ifNotBetween(cr, 1, this.tab.size(), pos, "row");
		Lib_Error.ifNot(cr, this.tab.width(), cols.size(), "columns");

		for(int col = 0; col < this.tab.width(); col++)
			this.tab.set(col, pos - 1, cols.get(col));
	}

	@Override
	protected int sequenceSize() {
		return this.tab.size();
	}

	/**
	 * A row to add must have one item per column.
	 */
	private void iCheckRowSize(final CallRuntime cr, final int size, final String rows) {
		// The rows text only fills in the error message, for example "a row" or "rows".
		if(size != this.tab.width())
			throw new RuntimeError(cr, "Invalid size of row", "Table width is " + this.tab.width() + ", but should add " + rows + " with " + size + " items.");
	}

	private I_Object iToList(final Collection<I_Object> it) {
		final SimpleList<I_Object> al = new SimpleList<>(it.size());
		al.addAll(it);
		return new JMo_List(al);
	}

	private I_Object iToList(final I_Object[] it) {
		return new JMo_List(ConvertArray.toSimpleList(it));
	}

	/**
	 * Pairs the row cells with the titles as keys when titles exist. Without titles it uses the
	 * column numbers 1 to width as keys, so a three-column row gets the keys 1, 2 and 3.
	 */
	private I_Object iToMap(final I_Object[] it) {
		final SimpleList<I_Object> objects = new SimpleList<>(it.length);
		Collections.addAll(objects, it);

		if(this.titles != null) {
			final SimpleList<I_Object> keys = new SimpleList<>(this.titles.length);
			Collections.addAll(keys, this.titles);
			return new JMo_Map(keys, objects);
		}

		final SimpleList<I_Object> columnNumbers = new SimpleList<>(this.tab.width());
		for(int col = 1; col <= this.tab.width(); col++)
			columnNumbers.add(new JMo_Int(col));

		return new JMo_Map(columnNumbers, objects);
	}

	/**
	 * Turns 1-based column arguments from offset onward into 0-based indexes, checking each
	 * against min and max before conversion. For example, argument 2 becomes index 1.
	 */
	private int[] iVarArgsToIntArray(final CallRuntime cr, final I_Object[] args, final int offset, final int min, final int max) {
		final int[] result = new int[args.length - offset];
		for(int i = offset; i < args.length; i++) {
			result[i - offset] = Lib_Convert.toInt(cr, cr.argType(args[i], JMo_Int.class)) - 1;
			Lib_Error.ifNotBetween(cr, min, max, result[i - offset] + 1, "column");
		}
		return result;
	}

	private JMo_Table mAdd(final CallRuntime cr) {
		// Each argument becomes one cell, and the argument array is appended as the new row.
		final I_Object[] args = cr.argsVar(this, 1, I_Object.class);
		if(args.length != this.tab.width())
			throw new RuntimeError(cr, "Invalid amount of items to add.", "Width of table is " + this.tab.width() + ", but got " + cr.argCount() + " items.");
		this.tab.add(args);
		return this;
	}

	private JMo_Table mAddAll(final CallRuntime cr) {
		final JMo_Table tab2 = cr.arg(this, JMo_Table.class);
		// Rows of the other table are appended as they are; its width must match this table.
		this.iCheckRowSize(cr, tab2.getInternalObject().width(), "rows");
		// Rows are appended in the other table's order; this table's titles stay unchanged.
		tab2.getInternalObject().forEach(a -> this.tab.add(a));
		return this;
	}

	private JMo_Table mAddRows(final CallRuntime cr) {
		// Each argument must be a list whose length equals the width. Rows are checked and
		// appended one at a time, so an invalid list stops the call after earlier lists were
		// already added.
		final I_Object[] args = cr.argsVarAdvance(this, 1, 1);
		for(final I_Object arg : args) {
			final JMo_List pl = cr.argType(arg, JMo_List.class);
			final SimpleList<I_Object> list = pl.getInternalCollection();
			this.iCheckRowSize(cr, list.size(), "a row");

			final I_Object[] row = list.toArray(I_Object.array(list.size()));
			this.tab.add(row);
		}
		return this;
	}

	private JMo_Int mAmount(final CallRuntime cr, final String method) {
		// Counts the rows for which the block or stream returns true. The row's cells are passed
		// as the arguments of each evaluation, and every result must be a JMo_Bool.
		Lib_Error.ifArgs(cr.argCount(), 1, 2, cr, this);
		int result = 0;

		for(final I_Object[] test : this.tab) {
			final JMo_Bool ok = (JMo_Bool)cr.copyEach(method).argsEach(this, 0, test, JMo_Bool.class);
			if(ok.rawBoolean())
				result++;
		}

		return new JMo_Int(result);
	}

	private JMo_Table mColumns(final CallRuntime cr) {
		// 1 indexed
		final I_Object[] args = cr.argsVar(this, 1, I_IntNumber.class);
		final int parLen = args.length;
		final int[] parsi = new int[parLen];
		for(int i = 0; i < parLen; i++) {
			final int par = Lib_Convert.toInt(cr, args[i]);
			parsi[i] = Lib_Sequence.realPosition(cr, par, this.tab.width(), false);
		}

		final ArrayTable<I_Object> newTab = new ArrayTable<>(parLen);
		for(int row = 0; row < this.tab.size(); row++) {
			final I_Object[] items = I_Object.array(parLen);
			for(int i = 0; i < parLen; i++)
				items[i] = this.tab.get(parsi[i] - 1, row);
			newTab.add(items);
		}
		return new JMo_Table(newTab);
	}

	private JMo_Table mConcat(final CallRuntime cr) {
		// Returns a new table with this table's rows followed by the other table's rows; neither
		// input is modified. Titles are not carried over.
		final JMo_Table tab2 = cr.arg(this, JMo_Table.class);

		this.iCheckRowSize(cr, tab2.getInternalObject().width(), "rows");
		final ArrayTable<I_Object> newTab = new ArrayTable<>(this.tab.width());
		this.tab.forEach(a -> newTab.add(a));
		tab2.getInternalObject().forEach(a -> newTab.add(a));
		return new JMo_Table(newTab);
	}

	private JMo_Bool mContains(final CallRuntime cr) {
		// The argument is looked up column by column, and the first column containing it ends the
		// search with true.
		final I_Object arg = cr.arg(this, I_Object.class);
		for(int x = 0; x < this.tab.width(); x++)
			if(this.tab.getColumn(x).contains(arg))
				return JMo_Bool.TRUE;
		return JMo_Bool.FALSE;
	}

	@SuppressWarnings("null")
	private JMo_Table mDelete(final CallRuntime cr) {
		// Takes one or more row numbers. A row number given twice is rejected before anything is
		// removed. The numbers are sorted with Lib_Array.sortGnome, then each is range-checked
		// against the current size and removed as a 1-based row.
		final I_Object[] args = cr.argsVar(this, 1, I_IntNumber.class);
		final int len = args.length;

		final int[] rows = new int[len];
		for(int i = 0; i < len; i++)
			rows[i] = Lib_Convert.toInt(cr, args[i]);

		final Integer duplicate = Lib_Array.getNextDuplicate(rows);
		if(duplicate != null)
			throw new RuntimeError(cr, "Duplicated row position", "Same row can't removed twice: " + duplicate);
		Lib_Array.sortGnome(rows, true);

		for(final int row : rows) {
			Lib_Error.ifNotBetween(cr, 1, this.tab.size(), row, "row");
			this.tab.removeIndex(row - 1);
		}

		return this;
	}

	private I_Object mEach(final CallRuntime cr, final boolean map) {
		cr.argsNone();
		// Every call needs either a block or a stream to run for each row.
		if(cr.getStream() == null && cr.getCallBlock() == null)
			Err.impossible("No block, no stream, what should I do?");

		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crLoop = cr.copyLoop(handle);
		I_Object result = Nil.NIL;

		// Each lap passes the row as a list, or as a map when eachMap was called. A Return result
		// ends the loop early with its loop result. Otherwise the last lap's result is wrapped in
		// ExecutedCallResult, which is Nil for an empty table.
		for(final I_Object[] it : this.tab) {
			handle.startLap();
			final I_Object itO = map ? this.iToMap(it) : this.iToList(it);
			result = Lib_Exec.execBlockStream(crLoop, itO);
			result = Lib_Exec.loopResult(result);
			if(result instanceof Return)
				return ((Return)result).getLoopResult();
		}
		return new ExecutedCallResult(result);
	}

	private JMo_Table mFilter(final CallRuntime cr, final String method) {
		// Unlike amount, each test receives the whole row as a single list argument. Rows whose
		// result is true are copied into a new untitled table of the same width, in the original
		// order.
		Lib_Error.ifArgs(cr.argCount(), 1, 2, cr, this);
		final ArrayTable<I_Object> result = new ArrayTable<>(this.tab.width());

		for(int i = 0; i < this.tab.size(); i++) {
			final I_Object[] test = this.tab.get(i);
			final JMo_List list = new JMo_List(test);
			final JMo_Bool ok = (JMo_Bool)cr.copyEach(method).argsEach(this, 0, new I_Object[]{list}, JMo_Bool.class);
			if(ok.rawBoolean())
				result.add(test);
		}

		return new JMo_Table(result);
	}

	private I_Object mGetColumn(final CallRuntime cr) {
		// Column numbers are checked strictly against 1 to the width, with no position
		// translation.
		final I_Object x = cr.arg(this, I_IntNumber.class);
		final int ix = Lib_Convert.toInt(cr, x);
		Lib_Error.ifNotBetween(cr, 1, this.tab.width(), ix, "column");
		return this.iToList(this.tab.getColumn(ix - 1));
	}

	private I_Object mGetRow(final CallRuntime cr, final boolean map) {
		// Row numbers are checked strictly against 1 to the row count. The row comes back as a
		// list, or as a map keyed by titles or column numbers.
		final I_Object y = cr.arg(this, I_IntNumber.class);
		final int iy = Lib_Convert.toInt(cr, y);
		Lib_Error.ifNotBetween(cr, 1, this.tab.size(), iy, "row");
		final I_Object[] it = this.tab.get(iy - 1);
		return map ? this.iToMap(it) : this.iToList(it);
	}

	private I_Object mGetTitles(final CallRuntime cr) {
		// Returns Nil when no titles are set, and otherwise a new list holding the titles.
		if(this.titles == null) return Nil.NIL;
		final SimpleList<I_Object> al = new SimpleList<>(this.titles.length);
		Collections.addAll(al, this.titles);
		return new JMo_List(al);
	}

	private void mInit(final CallRuntime cr) {
		// Appends the given number of rows after any existing ones, with the second argument in
		// every cell. For example, init(2, 0) on a width-3 table adds two rows of three zeros.
		final I_Object[] args = cr.args(this, JMo_Int.class, I_Object.class);
		final int r = Lib_Convert.toInt(cr, args[0]);
		final I_Object f = args[1];
		for(int ir = 0; ir < r; ir++) {
			final I_Object[] row = I_Object.array(this.tab.width());
			for(int iw = 0; iw < this.tab.width(); iw++)
				row[iw] = f;
			this.tab.add(row);
		}
	}

	private JMo_Table mMap(final CallRuntime cr, final String method) {
		// Each row's cells are passed to the block or stream, which must return a list of exactly
		// table-width items. The results form a new table, and the source rows are left unchanged.
		Lib_Error.ifArgs(cr.argCount(), 1, 2, cr, this);
		final ArrayTable<I_Object> result = new ArrayTable<>(this.tab.width());

		for(int i = 0; i < this.tab.size(); i++) {
			final I_Object[] test = this.tab.get(i);
			final JMo_List testr = (JMo_List)cr.copyEach(method).argsEach(this, 0, test, JMo_List.class);
			this.iCheckRowSize(cr, testr.getInternalCollection().size(), "a row");
			final I_Object[] row = testr.getInternalCollection().toArray(I_Object.array(this.tab.width()));
			result.addRow(row);
		}

		return new JMo_Table(result);
	}

	private I_Object mReduce(final CallRuntime cr, final String method) {
		// The first argument is the start value. Each step receives the current value and the row
		// as a list, and the step's result becomes the new value. For an empty table the start
		// value is returned unchanged.
		Lib_Error.ifArgs(cr.argCount(), 2, 3, cr, this);
		I_Object sum = cr.argsOneAdvance(this, 0, I_Object.class);

		for(final I_Object[] test : this.tab) {
			final I_Object[] each = {sum, new JMo_List(test)};
			sum = cr.copyEach(method).argsEach(this, 1, each, I_Object.class);
		}

		return sum;
	}

	private I_Object mReverse(final CallRuntime cr) {
		cr.argsNone();
		this.tab.reverse();
		return this;
	}

	private I_Object mRotate(final CallRuntime cr) {
		// Turns columns into rows, so the new width is the old row count. With the default RIGHT,
		// each column becomes a row read bottom to top: rows [a,b],[c,d] give [c,a],[d,b]. LEFT
		// takes the columns from last to first without reversing them, giving [b,d],[a,c].
		final I_Object[] args = cr.argsVarAdvance(this, 0, 1);

		final ArrayTable<I_Object> newTab = new ArrayTable<>(this.tab.size());
		POSITION_H o = POSITION_H.RIGHT;

		if(args.length == 1) {
			final POSITION p = cr.argType(args[0], MagicPosition.class).get();
			if(p != POSITION.LEFT && p != POSITION.RIGHT)
				throw new RuntimeError(cr, "Invalid direction", "A table can only be rotated to _LEFT or _RIGHT.");
			o = (POSITION_H)p;
		}

		if(o == POSITION_H.LEFT)
			for(int col = this.tab.width() - 1; col >= 0; col--) {
				final Collection<I_Object> row = this.tab.getColumn(col);
				final I_Object[] rowArray = row.toArray(I_Object.array(row.size()));
				newTab.add(rowArray);
			}
		else
			for(int col = 0; col < this.tab.width(); col++) {
				final Collection<I_Object> row = this.tab.getColumn(col);
				final I_Object[] rowArray = row.toArray(I_Object.array(row.size()));
				Lib_Array.reverse(rowArray);
				newTab.add(rowArray);
			}

		return new JMo_Table(newTab);
	}

	private JMo_Table mRows(final CallRuntime cr) {
		// Builds a new untitled table from the listed rows, in argument order, and a row number
		// may repeat. Each position is resolved through realPosition against the row count.
		final I_Object[] args = cr.argsVar(this, 1, I_IntNumber.class);
		final ArrayTable<I_Object> newTab = new ArrayTable<>(this.tab.width());
		for(final I_Object arg : args) {
			int parRow = Lib_Convert.toInt(cr, arg);
			parRow = Lib_Sequence.realPosition(cr, parRow, this.tab.size(), false);
			newTab.add(this.tab.getRow(parRow - 1));
		}
		return new JMo_Table(newTab);
	}

	/**
	 * Compares the string form of each cell in the chosen columns, either for equality with a
	 * string or as a whole-string match against a regex through String.matches. Without column
	 * arguments, the indexes come from Lib_Array.intRange(0, width - 1). A row counts as a hit
	 * when any selected cell matches. search collects all hits top-down, searchFirst stops at the
	 * first hit top-down, and searchLast scans bottom-up and stops at the first hit.
	 */
	private I_Object mSearch(final CallRuntime cr, final boolean one, final boolean first) {
		final I_Object[] args = cr.argsVarAdvance(this, 1, 1);
		final I_Object searchObj = cr.argTypeExt(args[0], JMo_Str.class, JMo_RegEx.class);

		final ArrayTable<I_Object> result = new ArrayTable<>(this.tab.width());
		final boolean useRegex = searchObj instanceof JMo_RegEx;
		final String searchStr = useRegex ? ((JMo_RegEx)searchObj).getValue() : Lib_Convert.toStr(cr, searchObj).rawObject();

		// Spalten-Argumente verarbeiten
		final int[] columnIndexes = args.length == 1 ? Lib_Array.intRange(0, this.tab.width() - 1) : this.iVarArgsToIntArray(cr, args, 1, 1, this.tab.width());

		final int size = this.tab.size();
		// For a bottom-up scan, y runs from the last index down to 0, and yEnd is -1 so that index
		// 0 is still visited.
		final int yStart = first ? 0 : size - 1;
		final int yEnd = first ? size : -1;
		final int yStep = first ? 1 : -1;

		for(int y = yStart;  y != yEnd; y += yStep) {
			boolean add = false;

			for(final int x : columnIndexes) {
				final I_Object o = this.tab.get(x, y);
				final String s = Lib_Convert.toStr(cr, o).rawString();
				final boolean hit = useRegex ? s.matches(searchStr) : s.equals(searchStr);
				if(hit) {
					add = true;
					break;
				}
			}

			if(add) {
				result.add(this.tab.get(y));
				if(one)
					break;
			}
		}

		// Nil means no hit. One hit gives its row as a list; otherwise all hits form a new
		// untitled table.
		if(result.size() == 0)
			return Nil.NIL;

		if(one) {
			final I_Object[] row = result.getRow(0);
			final SimpleList<I_Object> row2 = new SimpleList<>();
			Collections.addAll(row2, row);
			return new JMo_List(row2);
		}
		else
			return new JMo_Table(result);
	}

	private void mSetFirstRowTitles(final CallRuntime cr) {
		cr.argsNone();
		if(this.tab.size() == 0)
			throw new RuntimeError(cr, "Invalid amount of rows", "The table must contain at least one row to be set as titles.");
		// The first row is removed only after the titles are set, so a failed check leaves it in
		// the table.
		final I_Object[] headers = this.tab.get(0);
		// The titles array keeps the column order of the first row.
		final I_Atomic[] titles = new I_Atomic[headers.length];
		// Every header cell must be an atomic value.
		for(int i = 0; i < headers.length; i++)
			titles[i] = cr.argType(headers[i], I_Atomic.class);
		this.setTitles(cr, titles);
		this.tab.removeIndex(0);
	}

	private void mSetTitles(final CallRuntime cr) {
		// The number of titles must equal the width, which setTitles checks.
		final I_Object[] args = cr.argsVar(this, 1, I_Atomic.class);
		final I_Atomic[] titles = new I_Atomic[args.length];
		for(int i = 0; i < args.length; i++)
			titles[i] = (I_Atomic)args[i];
		this.setTitles(cr, titles);
	}

	private I_Object mShuffle(final CallRuntime cr) {
		cr.argsNone();
		// Reorders the rows in place; the cells inside each row keep their positions.
		this.tab.sortRandom();
		return this;
	}

	private I_Object mSort(final CallRuntime cr) {
		// Sorts in place by the given column numbers, in the order given. The sign of each number
		// is kept and passed to ArrayTable.sort, while only its absolute value is range-checked.
		// More numbers than columns are rejected, and with no numbers an empty order is passed.
		final I_Object[] args = cr.argsVar(this, 0, I_IntNumber.class);
		final int parLen = args.length;
		final int tabWidth = this.tab.width();

		if(parLen > tabWidth)
			throw new RuntimeError(cr, "Too much parameters", "This table has only " + tabWidth + " colums. Got " + parLen + " columns to sort.");
		final int[] colOrder = new int[parLen];
		for(int i = 0; i < parLen; i++)
			colOrder[i] = Lib_Convert.toInt(cr, args[i]);

		for(final int colIndex : colOrder)
			Lib_Error.ifNotBetween(cr, 1, this.tab.width(), Math.abs(colIndex), "column");

		this.tab.sort(colOrder);
		return this;
	}

	private JMo_Str mStyle(final CallRuntime cr) {
		final JMo_Str arg = cr.arg(this, JMo_Str.class);
		// The style string is split on colons into at most three parts.
		final List<String> parts = ConvertString.toList(':', arg.rawString());
		Lib_Error.ifNotBetween(cr, 0, 3, parts.size(), "Amount of parts");

		// toArray into a three-slot array leaves the unused slots null, so "a:b" becomes a, b and
		// null.
		final String result = Lib_TableStyle.compute(cr, this.tab, parts.toArray(new String[3]));
		return new JMo_Str(result);
	}
}
