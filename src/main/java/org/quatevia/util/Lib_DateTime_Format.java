package org.quatevia.util;

import de.mn77.base.data.datetime.I_Date;
import de.mn77.base.data.datetime.I_Time;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import org.quatevia.error.RuntimeError;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.runtime.CallRuntime;

/**
 * Formats a date and/or time by a pattern. Tokens (case matters):
 * YYYY YY year, MMMM MMM month name, MM M month, DD D day, WWWW WWW weekday name,
 * hh h hours (0-23), ii i hours (1-12), p AM/PM, mm m minutes, ss s seconds, SSS milliseconds.
 * Text in single quotes is taken as it is, '' gives a quote. Any other char is kept.
 */
public class Lib_DateTime_Format {

	/**
	 * The first match wins, so a longer token must come before its prefixes: "YYYY" before "YY",
	 * "MMMM" before "MM" before "M". A lone "S" or "SS" matches nothing and is kept as it is.
	 */
	private static final String[] TOKENS = { "YYYY", "YY", "MMMM", "MMM", "MM", "M", "DD", "D", "WWWW", "WWW", "hh", "h", "ii", "i", "p", "mm", "m", "ss", "s", "SSS" };


	/**
	 * @param date
	 *            may be null, if the pattern has no date token
	 * @param time
	 *            may be null, if the pattern has no time token
	 * @param locale
	 *            for names, null for the default
	 */
	public static JMo_Str format( final CallRuntime cr, final String pattern, final I_Date date, final I_Time time, Locale locale ) {
		if( locale == null ) locale = Locale.getDefault();
		final StringBuilder sb = new StringBuilder();
		int pos = 0;
		final int len = pattern.length();

		while( pos < len ) {
			final char c = pattern.charAt( pos );
			if( c == '\'' ) {
				int end = pattern.indexOf( '\'', pos + 1 );
				while( end > pos + 1 && pattern.startsWith( "''", end ) ) end = pattern.indexOf( '\'', end + 2 );
				// "''" directly at pos gives one quote.
				if( end == pos + 1 ) sb.append( '\'' );
				else sb.append( (end == -1 ? pattern.substring( pos + 1 ) : pattern.substring( pos + 1, end )).replace( "''", "'" ) );
				// An unclosed quote takes the rest of the pattern.
				pos = end == -1 ? len : end + 1;
				continue;
			}
			String token = null;
			for( final String t : Lib_DateTime_Format.TOKENS )
				if( pattern.startsWith( t, pos ) ) {
					token = t;
					break;
				}
			if( token == null ) {
				sb.append( c );
				pos++;
				continue;
			}
			sb.append( Lib_DateTime_Format.iValue( cr, token, date, time, locale, pattern ) );
			pos += token.length();
		}
		return new JMo_Str( sb.toString() );
	}

	private static String iValue( final CallRuntime cr, final String token, final I_Date date, final I_Time time, final Locale locale, final String pattern ) {
		final char c = token.charAt( 0 );
		// The first letter decides: Y, M, D and W need a date; h, i, p, m, s and S need a time.
		// 'M' is the month, 'm' the minutes.
		final boolean isDate = c == 'Y' || c == 'M' || c == 'D' || c == 'W';
		if( isDate && date == null ) throw new RuntimeError( cr, "Invalid format pattern", "This object has no date, got: " + pattern );
		if( !isDate && time == null ) throw new RuntimeError( cr, "Invalid format pattern", "This object has no time, got: " + pattern );

		switch( token ) {
			case "YYYY":
				return Lib_DateTime_Format.iPad( date.getYear(), 4 );
			case "YY":
				// The last two digits, e.g. 2024 gives "24".
				return Lib_DateTime_Format.iPad( date.getYear() % 100, 2 );
			case "MMMM":
				return Lib_DateTime_Format.iLocal( date ).getMonth().getDisplayName( TextStyle.FULL, locale );
			case "MMM":
				return Lib_DateTime_Format.iLocal( date ).getMonth().getDisplayName( TextStyle.SHORT, locale );
			case "MM":
				return Lib_DateTime_Format.iPad( date.getMonth(), 2 );
			case "M":
				return "" + date.getMonth();
			case "DD":
				return Lib_DateTime_Format.iPad( date.getDay(), 2 );
			case "D":
				return "" + date.getDay();
			case "WWWW":
				return Lib_DateTime_Format.iLocal( date ).getDayOfWeek().getDisplayName( TextStyle.FULL, locale );
			case "WWW":
				return Lib_DateTime_Format.iLocal( date ).getDayOfWeek().getDisplayName( TextStyle.SHORT, locale );
			case "hh":
				return Lib_DateTime_Format.iPad( time.getHours(), 2 );
			case "h":
				return "" + time.getHours();
			case "ii":
				return Lib_DateTime_Format.iPad( Lib_DateTime_Format.iHours12( time ), 2 );
			case "i":
				return "" + Lib_DateTime_Format.iHours12( time );
			case "p":
				// Hours 0 to 11 are AM.
				return time.getHours() < 12 ? "AM" : "PM";
			case "mm":
				return Lib_DateTime_Format.iPad( time.getMinutes(), 2 );
			case "m":
				return "" + time.getMinutes();
			case "ss":
				return Lib_DateTime_Format.iPad( time.getSeconds(), 2 );
			case "s":
				return "" + time.getSeconds();
			default: // SSS
				return Lib_DateTime_Format.iPad( time.getMilliseconds(), 3 );
		}
	}

	private static int iHours12( final I_Time time ) {
		final int h = time.getHours() % 12;
		// 0 and 12 both give 12, and 13 gives 1.
		return h == 0 ? 12 : h;
	}

	private static LocalDate iLocal( final I_Date date ) {
		// Used only for the locale names of month and weekday.
		return LocalDate.of( date.getYear(), date.getMonth(), date.getDay() );
	}

	private static String iPad( final int value, final int digits ) {
		// Only pads: (7, 2) gives "07", and a longer value stays, e.g. (12345, 4) gives "12345".
		final StringBuilder sb = new StringBuilder( "" + value );
		while( sb.length() < digits )
			sb.insert( 0, '0' );
		return sb.toString();
	}

}
