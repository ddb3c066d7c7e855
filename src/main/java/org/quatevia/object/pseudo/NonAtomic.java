package org.quatevia.object.pseudo;

import java.lang.reflect.InvocationTargetException;

import org.quatevia.error.JayMoError;
import org.quatevia.model.Call;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * A parsed object that must be new on every execution, e.g. a system command. The runtime
 * replaces it with create() before using it.
 */
public class NonAtomic extends A_Object {

	private final Class<? extends I_Object> type;
	private final Call                      arg;


	public NonAtomic( final Class<? extends I_Object> type, final Call arg ) {
		this.type = type;
		this.arg = arg;
	}


	/**
	 * A new object of the type, made with its constructor that takes the Call.
	 */
	public I_Object create( final CallRuntime cr ) {
		try {
			// The type needs a public constructor that takes exactly one Call; without it this
			// fails with "Can't create object".
			return this.type.getConstructor( Call.class ).newInstance( this.arg );
		}
		catch( final InvocationTargetException e ) {
			// Runtime errors from the constructor are rethrown unchanged, so language errors keep
			// their type; checked ones are wrapped.
			final Throwable t = e.getCause();
			if( t instanceof RuntimeException ) throw (RuntimeException)t;
			throw new JayMoError( t, cr, "Can't create object", this.type.getSimpleName() );
		}
		catch( final ReflectiveOperationException e ) {
			// Comes after the InvocationTargetException catch, which is a subclass and would
			// otherwise never be reached.
			throw new JayMoError( e, cr, "Can't create object", this.type.getSimpleName() );
		}
	}

	/**
	 * Like create(cr), for an object that needs the stream value of its call ('cur').
	 */
	public I_Object create( final CallRuntime cr, final I_Object streamIt ) {
		// The stream value is not used here.
		return this.create( cr );
	}

	@Override
	public String getTypeName() {
		// Only a leading "JMo_" is removed, e.g. JMo_Cmd gives "Cmd".
		return this.type.getSimpleName().replaceFirst( "^JMo_", "" );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return this.getTypeName() + "(" + this.arg.toString( cr, type ) + ")";
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		return null;
	}

}
