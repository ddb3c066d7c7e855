package org.quatevia.model;

import de.mn77.base.data.struct.SimpleList;

import java.util.HashMap;

import org.quatevia.error.ReturnException;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.Const;
import org.quatevia.object.passthrough.I_Mem;
import org.quatevia.object.passthrough.Var;
import org.quatevia.object.pseudo.Return;
import org.quatevia.parser.Parser_Script;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.VarConstEnv;

/**
 * A sequence of calls on one level of indentation. It belongs to a type and maybe to a function,
 * and has the block around it as parent.
 */
public class Block {

	private final Type             type;
	private final Function         function;
	private final Block            parent;
	private final SimpleList<Call> calls        = new SimpleList<>();
	private final MemManager<Var>   varManager   = new MemManager<>( true );
	private final MemManager<Const> constManager = new MemManager<>( false );


	/**
	 * @param type     - the type, this block belongs to
	 * @param function - the function, this block belongs to, or null
	 * @param parent   - the surrounding block, or null
	 */
	public Block( final Type type, final Function function, final Block parent ) {
		this.type = type;
		this.function = function;
		this.parent = parent;
	}


	public void add( final Call call ) {
		this.calls.add( call );
	}

	/**
	 * Runs all calls of this block with the stream value as 'it'. A Return as result of a call
	 * leaves the block as ReturnException.
	 *
	 * @return The result of the last call, or the stream value for an empty block.
	 */
	public I_Object exec( final CallRuntime cr, final I_Object stream ) {
		// The outer 'it' is saved and restored in finally, so nested blocks each see their own
		// stream value, also when they are left by a Return.
		final I_Object itBefore = cr.vce.vars.get( VarConstEnv.IT );
		// A null stream keeps the current 'it'.
		if( stream != null ) cr.vce.vars.put( VarConstEnv.IT, stream );

		try {
			// An empty block gives the stream, which may be null.
			I_Object result = stream;
			for( final Call call : this.calls )
				result = Block.execCall( cr.copyBlockItem( call ), stream );
			// A variable as last call gives its value now, before 'it' is restored
			return result instanceof I_Mem ? ((I_Mem)result).get( cr ) : result;
		}
		finally {
			// The entry is removed rather than set to null, so no 'it' is left where there was
			// none.
			if( itBefore == null ) cr.vce.vars.remove( VarConstEnv.IT );
			else cr.vce.vars.put( VarConstEnv.IT, itBefore );
		}
	}

	/**
	 * Runs the call of cr and stores its result in the return-store of the call. A Return as result
	 * leaves as ReturnException.
	 */
	static I_Object execCall( final CallRuntime cr, final I_Object stream ) {
		final I_Object result = cr.exec( stream, false );
		// The store is on the end of the line's chain, a continuation line may follow it.
		Call last = cr.call;
		// The first call along the stream chain that holds a store is used.
		while( last.getBlockStore() == null && last.hasStream() )
			last = last.getStream();
		final I_Mem store = last.getBlockStore();
		// The result is stored before a Return is thrown, so the store is set even when the block
		// is left.
		if( store != null ) store.let( cr, cr, result );
		if( result instanceof Return ) throw new ReturnException( (Return)result );
		return result;
	}

	public SimpleList<Call> getCalls() {
		return this.calls;
	}

	public MemManager<Const> getConstManager() {
		return this.constManager;
	}

	/**
	 * The function, this block or a block around it belongs to, or null.
	 */
	public Function getFunction( final CallRuntime cr ) {
		// The search walks outward through the parents, so a nested block finds the function of
		// the block that contains it.
		for( Block b = this; b != null; b = b.parent )
			if( b.function != null ) return b.function;
		return null;
	}

	public Block getParent() {
		return this.parent;
	}

	public Type getType() {
		return this.type;
	}

	public MemManager<Var> getVarManager() {
		return this.varManager;
	}

	public boolean isEmpty() {
		return this.calls.isEmpty();
	}


	/**
	 * Gives at parse time one object for each name of a variable or constant. A name known by
	 * a surrounding block gives the same object.
	 */
	public class MemManager<T extends I_Mem> {

		private final boolean           isVar;
		private final HashMap<String, T> map = new HashMap<>();


		private MemManager( final boolean isVar ) {
			this.isVar = isVar;
		}


		/**
		 * @param isDeclaration - A declaration (with type) always gets an object of this block.
		 */
		@SuppressWarnings( "unchecked" )
		public T use_ParseTime( final Parser_Script parser, final String name, final boolean isDeclaration ) {
			T mem = this.map.get( name );
			if( mem != null ) return mem;

			// A declaration never reuses an outer object, so it hides the same name of a
			// surrounding block.
			if( !isDeclaration )
				for( Block b = Block.this.parent; b != null; b = b.parent ) {
					// Variables are looked up only among variables and constants only among
					// constants, so one name can be both.
					final MemManager<?> mm = this.isVar ? b.varManager : b.constManager;
					final I_Mem found = mm.map.get( name );
					// An outer object is not added to this map, so each use repeats the walk.
					if( found != null ) return (T)found;
				}

			mem = (T)(this.isVar ? new Var( name ) : new Const( name ));
			// Kept so that later uses in this block get the same object.
			this.map.put( name, mem );
			return mem;
		}

	}

}
