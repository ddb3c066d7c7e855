package org.quatevia.model;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.VarConstEnv;

/**
 * One parameter of a function, type or event.
 */
public class FunctionPar {

	public final String name;
	/** Required type name, or null for any type */
	public final String type;
	/** Default value, or null if the argument is needed */
	public final Call   defaultValue;


	public FunctionPar( final String name, final String type, final Call defaultValue ) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
	}


	/**
	 * The number of parameters without default value: the fewest arguments a call needs.
	 */
	public static int countNeeded( final FunctionPar[] pars ) {
		// For (a, b=1, c=2) this gives 1.
		int min = 0;
		for( final FunctionPar par : pars )
			if( par.defaultValue == null ) min++;
		return min;
	}

	/**
	 * Sets the value in the environment: a name starting with an uppercase letter is a constant.
	 */
	public void set( final VarConstEnv vce, final I_Object value ) {
		// The name must not be empty. Only ASCII 'A' to 'Z' count as uppercase; any other first
		// character makes a variable.
		final char c0 = this.name.charAt( 0 );
		if( c0 >= 'A' && c0 <= 'Z' ) vce.cons.put( this.name, value );
		else vce.vars.put( this.name, value );
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		if( this.type != null ) sb.append( this.type ).append( ' ' );
		sb.append( this.name );
		if( this.defaultValue != null ) sb.append( '=' ).append( this.defaultValue.toString() );
		return sb.toString();
	}

}
