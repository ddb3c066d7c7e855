// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data;

/**
 * One user-perceived char: a code point plus an optional variation selector (0 = none).
 */
public class ComplexUnicodeChar {

	public final int codepoint;
	public final int variationSelector;


	public ComplexUnicodeChar( final int codepoint ) {
		this.codepoint = codepoint;
		this.variationSelector = 0;
	}

	/**
	 * @param units - the number of UTF-16 units of the text, not kept here
	 */
	public ComplexUnicodeChar( final int codepoint, final int units ) {
		this( codepoint );
	}

	/**
	 * Code point with a variation selector (U+FE00..U+FE0F or U+E0100..U+E01EF).
	 */
	public ComplexUnicodeChar( final int codepoint, final int units, final int variationSelector ) {
		this.codepoint = codepoint;
		this.variationSelector = variationSelector;
	}


	public boolean hasVariationSelector() {
		return this.variationSelector != 0;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.appendCodePoint( this.codepoint );
		if( this.variationSelector != 0 )
			sb.appendCodePoint( this.variationSelector );
		return sb.toString();
	}

	@Override
	public boolean equals( final Object o ) {
		return o instanceof ComplexUnicodeChar
			&& ((ComplexUnicodeChar)o).codepoint == this.codepoint
			&& ((ComplexUnicodeChar)o).variationSelector == this.variationSelector;
	}

	@Override
	public int hashCode() {
		return this.codepoint * 31 + this.variationSelector;
	}

}
