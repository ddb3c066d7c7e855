package org.quatevia.object.immute;

import org.quatevia.model.Type;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * A constant of an enum, defined in a type by its name alone, e.g. "RED" or "RED()".
 */
public class JMo_Enum extends A_Immutable {

	private final String originType;
	private final String name;


	public JMo_Enum( final Type currentType, final String source ) {
		this.originType = currentType.getName();
		// Trim first: a leading space would make iName find no name and keep the whole source.
		this.name = JMo_Enum.iName( source.trim() );
	}


	/**
	 * The name of the type that defines this enum.
	 */
	public String getOriginTypeName() {
		return this.originType;
	}

	@Override
	public boolean equals( final Object other ) {
		if( !(other instanceof JMo_Enum) ) return false;
		final JMo_Enum o = (JMo_Enum)other;
		// Both name and origin type must match, so RED of two different types are not equal;
		// hashCode uses the same two fields.
		return this.name.equals( o.name ) && this.originType.equals( o.originType );
	}

	@Override
	public int hashCode() {
		return this.originType.hashCode() * 31 + this.name.hashCode();
	}

	@Override
	public String toString( final STYPE type ) {
		// DESCRIBE shows the defining type too, e.g. "Color.RED"; every other style shows the bare
		// name.
		return type == STYPE.DESCRIBE ? this.originType + "." + this.name : this.name;
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "name":
				cr.argsNone();
				return new JMo_Str( this.name );
			default:
				return null;
		}
	}

	/**
	 * The leading name: letters, digits and '_'. "RED()" gives "RED".
	 */
	private static String iName( final String s ) {
		int end = 0;
		while( end < s.length() && (Character.isLetterOrDigit( s.charAt( end ) ) || s.charAt( end ) == '_') )
			end++;
		// A source that doesn't start with a name char is kept whole instead of becoming an empty
		// name.
		return end == 0 ? s : s.substring( 0, end );
	}

}
