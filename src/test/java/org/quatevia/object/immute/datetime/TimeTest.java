/*
 * Checks Time arithmetic, comparison, styling and combining with Date through scripts, including
 * wrap-around at midnight, fractional seconds, and invalid values and patterns.
 */
package org.quatevia.object.immute.datetime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.Script;


class TimeTest {

	@Test
	void timeAddCompareFormatCombine() throws Exception {
		final Script s = Script.run( "t = Time(8, 30)\nu = t.addMinutes(45)\nu.print\n(u > t).print\n(t == Time(8, 30, 0)).print\n"
			+ "t.style(\"hh:mm\").print\nu.toStrUS.print\nTime(23, 50).addMinutes(20).print\n"
			+ "t.combine(Date(2024, 2, 28)).print\n" );
		// 23:50 plus 20 minutes wraps to 00:10:00 rather than moving to a next day.
		assertEquals( "09:15:00\ntrue\ntrue\n08:30\n9:15:00 AM\n00:10:00\n2024-02-28 08:30:00\n", s.out );
		assertEquals( 0, s.exit, s.err );
	}

	@Test
	void diffCountsSinceTheArgument() throws Exception {
		// diff subtracts the argument from the receiver: 10:00 minus 8:30 is 90 minutes, and 2024
		// is a leap year, so Feb 28 to Mar 1 is 2 days.
		final Script s = Script.run( "Time(10, 0).diffMinutes(Time(8, 30)).print\nDate(2024, 3, 1).diff(Date(2024, 2, 28)).print\n" );
		assertEquals( "90\n2\n", s.out, s.err );
	}

	@Test
	void addSecondsAndQuoteInStyle() throws Exception {
		final Script s = Script.run( "(Time(0, 0) + 3000000).print\n(Time(0, 0) - 1.001).toStrFull.print\n(Time(0, 0) + 1.0005).toStrFull.print\n"
			+ "Time(8, 0).style(\"'it''s' hh\").print\n" );
		// 3,000,000 seconds is 34 days plus 62,400 s, which shows as 17:20:00. The half
		// millisecond in 1.0005 does not round up. In a style, text in single quotes is literal,
		// and '' gives one quote.
		assertEquals( "17:20:00\n23:59:58.999\n00:00:01.000\nit's 08\n", s.out, s.err );
	}

	@Test
	void invalidTimeAndPattern() throws Exception {
		final Script hour = Script.run( "Time(25, 0).print\n" );
		assertTrue( hour.err.contains( "Invalid time" ) && hour.err.contains( "Time(25,0)" ), hour.err );

		final Script pattern = Script.run( "Time(8, 0).style(\"DD.MM.YYYY\").print\n" );
		// A date pattern on a bare Time is refused rather than printed.
		assertTrue( pattern.err.contains( "This object has no date" ), pattern.err );
	}

	@Test
	void emptyFractionInfiniteSecondsAndSort() throws Exception {
		// a trailing dot and Time + infinity ended in Java exceptions; sort found no isGreater2
		assertTrue( Script.run( "DateTime(\"2024-12-31 10:00:00.\").print\n" ).err.contains( "Parse error! Got: DateTime(" ) );
		assertTrue( Script.run( "(Time(8, 0) + 1e308d * 10).print\n" ).err.contains( "Invalid value for conversion" ) );
		final Script s = Script.run( "[Time(9, 0), Time(7, 0), Time(8, 0)].sort.print\n[Date(2024, 5, 1), Date(2023, 1, 1)].sort.print\n" );
		// sort has to order Time and Date values by their own comparison.
		assertEquals( "[07:00:00,08:00:00,09:00:00]\n[2023-01-01,2024-05-01]\n", s.out, s.err );
	}

}
