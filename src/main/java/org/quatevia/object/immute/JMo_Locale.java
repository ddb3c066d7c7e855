/*
 * Wraps a java.util.Locale that init builds from one or two buffered calls, a language and an
 * optional country, each resolved as a Str. Until init runs, locale is null: equals gives false,
 * hashCode gives 0 and the text form is just the type name.
 */
package org.quatevia.object.immute;

import java.util.Locale;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * A language with an optional country, e.g. Locale("de") or Locale("en","US"). Used to format
 * dates and times.
 */
public class JMo_Locale extends A_Immutable {

	private Locale              locale;
	/**
	 * country stays null in the one-argument form, and init checks this to pick the Locale
	 * constructor.
	 */
	private final ArgCallBuffer language, country;


	public JMo_Locale( final Call language ) {
		this.language = new ArgCallBuffer( 0, language );
		this.country = null;
	}

	public JMo_Locale( final Call language, final Call country ) {
		this.language = new ArgCallBuffer( 0, language );
		this.country = new ArgCallBuffer( 1, country );
	}


	@Override
	public boolean equals( final Object other ) {
		return other instanceof JMo_Locale && this.locale != null && this.locale.equals( ((JMo_Locale)other).locale );
	}

	public Locale get() {
		return this.locale;
	}

	@Override
	public int hashCode() {
		return this.locale == null ? 0 : this.locale.hashCode();
	}

	@Override
	public void init( final CallRuntime cr ) {
		final String lang = this.language.init( cr, this, JMo_Str.class ).rawString();
		if( this.country == null )
			this.locale = new Locale( lang );
		else
			this.locale = new Locale( lang, this.country.init( cr, this, JMo_Str.class ).rawString() );
	}

	@Override
	public String toString( final STYPE type ) {
		if( this.locale == null ) return this.getTypeName();
		switch( type ) {
			case REGULAR:
			case NESTED:
				// Locale.toString joins the parts with an underscore, for example en_US.
				return this.locale.toString();
			default:
				final String c = this.locale.getCountry();
				// Other types give the constructor form, for example Locale("en","US"), and leave
				// out the country when it is empty.
				return this.getTypeName() + "(\"" + this.locale.getLanguage() + "\"" + (c.isEmpty() ? "" : ",\"" + c + "\"") + ")";
		}
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "language":
				cr.argsNone();
				return new JMo_Str( this.locale.getLanguage() );
			case "country":
				cr.argsNone();
				return new JMo_Str( this.locale.getCountry() );
			default:
				return null;
		}
	}

}
