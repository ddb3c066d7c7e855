/*
 * Wraps an I_Time as a script-level Time value whose operations each return a new Time instead of
 * changing this one. Each constructor either takes a finished I_Time or stores the argument calls
 * unevaluated. init evaluates those calls once, choosing the parse by how many there are. call3
 * maps script method names to the private m* methods, and the overridden hooks supply the
 * time-specific parts of the shared date/time behaviour. Every operation dereferences the time
 * field, so an instance built from calls needs init to have run first.
 */
package org.quatevia.object.immute.datetime;

import de.mn77.base.data.convert.ConvertSequence;
import de.mn77.base.data.datetime.I_Date;
import de.mn77.base.data.datetime.I_DateTime;
import de.mn77.base.data.datetime.I_Time;
import de.mn77.base.data.datetime.MDateTime;
import de.mn77.base.data.datetime.MTime;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;

import java.math.BigDecimal;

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
import org.quatevia.util.Lib_Type;

//TODO XL Time(Time) instead of Time(Str)
/**
 * JAYMO-METAMETHOD: init CALL(MILLISECONDS_OR_STRING) CALL(HOURS, MINUTES) CALL(HOURS, MINUTES, SECONDS)
 * CALL(HOURS, MINUTES, SECONDS, MS)
 */
public class JMo_Time extends A_DateTimeBase {

	/**
	 * Stays null until init runs, unless the I_Time constructor set it; once set it is never
	 * reassigned.
	 */
	private I_Time	time	= null;
	/**
	 * Unevaluated argument calls, one per constructor parameter, so only lengths 1 to 4 occur. It
	 * is null for the no-argument and I_Time constructors.
	 */
	private final ArgCallBuffer[]	init;


	/**
	 * With no arguments, init later fills the time from the no-argument MTime constructor.
	 */
	public JMo_Time() {
		this.init = null;
	}

	/**
	 * The single argument may yield either an integer or a string; init decides which at
	 * evaluation time.
	 */
	public JMo_Time( final Call arg ) {
		this.init = new ArgCallBuffer[]{new ArgCallBuffer( 0, arg )};
	}

	public JMo_Time( final Call h, final Call m ) {
		this.init = new ArgCallBuffer[]{new ArgCallBuffer( 0, h ), new ArgCallBuffer( 1, m )};
	}

	public JMo_Time( final Call h, final Call m, final Call s ) {
		this.init = new ArgCallBuffer[]{new ArgCallBuffer( 0, h ), new ArgCallBuffer( 1, m ), new ArgCallBuffer( 2, s )};
	}

	public JMo_Time( final Call h, final Call m, final Call s, final Call ms ) {
		this.init = new ArgCallBuffer[]{new ArgCallBuffer( 0, h ), new ArgCallBuffer( 1, m ), new ArgCallBuffer( 2, s ), new ArgCallBuffer( 3, ms )};
	}

	/**
	 * Already initialised: init returns at once because time is non-null.
	 */
	public JMo_Time( final I_Time time ) {
		this.init = null;
		this.time = time;
	}


	/**
	 * Only another JMo_Time can be equal, and the comparison uses I_Time.isEqual rather than
	 * object identity.
	 */
	@Override
	public boolean equals( final Object arg ) {
		return arg instanceof JMo_Time
			? this.time.isEqual( ((JMo_Time)arg).getInternalTime() )
			: false;
	}

	/**
	 * A string matches only if its length is 8 and it equals the short form, or its length is 12
	 * and it equals the full form. Any other length gives false without comparing; non-strings
	 * fall back to equals.
	 */
	@Override
	public boolean equalsLazy( final Object other ) {
		if( other instanceof JMo_Str ) {
			final String s = ((JMo_Str)other).rawString();
			switch( s.length() ) {
				case 8:
					return s.equals( this.time.toStringShort() );
				case 12:
					return s.equals( this.time.toString() );
				default:
					return false;
			}
		}
		return this.equals( other );
	}

