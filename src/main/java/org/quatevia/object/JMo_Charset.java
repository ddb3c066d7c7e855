/*
 * Resolves a charset name, given as a script argument, into a Java Charset when init runs, and
 * exposes it to Java code through getCharset and to scripts through "name". The name is evaluated
 * in init, so charset stays null until then; equals, hashCode and toString check for that.
 */
package org.quatevia.object;

import java.nio.charset.Charset;

import org.quatevia.error.RuntimeError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * A character set by name, e.g. Charset("UTF-8"), for reading and writing text.
 */
public class JMo_Charset extends A_Immutable {

	private Charset             charset;
	private final ArgCallBuffer name;


	public JMo_Charset( final Call name ) {
		this.name = new ArgCallBuffer( 0, name );
	}


	@Override
	public boolean equals( final Object other ) {
		// A null charset makes equals false even against itself, so two objects that have not run
		// init never compare equal.
		return other instanceof JMo_Charset && this.charset != null && this.charset.equals( ((JMo_Charset)other).charset );
	}

	public Charset getCharset() {
		return this.charset;
	}

	@Override
	public int hashCode() {
		return this.charset == null ? 0 : this.charset.hashCode();
	}

	@Override
	public void init( final CallRuntime cr ) {
		final String s = this.name.init( cr, this, JMo_Str.class ).rawString();
		try {
			// Charset.forName throws IllegalArgumentException for an illegal or unsupported name;
			// it is turned into a script RuntimeError that quotes the text given.
			this.charset = Charset.forName( s );
		}
		catch( final IllegalArgumentException e ) {
			throw new RuntimeError( cr, "Unknown charset", "Got: " + s );
		}
	}

	@Override
	public String toString( final STYPE type ) {
		if( this.charset == null ) return this.getTypeName();
		switch( type ) {
			case REGULAR:
			case NESTED:
				return this.charset.name();
			default:
				// Other text forms wrap the name as a script expression, e.g. Charset("UTF-8").
				return this.getTypeName() + "(\"" + this.charset.name() + "\")";
		}
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "name":
				cr.argsNone();
				return new JMo_Str( this.charset.name() );
			default:
				return null;
		}
	}

}
