package org.quatevia.model;

import de.mn77.base.data.struct.SimpleList;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.runtime.CallRuntime;

/**
 * A script type: its block (run once for every new instance), its functions, constants, events
 * and child types. 'parent' is the type in which this one is defined (null for Root). A type
 * may extend another one: the extends-call creates the parent instance.
 */
public class Type {

	private final String                          name;
	private final Type                            parent;
	private final Block                           block;
	private final Functions                       functions = new Functions();
	/**
	 * Linked maps keep definition order, and getTypes and the type search follow that order.
	 */
	private final HashMap<String, A_Immutable>    constants = new LinkedHashMap<>();
	private final HashMap<String, Type>           types     = new LinkedHashMap<>();
	private final HashMap<String, Event>          events    = new LinkedHashMap<>();
	private FunctionPar[]                         pars      = new FunctionPar[0];
	private Call                                  extendsCall = null;


	public Type( final String name, final Type parent ) {
		this.name = name;
		this.parent = parent;
		this.block = new Block( this, null, null );
	}


	public void addConstant( final String name, final A_Immutable value, final DebugInfo di ) {
		// A duplicate name is refused, not overwritten. Events and child types follow the same
		// rule.
		if( this.constants.containsKey( name ) ) throw new CodeError( "Constant is already defined", name, di );
		this.constants.put( name, value );
	}

	public void addEvent( final Event event, final DebugInfo di ) {
		if( this.events.containsKey( event.getName() ) ) throw new CodeError( "Event is already defined", event.getName(), di );
		this.events.put( event.getName(), event );
	}

	public void addType( final Type t, final DebugInfo di ) {
		if( this.types.containsKey( t.getName() ) ) throw new CodeError( "Type is already defined", t.getName(), di );
		this.types.put( t.getName(), t );
	}

	public Block getBlock() {
		return this.block;
	}

	/**
	 * @return The constant of this type, or null.
	 */
	public A_Immutable getConstant( final String name ) {
		return this.constants.get( name );
	}

	/**
	 * @return The event of this type, or null.
	 */
	public Event getEvent( final String name ) {
		return this.events.get( name );
	}

	/**
	 * The call that creates the parent instance, or null.
	 */
	public Call getExtends() {
		return this.extendsCall;
	}

	public Functions getFunctions() {
		return this.functions;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * The parameters of the constructor.
	 */
	public FunctionPar[] getParameters() {
		return this.pars;
	}

	/**
	 * The type in which this type is defined, or null for Root.
	 */
	public Type getParent() {
		return this.parent;
	}

	/**
	 * Searches a type by name: the child types of this type and of the types around it.
	 */
	public Type searchType( final String name ) {
		// Walks outward. First the children of this type, then the children of each enclosing type
		// up to Root. From X inside P, a sibling of X is found in the second step.
		for( Type t = this; t != null; t = t.parent ) {
			final Type found = t.types.get( name );
			if( found != null ) return found;
		}
		return null;
	}

	/**
	 * All types defined in this type and below.
	 */
	public SimpleList<Type> getTypes( final boolean deep ) {
		final SimpleList<Type> result = new SimpleList<>();
		for( final Type t : this.types.values() ) {
			result.add( t );
			// Depth-first: each type is followed by all its descendants before the next sibling.
			if( deep ) result.addAll( t.getTypes( true ) );
		}
		return result;
	}

	public void setExtends( final Call extendsCall ) {
		this.extendsCall = extendsCall;
	}

	public void setParameters( final FunctionPar[] pars ) {
		// Null becomes an empty array, so getParameters never returns null.
		this.pars = pars == null ? new FunctionPar[0] : pars;
	}


	/**
	 * The functions of a type, by name. One function may be known by several names.
	 */
	public static class Functions {

		private final HashMap<String, Function> map = new LinkedHashMap<>();


		public void add( final String name, final Function f ) {
			// A later add with the same name replaces the earlier function, unlike constants and
			// types.
			this.map.put( name, f );
		}

		public Function get( final CallRuntime cr, final String name ) {
			final Function f = this.map.get( name );
			// An unknown name is an error here. knows tests without throwing.
			if( f == null ) throw new CodeError( cr, "Unknown function", name );
			return f;
		}

		public boolean knows( final String name ) {
			return this.map.containsKey( name );
		}

	}

}
