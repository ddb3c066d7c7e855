package org.quatevia.util;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;

/**
 * Escaping and quoting of chars. The escapes are the ones of the script literals:
 * \\ \' \" \n \r \t \b \f \0 and \\uXXXX (4 hex digits) for any other control char.
 */
public class Lib_Chars {

	/**
	 * Appends the char, escaped if it is a backslash, a single quote or a control char.
	 */
	public static void escapeSpecialChar( final StringBuilder sb, final char c ) {
		// The flags suit char literals: a single quote is escaped, a double quote is kept.
		Lib_Chars.iEscape( sb, c, true, false );
	}

	/**
	 * Escapes backslashes and control chars, and the quotes if wanted.
	 */
	public static String escapeSpecialChars( final String s, final boolean singleQuotes, final boolean doubleQuotes ) {
		final StringBuilder sb = new StringBuilder( s.length() + 8 );
		for( int i = 0; i < s.length(); i++ )
			Lib_Chars.iEscape( sb, s.charAt( i ), singleQuotes, doubleQuotes );
		return sb.toString();
	}

	/**
	 * Puts the text in quotes. A quote char inside gets the escape char before it, so with
	 * escapeChar == quote it is doubled. With escapeSpecials also the other special chars are
	 * escaped.
	 */
	public static String quote( final String s, final char quote, final char escapeChar, final boolean escapeSpecials ) {
		final StringBuilder sb = new StringBuilder( s.length() + 2 );
		sb.append( quote );
		for( int i = 0; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			// The chosen quote is checked first, so it always gets escapeChar, e.g. quote("a\"b",
			// '"', '"', false) gives "a""b". With escapeSpecials the other quote char stays
			// unescaped.
			if( c == quote )
				sb.append( escapeChar ).append( c );
			else if( escapeSpecials )
				Lib_Chars.iEscape( sb, c, false, false );
			else if( c == '\\' && escapeChar == '\\' )
				sb.append( "\\\\" );
			else
				sb.append( c );
		}
		sb.append( quote );
		return sb.toString();
	}

	/**
	 * For example 'A' gives "U+0041".
	 */
	public static String toUnicode( final char c ) {
		return Lib_Chars.toUnicode( (int)c );
	}

	public static String toUnicode( final int codePoint ) {
		final String hex = Integer.toHexString( codePoint ).toUpperCase();
		// Pads to at least 4 hex digits; longer ones stay as they are, e.g. 0x1F600 gives
		// "U+1F600".
		return "U+" + "0000".substring( Math.min( 4, hex.length() ) ) + hex;
	}

	/**
	 * Turns every escape back into its char. An unknown or broken escape is a CodeError.
	 */
	public static String unescapeSpecialChars( final String s, final DebugInfo debug ) {
		// Without a backslash, the same string object is returned.
		if( s.indexOf( '\\' ) < 0 ) return s;
		final StringBuilder sb = new StringBuilder( s.length() );
		final int len = s.length();

		for( int i = 0; i < len; i++ ) {
			final char c = s.charAt( i );
			if( c != '\\' ) {
				sb.append( c );
				continue;
			}
			// A trailing backslash has nothing to escape.
			if( i + 1 >= len ) throw new CodeError( "Invalid escape sequence", "Backslash at the end of: " + s, debug );
			final char e = s.charAt( ++i );

			switch( e ) {
				case '\\':
				case '\'':
				case '"':
					sb.append( e );
					break;
				case 'n':
					sb.append( '\n' );
					break;
				case 'r':
					sb.append( '\r' );
					break;
				case 't':
					sb.append( '\t' );
					break;
				case 'b':
					sb.append( '\b' );
					break;
				case 'f':
					sb.append( '\f' );
					break;
				case '0':
					sb.append( '\0' );
					break;
				case 'u':
					// i is at the 'u' and the digits are i+1 .. i+4, so i + 4 must be below len.
					if( i + 4 >= len ) throw new CodeError( "Invalid escape sequence", "\\u needs 4 hex digits: " + s, debug );
					final String hex = s.substring( i + 1, i + 5 );
					try {
						sb.append( (char)Integer.parseInt( hex, 16 ) );
					}
					catch( final NumberFormatException ex ) {
						throw new CodeError( "Invalid escape sequence", "\\u needs 4 hex digits, got: " + hex, debug );
					}
					// Skips the 4 digits; the loop's i++ then steps past the last one.
					i += 4;
					break;
				default:
					throw new CodeError( "Invalid escape sequence", "Unknown escape: \\" + e, debug );
			}
		}
		return sb.toString();
	}


	private static void iEscape( final StringBuilder sb, final char c, final boolean singleQuote, final boolean doubleQuote ) {
		switch( c ) {
			case '\\':
				sb.append( "\\\\" );
				return;
			case '\'':
				sb.append( singleQuote ? "\\'" : "'" );
				return;
			case '"':
				sb.append( doubleQuote ? "\\\"" : "\"" );
				return;
			case '\n':
				sb.append( "\\n" );
				return;
			case '\r':
				sb.append( "\\r" );
				return;
			case '\t':
				sb.append( "\\t" );
				return;
			case '\b':
				sb.append( "\\b" );
				return;
			case '\f':
				sb.append( "\\f" );
				return;
			case '\0':
				sb.append( "\\0" );
				return;
		}
		if( Character.isISOControl( c ) ) {
			final String hex = Integer.toHexString( c );
			sb.append( "\\u" ).append( "0000".substring( hex.length() ) ).append( hex );
		}
		else
			sb.append( c );
	}

}
