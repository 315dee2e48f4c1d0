package com.nortebex.dsi.utilities;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarSetter {

	/**
	 * Returns a time-zone sensitive Date based on a time-zone naive Date.
	 *
	 * Date is naive because it does not include any timezone information in it.
	 *
	 * @param date	The time-zone naive Date to convert.
	 * @param calendar		The timezone to convert to.
	 * @return				The Date value representing 'date' in the specified timezone.
	 */
	public static Date getDate(Date date, Calendar calendar) {
		if (null == date) return null;

		if (null == calendar) {
			// no timezone specified, return exact date in current timezone.
			calendar = Calendar.getInstance();
		}

		// Foundation classes absorb the timezone difference
		// into the time, based on current timezone.
		// We must subtract the current timezones offset.
		long timeMillis = date.getTime();

		// We need to convert the date to reverse the processing done by foundation classes.
		timeMillis = convertTimeMillis(timeMillis, calendar);

		// Only the zone shift is applied; the time-of-day part of the date is not cleared.
		return new Date(timeMillis);
	}

	/**
	 * Returns a Time value whose millisecond value is adjusted to the overall offset
	 * including local-time and timezone. Date portion of time value is set to 1970-01-01.
	 *
	 * Time is naive because it does not include any timezone information in it.
	 *
	 * @param time	The naive time structure to be converted.
	 * @param calendar		The timezone to be used to create conversion.
	 * @return				The converted Time value with its date portion set to 1970-01-01.
	 */
	public static Time getTime(Time time, Calendar calendar) {
		if (null == time) return null;

		if (null == calendar) {
			calendar = Calendar.getInstance();
		}

		// Foundation classes absorb the timezone difference
		// into the time, based on current timezone.
		// We must subtract the current timezones offset.
		long timeMillis = time.getTime();

		// We need to convert the date to reverse the processing done by foundation classes.
		timeMillis = convertTimeMillis(timeMillis, calendar);
		Time converted = new Time(timeMillis);

		// Now we set the date portion of the time value to 1970-1-1 in the default time zone, on
		// a calendar of its own, so the caller's calendar is left as it is.
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(converted.getTime());
		calendar.set(Calendar.YEAR, 1970);
		calendar.set(Calendar.MONTH, Calendar.JANUARY);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		// get time in millis since epoch.
		timeMillis = calendar.getTimeInMillis();

		return new Time(timeMillis);
	}

	/**
	 * Returns a Timestamp value whose time matches the input time after adjusting for
	 * timezone differences Or, if no timezone is provided, with respect to the current
	 * timezone offset difference.
	 *
	 * Timestamp should behave identical to Date if nano-seconds value is set to 0,
	 * otherwise preserves the value of nanoseconds.
	 *
	 * Timestamp is naive because it does not include any timezone information in it.
	 *
	 * @param time			The original time structure containing nanoseconds.
	 * @param calendar		The timezone to be used for conversion.
	 * @return				The time, accurate to nanoseconds, in the specified timezone,
	 * 						or the current timezone if none is specified.
	 */
	public static Timestamp getTimestamp(Timestamp time, Calendar calendar) {
		if (null == time) return time;

		if (null == calendar) {
			// no timezone specified, return exact date in current timezone.
			calendar = Calendar.getInstance();
		}

		// Foundation classes absorb the timezone difference
		// into the time, based on current timezone.
		// We must subtract the current timezones offset.
		long timeMillis = time.getTime();

		// We need to convert the date to reverse the processing done by foundation classes.
		timeMillis = convertTimeMillis(timeMillis, calendar);

		Timestamp outputTime = new Timestamp(timeMillis);
		// new Timestamp(millis) keeps only milliseconds, so the full fractional second is copied
		// from the input.
		outputTime.setNanos(time.getNanos());
		return outputTime;
	}

	/**
	 * Converts the time given by the specified millisecond offset timeMillis to an
	 * adjusted millisecond offset adjusted for the specified timezone.
	 *
	 * @param timeMillis			Time as millis offset from epoch.
	 * @param calendar			The calendar whose timezone is used for the conversion.
	 * @return					Time in millisecond offset from epoch as adjusted for timezone and DST
	 */
	private static long convertTimeMillis(long timeMillis, Calendar calendar){
		// Convert to target timezone.
		TimeZone targetTimezone = calendar.getTimeZone();
		// Example: target UTC+2 without DST and default zone UTC gives 12:00 in, 10:00 out. The
		// DST check runs on the already shifted value.
		timeMillis -= targetTimezone.getRawOffset();

		// check DST
		if(targetTimezone.inDaylightTime(new Date(timeMillis))){
			timeMillis -= targetTimezone.getDSTSavings();
		}

		// Add the current timezone offset since we're converting it back to the current timezone
		TimeZone currentTimezone = TimeZone.getDefault();
		timeMillis += currentTimezone.getRawOffset();

		// check DST
		if(currentTimezone.inDaylightTime(new Date(timeMillis))){
			timeMillis += currentTimezone.getDSTSavings();
		}

		return timeMillis;
	}
}
