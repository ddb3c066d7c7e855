package org.quatevia.object.pseudo;

import de.mn77.base.data.struct.BufferQueue;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Holds the values of one multi-call. Each exec fetches them by key from the runtime's multi-call
 * table.
 */
public class MultiCall extends A_Object {

	private BufferQueue<I_Object>       items    = new BufferQueue<>();
	private final ArgCallBuffer         arg;
	private final Call                  call;
	private final int                   key;
	private I_Object                    stream   = null;


	public MultiCall( final int key, final Call c ) {
		this.key = key;
		this.call = c;
		this.arg = new ArgCallBuffer( 0, c );
	}


	// OWN //

	/**
	 * A new queue of the values of this run of the line, that initOnce has fetched.
	 */
	public BufferQueue<I_Object> exec( CallRuntime cr, Block current, I_Object streamIT ) {
		this.items = new BufferQueue<>();
		SimpleList<I_Object> il = cr.vce.useMultiCall().get( this.key );
		for (I_Object i : il)
			this.items.add( i );
		return this.items;
	}

	public I_Object getCurrent() {
		return this.items.current();
	}


	// GENERAL //

	@Override
	public void init( final CallRuntime cr ) {
		// setStream must be called before init, otherwise the argument is initialised against a
		// null stream.
		cr.execInit( this.call, this.stream );
	}

	/**
	 * A loop or a function runs the same line again, so each run fetches the values anew.
	 */
	@Override
	public void initOnce( final CallRuntime cr ) {
		this.init( cr );
	}

	public void setStream( I_Object o ) {
		this.stream = o;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch(type) {
			case NESTED:
			case REGULAR:
				return "MultiCall";
			default:
				// Identifying and describing forms show the argument and the queued items. NESTED
				// and REGULAR show only the name.
				return "MultiCall(" + this.arg.toString( cr, STYPE.IDENT ) + ")(" + this.items.toString() + ")";
		}
	}


	// CALL2 //

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		// A MultiCall accepts no script method calls; every call is refused.
		throw Err.forbidden( cr );
	}

}
