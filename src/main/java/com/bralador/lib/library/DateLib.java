package com.bralador.lib.library;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for dates given as text and for comparing days.
 */
public class DateLib
{
	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000. It is long so that nDays *
	 * s_DAY_MILLIS does not overflow int.
	 */
	private static final long s_DAY_MILLIS = 24L * 60 * 60 * 1000;
	/**
	 * Zero-padded and year first, so comparing these strings gives the same order as comparing the
	 * days.
	 */
	private static final String s_DAY_FORMAT = "yyyyMMdd";

	/**
	 * Parses strDate with the pattern strFormat, strictly (no rolling of out-of-range fields).
	 *
	 * @return the date, or null when the text is missing or does not match the pattern
	 */
	public static Date getStringToDate(String strDate, String strFormat)
	{
		if (strDate == null)
		{
			return null;
		}
		try
		{
			// A new formatter on each call, because a SimpleDateFormat must not be shared between
			// threads.
			SimpleDateFormat objFormat = new SimpleDateFormat(strFormat, Locale.US);
			// Out-of-range fields such as month 13 fail to parse instead of rolling into the next
			// year.
			objFormat.setLenient(false);
			return objFormat.parse(strDate);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/**
	 * Formats objDate with the pattern strFormat.
	 */
	public static String getDateFormatString(Date objDate, String strFormat)
	{
		return new SimpleDateFormat(strFormat, Locale.US).format(objDate);
	}

	/**
	 * Whether the calendar day of objDate comes before the calendar day of objBaseDate; the same
	 * day is not before.
	 */
	public static boolean isBeforeDay(Date objDate, Date objBaseDate)
	{
		String strDay = getDateFormatString(objDate, s_DAY_FORMAT);
		String strBaseDay = getDateFormatString(objBaseDate, s_DAY_FORMAT);
		return strDay.compareTo(strBaseDay) < 0;
	}

	/**
	 * Whether more than nDays days have passed from objBaseDate to objDate.
	 */
	public static boolean isOutOfDate(Date objDate, Date objBaseDate, int nDays)
	{
		// Compares exact milliseconds, so the time of day counts. A difference of exactly nDays
		// days is not out of date.
		return objDate.getTime() - objBaseDate.getTime() > nDays * s_DAY_MILLIS;
	}
}
