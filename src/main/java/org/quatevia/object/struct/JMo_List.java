/*
 * Keeps a SimpleList of objects and serves script calls through call3, which maps method names to
 * private m-methods. The changing methods (add, addAll, insert, delete, remove, clear, reverse,
 * sort) work in place and return this, while map and filter build new lists. A list built from
 * Calls stays empty until init evaluates the buffered calls. Script positions go through iPosition
 * or Lib_Sequence.realPosition and are used as index pos - 1. The deep get and set methods walk
 * nested A_Sequence items one key at a time.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.util.Lib_Compare;

import java.util.Collections;

import org.quatevia.error.CodeError;
import org.quatevia.error.RuntimeError;
import org.quatevia.model.Call;
import org.quatevia.model.ExecutedCallResult;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.I_AutoBlockList;
import org.quatevia.model.VarArgsCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.I_IntNumber;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.pseudo.VarLet;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_Sequence;

/**
 * An ordered list of any objects. Positions start at 1, negative positions count from the end.
 */
public class JMo_List extends A_Sequence implements I_AutoBlockDo, I_AutoBlockList {

	/**
	 * The SimpleList constructor uses the given list without copying it, so callers that must not
	 * share it pass a copy, as copy() does.
	 */
	private final SimpleList<I_Object> list;
	/**
	 * Holds unevaluated item calls; it is non-null only for the Call... constructor, and init
	 * appends their results.
	 */
	private final VarArgsCallBuffer    init;


	public JMo_List() {
		this.list = new SimpleList<>();
		this.init = null;
	}

	/**
	 * The items are the evaluated arguments, e.g. List(1,2,3).
	 */
	public JMo_List( final Call... items ) {
		// Sets only the capacity: the list has no items before init runs.
		this.list = new SimpleList<>( items.length );
		this.init = new VarArgsCallBuffer( items );
	}

	public JMo_List( final I_Object[] items ) {
		this.list = new SimpleList<>( items.length );
		Collections.addAll( this.list, items );
		this.init = null;
	}

