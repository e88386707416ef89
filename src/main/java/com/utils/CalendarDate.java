/*
 * Mutable Gregorian calendar with chainable helpers for stepping fields, truncating to a field and
 * measuring the gap to another date. inc, dec and roundTo change this object and return it, as in
 * date.inc(Calendar.MONTH, 1).roundTo(Calendar.MONTH), so callers that need the original must copy
 * it first through a constructor.
 */
package com.utils;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class CalendarDate extends GregorianCalendar
{
	public CalendarDate()
	{
	}
	/**
	 * Copies only the instant; the time zone and locale stay this object's defaults.
	 */
	public CalendarDate(@NonNull Calendar date)
	{
		setTime(date.getTime());
	}
	public CalendarDate(@NonNull Date date)
	{
		setTime(date);
	}
	public @NonNull CalendarDate clearTime()
	{
		return roundTo(Calendar.DATE);
	}
	public @NonNull CalendarDate dec(int field, int amount)
	{
		add(field, -amount);
		return this;
	}
	public @NonNull Date getDate()
	{
		return getTime();
	}
	public int getDayOfWeek()
	{
		return get(Calendar.DAY_OF_WEEK);
	}
	/**
	 * Positive when to is later, and each conversion truncates toward zero, so a 90-minute gap
	 * gives 1 for HOURS; MICROSECONDS and NANOSECONDS saturate at the long limits instead of
	 * overflowing.
	 */
	public long getDiff(@NonNull CalendarDate to, @NonNull TimeUnit unit)
	{
		long diffInMillis = getDiffInMillis(to);

		switch(unit)
		{
			case DAYS        : return TimeUnit.MILLISECONDS.toDays       (diffInMillis);
			case HOURS       : return TimeUnit.MILLISECONDS.toHours      (diffInMillis);
			case MINUTES     : return TimeUnit.MILLISECONDS.toMinutes    (diffInMillis);
			case SECONDS     : return TimeUnit.MILLISECONDS.toSeconds    (diffInMillis);
			case MILLISECONDS: return TimeUnit.MILLISECONDS.toMillis     (diffInMillis);
			case MICROSECONDS: return TimeUnit.MILLISECONDS.toMicros     (diffInMillis);
			case NANOSECONDS : return TimeUnit.MILLISECONDS.toNanos      (diffInMillis);
			default          : return diffInMillis;
		}
	}
	public long getDiffInMillis(@NonNull CalendarDate to)
	{
		return to.getTimeInMillis() - getTimeInMillis();
	}
	public @NonNull CalendarDate inc(int field, int amount)
	{
		add(field, amount);
		return this;
	}
	public boolean isWeekend()
	{
		int day = getDayOfWeek();
		return (day == SATURDAY) || (day == SUNDAY);
	}
	/**
	 * Zeroes every field finer than field, so 14:37:12.500 rounded to HOUR becomes 14:00:00.000;
	 * the cases from DATE down fall through to clear all finer fields. YEAR, MONTH and the week
	 * fields first move to day of year 1, date 1 or Sunday of the current week, then recurse with
	 * DATE. Any other field leaves the value unchanged.
	 */
	public @NonNull CalendarDate roundTo(int field)
	{
		switch(field) // fallthrough on purpose for accumulative effect
		{
			case Calendar.YEAR        :
				set(Calendar.DAY_OF_YEAR, 1);
				roundTo(Calendar.DATE);
				break;
			case Calendar.MONTH       :
				set(Calendar.DATE, 1);
				roundTo(Calendar.DATE);
				break;
			case Calendar.WEEK_OF_YEAR :
			case Calendar.WEEK_OF_MONTH:
				set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				roundTo(Calendar.DATE);
				break;
			case Calendar.DATE        :
				set(Calendar.HOUR_OF_DAY, 0);
			case Calendar.HOUR        :
			case Calendar.HOUR_OF_DAY :
				set(Calendar.MINUTE, 0);
			case Calendar.MINUTE      :
				set(Calendar.SECOND, 0);
			case Calendar.SECOND      :
				set(Calendar.MILLISECOND, 0);
			case Calendar.MILLISECOND :
				break;
		}
		return this;
	}
	@Override
	public @NonNull String toString()
	{
		return getTime().toString();
	}
}
