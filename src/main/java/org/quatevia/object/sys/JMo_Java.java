/*
 * Wraps a Java object for scripts, either around an existing object or built at init from a class
 * and argument calls. A script call is matched by name against the class's public methods, or
 * against its public constructors at init. Arguments are converted and tried in three passes, from
 * strict to loose, and the first fit in the lowest pass is invoked by reflection. A method result
 * goes back through Lib_Convert.toJMo. Exceptions from reflection become ExternalError, and a
 * missing fit becomes RuntimeError.
 */
package org.quatevia.object.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.quatevia.error.ExternalError;
import org.quatevia.error.RuntimeError;
import org.quatevia.model.Call;
import org.quatevia.model.VarArgsCallBuffer;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.JMo_Char;
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.object.immute.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

/**
 * A Java object. Its public methods are called by reflection: the arguments become Java values,
 * the result becomes a script value again (or another JMo_Java).
 */
public class JMo_Java extends A_Object {

	/**
	 * Null until init when built from a class and arguments; set right away when wrapping an
	 * existing object.
	 */
	private Object                  object;
	private final Class<?>          type;
	private final VarArgsCallBuffer init;


	/**
	 * A new object of the class, made at init with the arguments.
	 */
	public JMo_Java( final Class<?> type, final Call[] args ) {
		this.type = type;
		this.init = new VarArgsCallBuffer( args );
	}

	public JMo_Java( final Object object ) {
		this.object = object;
		this.type = object.getClass();
		this.init = null;
	}


	@Override
	public boolean equals( final Object other ) {
		// A wrapper whose object is null is never equal to anything, not even to itself.
		return other instanceof JMo_Java && this.object != null && this.object.equals( ((JMo_Java)other).object );
	}

	public Object getJavaObject() {
		return this.object;
	}

	@Override
	public String getTypeName() {
		// For example, a wrapped StringBuilder gives "Java_StringBuilder".
		return "Java_" + this.type.getSimpleName();
	}

	@Override
	public int hashCode() {
		return this.object == null ? 0 : this.object.hashCode();
	}

	@Override
	public void init( final CallRuntime cr ) {
		// A wrapper around an existing object has no init buffer, so there is nothing to
		// construct.
		if( this.init == null ) return;
		final I_Object[] args = this.init.init( cr, this );
		final Object[] jArgs = new Object[args.length];
		// All constructors are tried in each pass before the next pass starts; iMatch overwrites
		// jArgs on every attempt, so jArgs holds valid values only after a match.
		for( int pass = 0; pass < 3; pass++ )
			for( final Constructor<?> c : this.type.getConstructors() )
				if( JMo_Java.iMatch( c, args, jArgs, pass ) ) {
					this.object = JMo_Java.iInvoke( cr, c, null, jArgs );
					return;
				}
		throw new RuntimeError( cr, "Unknown Java constructor", this.type.getName() + JMo_Java.iArgTypes( args ) );
	}

	@Override
	public Boolean isGreater2( final I_Object other ) {
		// Compares only when this object is Comparable and the other object is an instance of this
		// class; otherwise it returns null.
		if( other instanceof JMo_Java && this.object instanceof Comparable && this.type.isInstance( ((JMo_Java)other).object ) ) {
			@SuppressWarnings( "unchecked" )
			final Comparable<Object> c = (Comparable<Object>)this.object;
			return c.compareTo( ((JMo_Java)other).object ) > 0;
		}
		return null;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// REGULAR and NESTED show just the object's own text, as with String.valueOf; other types
		// add the type name around it.
		if( type == STYPE.REGULAR || type == STYPE.NESTED ) return String.valueOf( this.object );
		return this.getTypeName() + "(" + this.object + ")";
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		// Checks the name before any arguments are read, so an unknown name returns null and no
		// arguments are read for it.
		boolean known = false;
		for( final Method m : this.type.getMethods() )
			if( m.getName().equals( method ) ) known = true;
		if( !known ) return null;

		final I_Object[] args = cr.argsFlex( this, 0, null );
		final Object[] jArgs = new Object[args.length];
		for( int pass = 0; pass < 3; pass++ )
			for( final Method m : this.type.getMethods() )
				if( m.getName().equals( method ) && JMo_Java.iMatch( m, args, jArgs, pass ) ) {
					// A static method is invoked without a target object.
					final Object target = Modifier.isStatic( m.getModifiers() ) ? null : this.object;
					return Lib_Convert.toJMo( cr, JMo_Java.iInvoke( cr, m, target, jArgs ), false );
				}
		throw new RuntimeError( cr, "Invalid arguments for Java method", this.type.getName() + "." + method + JMo_Java.iArgTypes( args ) );
	}

	private static String iArgTypes( final I_Object[] args ) {
		final StringBuilder sb = new StringBuilder( "(" );
		for( int i = 0; i < args.length; i++ ) {
			if( i > 0 ) sb.append( ", " );
			sb.append( args[i].getTypeName() );
		}
		return sb.append( ')' ).toString();
	}

	/**
	 * Unwraps an exception from the called Java code into an ExternalError.
	 */
	private static Object iInvoke( final CallRuntime cr, final Executable e, final Object target, final Object[] args ) {
		try {
			// A Method goes through iPublic first, so a public declaration of it is invoked where
			// one exists.
			if( e instanceof Constructor ) return ((Constructor<?>)e).newInstance( args );
			return JMo_Java.iPublic( (Method)e ).invoke( target, args );
		}
		catch( final InvocationTargetException ex ) {
			// The cause is what the called Java code threw, and its simple class name goes into
			// the error title.
			final Throwable t = ex.getCause();
			throw new ExternalError( cr, "Java error: " + t.getClass().getSimpleName(), String.valueOf( t.getMessage() ) );
		}
		catch( final ReflectiveOperationException | RuntimeException ex ) {
			// Covers reflection failures such as access or argument errors, which are not
			// exceptions thrown by the called code.
			throw new ExternalError( cr, "Java call failed: " + ex.getClass().getSimpleName(), String.valueOf( ex.getMessage() ) );
		}
	}

