package org.quatevia.model;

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
	 * A name starting with an uppercase letter is a constant.
	 */
	public boolean isConstant() {
		final char c0 = this.name.charAt( 0 );
		return c0 >= 'A' && c0 <= 'Z';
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
