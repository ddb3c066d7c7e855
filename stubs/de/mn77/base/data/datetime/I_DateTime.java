// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.datetime;

/**
 * An immutable date with time of day.
 */
public interface I_DateTime {

	I_Date getDate();

	I_Time getTime();

	/** "YYYY-MM-DD hh:mm:ss.mmm" */
	String toString();

}
