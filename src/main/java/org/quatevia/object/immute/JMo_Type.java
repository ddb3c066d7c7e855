package org.quatevia.object.immute;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.parser.Parser_Script;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Prefix;

/**
 * A type as a value: the literal <Int>, or the result of ".type".
 */
public class JMo_Type extends A_Immutable {

	private final String name;


	/**
	 * The type of an object at runtime.
	 */
	public JMo_Type( final String name, final CallRuntime cr ) {
		// A runtime type name is stored as given; only parser literals get the prefix.
		this.name = name;
	}

	/**
	 * The literal <Name>. A name starting with '_' gets the current prefix.
	 */
	public JMo_Type( final String name, final Parser_Script parser ) {
		// The length check keeps an empty name from failing at charAt(0); e.g. <_Foo> gets the
		// current prefix.
		this.name = name.length() > 0 && name.charAt( 0 ) == '_' ? Lib_Prefix.addPrefix( name, parser ) : name;
	}


	@Override
	public boolean equals( final Object other ) {
		return other instanceof JMo_Type && this.name.equals( ((JMo_Type)other).name );
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	@Override
	public String toString( final STYPE type ) {
		// REGULAR gives the bare name, every other style the literal form <Name>.
		return type == STYPE.REGULAR ? this.name : "<" + this.name + ">";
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

}
