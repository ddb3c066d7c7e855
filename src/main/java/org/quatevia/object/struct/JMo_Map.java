/*
 * Implements the script-level Map as two parallel lists, where position i of keys belongs to
 * position i of values, so insertion order is kept and every lookup is a linear scan. Script calls
 * arrive through call3, which dispatches each method name to an m* method. Additions go through
 * iAdd, which checks the fixed-length flag and rejects duplicates; lookups go through iGetIndex,
 * which also lets a Str match an immutable key with the same text. The fix flags, once set by fix,
 * fixLength or fixTypes, restrict all later changes. The deep get and set methods walk a key path
 * into nested sequences.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.I_Series;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.util.Lib_Compare;
import de.mn77.base.error.Err;

import java.util.HashMap;
import java.util.List;

import org.quatevia.error.CodeError;
import org.quatevia.error.ReturnException;
import org.quatevia.error.RuntimeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.ExecutedCallResult;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.VarArgsCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Dec;
import org.quatevia.object.atom.JMo_Double;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.JMo_KeyValue;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.passthrough.Var;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.pseudo.VarLet;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_Output;
import org.quatevia.util.Lib_Type;

public class JMo_Map extends A_Sequence implements I_AutoBlockDo {

	/**
	 * Parallel to values; every method that adds, removes or swaps entries changes both lists at
	 * the same index so their lengths stay equal.
	 */
	private final SimpleList<I_Object>  keys;
	private final SimpleList<I_Object>  values;
	/**
	 * Holds the constructor arguments unevaluated until init(cr) runs them; it is null for maps
	 * built empty or from lists.
	 */
	private final VarArgsCallBuffer     init;
	/**
	 * When true, iFixedLength throws, which blocks add, addAll, remove, clear, content replacement
	 * and lazy inserts; nothing in this class resets it.
	 */
	private boolean                     fixedLength     = false;
	/**
	 * When true, sequenceSet type-checks each new value against the current non-Nil value, and
	 * inc/dec refuse to widen Byte, Short or Float.
	 */
	private boolean                     fixedValueTypes = false;


	public JMo_Map() {
		this.keys = new SimpleList<>();
		this.values = new SimpleList<>();
		this.init = null;
	}

	public JMo_Map(final Call... items) {
		this.keys = new SimpleList<>();
		this.values = new SimpleList<>();
		this.init = new VarArgsCallBuffer(items);
	}

	/**
	 * Adopts the given lists as they are, with no length or duplicate check, so the caller must
	 * pass equal-length lists with unique keys.
	 */
	public JMo_Map(final SimpleList<I_Object> keys, final SimpleList<I_Object> objects) {
		this.keys = keys;
		this.values = objects;
		this.init = null;
	}


	/**
	 * A block attached directly to the map runs as if each had been called.
	 */
	@Override
	public I_Object autoBlockDo(final CallRuntime cr) {
		return this.mEach(cr);
	}

	/**
	 * Keys are hashed by their Java equals and hashCode, so if two stored keys are equal there,
	 * the later position overwrites the earlier one.
	 */
	public HashMap<I_Object, I_Object> copyToHashMap() {
		final HashMap<I_Object, I_Object> result = new HashMap<>();
		for( int i = 0; i < this.keys.size(); i++ )
			result.put(this.keys.get(i), this.values.get(i));
		return result;
	}

	/**
	 * Keys become their text, so distinct keys with the same text, such as Int 5 and Str "5",
	 * collapse into one entry and the later position wins.
	 */
	public HashMap<String, I_Object> copyToStringMap(final CallRuntime cr) {
		final HashMap<String, I_Object> result = new HashMap<>();
		for( int i = 0; i < this.keys.size(); i++ )
			result.put(Lib_Convert.toStr(cr, this.keys.get(i)).rawObject(), this.values.get(i));
		return result;
	}

	public ArrayTable<I_Object> copyToTable() {
		final ArrayTable<I_Object> tab = new ArrayTable<>(2);
		for( int i = 0; i < this.keys.size(); i++ )
			tab.addRow(this.keys.get(i), this.values.get(i));
		return tab;
	}

	/**
	 * Comparison is order-sensitive: two maps with the same pairs in a different insertion order
	 * are not equal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if( obj instanceof JMo_Map ) {
			final SimpleList<I_Object> otherKeys = ((JMo_Map)obj).keys;
			if( this.keys.size() != otherKeys.size() ) return false;
			for( int i = 0; i < this.keys.size(); i++ )
				if( !this.keys.get(i).equals(otherKeys.get(i)) ) return false;

			final SimpleList<I_Object> otherValues = ((JMo_Map)obj).values;
			if( this.values.size() != otherValues.size() ) return false;
			for( int i = 0; i < this.values.size(); i++ )
				if( !this.values.get(i).equals(otherValues.get(i)) ) return false;

			return true;
		}
		return false;
	}

	@Override
	public boolean equalsLazy(final Object obj) { return this.equals(obj); }


	/**
	 * The map has no single backing collection to expose, so this always throws.
	 */
	@Override
	public I_Series<? extends I_Object> getInternalCollection() { throw Err.impossible(); }

	/**
	 * Fills the map from the buffered constructor calls. Every argument must be a KeyValue. Keys
	 * go in through iAdd, so a duplicate given here is an error.
	 */
	@Override
	public void init(final CallRuntime cr) {
		if( this.init != null ) {
			// Evaluates the buffered constructor calls; both lists are then pre-sized to the
			// argument count.
			final I_Object[] ios = this.init.init(cr, this);
			this.keys.ensureCapacity(ios.length);
			this.values.ensureCapacity(ios.length);

			for( int i = 0; i < ios.length; i++ ) {
				// The check takes the argument position i, so an error can point at the offending
				// argument.
				final JMo_KeyValue kv = (JMo_KeyValue)cr.instanceArgType(i, ios[i], JMo_KeyValue.class);
				this.iAdd(cr, kv.getKey(), kv.getValue());
			}
		}
	}

	/**
	 * Unlike iAdd, this does not scan for an existing key, so Java callers must avoid adding
	 * duplicates themselves.
	 */
	public void internalAdd(final I_Object key, final I_Object value) {
		if( this.fixedLength ) Err.forbidden(key, value);
		this.keys.add(key);
		this.values.add(value);
	}

	/**
	 * Returns the live list, not a copy, so any change through it must be mirrored on the values
	 * list.
	 */
	public List<I_Object> internalGetKeys() { return this.keys; }

	public List<I_Object> internalGetValues() { return this.values; }


	/**
	 * keys is the whole path and offset is the current depth; for {a -> {b -> 1}} and path (a, b),
	 * depth 0 finds a, recurses into the inner map at depth 1, and returns 1. If a held 3 instead,
	 * this throws "Invalid type of value".
	 */
	@Override
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy) {
		final I_Object key = cr.argType(keys[offset], I_Object.class);
		// The first lookup never throws, so a missing key can be answered with Nil in lazy mode at
		// any depth.
		if( this.iGetIndex(cr, key, false) == -1 ) {
			if( lazy ) return Nil.NIL; // SOFTFAIL SILENT
			else throw new RuntimeError(cr, "Unknown key for Map.", "Key is missing! Got: " + key);
		}

		if( offset == keys.length - 1 ) {
			final int pos = this.iGetIndex(cr, key, true);
			return this.values.get(pos);
		} else {
			final int pos = this.iGetIndex(cr, key, true);
			final I_Object deeper = this.values.get(pos);
			if( deeper instanceof A_Sequence ) {
				final A_Sequence deeper2 = (A_Sequence)deeper;
				return deeper2.sequenceDeepGet(cr, keys, offset + 1, lazy);
			} else throw new RuntimeError(cr, "Invalid type of value.", "Value to key " + key.toString(cr, STYPE.IDENT) + " isn't a sequence, so I can't go into it!");
		}
	}

	/**
	 * In lazy mode missing keys are created on the way down: setting path (x, y) to 7 on an empty
	 * map adds x -> new Map, recurses, then adds y -> 7, giving {x -> {y -> 7}}.
	 */
	@Override
	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy) {
		final I_Object key = cr.argType(keys[offset], I_Object.class);
		int idx = this.iGetIndex(cr, key, !lazy);

		if( offset == keys.length - 1 ) { // Last
			if( idx == -1 ) { // Ist key vorhanden?
				if( lazy ) { // Key is missing and we are lazy...
					this.iFixedLength(cr);
					// No duplicate scan is needed here, because idx is already known to be -1.
					this.keys.add(key);
					this.values.add(value);
					return;
				} else throw new RuntimeError(cr, "Unknown key for Map.", "Key is missing! Got: " + key);
			}

			// An existing key goes through sequenceSet, so the fixedValueTypes check still
			// applies.
			this.sequenceSet(cr, key, value, lazy);

		} else { // Not the last key...

			if( idx == -1 ) { // Ist key vorhanden?
				if( lazy ) { // Add a new map to go into...
					this.iFixedLength(cr);
					this.keys.add(key);
					this.values.add(new JMo_Map());
					// Points at the map just appended so the descent continues into it.
					idx = this.values.size() - 1;
				} else throw new RuntimeError(cr, "Unknown key for Map.", "Key is missing! Got: " + key);
			}

			final I_Object deeper = this.values.get(idx);
			if( deeper instanceof A_Sequence ) {
				final A_Sequence deeper2 = (A_Sequence)deeper;
				deeper2.sequenceDeepSet(cr, keys, offset + 1, value, lazy);
			} else throw new RuntimeError(cr, "Invalid type of value.", "Value to key " + key.toString(cr, STYPE.IDENT) + " isn't a sequence, so I can't go into it!");
		}
	}

	@Override
	public String toString() {
		// Gives the type name followed by the entry count in angle brackets, without rendering any
		// entries.
		return this.getTypeName() + '<' + this.keys.size() + '>';
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		switch(type) {
			case DESCRIBE:
				final StringBuilder sb2 = new StringBuilder();
				for( int i = 0; i < this.keys.size(); i++ ) {
					String sk = this.keys.get(i).toString(cr, STYPE.DESCRIBE);
					sk = Lib_Output.indentLines(sk, false);
					sb2.append(sk);
					sb2.append(" -> ");
					final I_Object ov = this.values.get(i);
					// A value that is the map itself is written as "self" to stop endless
					// recursion.
					String sv = ov == this ? "self" : ov.toString(cr, STYPE.DESCRIBE);
					sv = Lib_Output.indentLines(sv, true);
					sb2.append(sv);
					sb2.append('\n');
				}
				Lib_Output.removeEnd(sb2, '\n');
				return sb2.toString();

			case IDENT:
			case NESTED:
				return this.toString();

			default: // REGULAR

				final StringBuilder sb = new StringBuilder();

				// Keys are padded to the longest key's plain text, so with keys "a" and "abc" the
				// key "a" is padded to width 3 and the arrows line up.
				int maxKeyLen = 0;
				for( final I_Object key : this.keys )
					maxKeyLen = Math.max(maxKeyLen, key.toString().length());

				for( int i = 0; i < this.keys.size(); i++ ) {
					String key = this.keys.get(i).toString();
					sb.append(FormString.length(maxKeyLen, key, false));
					sb.append(" -> ");
					final I_Object val = this.values.get(i);
					// Values use the NESTED form, so a nested map prints only its short type and
					// count form.
					sb.append(val == this ? "self" : val.toString(cr, STYPE.NESTED));
					sb.append('\n');
				}
				Lib_Output.removeEnd(sb, '\n');
				return sb.toString();
		}
	}

	/**
	 * Returning null signals that this class does not handle the method name; count is the lazy
	 * inc that creates a missing key with 1.
	 */
	@Override
	protected I_Object call3(final CallRuntime cr, final String method) {
		// Alphabetical order
		switch(method) {
			case "add":     return this.mAdd(cr);
			case "addAll":  return this.mAddAll(cr);
			case "clear":   return this.mClear(cr);
			case "containsKey":
			case "hasKey":  return this.mContainsKey(cr);
			case "containsValue":
			case "hasValue":return this.mContainsValue(cr);
			case "count":   return this.mIncDec(cr, true, true);
			case "dec":     return this.mIncDec(cr, false, false);
			case "each":    return this.mEach(cr);
			case "fix":
				cr.argsNone();
				this.fixedLength = true;
				this.fixedValueTypes = true;
				return this;
			case "fixLength":
				cr.argsNone();
				this.fixedLength = true;
				return this;
			case "fixTypes":
				cr.argsNone();
				this.fixedValueTypes = true;
				return this;
			case "inc":     return this.mIncDec(cr, false, true);
			case "keys":    return this.mKeys(cr);
			case "remove":
			case "sub":     return this.mRemove(cr);
			case "sort":    return this.mSort(cr, method);
			case "toList":  return this.mToList(cr);
			case "toTable": return this.mToTable(cr);
			case "values":  return this.mValues(cr);
			default:        return null;
		}
	}

	/**
	 * The new map starts with both fix flags false and no init buffer, whatever this map's flags
	 * are.
	 */
	@Override
	protected JMo_Map copy(final CallRuntime cr) {
		cr.argsNone();
		final SimpleList<I_Object> copyKeys = this.keys.copy();
		final SimpleList<I_Object> copyValues = this.values.copy();
		return new JMo_Map(copyKeys, copyValues);
	}

	@Override
	protected I_Object getFirst(final CallRuntime cr) {
		// An empty map yields Nil rather than a pair.
		if(this.keys.size() == 0) return Nil.NIL;
		return new JMo_KeyValue(this.keys.get(0), this.values.get(0));
	}

	@Override
	protected I_Object getLast(final CallRuntime cr) {
		final int idx = this.keys.size() - 1;
		if(idx < 0) return Nil.NIL;
		return new JMo_KeyValue(this.keys.get(idx), this.values.get(idx));
	}

	@Override
	protected void mSequenceSetPut(final CallRuntime cr, final boolean lazy) {
		// The value comes first and the keys follow: put(9, "a") sets key a, while put(9, "a",
		// "b") sets the nested path a, b.
		final I_Object[] args = cr.argsVarAdvance(this, 2, 1);
		if( args.length > 2 ) { // Several keys
			this.sequenceDeepSet(cr, args, 1, args[0], lazy);
			return;
		}

		this.sequenceSet(cr, args[1], args[0], lazy);
	}

	@Override
	protected void sequenceContent(final CallRuntime cr, final I_Object[] content) {
		// Fills a new map first, so a fixed map or a bad element (wrong type or duplicate key)
		// leaves this map as it was.
		this.iFixedLength(cr);
		final JMo_Map filled = new JMo_Map();
		for( final I_Object element : content ) {
			final JMo_KeyValue kv = cr.argType(element, JMo_KeyValue.class);
			filled.iAdd(cr, kv.getKey(), kv.getValue());
		}
		this.keys.clear();
		this.values.clear();
		this.keys.addAll(filled.keys);
		this.values.addAll(filled.values);
	}

	@Override
	protected boolean sequenceEmpty() {
		return this.keys.isEmpty();
	}

	@Override
	protected I_Object sequenceGetPull(final CallRuntime cr, final boolean lazy, final I_Object key) {
		// With lazy false, iGetIndex throws on a missing key, so a -1 can only reach the
		// conditional in lazy mode.
		final int i = this.iGetIndex(cr, key, !lazy);
		return lazy && i == -1 ? Nil.NIL : this.values.get(i);
	}

	@Override
	protected I_Object sequenceSelectGet(final CallRuntime cr, final I_Object key, final boolean lazy) {
		final int i = this.iGetIndex(cr, key, !lazy);
		return lazy && i == -1 ? Nil.NIL : this.values.get(i);
	}

	@Override
	protected void sequenceSet(final CallRuntime cr, final I_Object key, I_Object value, final boolean lazy) {
		// An existing key keeps its position; only its value is replaced.
		final int pos = this.iGetIndex(cr, key, !lazy);
		// A lazy insert of a new key still goes through iAdd, so a fixed-length map rejects it.
		if( lazy && pos < 0 ) this.iAdd(cr, key, value);
		else {
			if( this.fixedValueTypes ) {
				I_Object curo = this.values.get(pos);
				// A Nil current value accepts any type; otherwise the value returned by typeCheck
				// is what gets stored.
				if( curo != Nil.NIL ) value = Lib_Type.typeCheck(cr, value, Lib_Type.getName(value), Lib_Type.getName(curo), "value");
			}
			this.values.set(pos, value);
		}
	}

	@Override
	protected int sequenceSize() {
		return this.keys.size();
	}

	private void iAdd(final CallRuntime cr, final I_Object key, final I_Object value) {
		// The fixed-length check runs before the duplicate scan, so a fixed map reports its fixed
		// size even for a duplicate key.
		this.iFixedLength(cr);
		final int i = this.iGetIndex(cr, key, false);
		if( i != -1 )
			throw new RuntimeError(cr, "Duplicated Key", "Got: " + key);
		this.keys.add(key);
		this.values.add(value);
	}

	private void iFixedLength(final CallRuntime cr) {
		if( this.fixedLength )
			throw new RuntimeError(cr, "Can't change size of fixed Map", "Adding/Removing elements is not allowed!");
	}

	/**
	 * Resolves a key to its position in the parallel lists, or -1 when absent and error is false.
	 * Immutable keys match by equals, or by text when the searched key is a Str. So a stored Int 5
	 * is found by the Str "5". Other keys match by equals.
	 */
	private int iGetIndex(final CallRuntime cr, final I_Object key, final boolean error) {
		// The searched key's text is computed once before the scan, and the lowest matching
		// position wins.
		final String keyString = Lib_Convert.toStr(cr, key).rawString();
		for( int i = 0; i < this.keys.size(); i++ ) {
			final I_Object k = this.keys.get(i);
			if( k instanceof A_Immutable ) { // Immutable keys also match a Str key with the same text
				if( k.equals(key) || (key instanceof JMo_Str && keyString.equals(Lib_Convert.toStr(cr, k).rawObject())) ) return i;
			} else if( k.equals(key) ) return i;
		}
		if( error ) throw new RuntimeError(cr, "Unknown key", "Got: " + key);
		return -1;
	}

	private JMo_Map mAdd(final CallRuntime cr) {
		// Accepts either one KeyValue or a separate key and value.
		final I_Object[] args = cr.argsFlex(this, 1, 2);
		this.iFixedLength(cr);

		if( args.length == 1 ) {
			final JMo_KeyValue kv = cr.argType(args[0], JMo_KeyValue.class);
			this.iAdd(cr, kv.getKey(), kv.getValue());
		} else this.iAdd(cr, args[0], args[1]);

		return this;
	}

	private JMo_Map mAddAll(final CallRuntime cr) {
		// Zero arguments are allowed; if a duplicate appears midway, the pairs before it stay
		// added when the error is thrown.
		final I_Object[] args = cr.argsVar(this, 0, JMo_KeyValue.class);
		this.iFixedLength(cr);

		for( final I_Object arg : args ) {
			final JMo_KeyValue kv = (JMo_KeyValue)arg;
			this.iAdd(cr, kv.getKey(), kv.getValue());
		}
		return this;
	}

	private JMo_Map mClear(final CallRuntime cr) {
		cr.argsNone();
		this.iFixedLength(cr);
		this.keys.clear();
		this.values.clear();
		return this;
	}

	private JMo_Bool mContainsKey(final CallRuntime cr) {
		final I_Object search = cr.arg(this, I_Object.class);
		// Uses key matching, so a Str can find an immutable key with the same text.
		final int index = this.iGetIndex(cr, search, false);
		return index == -1 ? JMo_Bool.FALSE : JMo_Bool.TRUE;
	}

	private JMo_Bool mContainsValue(final CallRuntime cr) {
		final I_Object search = cr.arg(this, I_Object.class);
		// Values match by plain equals only, with no text matching.
		for( final I_Object o : this.values ) {
			if( o.equals(search) ) return JMo_Bool.TRUE;
		}
		return JMo_Bool.FALSE;
	}

	private I_Object mEach(final CallRuntime cr) {
		final I_Object[] args = cr.argsFlex(this, 0, 1);
		final boolean varlet = args.length == 1;
		// The optional argument must be a VarLet; its variable receives each pair before the block
		// runs.
		if( varlet ) cr.argType(args[0], VarLet.class);
		final Call stream = cr.getStream();
		final Block block = cr.getCallBlock();
		if( stream == null && block == null ) throw new CodeError(cr, "No Stream or Block for 'each'", null);

		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crLoop = cr.copyLoop(handle);

		I_Object res = this;
		// The size is re-read on each lap, so the loop follows changes the block makes to the map.
		for( int pos = 0; pos < this.keys.size(); pos++ ) {
			handle.startLap();

			final JMo_KeyValue item = new JMo_KeyValue(this.keys.get(pos), this.values.get(pos));
			if( varlet ) {
				final Var o = ((VarLet)args[0]).getMem();
				o.let(crLoop, crLoop, item);
			}

			if( block != null ) {
				try {
					res = block.exec(crLoop, item);
				} catch(final ReturnException e) {
					final Return temp = e.get();
					switch(temp.getLevel()) {
						// A NEXT return skips the rest of the lap, including the stream; any other
						// level ends the loop with its loop result.
						case NEXT: continue;
						default:   return ((Return)Lib_Exec.loopResult(temp)).getLoopResult();
					}
				}
			}

			// With a block, the stream runs on the block's result.
			if( stream != null ) res = crLoop.execInit(stream, block == null ? item : res);
		}
		// On an empty map the result wraps the map itself.
		return new ExecutedCallResult(res);
	}

	private JMo_Map mIncDec(final CallRuntime cr, final boolean lazy, final boolean inc) {
		final I_Object key = cr.arg(this, I_Object.class);
		// Only count is lazy; inc and dec on a missing key throw inside iGetIndex.
		final int idx = this.iGetIndex(cr, key, !lazy);
		final int add = inc ? 1 : -1;
		if( lazy && idx < 0 )
			this.iAdd(cr, key, new JMo_Int(1));

		else {
			I_Object value = this.values.get(idx);

			switch(value.getTypeName()) {
				// Byte and Short fall through to Int and are widened, so Byte 3 incremented
				// becomes Int 4, unless fixed types forbid the change of type.
				case "Byte":
				case "Short":
					if( this.fixedValueTypes )
						throw new RuntimeError(cr, "Fixed values", "Value can't be converted to Int for key: " + key);
				case "Int":
					value = new JMo_Int(Lib_Convert.toInt(cr, value) + add);
					break;

				case "Long": value = new JMo_Long(Lib_Convert.toLong(cr, value) + add); break;

				// Float likewise falls through and becomes a Double.
				case "Float":
					if( this.fixedValueTypes )
						throw new RuntimeError(cr, "Fixed values", "Value can't be converted to Double for key: " + key);
				case "Double": value = new JMo_Double(Lib_Convert.toDouble(cr, value) + add); break;
				case "Dec":
					final Dec dec = Lib_Convert.toDec(cr, value);
					// Dec uses its own inc and dec rather than adding the signed step.
					value = new JMo_Dec(inc ? dec.inc() : dec.dec());
					break;

				default: throw new RuntimeError(cr, "Invalid value type", "For inc/dec the type of value must be a normal atomic number, but got: " + value.getTypeName());

			}
			this.values.set(idx, value);
		}
		return this;
	}

	private JMo_List mKeys(final CallRuntime cr) {
		cr.argsNone();
		final SimpleList<I_Object> clone = this.keys.copy();
		// Returns the keys in map order as a new List object.
		return new JMo_List(clone);
	}

	private JMo_Map mRemove(final CallRuntime cr) {
		final I_Object key = cr.arg(this, I_Object.class);
		this.iFixedLength(cr);
		// A missing key throws; the same index is then removed from both lists.
		final int i = this.iGetIndex(cr, key, true);
		this.keys.removeIndex(i);
		this.values.removeIndex(i);
		return this;
	}

	/**
	 * Selection sort over 1-based positions, converted with minus one on each access. Without
	 * arguments it compares keys, unwrapping atomic keys to their raw values, in ascending order:
	 * keys 3, 1, 2 become 1, 3, 2 after the first pass and 1, 2, 3 after the second. With an
	 * argument, it is evaluated on the pair (current candidate, other) and must return Bool; false
	 * makes the other pair the new candidate.
	 */
	private JMo_Map mSort(final CallRuntime cr, final String method) {
		final int parCount = cr.argCount();
		Lib_Error.ifArgs(parCount, 0, 2, cr, this);
		I_Object buffer1 = null;
		I_Object buffer2 = null;
		final boolean auto = parCount == 0;
		if( auto ) cr.argsNone();

		// The outer loop stops one position early, because the last entry is already in place once
		// all the others are.
		for( int outer = 1; outer < this.keys.size(); outer++ ) {
			int smallest = outer;
			for( int inner = outer + 1; inner <= this.keys.size(); inner++ ) {
				buffer1 = this.keys.get(smallest - 1);
				buffer2 = this.keys.get(inner - 1);

				boolean okay = true;

				if( auto ) {
					Object so1 = buffer1; // Standard buffer to store atomic values
					Object so2 = buffer2; // Standard buffer to store atomic values
					if( buffer1 instanceof I_Atomic ) so1 = ((I_Atomic)buffer1).rawObject();
					if( buffer2 instanceof I_Atomic ) so2 = ((I_Atomic)buffer2).rawObject();
					okay = Lib_Compare.isGreater(so2, so1);
				} else {
					final I_Object value1 = this.values.get(smallest - 1);
					final I_Object value2 = this.values.get(inner - 1);
					final JMo_KeyValue kv1 = new JMo_KeyValue(buffer1, value1);
					final JMo_KeyValue kv2 = new JMo_KeyValue(buffer2, value2);
					final I_Object[] test = new I_Object[] { kv1, kv2 };
					final JMo_Bool correct = (JMo_Bool)cr.copyEach(method).argsEach(this, 0, test, JMo_Bool.class);
					okay = correct.rawObject();
				}

				// With equal keys isGreater is false, so the later equal key becomes the
				// candidate; the sort is therefore not stable.
				if( !okay ) smallest = inner; // Exchange the pointer to smallest/largest element
			}

			if( outer != smallest ) {
				// Keys and values are swapped at the same two indexes to keep the pairs together.
				final int pos1 = smallest - 1;
				final int pos2 = outer - 1;

				buffer1 = this.keys.get(pos1);
				buffer2 = this.keys.get(pos2);
				// Swap the keys
				this.keys.set(pos1, buffer2);
				this.keys.set(pos2, buffer1);

				buffer1 = this.values.get(pos1);
				buffer2 = this.values.get(pos2);
				//Same for values...
				this.values.set(pos1, buffer2);
				this.values.set(pos2, buffer1);
			}
		}
		return this;
	}

	private I_Object mToList(final CallRuntime cr) {
		cr.argsNone();
		final int len = this.keys.size();
		final SimpleList<I_Object> list = new SimpleList<>(len);
		for( int i = 0; i < len; i++ )
			list.add(new JMo_KeyValue(this.keys.get(i), this.values.get(i)));
		return new JMo_List(list);
	}

	private I_Object mToTable(final CallRuntime cr) {
		cr.argsNone();
		final ArrayTable<I_Object> tab = new ArrayTable<>(2);
		final int len = this.keys.size();
		for( int i = 0; i < len; i++ )
			tab.addRow(this.keys.get(i), this.values.get(i));
		// Builds the same two-column table as copyToTable and wraps it for scripts.
		return new JMo_Table(tab);
	}

	private JMo_List mValues(final CallRuntime cr) {
		cr.argsNone();
		// Returns the values in map order as a new List object.
		final SimpleList<I_Object> clone = this.values.copy();
		return new JMo_List(clone);
	}

}
