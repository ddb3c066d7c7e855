// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.error;

/**
 * Error factories and checks. The factories throw by themselves; the return type only lets callers
 * write "throw Err.impossible(..)".
 */
public class Err {

	public static Err_Runtime impossible( final Object... details ) {
		throw new Err_Runtime( "Impossible state", details );
	}

	public static Err_Runtime invalid( final Object... details ) {
		throw new Err_Runtime( "Invalid state or argument", details );
	}

	public static Err_Runtime todo( final Object... details ) {
		throw new Err_Runtime( "Not implemented yet", details );
	}

	public static Err_Runtime forbidden( final Object... details ) {
		throw new Err_Runtime( "Forbidden", details );
	}

	public static void ifNull( final Object... objs ) {
		if( objs == null )
			throw new Err_Runtime( "Value is null" );
		for( int i = 0; i < objs.length; i++ )
			if( objs[i] == null )
				throw new Err_Runtime( "Value is null", "Argument: " + (i + 1) );
	}

	public static void ifOutOfBounds( final int min, final int max, final int value ) {
		if( value < min || value > max )
			throw new Err_Runtime( "Value out of bounds", "Allowed: " + min + ".." + max, "Got: " + value );
	}

	public static void ifTooSmall( final int min, final int value ) {
		if( value < min )
			throw new Err_Runtime( "Value too small", "Min: " + min, "Got: " + value );
	}

	public static void ifToBig( final int max, final int value ) {
		if( value > max )
			throw new Err_Runtime( "Value too big", "Max: " + max, "Got: " + value );
	}

	public static void show( final Throwable t ) {
		t.printStackTrace();
	}

}
