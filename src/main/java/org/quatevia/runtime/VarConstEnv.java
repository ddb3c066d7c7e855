package org.quatevia.runtime;

import de.mn77.base.data.struct.SimpleList;

import java.util.HashMap;

import org.quatevia.error.CodeError;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;

/**
 * The values of variables and constants of one level. Levels form a chain upwards; a lookup
 * searches the chain. The level-local state (loop handle, multi-call values) is kept per
 * environment object, so a wrapping environment over the same maps has its own. The value of
 * 'it' is the variable "it?".
 */
public class VarConstEnv {

	/**
	 * Kept as an ordinary variable, so getting and setting 'it' follow the same chain rules as any
	 * other variable.
	 */
	public static final String IT = "it?";

	public final HashMap<String, I_Object> vars;
	public final HashMap<String, I_Object> cons;
	public final VarConstEnv               parent;
	private LoopHandle                     loop      = null;
	private MultiCallValues                multiCall = null;


	public VarConstEnv( final VarConstEnv parent ) {
		this( new HashMap<>(), new HashMap<>(), parent );
	}

	/**
	 * The maps are stored as given, not copied, so every environment built on the same maps sees
	 * the same writes.
	 */
	public VarConstEnv( final HashMap<String, I_Object> vars, final HashMap<String, I_Object> cons, final VarConstEnv parent ) {
		this.vars = vars;
		this.cons = cons;
		this.parent = parent;
	}


	/**
	 * @return The value of the constant, or null if it has none.
	 */
	public I_Object constGet( final String name ) {
		return this.iGet( name, false );
	}

	public boolean constKnown( final String name ) {
		return this.constGet( name ) != null;
	}

	/**
	 * Sets the constant on this level.
	 */
	public void constSet( final String name, final I_Object value ) {
		// Always on this level. An entry here is replaced, and a constant of the same name on a
		// parent gets shadowed.
		this.cons.put( name, value );
	}

	/**
	 * The handle of the nearest loop.
	 */
	public I_Object loopGet( final CallRuntime cr ) {
		// Walks up the chain, so a handle on a nearer level hides one further up.
		for( VarConstEnv e = this; e != null; e = e.parent )
			if( e.loop != null ) return e.loop;
		throw new CodeError( cr, "Invalid access to 'loop'", "Can't call 'loop' outside a loop!" );
	}

	public void loopSet( final LoopHandle handle ) {
		this.loop = handle;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		int level = 0;
		for( VarConstEnv e = this; e != null; e = e.parent ) {
			if( level > 0 ) sb.append( " <- " );
			// Nearest level first, e.g. "VCE0[vars=[a],cons=[]] <- VCE1[vars=[],cons=[PI]]".
			sb.append( "VCE" ).append( level ).append( "[vars=" ).append( e.vars.keySet() ).append( ",cons=" ).append( e.cons.keySet() ).append( ']' );
			level++;
		}
		return sb.toString();
	}

	public MultiCallValues useMultiCall() {
		// Created on first use and kept, so later calls on this environment see the same values.
		if( this.multiCall == null ) this.multiCall = new MultiCallValues();
		return this.multiCall;
	}

	/**
	 * @return The value of the variable, or null if it has none.
	 */
	public I_Object varGet( final String name ) {
		return this.iGet( name, true );
	}

	public boolean varKnown( final String name ) {
		return this.varGet( name ) != null;
	}

	/**
	 * Sets the variable on the nearest level that knows it, else on this level.
	 */
	public void varSet( final String name, final I_Object value ) {
		// Uses containsKey, not the value, so a name stored with null still counts as known here
		// and takes the new value.
		for( VarConstEnv e = this; e != null; e = e.parent )
			if( e.vars.containsKey( name ) ) {
				e.vars.put( name, value );
				return;
			}
		// Unknown on every level, so the variable becomes local to this level.
		this.vars.put( name, value );
	}

	/**
	 * @return The value of the variable or constant on the nearest level that has one, or null.
	 */
	private I_Object iGet( final String name, final boolean var ) {
		for( VarConstEnv e = this; e != null; e = e.parent ) {
			// A null entry hides nothing; the search goes on to the parent.
			final I_Object o = (var ? e.vars : e.cons).get( name );
			if( o != null ) return o;
		}
		return null;
	}


	/**
	 * The values of the multi-call arguments, by key.
	 */
	public static class MultiCallValues {

		private final HashMap<Integer, SimpleList<I_Object>> map = new HashMap<>();


		public SimpleList<I_Object> get( final int key ) {
			// An unknown key gets an empty list that stays in the map, so additions to the
			// returned list are kept.
			return this.map.computeIfAbsent( key, k -> new SimpleList<>() );
		}

		public void set( final int key, final SimpleList<I_Object> values ) {
			this.map.put( key, values );
		}

	}

}