	/**
	 * The same method in a public class or interface, because a method of a hidden class (e.g. an
	 * inner class of the JDK) can't be called directly.
	 */
	private static Method iPublic( final Method m ) {
		// Breadth-first search through superclasses and interfaces for a public type with the same
		// name and parameter types. If none is found, the original method is returned.
		if( Modifier.isPublic( m.getDeclaringClass().getModifiers() ) ) return m;
		final java.util.ArrayDeque<Class<?>> todo = new java.util.ArrayDeque<>();
		todo.add( m.getDeclaringClass() );
		while( !todo.isEmpty() ) {
			final Class<?> c = todo.poll();
			if( Modifier.isPublic( c.getModifiers() ) )
				try {
					return c.getMethod( m.getName(), m.getParameterTypes() );
				}
				catch( final NoSuchMethodException e ) {}
			if( c.getSuperclass() != null ) todo.add( c.getSuperclass() );
			for( final Class<?> i : c.getInterfaces() )
				todo.add( i );
		}
		return m;
	}

	/**
	 * True if the arguments fit the parameters; their Java values are then in jArgs.
	 * @param pass - 0: the values have the parameter types, so insert(int, int) wins over insert(int, float);
	 *        0 and 1: no parameter of type Object, so remove(int) wins over remove(Object)
	 */
	private static boolean iMatch( final Executable e, final I_Object[] args, final Object[] jArgs, final int pass ) {
		final Class<?>[] pars = e.getParameterTypes();
		if( pars.length != args.length ) return false;
		for( int i = 0; i < pars.length; i++ ) {
			// Passes 0 and 1 reject any Object parameter, and only pass 2 lets one match anything.
			if( pass < 2 && pars[i] == Object.class ) return false;
			// Only pass 0 asks for the exact type with no conversion.
			final Object v = JMo_Java.iToJava( args[i], pars[i], pass == 0 );
			// JMo_Java.class marks a misfit because null is a valid converted value, namely Nil.
			if( v == JMo_Java.class ) return false;
			jArgs[i] = v;
		}
		return true;
	}

	/**
	 * The Java value for the parameter type, or JMo_Java.class if it doesn't fit.
	 * @param same - the value must have the type, no conversion
	 */
	private static Object iToJava( final I_Object arg, final Class<?> par, final boolean same ) {
		// Nil becomes Java null, but a primitive parameter can't take null.
		if( arg == Nil.NIL ) return par.isPrimitive() ? JMo_Java.class : null;
		final Class<?> p = JMo_Java.iWrapper( par );

		Object v = arg;
		if( arg instanceof JMo_Java ) v = ((JMo_Java)arg).object;
		else if( arg instanceof JMo_Char ) {
			final String s = ((JMo_Char)arg).rawString();
			// A one-character value becomes a Character, and a longer one stays a String.
			v = s.length() == 1 ? s.charAt( 0 ) : s;
		}
		else if( arg instanceof I_Atomic ) v = ((I_Atomic)arg).rawObject();
		// Dec values reach Java as double.
		if( v instanceof Dec ) v = ((Dec)v).doubleValue();

		// Checked against the wrapper class, so an int parameter accepts an Integer.
		if( p.isInstance( v ) ) return v;
		if( same ) return JMo_Java.class;
		if( v instanceof Number && Number.class.isAssignableFrom( p ) ) {
			final Number n = (Number)v;
			// Only integral numbers may go to Long, Integer, Short or Byte; Double, Float and
			// BigDecimal values convert only to Double or Float.
			final boolean integral = !(v instanceof Double || v instanceof Float || v instanceof java.math.BigDecimal);
			if( p == Double.class ) return n.doubleValue();
			if( p == Float.class ) return n.floatValue();
			if( integral && p == Long.class ) return n.longValue();
			// Narrowing is allowed only when the value survives it: 300 fits a short, but as a
			// byte it gives 44, which is not 300, so it is rejected.
			if( integral && p == Integer.class && n.longValue() == n.intValue() ) return n.intValue();
			if( integral && p == Short.class && n.longValue() == n.shortValue() ) return n.shortValue();
			if( integral && p == Byte.class && n.longValue() == n.byteValue() ) return n.byteValue();
		}
		// Converts a one-character String to Character, and below that a Character to String.
		if( v instanceof String && p == Character.class && ((String)v).length() == 1 ) return ((String)v).charAt( 0 );
		if( p == String.class && v instanceof Character ) return v.toString();
		return JMo_Java.class;
	}

	private static Class<?> iWrapper( final Class<?> c ) {
		if( !c.isPrimitive() ) return c;
		if( c == int.class ) return Integer.class;
		if( c == long.class ) return Long.class;
		if( c == double.class ) return Double.class;
		if( c == float.class ) return Float.class;
		if( c == boolean.class ) return Boolean.class;
		if( c == char.class ) return Character.class;
		if( c == short.class ) return Short.class;
		if( c == byte.class ) return Byte.class;
		// After the eight checks, the only primitive left is void.
		return Void.class;
	}

}
