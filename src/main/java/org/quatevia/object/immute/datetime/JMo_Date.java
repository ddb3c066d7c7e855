/*
 * Wraps an I_Date for the script runtime, set either directly or later in init from one text or
 * from three integer calls. Calculations convert to java.time.LocalDate with toLocal, work there,
 * and convert back with toDate, so each change makes a new JMo_Date. parse and the two conversion
 * helpers are package-visible and are also used by JMo_DateTime. Most methods read date without a
 * check, so init must have run for an instance built from calls.
 */
package org.quatevia.object.immute.datetime;

import de.mn77.base.data.datetime.I_Date;
import de.mn77.base.data.datetime.I_Time;
import de.mn77.base.data.datetime.MDate;
import de.mn77.base.data.datetime.MDateTime;
import de.mn77.base.error.Err_Runtime;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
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
 * A calendar date: Date() is today, Date("2024-12-31") or Date(2024,12,31). Steps of add, sub,
 * inc and dec are days.
 */
public class JMo_Date extends A_DateTimeBase {

	/**
	 * Null until it is set by the I_Date constructor or by init.
	 */
	private I_Date                date = null;
	/**
	 * Buffered argument calls: null for Date() and for a ready I_Date, length 1 for a text, and
	 * length 3 for year, month and day.
	 */
	private final ArgCallBuffer[] init;


	public JMo_Date() {
		this.init = null;
	}

	public JMo_Date( final Call text ) {
		this.init = new ArgCallBuffer[]{ new ArgCallBuffer( 0, text ) };
	}

	public JMo_Date( final Call year, final Call month, final Call day ) {
		this.init = new ArgCallBuffer[]{ new ArgCallBuffer( 0, year ), new ArgCallBuffer( 1, month ), new ArgCallBuffer( 2, day ) };
	}

	public JMo_Date( final I_Date date ) {
		this.date = date;
		this.init = null;
	}


	@Override
	public boolean equals( final Object other ) {
		return other instanceof JMo_Date && this.date.isEqual( ((JMo_Date)other).date );
	}

	@Override
	public boolean equalsLazy( final Object other ) {
		if( other instanceof JMo_Str ) return ((JMo_Str)other).rawString().equals( this.date.toString() );
		return this.equals( other );
	}

	@Override
	public I_Date getInternalDate() {
		return this.date;
	}

	@Override
	public int hashCode() {
		return this.date == null ? 0 : this.date.hashCode();
	}

	@Override
	public void init( final CallRuntime cr ) {
		// A date given at construction is kept, and init only fills an empty one.
		if( this.date != null ) return;
		if( this.init == null ) {
			this.date = new MDate();
			return;
		}
		// Length 1 means the text form. Otherwise the three numeric calls are read in the order
		// year, month, day.
		if( this.init.length == 1 ) {
			final String s = this.init[0].init( cr, this, JMo_Str.class ).rawString();
			this.date = JMo_Date.parse( cr, s );
			return;
		}
		final int y = Lib_Convert.toInt( cr, this.init[0].init( cr, this, I_IntNumber.class ) );
		final int m = Lib_Convert.toInt( cr, this.init[1].init( cr, this, I_IntNumber.class ) );
		final int d = Lib_Convert.toInt( cr, this.init[2].init( cr, this, I_IntNumber.class ) );
		try {
			this.date = new MDate( y, m, d );
		}
		catch( final Err_Runtime e ) {
			// MDate signals an impossible date with Err_Runtime, which is turned into a script
			// error showing the three values.
			throw new RuntimeError( cr, "Invalid date", "Date(" + y + "," + m + "," + d + ")" );
		}
	}

	@Override
	public String toString( final STYPE type ) {
		if( this.date == null ) return this.getTypeName();
		switch( type ) {
			case REGULAR:
			case NESTED:
				return this.date.toString();
			default:
				return this.getTypeName() + "(\"" + this.date.toString() + "\")";
		}
	}

	@Override
	protected String toStringFull() {
		return this.date == null ? this.getTypeName() : this.date.toString();
	}


	/**
	 * Parses "YYYY-MM-DD" or "DD.MM.YYYY".
	 */
	static I_Date parse( final CallRuntime cr, final String s ) {
		try {
			final String t = s.trim();
			// A dot after the first char selects the day-first form. split with -1 keeps empty
			// parts, so "1.2." yields three parts and then fails in parseInt.
			if( t.indexOf( '.' ) > 0 ) {
				final String[] p = t.split( "\\.", -1 );
				// The parts are reversed into year, month and day, so "31.12.2024" gives
				// MDate(2024, 12, 31). Any other part count falls through to ISO parsing, which
				// then fails.
				if( p.length == 3 ) return new MDate( Integer.parseInt( p[2] ), Integer.parseInt( p[1] ), Integer.parseInt( p[0] ) );
			}
			// LocalDate.parse accepts the ISO form, for example "2024-12-31".
			return JMo_Date.toDate( LocalDate.parse( t ) );
		}
		catch( final DateTimeParseException | NumberFormatException | Err_Runtime e ) {
			// All three kinds of parse failure end in the same script error, which quotes the
			// untrimmed input.
			throw new RuntimeError( cr, "Invalid argument for <Date>", "Parse error! Got: Date(\"" + s + "\")" );
		}
	}

	static I_Date toDate( final LocalDate ld ) {
		return new MDate( ld.getYear(), ld.getMonthValue(), ld.getDayOfMonth() );
	}

