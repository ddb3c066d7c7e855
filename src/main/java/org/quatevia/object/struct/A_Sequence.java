/*
 * Abstract base for sequence objects that maps script method names to shared handlers and to
 * abstract hooks implemented by subclasses. call2 handles the common names itself and passes any
 * other name to call3. Paired names such as get/pull, set/put and select/selectLazy differ only in
 * the boolean lazy flag given to the same handler. Handlers read and check their arguments through
 * CallRuntime, then hand storage work to hooks such as sequenceSet and sequenceSelectGet. Access
 * with several keys goes through the I_DeepGetSet methods.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.struct.I_Series;
import de.mn77.base.data.struct.SimpleList;

import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.immute.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public abstract class A_Sequence extends A_Object implements I_DeepGetSet {

	public final static String CYCLE_IDENT = "self";


	@Override
	public abstract boolean equals(Object other);

	@Override
	public abstract boolean equalsLazy(Object other);

	public abstract I_Series<? extends I_Object> getInternalCollection();

	@Override
	public abstract String toString();

	@Override
	public abstract String toString(CallRuntime cr, STYPE type);

	@Override
	protected final I_Object call2(final CallRuntime cr, final String method) {
		// set, put and update return the sequence itself rather than a result value, and length
		// and len share one handler.
		switch(method) {
			case "select":
				return this.mSequenceSelect(cr, false);
			case "selectLazy":
				return this.mSequenceSelect(cr, true);
			case "set":
				this.mSequenceSetPut(cr, false);
				return this;
			case "put":
				this.mSequenceSetPut(cr, true);
				return this;
			case "get":
				return this.mSequenceGetPull(cr, false);
			case "pull":
				return this.mSequenceGetPull(cr, true);
			case "update":
				this.mSequenceUpdate(cr, false);
				return this;
			case "updateLazy":
				this.mSequenceUpdate(cr, true);
				return this;
			case "first":
				cr.argsNone();
				return this.getFirst(cr);
			case "last":
				cr.argsNone();
				return this.getLast(cr);
			case "content":
				return this.mContent(cr);
			case "isEmpty":
				return this.mIsEmpty(cr);
			case "copy":
				cr.argsNone();
				return this.copy(cr);
			case "length":
			case "len":
				return this.mLength(cr);
		}
		return this.call3(cr, method);
	}

	protected abstract I_Object call3(CallRuntime cr, String method);

	protected abstract A_Sequence copy(CallRuntime cr);

	protected abstract I_Object getFirst(CallRuntime cr);

	protected abstract I_Object getLast(CallRuntime cr);

	protected final I_Object mSequenceGetPull(final CallRuntime cr, final boolean lazy) {
		final I_Object[] args = cr.argsVar(this, 1, I_Object.class);
		// A single key is read directly by sequenceGetPull; with more keys the whole array goes to
		// sequenceDeepGet with offset 0, so args[0] is the first key.
		return args.length == 1
			? this.sequenceGetPull(cr, lazy, args[0])
			: this.sequenceDeepGet(cr, args, 0, lazy);
	}

	protected abstract void mSequenceSetPut(final CallRuntime cr, final boolean lazy);

	protected abstract void sequenceContent(final CallRuntime cr, final I_Object[] keys);

	protected abstract boolean sequenceEmpty();

	protected abstract I_Object sequenceGetPull(final CallRuntime cr, final boolean lazy, final I_Object key);

	protected abstract I_Object sequenceSelectGet(final CallRuntime cr, final I_Object key, final boolean lazy);

	protected abstract void sequenceSet(final CallRuntime cr, final I_Object index, final I_Object value, final boolean lazy);

	protected abstract int sequenceSize();

	// ----------------------------------------------------------------------
	// JMo - Methods
	// ----------------------------------------------------------------------

	private A_Sequence mContent(final CallRuntime cr) {
		final int len = this.sequenceSize();
		// Both bounds are the current size, so content takes exactly as many arguments as the
		// sequence has elements, passed on to sequenceContent in order.
		final I_Object[] args = cr.argsFlex(this, len, len);
		this.sequenceContent(cr, args);
		return this;
	}

	private JMo_Bool mIsEmpty(final CallRuntime cr) {
		cr.argsNone();
		return JMo_Bool.getObject(this.sequenceEmpty());
	}

	private JMo_Int mLength(final CallRuntime cr) {
		cr.argsNone();
		return new JMo_Int(this.sequenceSize());
	}

	private JMo_List mSequenceSelect(final CallRuntime cr, final boolean lazy) {
		final I_Object[] args = cr.argsVar(this, 0, I_Object.class);
		final SimpleList<I_Object> result = new SimpleList<>(args.length);
		// A nil key adds nil to the result, so each result sits at the same position as its key:
		// select(2, nil) gives a two-element list whose second item is nil.
		for(final I_Object key : args)
			if(key == Nil.NIL)
				result.add(Nil.NIL);
			else {
				// Any key other than nil is checked against I_Atomic before it is looked up.
				final I_Atomic atomicKey = cr.argType(key, I_Atomic.class);
				result.add(this.sequenceSelectGet(cr, atomicKey, lazy));
			}
		return new JMo_List(result);
	}

	/**
	 * First argument is the value, all following arguments are the positions to set it at.
	 */
	private final void mSequenceUpdate(final CallRuntime cr, final boolean lazy) {
		final I_Object[] args = cr.argsVarAdvance(this, 1, 1);

		final I_Object value = cr.argType(args[0], null);

		// The same value object goes to each position in argument order, so update(7, 0, 2) calls
		// sequenceSet for 0 and then for 2.
		for(int i = 1; i < args.length; i++) {
			final I_Object pos = args[i];
			this.sequenceSet(cr, pos, value, lazy);
		}
	}

}
