/*
 * Wraps an I_DateTime, set either directly or in init from no argument, from one text, or from a
 * Date and a Time. Arithmetic and comparison go through iLocal, which rebuilds a LocalDateTime
 * from the date's start of day plus the time in milliseconds, and iOf converts results back, so
 * precision is one millisecond. Date parsing is shared with JMo_Date.parse. Most methods read dt
 * without a check, so init must have run for an instance built from calls.
 */
package org.quatevia.object.immute.datetime;

import de.mn77.base.data.datetime.I_Date;
import de.mn77.base.data.datetime.I_DateTime;
import de.mn77.base.data.datetime.I_Time;
import de.mn77.base.data.datetime.MDateTime;
import de.mn77.base.data.datetime.MTime;
import de.mn77.base.error.Err_Runtime;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import org.quatevia.error.RuntimeError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_IntNumber;
import org.quatevia.object.atom.I_Number;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_DateTime_Format;

/**
 * A date with time of day: DateTime() is now, DateTime("2024-12-31 23:59:00") or
 * DateTime(Date, Time). Steps of add, sub, inc and dec are seconds.
 */
public class JMo_DateTime extends A_DateTimeBase {

	/**
	 * Null until it is set by the I_DateTime constructor or by init. hashCode and the text forms
	 * handle the null case.
	 */
	private I_DateTime            dt = null;
	/**
	 * Null for DateTime() and for a ready value, length 1 for a text, and length 2 for a Date and
	 * a Time.
	 */
	private final ArgCallBuffer[] init;


	public JMo_DateTime() {
		this.init = null;
	}

	public JMo_DateTime( final Call text ) {
		this.init = new ArgCallBuffer[]{ new ArgCallBuffer( 0, text ) };
	}

	public JMo_DateTime( final Call date, final Call time ) {
		this.init = new ArgCallBuffer[]{ new ArgCallBuffer( 0, date ), new ArgCallBuffer( 1, time ) };
	}

	public JMo_DateTime( final I_DateTime dt ) {
		this.dt = dt;
		this.init = null;
	}


	@Override
	public boolean equals( final Object other ) {
		// Compares through iLocal, so two values that are equal to the millisecond are equal.
		// hashCode uses the same LocalDateTime.
		return other instanceof JMo_DateTime && this.iLocal().equals( ((JMo_DateTime)other).iLocal() );
	}

	@Override
	public boolean equalsLazy( final Object other ) {
		if( other instanceof JMo_Str ) {
			final String s = ((JMo_Str)other).rawString();
			// Either the short REGULAR form or the full dt.toString form counts as equal.
			return s.equals( this.toString( STYPE.REGULAR ) ) || s.equals( this.dt.toString() );
		}
		return this.equals( other );
	}

	@Override
	public int hashCode() {
		return this.dt == null ? 0 : this.iLocal().hashCode();
	}

	@Override
	public void init( final CallRuntime cr ) {
		if( this.dt != null ) return;
		if( this.init == null ) {
			// No arguments: the current system time in milliseconds.
			this.dt = new MDateTime( System.currentTimeMillis() );
			return;
		}
		if( this.init.length == 2 ) {
			final JMo_Date date = this.init[0].init( cr, this, JMo_Date.class );
			final JMo_Time time = this.init[1].init( cr, this, JMo_Time.class );
			// Both arguments are resolved to their types, and their internal parts are combined.
			this.dt = new MDateTime( date.getInternalDate(), time.getInternalTime() );
			return;
		}
		// "YYYY-MM-DD hh:mm[:ss[.mmm]]", the date alone gives midnight.
		final String s = this.init[0].init( cr, this, JMo_Str.class ).rawString().trim();
		// The first space separates the date from the time, so "2024-12-31 23:59" gives
		// "2024-12-31" and "23:59".
		final int gap = s.indexOf( ' ' );
		final I_Date date = JMo_Date.parse( cr, gap == -1 ? s : s.substring( 0, gap ) );
		try {
			// Without a space the time is MTime(0), the start of the day. A bad time string raises
			// Err_Runtime from MTime, which is reported as a script error, while a bad date has
			// already failed in JMo_Date.parse.
			final I_Time time = gap == -1 ? new MTime( 0 ) : new MTime( s.substring( gap + 1 ) );
			this.dt = new MDateTime( date, time );
		}
		catch( final Err_Runtime e ) {
			throw new RuntimeError( cr, "Invalid argument for <DateTime>", "Parse error! Got: DateTime(\"" + s + "\")" );
		}
	}

	@Override
	public String toString( final STYPE type ) {
		if( this.dt == null ) return this.getTypeName();
		switch( type ) {
			case REGULAR:
			case NESTED:
				// REGULAR and NESTED use the short time form. Other types wrap dt.toString in the
				// constructor form.
				return this.dt.getDate().toString() + " " + this.dt.getTime().toStringShort();
			default:
				return this.getTypeName() + "(\"" + this.dt.toString() + "\")";
		}
	}

