/*
 * Represents a date interval whose bounds are inclusive. The bounds come either from a RangeInfo,
 * resolved through DateUtils2, or directly from two Calendars. Equality, hashing and membership
 * checks all use both bounds.
 */
package com.utils;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * Диапазон дат
 */
public class DateRange {

	private CalendarDate start;
	private CalendarDate end;

	public DateRange(@NonNull CalendarDate dateFrom, @NonNull RangeInfo rangeInfo) {
		start = DateUtils2.rangeStart(rangeInfo, dateFrom);
		// The end is derived from the already-resolved start, not from dateFrom, so start must be
		// assigned first.
		end = DateUtils2.rangeEnd(rangeInfo, start);
	}

	@NonNull
	public CalendarDate getStart() {
		return start;
	}

	@NonNull
	public CalendarDate getEnd() {
		return end;
	}

	public DateRange(@NonNull Calendar calendarFrom, @NonNull Calendar calendarTo) {
		start = new CalendarDate(calendarFrom);
		end = new CalendarDate(calendarTo);
	}

	public boolean contains(@NonNull CalendarDate dt) {
		// Both ends count as inside: a date equal to start or to end returns true.
		return dt.compareTo(start) >= 0 && dt.compareTo(end) <= 0;
	}

	public boolean containsDate(@NonNull Date dt) {
		// This is the same inclusive test as contains, but done on the Date values of the bounds.
		return dt.compareTo(start.getTime()) >= 0 && dt.compareTo(end.getTime()) <= 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		DateRange dateRange = (DateRange) o;
		return start.equals(dateRange.start) && end.equals(dateRange.end);
	}

	@Override
	public int hashCode() {
		return Objects.hash(start, end);
	}

	@NonNull
	@Override
	public String toString() {
		return "DateRange{" +
			"dateFrom=" + start +
			", dateTo=" + end +
			'}';
	}
}