	@Override
	public void init( final CallRuntime cr ) {
		// Guard so that repeated init calls keep the first result.
		if( this.time != null ) return;
		if( this.init == null ) {
			this.time = new MTime();
			return;
		}

		// Holds the evaluated arguments for the error text; it stays empty if evaluation fails
		// before the first assignment.
		String errPars = "";
		final int initLen = this.init.length;

		try {
			if( initLen == 1 ) {
				// Time( Int ) or Time( Str )
				I_Object o = init[0].initExt( cr, this, I_IntNumber.class, JMo_Str.class );
				if(o instanceof I_IntNumber) {
					// A single integer goes to MTime as a millisecond count.
					int ms = Lib_Convert.toInt( cr, o );
					errPars = "" + ms;
					this.time = new MTime( ms );
				}else { //JMo_Str
					String s = ((JMo_Str)o).rawString();
					errPars = s;
					try {
						this.time = new MTime( s );
					}
					catch( final Err_Runtime err ) {
						// A parse failure is reported with the raw text, e.g. Time("abc"), instead
						// of the generic invalid-time message below.
						throw new RuntimeError( cr, "Invalid argument for <Time>", "Parse error! Got: Time(\"" + s + "\")" );
					}
				}
			}
			else if( initLen == 2 ) {
				// Time( Int, Int )
				final int ih = Lib_Convert.toInt( cr, this.init[0].init( cr, this, I_IntNumber.class ) );
				final int im = Lib_Convert.toInt( cr, this.init[1].init( cr, this, I_IntNumber.class ) );
				errPars = ih + "," + im;
				// Two arguments are hours and minutes, and seconds default to 0.
				this.time = new MTime( ih, im, 0 );
			}
			else if( initLen == 3 ) {
				// Time( Int, Int, Int )
				final int ih = Lib_Convert.toInt( cr, this.init[0].init( cr, this, I_IntNumber.class ) );
				final int im = Lib_Convert.toInt( cr, this.init[1].init( cr, this, I_IntNumber.class ) );

				final int sec = Lib_Convert.toInt( cr, this.init[2].init( cr, this, I_IntNumber.class ) );
				errPars = ih + "," + im + "," + sec;
				this.time = new MTime( ih, im, sec );
			}
			else {
				// Time(Int, Int, Int, Int)
				final int ih = Lib_Convert.toInt( cr, this.init[0].init( cr, this, I_IntNumber.class ) );
				final int im = Lib_Convert.toInt( cr, this.init[1].init( cr, this, I_IntNumber.class ) );

				final int sec = Lib_Convert.toInt( cr, this.init[2].init( cr, this, I_IntNumber.class ) );
				final int ms = Lib_Convert.toInt( cr, this.init[3].init( cr, this, I_IntNumber.class ) );
				errPars = ih + "," + im + "," + sec + "," + ms;
				this.time = new MTime( ih, im, sec, ms );

			}
		}
		catch( final Err_Runtime err ) {
			// Joins the library's error details with commas and shows the call that produced them,
			// e.g. Time(25,0) for two arguments.
			throw new RuntimeError( cr, "Invalid time: " + ConvertSequence.toString( ", ", err.getDetails() ), "Time(" + errPars + ")" );
		}
	}

	@Override
	public String toString( final STYPE type ) {
		// Before init there is no value to show, so only the type name is printed.
		if( this.time == null ) return Lib_Type.getName( this );

		switch( type ) {
			case REGULAR:
			case NESTED:
				// Plain and nested output use the short form; every other STYPE wraps the full
				// form as TypeName("...").
				return this.time.toStringShort();
			default:
				return Lib_Type.getName( this ) + "(\"" + this.time.toString() + "\")";
		}

	}

	@Override
	public String toStringFull() {
		// Same pre-init fallback as toString.
		if( this.time == null ) return Lib_Type.getName( this );
		return this.time.toString();
	}


