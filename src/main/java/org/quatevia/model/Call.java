package org.quatevia.model;

import org.quatevia.error.DebugInfo;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.I_Mem;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Function;

/**
 * One call: an object (or nothing, then the stream value is used), a method with arguments, a
 * following stream call and an attached block.
 */
public class Call {

	/**
	 * Shared empty argument array. A call without arguments uses it instead of null, so
	 * argCalls.length can always be read.
	 */
	public static final Call[] EMPTY = new Call[0];

	public final Block     surrounding;
	public final I_Object  object;
	public final String    method;
	public final Call[]    argCalls;
	public final DebugInfo debugInfo;
	/** Priority of this call in a stream; higher binds tighter */
	public byte            prio       = 0;

	/**
	 * These three start as null and are only filled in through the setters after the call is
	 * built.
	 */
	private Call           stream     = null;
	private Block          block      = null;
	private I_Mem          blockStore = null;


	/**
	 * A call that just yields the object.
	 */
	public Call( final Block surrounding, final I_Object object, final DebugInfo debugInfo ) {
		this( surrounding, object, null, Call.EMPTY, debugInfo );
	}

	public Call( final Block surrounding, final I_Object object, final String method, final Call[] args, final DebugInfo debugInfo ) {
		this.surrounding = surrounding;
		this.object = object;
		this.method = method;
		// A null argument array becomes EMPTY, so argCalls is never null.
		this.argCalls = args == null ? Call.EMPTY : args;
		this.debugInfo = debugInfo;
	}

	/**
	 * A call that just yields the object, at the place of the given CallRuntime.
	 */
	public Call( final CallRuntime cr, final I_Object object ) {
		this( cr.getSurrBlock(), object, null, Call.EMPTY, cr.getDebugInfo() );
	}


	public int getArgCount() {
		return this.argCalls.length;
	}

	public Block getBlock() {
		return this.block;
	}

	/**
	 * The variable or constant, that receives the result of this call with its block, or null.
	 */
	public I_Mem getBlockStore() {
		return this.blockStore;
	}

	public Call getStream() {
		return this.stream;
	}

	public boolean hasBlock() {
		return this.block != null;
	}

	public boolean hasStream() {
		return this.stream != null;
	}

	/**
	 * The last call of the stream chain, starting with this one.
	 */
	public Call searchLastCall() {
		// Returns this call itself when it has no stream.
		Call c = this;
		while( c.stream != null )
			c = c.stream;
		return c;
	}

	public void setBlock( final Block block ) {
		this.block = block;
	}

	public void setBlockStore( final I_Mem mem ) {
		this.blockStore = mem;
	}

	public void setPrio( final byte prio ) {
		this.prio = prio;
	}

	public void setStream( final Call stream ) {
		this.stream = stream;
	}

	@Override
	public String toString() {
		return this.toString( null, STYPE.IDENT );
	}

	public String toString( final CallRuntime cr, final STYPE type ) {
		final StringBuilder sb = new StringBuilder();
		if( this.object != null ) sb.append( this.object.toString( cr, type ) );

		if( this.method != null ) {
			// A math function is written as an operator, not as '.method(...)'. With object 1,
			// method "+" and argument 2 this gives "1 + 2". With two arguments it gives "1 +
			// (2,3)".
			final boolean math = Lib_Function.isMathematicFunction( this.method );
			if( math ) {
				if( this.object != null ) sb.append( ' ' );
				sb.append( this.method );
				if( this.argCalls.length > 0 ) sb.append( ' ' );
			}
			else
				sb.append( '.' ).append( this.method );

			if( this.argCalls.length > 0 ) {
				// Brackets are left out only for a math function with exactly one argument.
				if( !math || this.argCalls.length > 1 ) sb.append( '(' );
				for( int i = 0; i < this.argCalls.length; i++ ) {
					if( i > 0 ) sb.append( ',' );
					sb.append( this.argCalls[i].toString( cr, type ) );
				}
				if( !math || this.argCalls.length > 1 ) sb.append( ')' );
			}
		}

		if( this.stream != null ) {
			final String s = this.stream.toString( cr, type );
			// A stream text that starts with '.' is appended directly. Any other text, such as an
			// operator, gets a separating space.
			if( s.length() > 0 && s.charAt( 0 ) != '.' ) sb.append( ' ' );
			sb.append( s );
		}
		return sb.toString();
	}

	/**
	 * Calls that just yield the objects, at the place of the given CallRuntime.
	 */
	public static Call[] of( final CallRuntime cr, final I_Object[] objects ) {
		// Each object is wrapped in a call that just yields it, so finished values can go where
		// argument calls are expected.
		final Call[] result = new Call[objects.length];
		for( int i = 0; i < objects.length; i++ )
			result[i] = new Call( cr, objects[i] );
		return result;
	}

}
