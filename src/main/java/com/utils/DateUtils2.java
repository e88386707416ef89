/*
 * Static date helpers built on CalendarDate: season lookup and season ranges for either hemisphere
 * flag, differences in coarse units, parsing of day.month, hour:minute and day-name text, and
 * field-by-field comparison. The parse methods return a new calendar copied from ref, while the
 * set methods write parsed fields into ref itself. parseMonthDay, parseTime, setMonthDay and
 * setTimeOfDay reject malformed text with IllegalArgumentException.
 */
package com.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils2
{
	private static final String     TAG       = Log.getClassTag(DateUtils2.class);
	/**
	 * The entry at index 0 makes each name's index equal its Calendar.DAY_OF_WEEK value, SUNDAY at
	 * 1 to SATURDAY at 7.
	 */
	private static final ArrayList<String> DAY_NAMES = new ArrayList<>(Arrays.asList("", "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"));

	public static boolean sameField(int field, @NonNull CalendarDate date1, @NonNull CalendarDate date2)
	{
		return (date1.get(field) == date2.get(field));
	}
	/**
	 * March 21, June 21, September 23 and December 22 each start the following season. With
	 * isSouth true January is WINTER and March 21 starts SPRING; with isSouth false every result
	 * is the opposite season.
	 */
	@SuppressWarnings("IfCanBeSwitch")
	@NonNull public static Season seasonOfDate(@NonNull CalendarDate date, boolean isSouth)
	{
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);

		switch(month)
		{
			case Calendar.JANUARY:
			case Calendar.FEBRUARY:
				return (isSouth ? Season.WINTER : Season.SUMMER);

			case Calendar.MARCH:
				return (day <= 20 ? (isSouth ? Season.WINTER : Season.SUMMER) : (isSouth ? Season.SPRING : Season.FALL));

			case Calendar.APRIL:
			case Calendar.MAY:
				return (isSouth ? Season.SPRING : Season.FALL);

			case Calendar.JUNE:
				return (day <= 20 ? (isSouth ? Season.SPRING : Season.FALL) : (isSouth ? Season.SUMMER : Season.WINTER));

			case Calendar.JULY:
			case Calendar.AUGUST:
				return (isSouth ? Season.SUMMER : Season.WINTER);

			case Calendar.SEPTEMBER:
				return (day <= 22 ? (isSouth ? Season.SUMMER : Season.WINTER) : (isSouth ? Season.FALL : Season.SPRING));

			case Calendar.OCTOBER:
			case Calendar.NOVEMBER:
				return (isSouth ? Season.FALL : Season.SPRING);

			case Calendar.DECEMBER:
				return (day <= 21 ? (isSouth ? Season.FALL : Season.SPRING) : (isSouth ? Season.WINTER : Season.SUMMER));

			default:
				throw new IllegalArgumentException();
		}
	}
	/**
	 * Whole-month variant: each month maps to one season, December grouped with January and
	 * February, so December 10 with isSouth true gives WINTER here but FALL from seasonOfDate.
	 */
	public static @NonNull Season seasonOfMonth(@NonNull CalendarDate date, boolean isSouth)
	{
		int month = date.get(Calendar.MONTH);

		switch(month)
		{
			case Calendar.JANUARY:
			case Calendar.FEBRUARY:
			case Calendar.DECEMBER:
				return (isSouth ? Season.WINTER : Season.SUMMER);

			case Calendar.MARCH:
			case Calendar.APRIL:
			case Calendar.MAY:
				return (isSouth ? Season.SPRING : Season.FALL);

			case Calendar.JUNE:
			case Calendar.JULY:
			case Calendar.AUGUST:
				return (isSouth ? Season.SUMMER : Season.WINTER);

			case Calendar.SEPTEMBER:
			case Calendar.OCTOBER:
			case Calendar.NOVEMBER:
				return (isSouth ? Season.FALL : Season.SPRING);

			default:
				throw new IllegalArgumentException();
		}
	}
	/**
	 * Keeps the year of date and clears the time, except that a range crossing the new year starts
	 * in the previous year when date is in January or February, and otherwise ends in the next
	 * year. The end is exclusive: the first day of the month
	 * after the last month. For example, SUMMER with isSouth in July gives June 1 00:00 to
	 * September 1 00:00.
	 */
	public static @NonNull DateRange seasonRange(@NonNull CalendarDate date, @NonNull Season season, boolean isSouth)
	{
		CalendarDate start = new CalendarDate(date);
		CalendarDate end   = new CalendarDate(date);

		switch(season)
		{
			case SPRING: start.set(Calendar.MONTH, (isSouth ? Calendar.MARCH    : Calendar.SEPTEMBER));
			             end.set  (Calendar.MONTH, (isSouth ? Calendar.MAY      : Calendar.NOVEMBER ));
			             break;
			case SUMMER: start.set(Calendar.MONTH, (isSouth ? Calendar.JUNE     : Calendar.DECEMBER));
			             end.set  (Calendar.MONTH, (isSouth ? Calendar.AUGUST   : Calendar.FEBRUARY));
			             break;
			case FALL  : start.set(Calendar.MONTH, (isSouth ? Calendar.SEPTEMBER: Calendar.MARCH    ));
			             end.set  (Calendar.MONTH, (isSouth ? Calendar.NOVEMBER : Calendar.MAY      ));
			             break;
			case WINTER: start.set(Calendar.MONTH, (isSouth ? Calendar.DECEMBER : Calendar.JUNE     ));
			             end.set  (Calendar.MONTH, (isSouth ? Calendar.FEBRUARY : Calendar.AUGUST   ));
			             break;
		}
		// DATE is set to 1 before any field is read, so a date on the 31st resolves to the first
		// of the target month rather than spilling over.
		start.roundTo(Calendar.MONTH);
		// Adding a month after rounding makes the end exclusive, so a last month of FEBRUARY ends
		// at March 1 00:00 without working out February's length.
		end  .roundTo(Calendar.MONTH).add(Calendar.MONTH, 1);
		// Only the December-to-February ranges wrap, because their end in March falls before their
		// December start within one year.
		if (end.before(start))
		{
			if (date.get(Calendar.MONTH) <= Calendar.FEBRUARY) start.add(Calendar.YEAR, -1);
			else                                                 end.add(Calendar.YEAR, 1);
		}

		return new DateRange(start, end);
	}
	public static @NonNull CalendarDate rangeStart(@NonNull RangeInfo date, @NonNull CalendarDate ref)
	{
		return date.getRangeStart(ref);
	}
	/**
	 * Positive when date2 is later; MONTH and YEAR approximate with 30 and 365 days and truncate,
	 * so a 59-day gap gives 1 month. Fields not listed throw.
	 */
	public static long diffInUnit(int field, @NonNull CalendarDate date1, @NonNull CalendarDate date2)
	{
		long diffMillis = (date2.getTimeInMillis() - date1.getTimeInMillis());

		switch(field)
		{
			case Calendar.MILLISECOND: return diffMillis;
			case Calendar.SECOND     : return TimeUnit.MILLISECONDS.toSeconds(diffMillis);
			case Calendar.MINUTE     : return TimeUnit.MILLISECONDS.toMinutes(diffMillis);
			case Calendar.HOUR       : return TimeUnit.MILLISECONDS.toHours  (diffMillis);
			case Calendar.DATE       : return TimeUnit.MILLISECONDS.toDays (diffMillis);
			case Calendar.MONTH      : return TimeUnit.MILLISECONDS.toDays (diffMillis) / 30;
			case Calendar.YEAR       : return TimeUnit.MILLISECONDS.toDays (diffMillis) / 365;
			default:
				throw new IllegalArgumentException();
		}
	}
	public static long diffMillis(@NonNull Date date1, @NonNull Date date2)
	{
		return date2.getTime() - date1.getTime();
	}
	public static @NonNull CalendarDate rangeEnd(@NonNull RangeInfo date, @NonNull CalendarDate ref)
	{
		return date.getRangeEnd(ref);
	}
	/**
	 * A single character is parsed as the day number, so "3" gives 3; longer text is matched
	 * case-insensitively against the names, so "monday" gives 2 and an unknown name gives -1.
	 */
	public static int parseDayOfWeek(@NonNull String str)
	{
		return (str.length() == 1) ? (ConvertUtils.parseIntOrZero(str)) : (DAY_NAMES.indexOf(str.toUpperCase()));
	}
	/**
	 * "25.12" or "25/12" gives December 25 in ref's year at ref's time of day. Only nonpositive
	 * parts are rejected, so with the lenient default calendar "31.2" rolls into early March.
	 */
	public static @NonNull Calendar parseMonthDay(@NonNull String date, @NonNull CalendarDate ref)
	{
		String[] dateParts = StringUtils.splitIfNotEmpty(date, "\\.|\\/");
		if (!CollectionUtils.isEmptyArray(dateParts) && (dateParts.length == 2))
		{
			int day  = ConvertUtils.parseIntOrZero(dateParts[0]);
			int month= ConvertUtils.parseIntOrZero(dateParts[1]);
			if ((day > 0) && (month > 0))
			{
				Calendar result = new CalendarDate(ref);
				result.set(Calendar.MONTH, month-1);
				result.set(Calendar.DATE, day);
				return result;
			}
		}
		throw new IllegalArgumentException("Bad date format: "+date);
	}
	/**
	 * Same as seasonOfDate except June, where the switch comes on the 22nd: June 21 with isSouth
	 * true gives SPRING here but SUMMER there.
	 */
	public static @NonNull Season seasonOfDateStrict(@NonNull CalendarDate date, boolean isSouth)
	{
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);

		switch(month)
		{
			case Calendar.JANUARY:
			case Calendar.FEBRUARY:
				return (isSouth ? Season.WINTER : Season.SUMMER);

			case Calendar.MARCH:
				if (day >= 21) return (isSouth ? Season.SPRING : Season.FALL);
				else           return (isSouth ? Season.WINTER : Season.SUMMER);

			case Calendar.APRIL:
			case Calendar.MAY:
				return (isSouth ? Season.SPRING : Season.FALL);

			case Calendar.JUNE:
				if (day >= 22) return (isSouth ? Season.SUMMER : Season.WINTER);
				else           return (isSouth ? Season.SPRING : Season.FALL);

			case Calendar.JULY:
			case Calendar.AUGUST:
				return (isSouth ? Season.SUMMER : Season.WINTER);

			case Calendar.SEPTEMBER:
				if (day >= 23) return (isSouth ? Season.FALL : Season.SPRING);
				else           return (isSouth ? Season.SUMMER : Season.WINTER);

			case Calendar.OCTOBER:
			case Calendar.NOVEMBER:
				return (isSouth ? Season.FALL : Season.SPRING);

			case Calendar.DECEMBER:
				if (day >= 22) return (isSouth ? Season.WINTER : Season.SUMMER);
				else           return (isSouth ? Season.FALL : Season.SPRING);

			default:
				throw new IllegalArgumentException();
		}
	}
	/**
	 * month is zero-based as in Calendar.MONTH and named in the default locale; an index outside
	 * the array throws.
	 */
	public static @NonNull String monthName(int month)
	{
		return DateFormatSymbols.getInstance().getMonths()[month];
	}
	/**
	 * LLLL requests the stand-alone month name and MMMM the form used inside a date, which differ
	 * in languages that inflect month names.
	 */
	public static @NonNull String formatMonth(@NonNull CalendarDate date, boolean asStandAlone)
	{
		return new SimpleDateFormat((asStandAlone ? "LLLL" : "MMMM"), Locale.getDefault()).format(date.getTime());
	}
	/**
	 * Copies ref, replaces hour and minute and clears seconds and milliseconds, so "7:05" gives
	 * 07:05:00.000 on ref's day; values are not capped, so "25:00" rolls to 01:00 the next day.
	 */
	public static @NonNull Calendar parseTime(@NonNull String time, @NonNull CalendarDate ref)
	{
		String[] timeParts = StringUtils.splitIfNotEmpty(time, ":");
		if (!CollectionUtils.isEmptyArray(timeParts) && (timeParts.length == 2))
		{
			int hour = ConvertUtils.parseIntOrZero(timeParts[0]);
			int min  = ConvertUtils.parseIntOrZero(timeParts[1]);

			if ((hour >= 0) && (min >= 0))
			{
				CalendarDate calendar = new CalendarDate(ref);
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, min);
				calendar.roundTo(Calendar.MINUTE);

				return calendar;
			}
		}
		throw new IllegalArgumentException("Bad time format: "+time);
	}
	/**
	 * Both bounds are exclusive, so a date equal to start or end is outside; a null bound leaves
	 * that side open.
	 */
	public static boolean isInRange(@NonNull CalendarDate date, @Nullable CalendarDate start, @Nullable CalendarDate end)
	{
		return (((start == null) || date.after (start))
		      && ((end   == null) || date.before(end  )));
	}
	/**
	 * Through the fallthrough the given field and every coarser one up to YEAR are compared, so
	 * MINUTE checks minute, hour of day, day, month and year but ignores seconds. HOUR compares
	 * HOUR_OF_DAY, and DATE lands on the DAY_OF_MONTH case because the constants are equal; other
	 * fields throw.
	 */
	public static boolean sameFieldsUpTo(int field, @NonNull CalendarDate date1, @NonNull CalendarDate date2)
	{
		boolean result = true;
		switch(field)
		{
			case Calendar.MILLISECOND  : result &= sameField(Calendar.MILLISECOND  , date1, date2);
			case Calendar.SECOND       : result &= sameField(Calendar.SECOND       , date1, date2);
			case Calendar.MINUTE       : result &= sameField(Calendar.MINUTE       , date1, date2);
			case Calendar.HOUR         : result &= sameField(Calendar.HOUR_OF_DAY  , date1, date2);
			case Calendar.DAY_OF_MONTH : result &= sameField(Calendar.DAY_OF_MONTH , date1, date2);
			case Calendar.MONTH        : result &= sameField(Calendar.MONTH        , date1, date2);
			case Calendar.YEAR         : result &= sameField(Calendar.YEAR         , date1, date2);
			break;
			default:
				throw new IllegalArgumentException();
		}
		return result;
	}
	/**
	 * Timestamps at or before the epoch give false; otherwise both are read as calendar days in
	 * the default time zone.
	 */
	public static boolean isSameDay(long timeMillis1, long timeMillis2)
	{
		if ((timeMillis1 <= 0) || (timeMillis2 <= 0))
			return false;

		Calendar cal1 = new GregorianCalendar();
		cal1.setTimeInMillis(timeMillis1);

		Calendar cal2 = new GregorianCalendar();
		cal2.setTimeInMillis(timeMillis2);

		return (cal2.get(Calendar.DATE) == cal1.get(Calendar.DATE))
		    && (cal2.get(Calendar.MONTH) == cal1.get(Calendar.MONTH))
		    && (cal2.get(Calendar.YEAR) == cal1.get(Calendar.YEAR));
	}
	public static void setDayOfMonth(@NonNull String value, @NonNull CalendarDate ref)
	{
		ref.set(Calendar.DAY_OF_MONTH, ConvertUtils.parseIntOrZero(value));
	}
	public static void setDayOfWeek(@NonNull String value, @NonNull CalendarDate ref)
	{
		ref.set(Calendar.DAY_OF_WEEK, parseDayOfWeek(value));
	}
	/**
	 * In-place form of parseMonthDay with the same format rules.
	 */
	public static void setMonthDay(@NonNull String value, @NonNull CalendarDate ref)
	{
		String[] dateParts = StringUtils.splitIfNotEmpty(value, "\\.|\\/");
		if (!CollectionUtils.isEmptyArray(dateParts) && (dateParts.length == 2))
		{
			int day  = ConvertUtils.parseIntOrZero(dateParts[0]);
			int month= ConvertUtils.parseIntOrZero(dateParts[1]);
			if ((day > 0) && (month > 0))
			{
				ref.set(Calendar.MONTH, month-1);
				ref.set(Calendar.DAY_OF_MONTH, day);
				return;
			}
		}
		throw new IllegalArgumentException("Bad date format: "+value);
	}
	/**
	 * Turns one-based month text into Calendar's zero-based value, so "3" becomes MARCH.
	 */
	public static void setMonth(@NonNull String value, @NonNull CalendarDate ref)
	{
		ref.set(Calendar.MONTH, ConvertUtils.parseIntOrZero(value)-1);
	}
	/**
	 * In-place form of parseTime; parts parse with -1 as fallback, which then fails the
	 * nonnegative check and throws.
	 */
	public static void setTimeOfDay(@NonNull String value, @NonNull CalendarDate ref)
	{
		String[] timeParts = StringUtils.splitIfNotEmpty(value, ":");
		if (!CollectionUtils.isEmptyArray(timeParts) && (timeParts.length == 2))
		{
			int hour = ConvertUtils.parseInt(timeParts[0], -1);
			int min  = ConvertUtils.parseInt(timeParts[1], -1);

			if ((hour >= 0) && (min >= 0))
			{
				ref.set(Calendar.HOUR_OF_DAY, hour);
				ref.set(Calendar.MINUTE, min);
				ref.roundTo(Calendar.MINUTE);
				return;
			}
		}
		throw new IllegalArgumentException("Bad time format: "+value);
	}
}
