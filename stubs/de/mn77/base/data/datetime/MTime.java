// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.datetime;

import java.time.LocalTime;
import java.util.Locale;

import de.mn77.base.error.Err_Runtime;

/**
 * Time of day, held as milliseconds since midnight. Invalid values throw Err_Runtime.
 */
public class MTime implements I_Time {

	private static final int DAY = 24 * 60 * 60 * 1000;

	private final int ms;


	/**
	 * The current time.
	 */
	public MTime() {
		this( LocalTime.now() );
	}

	/**
	 * Milliseconds since midnight (0 .. 86399999).
	 */
	public MTime( final int ms ) {
		if( ms < 0 || ms >= MTime.DAY )
			throw new Err_Runtime( "Invalid time", "Milliseconds: " + ms + " (0.." + (MTime.DAY - 1) + ")" );
		this.ms = ms;
	}

	public MTime( final int h, final int m, final int s ) {
		this( h, m, s, 0 );
	}

	public MTime( final int h, final int m, final int s, final int ms ) {
		MTime.iCheck( "Hours", h, 23 );
		MTime.iCheck( "Minutes", m, 59 );
		MTime.iCheck( "Seconds", s, 59 );
		MTime.iCheck( "Milliseconds", ms, 999 );
		this.ms = ((h * 60 + m) * 60 + s) * 1000 + ms;
	}

	/**
	 * Parses "h:mm", "hh:mm:ss" or "hh:mm:ss.mmm".
	 */
	public MTime( final String s ) {
		final String t = s.trim();
		final String[] main = t.split( "\\.", -1 );
		final String[] parts = main[0].split( ":", -1 );
		if( main.length > 2 || parts.length < 2 || parts.length > 3 )
			throw new Err_Runtime( "Invalid time", "Got: " + s );
		try {
			final int h = MTime.iParse( parts[0], 2 );
			final int m = MTime.iParse( parts[1], 2 );
			final int sec = parts.length == 3 ? MTime.iParse( parts[2], 2 ) : 0;
			int milli = 0;
			if( main.length == 2 ) {
				if( parts.length != 3 || main[1].isEmpty() || main[1].length() > 3 ) throw new NumberFormatException();
				milli = MTime.iParse( (main[1] + "00").substring( 0, 3 ), 3 );
			}
			MTime.iCheck( "Hours", h, 23 );
			MTime.iCheck( "Minutes", m, 59 );
			MTime.iCheck( "Seconds", sec, 59 );
			this.ms = ((h * 60 + m) * 60 + sec) * 1000 + milli;
		}
		catch( final NumberFormatException e ) {
			throw new Err_Runtime( "Invalid time", "Got: " + s );
		}
	}

	public MTime( final java.sql.Time t ) {
		this( t.toLocalTime().toSecondOfDay() * 1000 + Math.floorMod( t.getTime(), 1000 ) );
	}

	private MTime( final LocalTime lt ) {
		this( (int)(lt.toNanoOfDay() / 1_000_000) );
	}


	public int getHours() {
		return this.ms / 3_600_000;
	}

	public int getMinutes() {
		return this.ms / 60_000 % 60;
	}

	public int getSeconds() {
		return this.ms / 1000 % 60;
	}

	public int getMilliseconds() {
		return this.ms % 1000;
	}

	public long getValueMilliseconds() {
		return this.ms;
	}

	public I_Time getAddHours( final int h ) {
		return this.iAdd( h * 3_600_000L );
	}

	public I_Time getAddMinutes( final int m ) {
		return this.iAdd( m * 60_000L );
	}

	public I_Time getAddSeconds( final int s ) {
		return this.iAdd( s * 1000L );
	}

	public I_Time getAddMilliseconds( final int ms ) {
		return this.iAdd( ms );
	}

	public I_Time getSetHours( final int h ) {
		return new MTime( h, this.getMinutes(), this.getSeconds(), this.getMilliseconds() );
	}

	public I_Time getSetMinutes( final int m ) {
		return new MTime( this.getHours(), m, this.getSeconds(), this.getMilliseconds() );
	}

	public I_Time getSetSeconds( final int s ) {
		return new MTime( this.getHours(), this.getMinutes(), s, this.getMilliseconds() );
	}

	public I_Time getSetMilliseconds( final int ms ) {
		return new MTime( this.getHours(), this.getMinutes(), this.getSeconds(), ms );
	}

	public int diffHours( final I_Time other ) {
		return this.diffMilliseconds( other ) / 3_600_000;
	}

	public int diffMinutes( final I_Time other ) {
		return this.diffMilliseconds( other ) / 60_000;
	}

	public int diffSeconds( final I_Time other ) {
		return this.diffMilliseconds( other ) / 1000;
	}

	public int diffMilliseconds( final I_Time other ) {
		return (int)(this.ms - other.getValueMilliseconds());
	}

	public boolean isEqual( final I_Time other ) {
		return this.ms == other.getValueMilliseconds();
	}

	public boolean isGreater( final I_Time other ) {
		return this.ms > other.getValueMilliseconds();
	}

	public String toStringShort() {
		return String.format( Locale.ROOT, "%02d:%02d:%02d", this.getHours(), this.getMinutes(), this.getSeconds() );
	}

	@Override
	public String toString() {
		return this.toStringShort() + String.format( Locale.ROOT, ".%03d", this.getMilliseconds() );
	}

	@Override
	public boolean equals( final Object o ) {
		return o instanceof I_Time && this.isEqual( (I_Time)o );
	}

	@Override
	public int hashCode() {
		return this.ms;
	}


	private MTime iAdd( final long delta ) {
		return new MTime( Math.floorMod( this.ms + delta, MTime.DAY ) );
	}

	private static void iCheck( final String name, final int value, final int max ) {
		if( value < 0 || value > max )
			throw new Err_Runtime( "Invalid time", name + ": " + value + " (0.." + max + ")" );
	}

	private static int iParse( final String s, final int maxLen ) {
		if( s.isEmpty() || s.length() > maxLen ) throw new NumberFormatException( s );
		for( int i = 0; i < s.length(); i++ )
			if( s.charAt( i ) < '0' || s.charAt( i ) > '9' ) throw new NumberFormatException( s );
		return Integer.parseInt( s );
	}

}
