// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.datetime;

import java.time.DateTimeException;
import java.time.LocalDate;

import de.mn77.base.error.Err_Runtime;

/**
 * Calendar date on java.time.LocalDate. Invalid values throw Err_Runtime.
 */
public class MDate implements I_Date {

	private final LocalDate date;


	/**
	 * Today.
	 */
	public MDate() {
		this.date = LocalDate.now();
	}

	public MDate( final int year, final int month, final int day ) {
		try {
			this.date = LocalDate.of( year, month, day );
		}
		catch( final DateTimeException e ) {
			throw new Err_Runtime( "Invalid date", e.getMessage() );
		}
	}

	public MDate( final java.sql.Date d ) {
		this.date = d.toLocalDate();
	}


	public int getYear() {
		return this.date.getYear();
	}

	public int getMonth() {
		return this.date.getMonthValue();
	}

	public int getDay() {
		return this.date.getDayOfMonth();
	}

	public boolean isEqual( final I_Date other ) {
		return this.iCompare( other ) == 0;
	}

	public boolean isGreater( final I_Date other ) {
		return this.iCompare( other ) > 0;
	}

	@Override
	public String toString() {
		return this.date.toString();
	}

	@Override
	public boolean equals( final Object o ) {
		return o instanceof I_Date && this.isEqual( (I_Date)o );
	}

	@Override
	public int hashCode() {
		return this.date.hashCode();
	}


	private int iCompare( final I_Date other ) {
		return this.date.compareTo( LocalDate.of( other.getYear(), other.getMonth(), other.getDay() ) );
	}

}