	/**
	 * Returns null for any name not listed. The diff alias and the short Millis names reach the
	 * same methods as their full forms.
	 */
	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {
		// --- Select ---
		switch( method ) {
			case "addHours":
				return this.mAddSubHours( cr, true );
			case "subHours":
				return this.mAddSubHours( cr, false );
			case "diffHours":
				return this.mDiffHours( cr );
			case "setHours":
				return this.mSetHours( cr );
			case "getHours":
				return this.mGetHours( cr );
			case "incHours":
				return this.mIncDecHours( cr, true );
			case "decHours":
				return this.mIncDecHours( cr, false );

			case "addMinutes":
				return this.mAddSubMinutes( cr, true );
			case "subMinutes":
				return this.mAddSubMinutes( cr, false );
			case "diffMinutes":
				return this.mDiffMinutes( cr );
			case "setMinutes":
				return this.mSetMinutes( cr );
			case "getMinutes":
				return this.mGetMinutes( cr );
			case "incMinutes":
				return this.mIncDecMinutes( cr, true );
			case "decMinutes":
				return this.mIncDecMinutes( cr, false );

			case "addSeconds":
				return this.mAddSubSeconds( cr, true );
			case "subSeconds":
				return this.mAddSubSeconds( cr, false );
			case "diffSeconds":
				return this.mDiffSeconds( cr );
			case "diff": // Alias für diffSeconds
				return this.mDiffSeconds( cr );
			case "setSeconds":
				return this.mSetSeconds( cr );
			case "getSeconds":
				return this.mGetSeconds( cr );
			case "incSeconds":
				return this.mIncDecSeconds( cr, true );
			case "decSeconds":
				return this.mIncDecSeconds( cr, false );

			case "addMilliseconds":
			case "addMillis":
				return this.mAddSubMilliseconds( cr, true );
			case "subMilliseconds":
			case "subMillis":
				return this.mAddSubMilliseconds( cr, false );
			case "diffMilliseconds":
			case "diffMillis":
				return this.mDiffMilliseconds( cr );
			case "setMilliseconds":
			case "setMillis":
				return this.mSetMilliseconds( cr );
			case "getMilliseconds":
			case "getMillis":
				return this.mGetMilliseconds( cr );
			case "incMilliseconds":
			case "incMillis":
				return this.mIncDecMilliseconds( cr, true );
			case "decMilliseconds":
			case "decMillis":
				return this.mIncDecMilliseconds( cr, false );

			case "combine":
				return this.mCombine( cr );
			case "addTime":
				return this.mAddSubTime( cr, true );
			case "subTime":
				return this.mAddSubTime( cr, false );

			default:
				return null;
		}

	}

	@Override
	protected I_Date getInternalDate() {
		return null;
	}

	@Override
	protected I_Time getInternalTime() {
		return this.time;
	}

	/**
	 * The amount counts seconds; decrementing negates it before the single getAddSeconds call.
	 */
	@Override
	protected JMo_Time incdec2( final boolean inc, final int amount ) {
		if( inc ) {
			final I_Time result = this.time.getAddSeconds( amount );
			return new JMo_Time( result );
		}
		else {
			final I_Time result = this.time.getAddSeconds( -amount );
			return new JMo_Time( result );
		}
	}

	/**
	 * The result holds equality at index 0 and whether this time is greater than the argument at
	 * index 1.
	 */
	@Override
	protected boolean[] mCompare2( final CallRuntime cr ) {
		final JMo_Time other = cr.arg( this, JMo_Time.class );

		final boolean isEqual = this.time.isEqual( other.getInternalValue() );
		final boolean isGreater = this.time.isGreater( other.getInternalValue() );
		return new boolean[]{isEqual, isGreater};
	}

	/**
	 * Clamps to [min, max] and returns the bound object itself when clamping. max is tested first,
	 * so with min 13:00, max 11:00 and this 12:00, max is returned.
	 */
	@Override
	protected JMo_Time mLimit( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, JMo_Time.class, JMo_Time.class );
		final I_Time min = ((JMo_Time)args[0]).time;
		final I_Time max = ((JMo_Time)args[1]).time;

