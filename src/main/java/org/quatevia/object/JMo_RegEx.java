/*
 * Holds a regular expression, given as a script Str argument, that is checked for valid syntax in
 * init and then stored as its text. Scripts test text with "matches", which must cover the whole
 * string. Before init the pattern is null, so equals is false and toString gives only the type
 * name.
 */
package org.quatevia.object;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.quatevia.error.RuntimeError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * A regular expression (Java syntax), e.g. RegEx("[a-z]+").
 */
public class JMo_RegEx extends A_Immutable {

	private String              pattern;
	private final ArgCallBuffer init;


	public JMo_RegEx( final Call pattern ) {
		this.init = new ArgCallBuffer( 0, pattern );
	}


	@Override
	public boolean equals( final Object other ) {
		return other instanceof JMo_RegEx && this.pattern != null && this.pattern.equals( ((JMo_RegEx)other).pattern );
	}

	/**
	 * The pattern text.
	 */
	public String getValue() {
		return this.pattern;
	}

	@Override
	public int hashCode() {
		return this.pattern == null ? 0 : this.pattern.hashCode();
	}

	@Override
	public void init( final CallRuntime cr ) {
		final String s = this.init.init( cr, this, JMo_Str.class ).rawString();
		try {
			// The pattern is compiled only to check its syntax and then discarded; only the text
			// is kept, so a bad pattern fails here and not at the first match.
			Pattern.compile( s );
		}
		catch( final PatternSyntaxException e ) {
			throw new RuntimeError( cr, "Invalid regular expression", e.getMessage() );
		}
		this.pattern = s;
	}

	@Override
	public String toString( final STYPE type ) {
		if( this.pattern == null ) return this.getTypeName();
		switch( type ) {
			case REGULAR:
			case NESTED:
				return this.pattern;
			default:
				// Backslashes are doubled and quotes escaped so the text reads as a script string
				// literal, e.g. a\d"b becomes RegEx("a\\d\"b").
				return this.getTypeName() + "(\"" + this.pattern.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ) + "\")";
		}
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "matches":
				final JMo_Str s = cr.arg( this, JMo_Str.class );
				// String.matches compiles the pattern again on each call and needs the whole text
				// to match, so "[a-z]+" gives false for "ab1".
				return JMo_Bool.getObject( s.rawString().matches( this.pattern ) );
			default:
				return null;
		}
	}

}
