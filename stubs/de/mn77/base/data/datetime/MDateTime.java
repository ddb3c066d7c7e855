// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.datetime;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * Date with time of day (local time zone).
 */
public class MDateTime implements I_DateTime {

	private final I_Date date;
	private final I_Time time;


	/**
	 * Milliseconds since 1970-01-01 UTC, shown in the local time zone.
	 */
	public MDateTime( final long epochMillis ) {
		final LocalDateTime ldt = LocalDateTime.ofInstant( Instant.ofEpochMilli( epochMillis ), ZoneId.systemDefault() );
		this.date = new MDate( ldt.getYear(), ldt.getMonthValue(), ldt.getDayOfMonth() );
		this.time = new MTime( (int)(ldt.toLocalTime().toNanoOfDay() / 1_000_000) );
	}

	public MDateTime( final I_Date date, final I_Time time ) {
		this.date = date;
		this.time = time;
	}


	public I_Date getDate() {
		return this.date;
	}

	public I_Time getTime() {
		return this.time;
	}

	@Override
	public String toString() {
		return this.date.toString() + ' ' + this.time.toString();
	}

}