		if( this.time.isGreater( max ) )
			return (JMo_Time)args[1];
		if( min.isGreater( this.time ) )
			return (JMo_Time)args[0];
		else
			return this;
	}

	@Override
	protected I_Object mStyle( final CallRuntime cr, final COUNTRY country ) {
		cr.argsNone();
		switch( country ) {
			case DE:
				return Lib_DateTime_Format.format( cr, "hh:mm:ss", this.getInternalDate(), this.getInternalTime(), null );
			case EN:
				return Lib_DateTime_Format.format( cr, "hh:mm:ss", this.getInternalDate(), this.getInternalTime(), null );
			case US:
				return Lib_DateTime_Format.format( cr, "i:mm:ss p", this.getInternalDate(), this.getInternalTime(), null );
			default:
				// Reached only for a country value outside the three handled cases.
				throw Err.impossible( new Object[]{country} );
		}
	}

	@Override
	protected I_Object pAddSub( final CallRuntime cr, final I_Number arg, final boolean add ) {
		// The number is taken as seconds and may be fractional; 1.5 adds 1500 ms, and any remaining
		// fraction of a millisecond is cut toward zero.
		BigDecimal d = Lib_Convert.toBigDecimal( cr, arg );
		// Negating the whole decimal first keeps subtraction symmetric with addition, including
		// the fraction.
		if( !add ) d = d.negate();

		// Taken by its decimal digits, so 1.001 keeps its millisecond; whole days are dropped before
		// the count goes to int.
		final long ms = d.movePointRight( 3 ).longValue() % 86_400_000;
		// Java's remainder keeps the sign. For example, subtracting 90000.5 gives -90000500 %
		// 86400000 = -3600500 ms, so one hour and 500 ms are taken off.
		final I_Time result = this.time.getAddMilliseconds( (int)ms );
		return new JMo_Time( result );
	}

	@Override
	protected JMo_Long pToMilliseconds() {
		// Returned as a long, unlike the int results of the get and diff methods.
		return new JMo_Long( this.time.getValueMilliseconds() );
	}


	/**
	 * Lets other JMo_Time instances read the raw value directly.
	 */
	private I_Time getInternalValue() {
		return this.time;
	}

	/**
	 * Takes an integer count of hours; subtraction is done by negating it and adding.
	 */
	private JMo_Time mAddSubHours( final CallRuntime cr, final boolean add ) {
		// --- Argumente ---
		final I_IntNumber arg = cr.arg( this, I_IntNumber.class );
		int value = Lib_Convert.toInt( cr, arg );
		if( !add ) value = -value;
		// --- Algorithmus ---
		final I_Time result = this.time.getAddHours( value );
		return new JMo_Time( result );
	}

	/**
	 * Same shape as mAddSubHours but in milliseconds; fractional input is not accepted here,
	 * unlike pAddSub.
	 */
	private JMo_Time mAddSubMilliseconds( final CallRuntime cr, final boolean add ) {
		// --- Argumente ---
		final I_IntNumber arg = cr.arg( this, I_IntNumber.class );
		int value = Lib_Convert.toInt( cr, arg );
		if( !add ) value = -value;
		// --- Algorithmus ---
		final I_Time result = this.time.getAddMilliseconds( value );
		return new JMo_Time( result );
	}

	/**
	 * Integer minutes, negated for subtraction.
	 */
	private JMo_Time mAddSubMinutes( final CallRuntime cr, final boolean add ) {
		// --- Argumente ---
		final I_IntNumber arg = cr.arg( this, I_IntNumber.class );
		int value = Lib_Convert.toInt( cr, arg );
		if( !add ) value = -value;
		// --- Algorithmus ---
		final I_Time result = this.time.getAddMinutes( value );
		return new JMo_Time( result );
	}

	/**
	 * Integer seconds, negated for subtraction.
	 */
	private I_Object mAddSubSeconds( final CallRuntime cr, final boolean add ) {
		// --- Argumente ---
		final I_IntNumber arg = cr.arg( this, I_IntNumber.class );
		int value = Lib_Convert.toInt( cr, arg );
		if( !add ) value = -value;
		// --- Algorithmus ---
		final I_Time result = this.time.getAddSeconds( value );
		return new JMo_Time( result );
	}

	/**
	 * Treats the argument time as a duration and applies its four components one after another,
	 * each negated when subtracting. Each step works on the previous step's result, so carries
	 * between fields are left to the I_Time add methods.
	 */
	private I_Object mAddSubTime( final CallRuntime cr, final boolean add ) {
		// --- Argumente ---
		final JMo_Time arg = cr.arg( this, JMo_Time.class );
		// --- Algorithmus ---
		//TODO XS JMo_Time Effizienteren Algorithmus überlegen
		final I_Time part = arg.getInternalTime();
		I_Time temp = this.time;
		temp = temp.getAddHours( add ? part.getHours() : -part.getHours() );
		temp = temp.getAddMinutes( add ? part.getMinutes() : -part.getMinutes() );
		temp = temp.getAddSeconds( add ? part.getSeconds() : -part.getSeconds() );
		temp = temp.getAddMilliseconds( add ? part.getMilliseconds() : -part.getMilliseconds() );
		return new JMo_Time( temp );
	}

	/**
	 * The date comes from the argument and the time of day from this object; the result is a
	 * DateTime, not a Time.
	 */
	private I_Object mCombine( final CallRuntime cr ) {
		// --- Argumente ---
		final JMo_Date arg = cr.arg( this, JMo_Date.class );
		// --- Algorithmus ---
		final I_DateTime dt = new MDateTime( arg.getInternalDate(), this.time );
		return new JMo_DateTime( dt );
	}

	/**
	 * Delegates to I_Time.diffHours, with this time as receiver and the argument as parameter.
	 */
	private JMo_Int mDiffHours( final CallRuntime cr ) {
		// --- Argumente ---
		final JMo_Time arg = cr.arg( this, JMo_Time.class );
		// --- Algorithmus ---
		final int diff = this.time.diffHours( arg.getInternalValue() );
		return new JMo_Int( diff );
	}

	/**
	 * Same as mDiffHours but in minutes.
	 */
	private JMo_Int mDiffMinutes( final CallRuntime cr ) {
		// --- Argumente ---
		final JMo_Time arg = cr.arg( this, JMo_Time.class );
		// --- Algorithmus ---
		final int diff = this.time.diffMinutes( arg.getInternalValue() );
		return new JMo_Int( diff );
	}

	/**
	 * Also serves the diff alias.
	 */
	private JMo_Int mDiffSeconds( final CallRuntime cr ) {
		// --- Argumente ---
		final JMo_Time arg = cr.arg( this, JMo_Time.class );
		// --- Algorithmus ---
		final int diff = this.time.diffSeconds( arg.getInternalValue() );
		return new JMo_Int( diff );
	}

	/**
	 * Millisecond difference, returned as an int.
	 */
	private JMo_Int mDiffMilliseconds( final CallRuntime cr ) {
		// --- Argumente ---
		final JMo_Time arg = cr.arg( this, JMo_Time.class );
		// --- Algorithmus ---
		final int diff = this.time.diffMilliseconds( arg.getInternalValue() );
		return new JMo_Int( diff );
	}

	/**
	 * Takes no arguments; reads the hours field.
	 */
	private JMo_Int mGetHours( final CallRuntime cr ) {
		// --- Argumente ---
		cr.argsNone();
		// --- Algorithmus ---
		return new JMo_Int( this.time.getHours() );
	}

	/**
	 * Takes no arguments; reads only the millisecond field, not the total since midnight (see
	 * pToMilliseconds).
	 */
	private JMo_Int mGetMilliseconds( final CallRuntime cr ) {
		// --- Argumente ---
		cr.argsNone();
		// --- Algorithmus ---
		return new JMo_Int( this.time.getMilliseconds() );
	}

	/**
	 * Takes no arguments; reads the minutes field.
	 */
	private JMo_Int mGetMinutes( final CallRuntime cr ) {
		// --- Argumente ---
		cr.argsNone();
		// --- Algorithmus ---
		return new JMo_Int( this.time.getMinutes() );
	}

	/**
	 * Takes no arguments; reads the seconds field.
	 */
	private JMo_Int mGetSeconds( final CallRuntime cr ) {
		// --- Argumente ---
		cr.argsNone();
		// --- Algorithmus ---
		return new JMo_Int( this.time.getSeconds() );
	}

	/**
	 * Steps by exactly one hour in the direction given by inc.
	 */
	private JMo_Time mIncDecHours( final CallRuntime cr, final boolean inc ) {
		// --- Argumente ---
		cr.argsNone();
		// --- Algorithmus ---
		return new JMo_Time( this.time.getAddHours( inc ? 1 : -1 ) );
	}

	/**
	 * Steps by exactly one millisecond.
	 */
	private JMo_Time mIncDecMilliseconds( final CallRuntime cr, final boolean inc ) {
		// --- Argumente ---
		cr.argsNone();
		// --- Algorithmus ---
		return new JMo_Time( this.time.getAddMilliseconds( inc ? 1 : -1 ) );
	}

	/**
	 * Steps by exactly one minute.
	 */
	private JMo_Time mIncDecMinutes( final CallRuntime cr, final boolean inc ) {
		// --- Argumente ---
		cr.argsNone();
		// --- Algorithmus ---
		return new JMo_Time( this.time.getAddMinutes( inc ? 1 : -1 ) );
	}

	/**
	 * Steps by exactly one second, like incdec2 with amount 1.
	 */
	private I_Object mIncDecSeconds( final CallRuntime cr, final boolean inc ) {
		// --- Argumente ---
		cr.argsNone();
		// --- Algorithmus ---
		return new JMo_Time( this.time.getAddSeconds( inc ? 1 : -1 ) );
	}

	/**
	 * Builds a new Time through getSetHours; this object is left unchanged.
	 */
	private JMo_Time mSetHours( final CallRuntime cr ) {
		// --- Argumente ---
		final I_IntNumber arg = cr.arg( this, I_IntNumber.class );
		final int value = Lib_Convert.toInt( cr, arg );
		// --- Algorithmus ---
		final I_Time result = this.time.getSetHours( value );
		return new JMo_Time( result );
	}

	/**
	 * Builds a new Time through getSetMilliseconds.
	 */
	private JMo_Time mSetMilliseconds( final CallRuntime cr ) {
		// --- Argumente ---
		final I_IntNumber arg = cr.arg( this, I_IntNumber.class );
		final int value = Lib_Convert.toInt( cr, arg );
		// --- Algorithmus ---
		final I_Time result = this.time.getSetMilliseconds( value );
		return new JMo_Time( result );
	}

	/**
	 * Builds a new Time through getSetMinutes.
	 */
	private JMo_Time mSetMinutes( final CallRuntime cr ) {
		// --- Argumente ---
		final I_IntNumber arg = cr.arg( this, I_IntNumber.class );
		final int value = Lib_Convert.toInt( cr, arg );
		// --- Algorithmus ---
		final I_Time result = this.time.getSetMinutes( value );
		return new JMo_Time( result );
	}

	/**
	 * Builds a new Time through getSetSeconds.
	 */
	private JMo_Time mSetSeconds( final CallRuntime cr ) {
		// --- Argumente ---
		final I_IntNumber arg = cr.arg( this, I_IntNumber.class );
		final int value = Lib_Convert.toInt( cr, arg );
		// --- Algorithmus ---
		final I_Time result = this.time.getSetSeconds( value );
		return new JMo_Time( result );
	}

}
