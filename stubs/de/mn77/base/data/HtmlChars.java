// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data;

import org.apache.commons.text.StringEscapeUtils;

/**
 * HTML escaping like PHP's htmlspecialchars, htmlentities and html_entity_decode, handed on to commons-text.
 */
public class HtmlChars {

	/**
	 * Escapes & < > " and '.
	 */
	public static String htmlSpecialChars( final String s ) {
		final StringBuilder sb = new StringBuilder( s.length() + 16 );
		for( int i = 0; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			switch( c ) {
				case '&':
					sb.append( "&amp;" );
					break;
				case '<':
					sb.append( "&lt;" );
					break;
				case '>':
					sb.append( "&gt;" );
					break;
				case '"':
					sb.append( "&quot;" );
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
	 * Escapes every char that has a named HTML 4 entity, and ' as &#039;.
	 */
	public static String htmlEntities( final String s ) {
		return StringEscapeUtils.escapeHtml4( s ).replace( "'", "&#039;" );
	}

	/**
	 * Replaces named and numeric entities (&amp;name; &#123; &#x7B;) by their chars. Unknown ones stay.
	 */
	public static String htmlEntitiesDecode( final String s ) {
		return StringEscapeUtils.unescapeHtml4( s );
	}

}