	static LocalDate toLocal( final I_Date date ) {
		return LocalDate.of( date.getYear(), date.getMonth(), date.getDay() );
	}

	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "getYear":
			case "year":
				cr.argsNone();
				return new JMo_Int( this.date.getYear() );
			case "getMonth":
			case "month":
				cr.argsNone();
				return new JMo_Int( this.date.getMonth() );
			case "getDay":
			case "day":
				cr.argsNone();
				return new JMo_Int( this.date.getDay() );
			case "weekday":
				cr.argsNone();
				// DayOfWeek values run from 1 for Monday to 7 for Sunday.
				return new JMo_Int( this.iLocal().getDayOfWeek().getValue() );
			case "setYear":
				return this.mSet( cr, ChronoUnit.YEARS );
			case "setMonth":
				return this.mSet( cr, ChronoUnit.MONTHS );
			case "setDay":
				return this.mSet( cr, ChronoUnit.DAYS );
			case "addYears":
				return this.mAdd( cr, ChronoUnit.YEARS, true );
			case "subYears":
				return this.mAdd( cr, ChronoUnit.YEARS, false );
			case "addMonths":
				return this.mAdd( cr, ChronoUnit.MONTHS, true );
			case "subMonths":
				return this.mAdd( cr, ChronoUnit.MONTHS, false );
			case "addDays":
				return this.mAdd( cr, ChronoUnit.DAYS, true );
			case "subDays":
				return this.mAdd( cr, ChronoUnit.DAYS, false );
			case "diff":
			case "diffDays":
				final JMo_Date other = cr.arg( this, JMo_Date.class );
				// Counts the days from the argument to this date. This date 2024-03-01 and
				// argument 2024-02-28 give 2, and a later argument gives a negative count.
				return new JMo_Int( (int)ChronoUnit.DAYS.between( other.iLocal(), this.iLocal() ) );
			case "combine":
				final JMo_Time time = cr.arg( this, JMo_Time.class );
				// Combines the date of this value with the time of the argument into a new
				// DateTime.
				return new JMo_DateTime( new MDateTime( this.date, time.getInternalTime() ) );
			default:
				return null;
		}
	}

	@Override
	protected I_Time getInternalTime() {
		// A plain date has no time part.
		return null;
	}

	@Override
	protected JMo_Date incdec2( final boolean inc, final int amount ) {
		// amount counts days, and for dec it is negated before plusDays.
		return new JMo_Date( JMo_Date.toDate( this.iLocal().plusDays( inc ? amount : -amount ) ) );
	}

	@Override
	protected boolean[] mCompare2( final CallRuntime cr ) {
		final JMo_Date other = cr.arg( this, JMo_Date.class );
		// The first entry is equality, the second whether this date is after the other.
		return new boolean[]{ this.date.isEqual( other.date ), this.date.isGreater( other.date ) };
	}

	@Override
	protected JMo_Date mLimit( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, JMo_Date.class, JMo_Date.class );
		final JMo_Date min = (JMo_Date)args[0];
		final JMo_Date max = (JMo_Date)args[1];
		// Returns the bound object itself. The max check runs first, so if min is above max, a
		// date above max still gives max.
		if( this.date.isGreater( max.date ) ) return max;
		if( min.date.isGreater( this.date ) ) return min;
		return this;
	}

	@Override
	protected I_Object mStyle( final CallRuntime cr, final COUNTRY country ) {
		cr.argsNone();
		switch( country ) {
			case DE:
				return Lib_DateTime_Format.format( cr, "DD.MM.YYYY", this.date, null, null );
			case EN:
				return Lib_DateTime_Format.format( cr, "DD/MM/YYYY", this.date, null, null );
			default:
				return Lib_DateTime_Format.format( cr, "MM/DD/YYYY", this.date, null, null );
		}
	}

	@Override
	protected I_Object pAddSub( final CallRuntime cr, final I_Number num, final boolean add ) {
		final int days = Lib_Convert.toInt( cr, num );
		// The number is converted to whole days and handled like inc or dec.
		return this.incdec2( add, days );
	}

	@Override
	protected JMo_Long pToMilliseconds() {
		// Uses midnight in the JVM's default time zone, so the result depends on that zone.
		return new JMo_Long( this.iLocal().atStartOfDay( ZoneId.systemDefault() ).toInstant().toEpochMilli() );
	}

	private LocalDate iLocal() {
		return JMo_Date.toLocal( this.date );
	}

	private JMo_Date mAdd( final CallRuntime cr, final ChronoUnit unit, final boolean add ) {
		final int value = Lib_Convert.toInt( cr, cr.arg( this, I_IntNumber.class ) );
		// LocalDate.plus clamps to the last valid day, so 2024-01-31 plus one month gives
		// 2024-02-29.
		return new JMo_Date( JMo_Date.toDate( this.iLocal().plus( add ? value : -value, unit ) ) );
	}

	private JMo_Date mSet( final CallRuntime cr, final ChronoUnit unit ) {
		final int value = Lib_Convert.toInt( cr, cr.arg( this, I_IntNumber.class ) );
		final LocalDate ld = this.iLocal();
		try {
			// Replaces one field and keeps the other two from this date. MDate reports an invalid
			// combination with Err_Runtime, which becomes a script error.
			switch( unit ) {
				case YEARS:
					return new JMo_Date( new MDate( value, ld.getMonthValue(), ld.getDayOfMonth() ) );
				case MONTHS:
					return new JMo_Date( new MDate( ld.getYear(), value, ld.getDayOfMonth() ) );
				default:
					return new JMo_Date( new MDate( ld.getYear(), ld.getMonthValue(), value ) );
			}
		}
		catch( final Err_Runtime e ) {
			throw new RuntimeError( cr, "Invalid date", "Got: " + value );
		}
	}

}