	/**
	 * Uses the given list itself.
	 */
	public JMo_List( final SimpleList<I_Object> list ) {
		this.list = list;
		this.init = null;
	}


	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		// An auto block runs through mEach, so it behaves like 'each'.
		return this.mEach( cr );
	}

	@Override
	public SimpleList<I_Object> autoBlockToList( final CallRuntime cr ) {
		return this.list;
	}

	@Override
	public boolean equals( final Object other ) {
		// Compares items in order with equals, so [1,2] and [2,1] differ.
		if( !(other instanceof JMo_List) ) return false;
		final SimpleList<I_Object> ol = ((JMo_List)other).list;
		if( ol.size() != this.list.size() ) return false;
		for( int i = 0; i < this.list.size(); i++ )
			if( !this.list.get( i ).equals( ol.get( i ) ) ) return false;
		return true;
	}

	@Override
	public boolean equalsLazy( final Object other ) {
		// The same walk as equals, but each pair is compared with equalsLazy.
		if( !(other instanceof JMo_List) ) return false;
		final SimpleList<I_Object> ol = ((JMo_List)other).list;
		if( ol.size() != this.list.size() ) return false;
		for( int i = 0; i < this.list.size(); i++ )
			if( !this.list.get( i ).equalsLazy( ol.get( i ) ) ) return false;
		return true;
	}

	@Override
	public SimpleList<I_Object> getInternalCollection() {
		return this.list;
	}

	@Override
	public int hashCode() {
		int h = 1;
		for( final I_Object item : this.list )
			h = 31 * h + (item == this ? 0 : item.hashCode());
		return h;
	}

	@Override
	public void init( final CallRuntime cr ) {
		// Only lists made from Calls have a buffer; the other constructors fill the list at once.
		if( this.init != null ) Collections.addAll( this.list, this.init.init( cr, this ) );
	}

	@Override
	public I_Object sequenceDeepGet( final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy ) {
		// With lazy set, an out-of-range key gives nil here instead of an error.
		final I_Object item = this.sequenceGetPull( cr, lazy, keys[offset] );
		if( offset == keys.length - 1 ) return item;
		// Hands the remaining keys to the nested sequence. For example, keys [2,1] on [[a],[b,c]]
		// give [b,c] and then b.
		if( item instanceof A_Sequence ) return ((A_Sequence)item).sequenceDeepGet( cr, keys, offset + 1, lazy );
		// With lazy set, a missing middle level ends the lookup with nil.
		if( lazy && item == Nil.NIL ) return Nil.NIL;
		throw new RuntimeError( cr, "Invalid type of item.", "Item at position " + keys[offset].toString( cr, STYPE.IDENT ) + " isn't a sequence, so I can't go into it!" );
	}

	@Override
	public void sequenceDeepSet( final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy ) {
		if( offset == keys.length - 1 ) {
			this.sequenceSet( cr, keys[offset], value, lazy );
			return;
		}
		I_Object item = this.sequenceGetPull( cr, lazy, keys[offset] );
		// A lazy set makes the missing levels as new lists.
		if( lazy && item == Nil.NIL ) {
			// For example, a lazy set with keys [3,1] on an empty list: when position 3 reads as
			// nil, a new list is stored at position 3, padding positions 1 and 2 with nil. The
			// value then becomes item 1 of that new list.
			item = new JMo_List();
			this.sequenceSet( cr, keys[offset], item, true );
		}
		// An item that isn't a sequence stops the descent; without lazy, a nil item fails here as
		// well.
		if( !(item instanceof A_Sequence) ) throw new RuntimeError( cr, "Invalid type of item.", "Item at position " + keys[offset].toString( cr, STYPE.IDENT ) + " isn't a sequence, so I can't go into it!" );
		((A_Sequence)item).sequenceDeepSet( cr, keys, offset + 1, value, lazy );
	}

	@Override
	public String toString() {
		// Runs without a runtime, so the items get a null cr in their toString.
		return this.toString( null, STYPE.REGULAR );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// Items are printed in the NESTED style when the outer call is REGULAR; other styles pass
		// through unchanged.
		final STYPE inner = type == STYPE.REGULAR ? STYPE.NESTED : type;
		final StringBuilder sb = new StringBuilder();
		sb.append( '[' );
		for( int i = 0; i < this.list.size(); i++ ) {
			if( i > 0 ) sb.append( ',' );
			final I_Object item = this.list.get( i );
			// Only a direct self-reference is caught here.
			sb.append( item == this ? A_Sequence.CYCLE_IDENT : item.toString( cr, inner ) );
		}
		sb.append( ']' );
		return sb.toString();
	}

	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "add":
			case "append":
			case "+":
				return this.mAdd( cr );
			case "addAll":
			case "concat":
			case "++":
				return this.mAddAll( cr );
			case "insert":
				return this.mInsert( cr );
			case "delete":
				return this.mDelete( cr );
			case "remove":
			case "-":
				return this.mRemove( cr );
			case "clear":
				// clear takes no arguments and empties this same list object.
				cr.argsNone();
				this.list.clear();
				return this;
			case "contains":
				// A match at index 0 still counts, since the test is >= 0.
				return JMo_Bool.getObject( this.iSearch( cr.arg( this, I_Object.class ), true ) >= 0 );
			case "search":
			case "searchFirst":
				return this.mSearch( cr, true );
			case "searchLast":
				return this.mSearch( cr, false );
			case "reverse":
				cr.argsNone();
				Collections.reverse( this.list );
				return this;
			case "sort":
				return this.mSort( cr );
			case "join":
				return this.mJoin( cr );
			case "each":
				return this.mEach( cr );
			case "map":
				return this.mMap( cr, method );
			case "filter":
				return this.mFilter( cr, method );
			default:
				return null;
		}
	}

	@Override
	protected JMo_List copy( final CallRuntime cr ) {
		// Wraps list.copy() because the SimpleList constructor would otherwise share this.list.
		return new JMo_List( this.list.copy() );
	}

	@Override
	protected I_Object getFirst( final CallRuntime cr ) {
		// An empty list gives nil instead of an error.
		return this.list.isEmpty() ? Nil.NIL : this.list.get( 0 );
	}

	@Override
	protected I_Object getLast( final CallRuntime cr ) {
		return this.list.isEmpty() ? Nil.NIL : this.list.get( this.list.size() - 1 );
	}

	@Override
	protected void mSequenceSetPut( final CallRuntime cr, final boolean lazy ) {
		// The value first, then the position. More positions go into nested sequences.
		final I_Object[] args = cr.argsVarAdvance( this, 2, 1 );
		// For example, args (v,2,3) set position 3 inside the item at position 2, while (v,2) set
		// position 2 directly.
		if( args.length > 2 ) this.sequenceDeepSet( cr, args, 1, args[0], lazy );
		else this.sequenceSet( cr, args[1], args[0], lazy );
	}

	@Override
	protected void sequenceContent( final CallRuntime cr, final I_Object[] values ) {
		// Replaces items from the front with set rather than add; items past values.length stay.
		for( int i = 0; i < values.length; i++ )
			this.list.set( i, values[i] );
	}

	@Override
	protected boolean sequenceEmpty() {
		return this.list.isEmpty();
	}

	@Override
	protected I_Object sequenceGetPull( final CallRuntime cr, final boolean lazy, final I_Object key ) {
		final int pos = this.iPosition( cr, key, lazy );
		// iPosition counts from 1, and -1 (a lazy miss only) becomes nil.
		return pos == -1 ? Nil.NIL : this.list.get( pos - 1 );
	}

	@Override
	protected I_Object sequenceSelectGet( final CallRuntime cr, final I_Object key, final boolean lazy ) {
		return this.sequenceGetPull( cr, lazy, key );
	}

	@Override
	protected void sequenceSet( final CallRuntime cr, final I_Object index, final I_Object value, final boolean lazy ) {
		final int wanted = Lib_Convert.toInt( cr, cr.argType( index, I_IntNumber.class ) );
		// A lazy set behind the end fills the gap with nil.
		if( lazy && wanted > this.list.size() ) {
			while( this.list.size() < wanted - 1 )
				this.list.add( Nil.NIL );
			this.list.add( value );
			return;
		}
		// A lazy set inside the current size also lands here, so lazy changes the result only past
		// the end.
		final int pos = Lib_Sequence.realPosition( cr, wanted, this.list.size(), false );
		this.list.set( pos - 1, value );
	}

	@Override
	protected int sequenceSize() {
		return this.list.size();
	}

	/**
	 * Position from 1, or -1 if lazy and out of range.
	 */
	private int iPosition( final CallRuntime cr, final I_Object key, final boolean lazy ) {
		final int i = Lib_Convert.toInt( cr, cr.argType( key, I_IntNumber.class ) );
		final int pos = Lib_Sequence.realPosition( cr, i, this.list.size(), lazy );
		// The range is checked after resolving, so any result outside 1..size fails, or gives -1
		// with lazy.
		if( pos < 1 || pos > this.list.size() ) {
			if( lazy ) return -1;
			throw new RuntimeError( cr, "Position out of range", "List size is " + this.list.size() + ", got position " + i );
		}
		return pos;
	}

	/**
	 * Index from 0, -1 if not found.
	 */
	private int iSearch( final I_Object search, final boolean first ) {
		// Linear scan with equals; first finds the lowest matching index, otherwise the highest.
		// The index counts from 0, and callers add 1.
		if( first ) {
			for( int i = 0; i < this.list.size(); i++ )
				if( this.list.get( i ).equals( search ) ) return i;
		}
		else
			for( int i = this.list.size() - 1; i >= 0; i-- )
				if( this.list.get( i ).equals( search ) ) return i;
		return -1;
	}

	private JMo_List mAdd( final CallRuntime cr ) {
		final I_Object[] args = cr.argsVar( this, 1, I_Object.class );
		// Each argument becomes one item, even a list, unlike addAll.
		Collections.addAll( this.list, args );
		return this;
	}

	private JMo_List mAddAll( final CallRuntime cr ) {
		// Every argument must be a JMo_List, and their items, not the lists, are appended.
		final I_Object[] args = cr.argsVar( this, 1, JMo_List.class );
		for( final I_Object arg : args )
			this.list.addAll( ((JMo_List)arg).list );
		return this;
	}

	/**
	 * Removes the items at the positions.
	 */
	private JMo_List mDelete( final CallRuntime cr ) {
		final I_Object[] args = cr.argsVar( this, 1, I_IntNumber.class );
		// All positions are checked before any removal, so a bad position leaves the list
		// unchanged.
		final int[] positions = new int[args.length];
		for( int i = 0; i < args.length; i++ )
			positions[i] = this.iPosition( cr, args[i], false );
		// From the back, so the other positions stay valid.
		java.util.Arrays.sort( positions );
		// For example, delete(3,1,3) on [a,b,c,d] sorts to [1,3,3], skips the repeated 3, removes
		// index 2 and then 0, and leaves [b,d].
		for( int i = positions.length - 1; i >= 0; i-- )
			if( i == positions.length - 1 || positions[i] != positions[i + 1] ) this.list.removeIndex( positions[i] - 1 );
		return this;
	}

	private I_Object mEach( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		// The optional argument must be a VarLet, and it is set to each item before that lap runs.
		final VarLet varlet = args.length == 1 ? cr.argType( args[0], VarLet.class ) : null;
		if( cr.getStream() == null && cr.getCallBlock() == null ) throw new CodeError( cr, "No Stream or Block for 'each'", null );

		final LoopHandle handle = new LoopHandle( this );
		final CallRuntime crLoop = cr.copyLoop( handle );
		// Starts as this, so an empty list gives an ExecutedCallResult holding the list; otherwise
		// it holds the last lap's result.
		I_Object result = this;
		// A copy, so the block may change the list.
		for( final I_Object item : this.list.copy() ) {
			// The loop runtime shares this LoopHandle, and each lap is started on it before the
			// item is set.
			handle.startLap();
			if( varlet != null ) varlet.getMem().let( crLoop, crLoop, item );
			result = Lib_Exec.execBlockStream( crLoop, item );
			result = Lib_Exec.loopResult( result );
			// A Return that is left ends the loop at once: NEXT and BREAK give their value, while
			// RETURN goes up as the Return itself to the function.
			if( result instanceof Return ) return ((Return)result).getLoopResult();
		}
		return new ExecutedCallResult( result );
	}

	private JMo_List mFilter( final CallRuntime cr, final String method ) {
		final SimpleList<I_Object> result = new SimpleList<>();
		for( final I_Object item : this.list ) {
			// Each item is run through a fresh copyEach runtime, and the result must be a
			// JMo_Bool. Items that test true keep their order, and the source list is unchanged.
			final JMo_Bool ok = (JMo_Bool)cr.copyEach( method ).argsEach( this, 0, new I_Object[]{ item }, JMo_Bool.class );
			if( ok.rawBoolean() ) result.add( item );
		}
		return new JMo_List( result );
	}

	private JMo_List mInsert( final CallRuntime cr ) {
		// The value comes first, then the position.
		final I_Object[] args = cr.args( this, I_Object.class, I_IntNumber.class );
		final int size = this.list.size();
		int pos = Lib_Convert.toInt( cr, args[1] );
		// size + 1 appends; a negative position inserts before that item.
		if( pos < 0 ) pos = Lib_Sequence.realPosition( cr, pos, size, false );
		if( pos < 1 || pos > size + 1 ) throw new RuntimeError( cr, "Position out of range", "List size is " + size + ", got position " + pos );
		this.list.add( pos - 1, args[0] );
		return this;
	}

	private JMo_Str mJoin( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		// Without an argument, the items are joined with no delimiter between them.
		final String delimiter = args.length == 0 ? "" : Lib_Convert.toStr( cr, args[0] ).rawString();
		final StringBuilder sb = new StringBuilder();
		for( int i = 0; i < this.list.size(); i++ ) {
			if( i > 0 ) sb.append( delimiter );
			sb.append( Lib_Convert.toStr( cr, this.list.get( i ) ).rawString() );
		}
		return new JMo_Str( sb.toString() );
	}

	private JMo_List mMap( final CallRuntime cr, final String method ) {
		final SimpleList<I_Object> result = new SimpleList<>( this.list.size() );
		for( final I_Object item : this.list )
			result.add( cr.copyEach( method ).argsEach( this, 0, new I_Object[]{ item }, I_Object.class ) );
		return new JMo_List( result );
	}

	/**
	 * Removes every item equal to one of the arguments.
	 */
	private JMo_List mRemove( final CallRuntime cr ) {
		final I_Object[] args = cr.argsVar( this, 1, I_Object.class );
		for( final I_Object arg : args )
			this.list.removeIf( item -> item.equals( arg ) );
		return this;
	}

	private I_Object mSearch( final CallRuntime cr, final boolean first ) {
		final int idx = this.iSearch( cr.arg( this, I_Object.class ), first );
		// Gives a position counting from 1, or nil. For example, searchLast of b in [b,a,b] gives
		// 3.
		return idx == -1 ? Nil.NIL : new JMo_Int( idx + 1 );
	}

	/**
	 * Ascending order. Atomic items compare by their values, others by isGreater2.
	 */
	private JMo_List mSort( final CallRuntime cr ) {
		cr.argsNone();
		try {
			this.list.sort( ( a, b ) -> {
				// Equal items give 0; otherwise only 'greater' is asked, and not greater counts as
				// less.
				if( a.equals( b ) ) return 0;
				final Object ra = a instanceof I_Atomic ? ((I_Atomic)a).rawObject() : a;
				final Object rb = b instanceof I_Atomic ? ((I_Atomic)b).rawObject() : b;
				// Atomic pairs compare their raw values; any other pair asks a.isGreater2(b),
				// which gives null, for example, for A_Mem.
				final Boolean g = a instanceof I_Atomic && b instanceof I_Atomic ? (Boolean)Lib_Compare.isGreater( ra, rb ) : a.isGreater2( b );
				// A null result means the items can't be compared; the exception leaves the sort
				// and becomes a RuntimeError that names both types.
				if( g == null ) throw new IllegalArgumentException( a.getTypeName() + " / " + b.getTypeName() );
				return g ? 1 : -1;
			} );
		}
		catch( final IllegalArgumentException e ) {
			throw new RuntimeError( cr, "Items can't be compared", e.getMessage() );
		}
		return this;
	}

}