	@Override
	protected String toStringFull() {
		return this.dt == null ? this.getTypeName() : this.dt.toString();
	}

	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "getDate":
			case "date":
				cr.argsNone();
				return new JMo_Date( this.dt.getDate() );
			case "getTime":
			case "time":
				cr.argsNone();
				return new JMo_Time( this.dt.getTime() );
			case "getYear":
			case "year":
				cr.argsNone();
				return new JMo_Int( this.dt.getDate().getYear() );
			case "getMonth":
			case "month":
				cr.argsNone();
				return new JMo_Int( this.dt.getDate().getMonth() );
			case "getDay":
			case "day":
				cr.argsNone();
				return new JMo_Int( this.dt.getDate().getDay() );
			case "getHours":
			case "hours":
				cr.argsNone();
				return new JMo_Int( this.dt.getTime().getHours() );
			case "getMinutes":
			case "minutes":
				cr.argsNone();
				return new JMo_Int( this.dt.getTime().getMinutes() );
			case "getSeconds":
			case "seconds":
				cr.argsNone();
				return new JMo_Int( this.dt.getTime().getSeconds() );
			case "addDays":
				return this.mAdd( cr, ChronoUnit.DAYS, true );
			case "subDays":
				return this.mAdd( cr, ChronoUnit.DAYS, false );
			case "addHours":
				return this.mAdd( cr, ChronoUnit.HOURS, true );
			case "subHours":
				return this.mAdd( cr, ChronoUnit.HOURS, false );
			case "addMinutes":
				return this.mAdd( cr, ChronoUnit.MINUTES, true );
			case "subMinutes":
				return this.mAdd( cr, ChronoUnit.MINUTES, false );
			case "addSeconds":
				return this.mAdd( cr, ChronoUnit.SECONDS, true );
			case "subSeconds":
				return this.mAdd( cr, ChronoUnit.SECONDS, false );
			case "diff":
			case "diffSeconds":
				final JMo_DateTime other = cr.arg( this, JMo_DateTime.class );
				// Gives the seconds from the argument to this value as a Long, since the span may
				// not fit an int. The result is negative if the argument is later.
				return new JMo_Long( ChronoUnit.SECONDS.between( other.iLocal(), this.iLocal() ) );
			default:
				return null;
		}
	}

	@Override
	protected I_Date getInternalDate() {
		return this.dt.getDate();
	}

	@Override
	protected I_Time getInternalTime() {
		return this.dt.getTime();
	}

	@Override
	protected JMo_DateTime incdec2( final boolean inc, final int amount ) {
		// amount counts seconds, and for dec it is negated.
		return JMo_DateTime.iOf( this.iLocal().plusSeconds( inc ? amount : -amount ) );
	}

	@Override
	protected boolean[] mCompare2( final CallRuntime cr ) {
		final LocalDateTime other = cr.arg( this, JMo_DateTime.class ).iLocal();
		final LocalDateTime self = this.iLocal();
		// The first entry is equality, the second whether this value is after the other.
		return new boolean[]{ self.isEqual( other ), self.isAfter( other ) };
	}

	@Override
	protected JMo_DateTime mLimit( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, JMo_DateTime.class, JMo_DateTime.class );
		final JMo_DateTime min = (JMo_DateTime)args[0];
		final JMo_DateTime max = (JMo_DateTime)args[1];
		// Returns the bound object itself, and max is checked first.
		if( this.iLocal().isAfter( max.iLocal() ) ) return max;
		if( min.iLocal().isAfter( this.iLocal() ) ) return min;
		return this;
	}

	@Override
	protected I_Object mStyle( final CallRuntime cr, final COUNTRY country ) {
		cr.argsNone();
		final I_Date d = this.dt.getDate();
		final I_Time t = this.dt.getTime();
		// DE and EN print the day first, and any other country prints the month first.
		switch( country ) {
			case DE:
				return Lib_DateTime_Format.format( cr, "DD.MM.YYYY hh:mm:ss", d, t, null );
			case EN:
				return Lib_DateTime_Format.format( cr, "DD/MM/YYYY hh:mm:ss", d, t, null );
			default:
				return Lib_DateTime_Format.format( cr, "MM/DD/YYYY i:mm:ss p", d, t, null );
		}
	}

	@Override
	protected I_Object pAddSub( final CallRuntime cr, final I_Number num, final boolean add ) {
		// Seconds, may be fractional.
		double d = Lib_Convert.toDouble( cr, num );
		if( !add ) d = -d;
		// Seconds become rounded milliseconds, so 1.5 adds 1500 ms and 0.0004 adds nothing.
		return JMo_DateTime.iOf( this.iLocal().plus( Math.round( d * 1000 ), ChronoUnit.MILLIS ) );
	}

	@Override
	protected JMo_Long pToMilliseconds() {
		// The local value is read in the JVM's default time zone.
		return new JMo_Long( this.iLocal().atZone( ZoneId.systemDefault() ).toInstant().toEpochMilli() );
	}

	private static JMo_DateTime iOf( final LocalDateTime ldt ) {
		final I_Date date = JMo_Date.toDate( ldt.toLocalDate() );
		// The nanoseconds of the day divided by 1,000,000 give milliseconds, at most 86,399,999,
		// which fits an int. For example, 01:00:00 gives 3,600,000, and anything below a
		// millisecond is dropped.
		final I_Time time = new MTime( (int)(ldt.toLocalTime().toNanoOfDay() / 1_000_000) );
		return new JMo_DateTime( new MDateTime( date, time ) );
	}

	private LocalDateTime iLocal() {
		final LocalDateTime day = JMo_Date.toLocal( this.dt.getDate() ).atStartOfDay();
		// Reads the time value as milliseconds since midnight, matching how iOf builds MTime.
		return day.plus( this.dt.getTime().getValueMilliseconds(), ChronoUnit.MILLIS );
	}

	private JMo_DateTime mAdd( final CallRuntime cr, final ChronoUnit unit, final boolean add ) {
		final int value = Lib_Convert.toInt( cr, cr.arg( this, I_IntNumber.class ) );
		// LocalDateTime adds the unit, so adding days or hours keeps the finer fields, and
		// subtracting negates the value first.
		return JMo_DateTime.iOf( this.iLocal().plus( add ? value : -value, unit ) );
	}

}
