// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.datetime;

/**
 * An immutable time of day with milliseconds. Every "get..." that changes the value returns a new
 * object; adding wraps around midnight.
 */
public interface I_Time {

	int getHours();

	int getMinutes();

	int getSeconds();

	int getMilliseconds();

	/** Milliseconds since midnight. */
	long getValueMilliseconds();

	I_Time getAddHours( int h );

	I_Time getAddMinutes( int m );

	I_Time getAddSeconds( int s );

	I_Time getAddMilliseconds( int ms );

	I_Time getSetHours( int h );

	I_Time getSetMinutes( int m );

	I_Time getSetSeconds( int s );

	I_Time getSetMilliseconds( int ms );

	/** Whole hours since other (this - other). */
	int diffHours( I_Time other );

	/** Whole minutes since other (this - other). */
	int diffMinutes( I_Time other );

	/** Whole seconds since other (this - other). */
	int diffSeconds( I_Time other );

	/** Milliseconds since other (this - other). */
	int diffMilliseconds( I_Time other );

	boolean isEqual( I_Time other );

	/** True if this is strictly later than other. */
	boolean isGreater( I_Time other );

	/** "hh:mm:ss" */
	String toStringShort();

	/** "hh:mm:ss.mmm" */
	String toString();

}
