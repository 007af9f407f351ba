package com.dormevan.cisdriver3.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers. A new formatter is built on every call because SimpleDateFormat is not
 * thread-safe; the default time zone is used. Nothing here logs, because Logger calls it.
 */
public class DateTimeUtil {

	private static final String FORMAT_DATE = "yyyy-MM-dd";
	private static final String FORMAT_LONG_TIME = "HH:mm:ss";
	private static final String FORMAT_SHORT_TIME = "HH:mm";

	public static Date now() {
		return new Date();
	}

	public static TimeZone getGMTTimeZone() {
		return TimeZone.getTimeZone("GMT");
	}

	/**
	 * A null date gives "".
	 */
	public static String toString(Date date, String pattern) {
		if (date == null) return "";
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
	}

	/**
	 * Parses a "yyyy-MM-dd" date, as the server sends it.
	 */
	public static Date toDate(String text) {
		return toDate(text, FORMAT_DATE);
	}

	/**
	 * Null, blank and unparsable text give null.
	 */
	public static Date toDate(String text, String pattern) {
		if (StringUtil.isBlank(text)) return null;
		try {
			return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Joins a "yyyy-MM-dd" date with a "HH:mm:ss" or "HH:mm" time; a blank time gives the date at
	 * midnight. Unparsable input gives null.
	 */
	public static Date toDateTime(String date, String time) {
		if (StringUtil.isBlank(time)) return toDate(date);
		String text = (date == null ? "" : date.trim()) + " " + time.trim();
		Date result = toDate(text, FORMAT_DATE + " " + FORMAT_LONG_TIME);
		return result != null ? result : toDate(text, FORMAT_DATE + " " + FORMAT_SHORT_TIME);
	}

	/**
	 * Parses a "HH:mm:ss" time as that time of today, e.g. "14:30:00" gives today at 14:30.
	 * Unparsable input gives null.
	 */
	public static Date toTime(String text) {
		Date time = toDate(text, FORMAT_LONG_TIME);
		if (time == null) return null;
		Calendar parsed = Calendar.getInstance();
		parsed.setTime(time);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
		today.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
		today.set(Calendar.SECOND, parsed.get(Calendar.SECOND));
		today.set(Calendar.MILLISECOND, 0);
		return today.getTime();
	}

	public static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/**
	 * The elapsed seconds between the two dates, whichever comes first.
	 */
	public static long calDifferenceInSeconds(Date from, Date to) {
		return calDifferenceInSeconds(from, to, true);
	}

	/**
	 * to - from in whole seconds; with absolute the sign is dropped. For example from 10:00:00 to
	 * 09:59:30 gives -30, or 30 when absolute.
	 */
	public static long calDifferenceInSeconds(Date from, Date to, boolean absolute) {
		return calDifference(from, to, absolute) / 1000L;
	}

	/**
	 * The elapsed whole minutes between the two dates, whichever comes first.
	 */
	public static long calDifferenceInMinutes(Date from, Date to) {
		return calDifferenceInMinutes(from, to, true);
	}

	/**
	 * to - from in whole minutes (truncated); with absolute the sign is dropped.
	 */
	public static long calDifferenceInMinutes(Date from, Date to, boolean absolute) {
		return calDifference(from, to, absolute) / 60000L;
	}

	static long calDifference(Date from, Date to, boolean absolute) {
		long millis = to.getTime() - from.getTime();
		return absolute ? Math.abs(millis) : millis;
	}
}
