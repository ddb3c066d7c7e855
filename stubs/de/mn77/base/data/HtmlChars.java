// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data;

import java.util.HashMap;

/**
 * HTML escaping like PHP's htmlspecialchars, htmlentities and html_entity_decode (HTML 4.01 entities).
 */
public class HtmlChars {

	private static final String[] LATIN1 = ("nbsp iexcl cent pound curren yen brvbar sect uml copy ordf laquo not shy reg macr "
		+ "deg plusmn sup2 sup3 acute micro para middot cedil sup1 ordm raquo frac14 frac12 frac34 iquest "
		+ "Agrave Aacute Acirc Atilde Auml Aring AElig Ccedil Egrave Eacute Ecirc Euml Igrave Iacute Icirc Iuml "
		+ "ETH Ntilde Ograve Oacute Ocirc Otilde Ouml times Oslash Ugrave Uacute Ucirc Uuml Yacute THORN szlig "
		+ "agrave aacute acirc atilde auml aring aelig ccedil egrave eacute ecirc euml igrave iacute icirc iuml "
		+ "eth ntilde ograve oacute ocirc otilde ouml divide oslash ugrave uacute ucirc uuml yacute thorn yuml").split( " " );

	private static final String[] GREEK = ("Alpha Beta Gamma Delta Epsilon Zeta Eta Theta Iota Kappa Lambda Mu Nu Xi Omicron Pi Rho - "
		+ "Sigma Tau Upsilon Phi Chi Psi Omega").split( " " );

	private static final String[] GREEK_LOW = ("alpha beta gamma delta epsilon zeta eta theta iota kappa lambda mu nu xi omicron pi rho "
		+ "sigmaf sigma tau upsilon phi chi psi omega").split( " " );

	private static final String OTHER = "quot 34 amp 38 lt 60 gt 62 OElig 338 oelig 339 Scaron 352 scaron 353 Yuml 376 fnof 402 "
		+ "circ 710 tilde 732 thetasym 977 upsih 978 piv 982 ensp 8194 emsp 8195 thinsp 8201 zwnj 8204 zwj 8205 lrm 8206 "
		+ "rlm 8207 ndash 8211 mdash 8212 lsquo 8216 rsquo 8217 sbquo 8218 ldquo 8220 rdquo 8221 bdquo 8222 dagger 8224 "
		+ "Dagger 8225 bull 8226 hellip 8230 permil 8240 prime 8242 Prime 8243 lsaquo 8249 rsaquo 8250 oline 8254 "
		+ "frasl 8260 euro 8364 image 8465 weierp 8472 real 8476 trade 8482 alefsym 8501 larr 8592 uarr 8593 rarr 8594 "
		+ "darr 8595 harr 8596 crarr 8629 lArr 8656 uArr 8657 rArr 8658 dArr 8659 hArr 8660 forall 8704 part 8706 "
		+ "exist 8707 empty 8709 nabla 8711 isin 8712 notin 8713 ni 8715 prod 8719 sum 8721 minus 8722 lowast 8727 "
		+ "radic 8730 prop 8733 infin 8734 ang 8736 and 8743 or 8744 cap 8745 cup 8746 int 8747 there4 8756 sim 8764 "
		+ "cong 8773 asymp 8776 ne 8800 equiv 8801 le 8804 ge 8805 sub 8834 sup 8835 nsub 8836 sube 8838 supe 8839 "
		+ "oplus 8853 otimes 8855 perp 8869 sdot 8901 lceil 8968 rceil 8969 lfloor 8970 rfloor 8971 lang 9001 "
		+ "rang 9002 loz 9674 spades 9824 clubs 9827 hearts 9829 diams 9830";

	private static final HashMap<Integer, String> TO_NAME   = new HashMap<>();
	private static final HashMap<String, Integer> FROM_NAME = new HashMap<>();

	static {
		for( int i = 0; i < HtmlChars.LATIN1.length; i++ )
			HtmlChars.iPut( HtmlChars.LATIN1[i], 160 + i );
		for( int i = 0; i < HtmlChars.GREEK.length; i++ )
			HtmlChars.iPut( HtmlChars.GREEK[i], 913 + i );
		for( int i = 0; i < HtmlChars.GREEK_LOW.length; i++ )
			HtmlChars.iPut( HtmlChars.GREEK_LOW[i], 945 + i );
		final String[] other = HtmlChars.OTHER.split( " " );
		for( int i = 0; i < other.length; i += 2 )
			HtmlChars.iPut( other[i], Integer.parseInt( other[i + 1] ) );
	}


	/**
	 * Escapes & < > " and '.
	 */
	public static String htmlSpecialChars( final String s ) {
		final StringBuilder sb = new StringBuilder( s.length() + 16 );
		for( int i = 0; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			switch( c ) {
				case '&':
				case '<':
				case '>':
				case '"':
					sb.append( '&' ).append( HtmlChars.TO_NAME.get( (int)c ) ).append( ';' );
					break;
				case '\'':
					sb.append( "&#039;" );
					break;
				default:
					sb.append( c );
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes every char that has a named entity, and ' as &#039;.
	 */
	public static String htmlEntities( final String s ) {
		final StringBuilder sb = new StringBuilder( s.length() + 16 );
		s.codePoints().forEach( cp -> {
			final String name = HtmlChars.TO_NAME.get( cp );
			if( name != null )
				sb.append( '&' ).append( name ).append( ';' );
			else if( cp == '\'' )
				sb.append( "&#039;" );
			else
				sb.appendCodePoint( cp );
		} );
		return sb.toString();
	}

	/**
	 * Replaces named and numeric entities (&amp;name; &#123; &#x7B;) by their chars. Unknown ones stay.
	 */
	public static String htmlEntitiesDecode( final String s ) {
		final StringBuilder sb = new StringBuilder( s.length() );
		int i = 0;
		while( i < s.length() ) {
			final char c = s.charAt( i );
			final int end = c == '&' ? s.indexOf( ';', i + 1 ) : -1;
			if( end > i + 1 && end - i <= 12 ) {
				final Integer cp = HtmlChars.iDecode( s.substring( i + 1, end ) );
				if( cp != null ) {
					sb.appendCodePoint( cp );
					i = end + 1;
					continue;
				}
			}
			sb.append( c );
			i++;
		}
		return sb.toString();
	}


	private static void iPut( final String name, final int cp ) {
		if( name.equals( "-" ) ) return;
		HtmlChars.TO_NAME.put( cp, name );
		HtmlChars.FROM_NAME.put( name, cp );
	}

	private static Integer iDecode( final String entity ) {
		if( entity.equals( "apos" ) ) return (int)'\'';
		if( entity.charAt( 0 ) != '#' ) return HtmlChars.FROM_NAME.get( entity );
		try {
			final boolean hex = entity.length() > 1 && (entity.charAt( 1 ) == 'x' || entity.charAt( 1 ) == 'X');
			final int cp = hex
				? Integer.parseInt( entity.substring( 2 ), 16 )
				: Integer.parseInt( entity.substring( 1 ) );
			return Character.isValidCodePoint( cp ) ? cp : null;
		}
		catch( final NumberFormatException e ) {
			return null;
		}
	}

}
