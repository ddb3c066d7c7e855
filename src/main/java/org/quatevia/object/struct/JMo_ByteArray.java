/*
 * Wraps a Java byte array as a sequence object of the scripting runtime and implements its
 * script-visible methods. The array comes from a given byte array, from a size, or from a deferred
 * call argument that init resolves into a size. call3 maps method names to the private m* methods.
 * Most of these build a fresh JMo_ByteArray with System.arraycopy, while fill/init and positional
 * set write into the existing array. Positions are 1-based throughout, and iCutCopy is the shared
 * helper that copies an inclusive 1-based range.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.numsys.Lib_Hex;
import de.mn77.base.data.struct.I_Series;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;

import java.nio.charset.Charset;

import org.quatevia.error.CodeError;
import org.quatevia.error.RuntimeError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ExecutedCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.JMo_Charset;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.I_IntNumber;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Short;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_Output;
import org.quatevia.util.Lib_Sequence;

public class JMo_ByteArray extends A_Sequence {

	/**
	 * Not final, because the Call-based constructor leaves it unset until init allocates it from
	 * the resolved size.
	 */
	private byte[]			data;
	/**
	 * Holds the pending size argument; only the Call constructor sets it, so init does nothing for
	 * the other constructors.
	 */
	private final ArgCallBuffer	arg1;


	public JMo_ByteArray( final byte[] ba ) {
		this.data = ba;
		this.arg1 = null;
	}

	public JMo_ByteArray( final Call arg ) {
		this.arg1 = new ArgCallBuffer( 0, arg );
	}

	/** With size */
	public JMo_ByteArray( final int size ) {
		this.data = new byte[size];
		this.arg1 = null;
	}

	@Override
	public boolean equals( final Object obj ) {
		// Compares the contents byte by byte, so two different objects with equal bytes are equal;
		// any non-ByteArray gives false.
		if( obj instanceof JMo_ByteArray ) {
			final byte[] other = ((JMo_ByteArray)obj).data;
			if( this.data.length != other.length ) return false;
			for( int i = 0; i < this.data.length; i++ )
				if( this.data[i] != other[i] ) return false;
			return true;
		}
		return false;
	}

	@Override
	public boolean equalsLazy( final Object obj ) {
		return this.equals( obj );
	}

	@Override
	public I_Series<? extends I_Object> getInternalCollection() {
		throw Err.invalid();
	}

	public byte[] getValue() {
		return this.data;
	}

	@Override
	public void init( final CallRuntime cr ) {
		if( this.arg1 != null ) {
			// The argument is resolved as an integer number, converted to int and checked against
			// a minimum of 0 before the zero-filled array is allocated.
			final I_IntNumber sizeArg = this.arg1.init( cr, this, I_IntNumber.class );
			final int size = Lib_Convert.toInt( cr, sizeArg );
			Lib_Error.ifTooSmall( cr, 0, size );
			this.data = new byte[size];
		}
	}

	@Override
	public I_Object sequenceDeepGet( final CallRuntime cr, final I_Object[] key, final int offset, final boolean lazy ) {
		throw Err.invalid( key, offset, lazy );
	}

	@Override
	public void sequenceDeepSet( final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy ) {
		throw Err.invalid( keys, offset, value, lazy );
	}

	@Override
	public String toString() {
		// Short form showing only the type name and the length in angle brackets, not the
		// contents.
		return this.getTypeName() + "<" + this.data.length + ">";
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// IDENT and NESTED reuse the short form; every other type lists each byte as a signed
		// decimal, and DESCRIBE adds a 'b' suffix, so bytes {1,-2} give the type name followed by
		// "[1b,-2b]".
		switch( type ) {
			case IDENT:
			case NESTED: return this.toString();
		}

		final StringBuilder sb = new StringBuilder();
		sb.append( this.getTypeName() );
		sb.append( '[' );
		for( final byte element : this.data ) {
			sb.append( element + "" );
			if( type == STYPE.DESCRIBE ) sb.append( 'b' );
			sb.append( ',' );
		}
		// Each element appends a trailing comma, so the last one is stripped before the bracket
		// closes.
		Lib_Output.removeEnd( sb, ',' );
		sb.append( "]" );
		return sb.toString();
	}


	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {
		// Several names are aliases for one method; a null return means the name is not handled
		// here.
		switch( method ) {
			case "append":
			case "add":
			case "+": return this.mAdd( cr );
			case "concat":
			case "++": return this.mConcat( cr );
			case "init":
			case "fill": return this.mInit( cr );
			case "delete":
			case "-": return this.mRemovePos( cr );
			case "begin": return this.mBegin( cr );
			case "end": return this.mEndPos( cr );
			case "start": return this.mStartPos( cr );
			case "left": return this.mLeft( cr );
			case "right": return this.mRight( cr );
			case "part": return this.mPart( cr );
			case "search":
			case "searchFirst": return this.mSearch( cr, true );
			case "searchLast": return this.mSearch( cr, false );
			case "contains": return this.mContains( cr );
			case "cut": return this.mCut( cr );
			case "insert": return this.mInsert( cr );
			case "expandLeft": return this.mExpand( cr, false );
			case "expandRight": return this.mExpand( cr, true );

			// Converters:
			case "asByte": return this.mAsIntNumber( cr, 1 );
			case "asShort": return this.mAsIntNumber( cr, 2 );
			case "asInt": return this.mAsIntNumber( cr, 4 );
			case "asLong": return this.mAsIntNumber( cr, 8 );
			case "asStr": return this.mAsStr( cr );
			case "asStrHex": return this.mAsStrHex( cr );
			case "toList": return this.mToList( cr );
			case "each": return this.mEach( cr );
		}
		return null;
	}

	@Override
	protected A_Sequence copy( final CallRuntime cr ) {
		// Returns an independent array, so a later in-place fill on the copy leaves this object
		// unchanged.
		final int len = this.data.length;
		final byte[] copy = new byte[len];
		System.arraycopy( this.data, 0, copy, 0, len );
		return new JMo_ByteArray( copy );
	}

	@Override
	protected I_Object getFirst( final CallRuntime cr ) {
		return this.data.length == 0 ? Nil.NIL : new JMo_Byte( this.data[0] );
	}

	@Override
	protected I_Object getLast( final CallRuntime cr ) {
		return this.data.length == 0 ? Nil.NIL : new JMo_Byte( this.data[this.data.length - 1] );
	}

	@Override
	protected void mSequenceSetPut( final CallRuntime cr, final boolean lazy ) {
		// Script arguments arrive as value then position, while sequenceSet takes position first,
		// hence the swapped order.
		final I_Object[] args = cr.args( this, JMo_Byte.class, I_IntNumber.class );
		this.sequenceSet( cr, args[1], args[0], lazy );
	}

	@Override
	protected void sequenceContent( final CallRuntime cr, final I_Object[] values ) {
		// Fills exactly data.length slots, so values must hold at least that many entries; each
		// one must be an integer number and is narrowed to a byte.
		for( int i = 0; i < this.data.length; i++ ) {
			final I_IntNumber number = cr.argType( values[i], I_IntNumber.class );
			this.data[i] = Lib_Convert.toByte( cr, number );
		}
	}

	@Override
	protected boolean sequenceEmpty() {
		if( this.data.length == 0 ) return true;
		return false;
	}

	@Override
	protected I_Object sequenceGetPull( final CallRuntime cr, final boolean lazy, final I_Object arg ) {
		final I_Atomic atomic = cr.argType( arg, I_Atomic.class );
		final int index = Lib_Convert.toInt( cr, atomic );
		// realPosition yields a 1-based position, or -1 when a lazy lookup finds no element, which
		// becomes nil.
		final int pos = Lib_Sequence.realPosition( cr, index, this.data.length, lazy );
		return pos == -1 ? Nil.NIL : new JMo_Byte( this.data[pos - 1] );
	}

	@Override
	protected I_Object sequenceSelectGet( final CallRuntime cr, final I_Object key, final boolean lazy ) {
		final int index = Lib_Convert.toInt( cr, key );
		final int pos = Lib_Sequence.realPosition( cr, index, this.data.length, lazy );
		return pos == -1 ? Nil.NIL : new JMo_Byte( this.data[pos - 1] );
	}

	@Override
	protected void sequenceSet( final CallRuntime cr, final I_Object posObj, final I_Object obj, final boolean lazy ) {
		final int posWanted = Lib_Convert.toInt( cr, posObj );
		cr.argType( obj, JMo_Byte.class );
		final byte value = Lib_Convert.toByte( cr, obj );

		// The array has a fixed length, so a lazy set beyond its size fails here instead of
		// growing; with size 3, position 5 is rejected.
		if( lazy && Math.abs( posWanted ) > this.data.length ) throw new RuntimeError( cr, "Cannot expand a ByteArray!", "Size is: " + this.data.length + "  Wanted position is: " + posWanted );

		final int posReal = Lib_Sequence.realPosition( cr, posWanted, this.data.length, lazy );
		Lib_Error.ifNotBetween( cr, 1, this.data.length, posReal, "position" );
		this.data[posReal - 1] = value;
	}

	@Override
	protected int sequenceSize() {
		return this.data.length;
	}


	private JMo_ByteArray iCutCopy( final CallRuntime cr, final int start, final int end ) {
		// end must not be below start; start 2 and end 4 give newLen 3, copied from index 1.
		Lib_Error.ifTooSmall( cr, start, end );
		final int newLen = end - start + 1;
		final byte[] result = new byte[newLen];
		System.arraycopy( this.data, start - 1, result, 0, newLen );
		return new JMo_ByteArray( result );
	}


	/**
	 * [ByteArray Byte...]
	 */
	private JMo_ByteArray mAdd( final CallRuntime cr ) {
		// Appends every given byte after the existing contents in a new, longer array.
		final I_Object[] args = cr.argsVar( this, 1, JMo_Byte.class );
		final byte[] baNew = new byte[this.data.length + args.length];
		System.arraycopy( this.data, 0, baNew, 0, this.data.length );
		for( int i = 0; i < args.length; i++ ) {
			final byte b = ((JMo_Byte)args[i]).rawObject();
			baNew[this.data.length + i] = b;
		}
		return new JMo_ByteArray( baNew );
	}

	/**
	 * [ByteArray Charset]
	 */
	private JMo_Str mAsStr( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		// Without a charset argument, the String constructor decodes with the platform default
		// charset.
		if( args.length == 0 ) return new JMo_Str( new String( this.data ) );

		final JMo_Charset charset = cr.argType( args[0], JMo_Charset.class );
		final Charset cs = charset.getCharset();
		return new JMo_Str( new String( this.data, cs ) );
	}

	/**
	 * [ByteArray Byte]
	 */
	private JMo_ByteArray mBegin( final CallRuntime cr ) {
		// Prepends one byte by copying the old contents one slot to the right.
		final byte b = cr.arg( this, JMo_Byte.class ).rawByte();
		final int len = this.data.length;
		final byte[] baNew = new byte[len + 1];
		baNew[0] = b;
		System.arraycopy( this.data, 0, baNew, 1, len );
		return new JMo_ByteArray( baNew );
	}

	/**
	 * [ByteArray ByteArray]
	 */
	private JMo_ByteArray mConcat( final CallRuntime cr ) {
		// The result holds this array's bytes first, then the argument's bytes.
		final byte[] data2 = ((JMo_ByteArray)cr.args( this, JMo_ByteArray.class )[0]).data;
		final byte[] baNew = new byte[this.data.length + data2.length];
		System.arraycopy( this.data, 0, baNew, 0, this.data.length );
		System.arraycopy( data2, 0, baNew, this.data.length, data2.length );
		return new JMo_ByteArray( baNew );
	}

	/**
	 * [ByteArray Byte]
	 */
	private JMo_Bool mContains( final CallRuntime cr ) {
		final byte b = cr.arg( this, JMo_Byte.class ).rawByte();
		for( final byte element : this.data )
			if( element == b )
				return JMo_Bool.TRUE;
		return JMo_Bool.FALSE;
	}

	/**
	 * [ByteArray Start Size]
	 */
	private JMo_ByteArray mCut( final CallRuntime cr ) {
		// Takes a 1-based start and a count. With length 5, start 2 and count 10, the count is cut
		// to 4 and the end becomes min(5, 5), which yields bytes 2 to 5. A count of 3 ends at byte
		// 4. A count of 0 returns an empty array. A negative count makes end fall below start,
		// which iCutCopy's check handles.
		final I_Object[] args = cr.args( this, JMo_Int.class, JMo_Int.class );
		final int start = ((JMo_Int)args[0]).rawObject();
		int len = ((JMo_Int)args[1]).rawObject();

		Lib_Error.ifEmpty( cr, this.data.length, "ByteArray" );
		Lib_Error.ifNotBetween( cr, 1, this.data.length, start, "start" );

		if( len == 0 ) return new JMo_ByteArray( new byte[0] );
		if( len > this.data.length ) len = this.data.length - start + 1;

		return this.iCutCopy( cr, start, Math.min( this.data.length, start + len - 1 ) );
	}

	/**
	 * [ByteArray]
	 */
	private I_Object mEach( final CallRuntime cr ) {
		cr.argsNone();

		// The loop needs either a stream or a block to hand each byte to.
		if( cr.getStream() == null && cr.getCallBlock() == null )
			throw new CodeError( cr, "No Stream or Block for 'each'", null );

		final LoopHandle handle = new LoopHandle( this );
		final CallRuntime crLoop = cr.copyLoop( handle );
		// On an empty array no lap runs and the result stays this array, wrapped as the call
		// result.
		I_Object result = this;
		for( final byte it : this.data ) {
			handle.startLap();
			result = Lib_Exec.execBlockStream( crLoop, new JMo_Byte( it ) );
			result = Lib_Exec.loopResult( result );
			// A Return from the block stops the loop early and its loop result is returned
			// directly.
			if( result instanceof Return ) return ((Return)result).getLoopResult();
		}
		return new ExecutedCallResult( result );
	}

	/**
	 * [ByteArray End]
	 */
	private JMo_ByteArray mEndPos( final CallRuntime cr ) {
		final JMo_Int arg = cr.arg( this, JMo_Int.class );
		final int end = arg.rawObject();
		Lib_Error.ifNotBetween( cr, 1, this.data.length, end, "position" );
		// Returns the first end bytes; end must lie within 1 and the length.
		return this.iCutCopy( cr, 1, end );
	}

	/**
	 * [ByteArray Size]
	 */
	private I_Object mExpand( final CallRuntime cr, final boolean right ) {
		final JMo_Int arg = cr.arg( this, JMo_Int.class );
		final int toAdd = arg.rawObject();
		// At least one byte must be added, and new slots are zero.
		Lib_Error.ifTooSmall( cr, 1L, toAdd );
		final byte[] baNew = new byte[this.data.length + toAdd];
		// expandRight keeps the data at index 0 so the zeros land at the end; expandLeft shifts
		// it, so [1,2] expanded by 2 gives [0,0,1,2].
		final int destPos = right ? 0 : toAdd;
		System.arraycopy( this.data, 0, baNew, destPos, this.data.length );
		return new JMo_ByteArray( baNew );
	}

	/**
	 * ByteArray.init( Byte )  -->  ByteArray
	 * ByteArray.fill( Byte )  -->  ByteArray
	 */
	private JMo_ByteArray mInit( final CallRuntime cr ) {
		final JMo_Byte arg = cr.arg( this, JMo_Byte.class );
		final byte b = Lib_Convert.toByte( cr, arg );
		// Overwrites every byte in place and returns this same object, unlike most other methods
		// here.
		for( int i = 0; i < this.data.length; i++ )
			this.data[i] = b;
		return this;
	}

	private JMo_ByteArray mInsert( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, JMo_Byte.class, I_IntNumber.class );
		int pos = Lib_Convert.toInt( cr, args[1] );
		final byte val = ((JMo_Byte)args[0]).rawObject();
		final int len = this.data.length;

		// Position 0 is rejected, and a negative position is mapped through realPosition and then
		// shifted by one, so the byte lands after the element it names.
		Lib_Error.ifIs( cr, 0, pos, "position" );
		Lib_Error.ifNotBetween( cr, len + 1, pos, "position" );
		if( pos < 0 ) pos = Lib_Sequence.realPosition( cr, pos, len, false ) + 1;

		// For length 3 and position 2, the value goes to index 1, data[0] is copied before it and
		// data[1..2] after it; position len+1 skips the second copy and appends.
		final byte[] baNew = new byte[len + 1];
		baNew[pos - 1] = val;
		if( pos > 1 )
			System.arraycopy( this.data, 0, baNew, 0, pos - 1 );
		if( pos <= this.data.length )
			System.arraycopy( this.data, pos - 1, baNew, pos, this.data.length - pos + 1 );
		return new JMo_ByteArray( baNew );
	}

	/**
	 * [ByteArray Length]
	 */
	private JMo_ByteArray mLeft( final CallRuntime cr ) {
		final JMo_Int arg = cr.arg( this, JMo_Int.class );
		final int left = arg.rawObject();
		Lib_Error.ifNotBetween( cr, 1, this.data.length, left, "length" );
		// Returns the first left bytes; with left 2 that is bytes 1 and 2.
		return this.iCutCopy( cr, 1, Math.min( left, this.data.length ) );
	}

	/**
	 * [ByteArray Start End]
	 */
	private JMo_ByteArray mPart( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, JMo_Int.class, JMo_Int.class );
		final int start = ((JMo_Int)args[0]).rawObject();
		final int end = ((JMo_Int)args[1]).rawObject();
		final int size = this.data.length;

		Lib_Error.ifEmpty( cr, this.data.length, "ByteArray" );
		// start must lie in 1..min(end,size) and end must lie in max(1,start)..size, so both
		// bounds are inclusive; with size 5, part(2,4) yields bytes 2, 3 and 4.
		Lib_Error.ifNotBetween( cr, 1, Math.min( end, size ), start, "start" );
		Lib_Error.ifNotBetween( cr, Math.max( 1, start ), size, end, "end" );

		return this.iCutCopy( cr, start, Math.min( this.data.length, end ) );
	}

	/**
	 * [ByteArray Position]
	 */
	private JMo_ByteArray mRemovePos( final CallRuntime cr ) {
		final JMo_Int arg = cr.arg( this, JMo_Int.class );
		final int pos = Lib_Convert.toInt( cr, arg );
		Lib_Error.ifNotBetween( cr, 1, this.data.length, pos, "position" );
		// For [a,b,c] and position 2, a is copied first and then c moves down into index 1, giving
		// [a,c].
		final byte[] baNew = new byte[this.data.length - 1];
		if( pos > 1 )
			System.arraycopy( this.data, 0, baNew, 0, pos - 1 );
		if( pos < this.data.length )
			System.arraycopy( this.data, pos, baNew, pos - 1, this.data.length - pos );
		return new JMo_ByteArray( baNew );
	}

	/**
	 * [ByteArray Length]
	 */
	private JMo_ByteArray mRight( final CallRuntime cr ) {
		final JMo_Int arg = cr.arg( this, JMo_Int.class );
		final int right = arg.rawObject();
		Lib_Error.ifNotBetween( cr, 1, this.data.length, right, "length" );
		// Returns the last right bytes from position len-right+1; with length 5 and right 2 that
		// is bytes 4 and 5.
		return this.iCutCopy( cr, Math.max( 1, this.data.length - right + 1 ), this.data.length );
	}

	/**
	 * [ByteArray Byte]
	 */
	private A_Immutable mSearch( final CallRuntime cr, final boolean first ) {
		// Returns the 1-based position of the first or last matching byte, or nil when none
		// matches.
		final byte search = cr.arg( this, JMo_Byte.class ).rawByte();
		if( first ) {
			for( int i = 0; i < this.data.length; i++ )
				if( this.data[i] == search ) return new JMo_Int( i + 1 );
		}
		else
			for( int i = this.data.length - 1; i >= 0; i-- )
				if( this.data[i] == search ) return new JMo_Int( i + 1 );

		return Nil.NIL;
	}

	/**
	 * [ByteArray Start]
	 */
	private JMo_ByteArray mStartPos( final CallRuntime cr ) {
		final JMo_Int arg = cr.arg( this, JMo_Int.class );
		final int start = arg.rawObject();
		final int end = this.data.length;
		Lib_Error.ifNotBetween( cr, 1, end, start, "position" );
		// Returns the bytes from start up to the end, inclusive.
		return this.iCutCopy( cr, start, end );
	}

	/**
	 * asByte, asShort, asInt or asLong (big-endian)
	 */
	private I_IntNumber mAsIntNumber( final CallRuntime cr, final int bytes ) {
		cr.argsNone();
		// The array length must equal the target width exactly, for example 4 bytes for asInt.
		Lib_Error.ifNot( cr, bytes, this.data.length, "length" );

		switch( bytes ) {
			case 1:
				return new JMo_Byte( this.data[0] );

			case 2: {
				// The low bytes are masked with 0xFF to stop sign extension, while the top byte
				// stays unmasked and carries the sign. [0x01,0xFF] gives 255 + 256 = 511, and
				// [0xFF,0xFE] gives 254 - 256 = -2.
				short s = (short)(this.data[1] & 0xFF);
				s += this.data[0] << 8;
				return new JMo_Short( s );
			}
			case 4: {
				int i = this.data[3] & 0xFF;
				i += (this.data[2] & 0xFF) << 8;
				i += (this.data[1] & 0xFF) << 16;
				i += this.data[0] << 24;
				return new JMo_Int( i );
			}
			case 8: {
				long l = this.data[7] & 0xFFL;
				l += (this.data[6] & 0xFFL) << 8;
				l += (this.data[5] & 0xFFL) << 16;
				l += (this.data[4] & 0xFFL) << 24;
				l += (this.data[3] & 0xFFL) << 32;
				l += (this.data[2] & 0xFFL) << 40;
				l += (this.data[1] & 0xFFL) << 48;
				// The cast to long happens before the shift, so the shift by 56 runs on a 64-bit
				// value.
				l += (long)this.data[0] << 56;
				return new JMo_Long( l );
			}
			default:
				throw Err.impossible( bytes );
		}
	}

	private JMo_List mToList( final CallRuntime cr ) {
		cr.argsNone();

		// Pre-sized to the array length; each element becomes its own JMo_Byte in the same order.
		final SimpleList<I_Object> list = new SimpleList<>( this.data.length );
		for( final byte element : this.data )
			list.add( new JMo_Byte( element ) );
		return new JMo_List( list );
	}

	private JMo_Str mAsStrHex( final CallRuntime cr ) {
		cr.argsNone();
		// Renders all bytes as one hexadecimal string through Lib_Hex and takes no arguments.
		return new JMo_Str( Lib_Hex.bytesToHexHighString( this.data ), false );
	}
}
