// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.datetime;

/**
 * An immutable calendar date.
 */
public interface I_Date {

	int getYear();

	/** 1 .. 12 */
	int getMonth();

	/** 1 .. 31 */
	int getDay();

	boolean isEqual( I_Date other );

	/** True if this is strictly later than other. */
	boolean isGreater( I_Date other );

	/** "YYYY-MM-DD" */
	String toString();

}
