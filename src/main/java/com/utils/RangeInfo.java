/*
 * Parses a textual range spec into one of four kinds and answers date questions with it: whether
 * two dates fall within the range, where a range around a date starts and ends, and its
 * approximate length in milliseconds. The constructor fixes the kind and the unit counts once.
 * Every later method switches on that kind, and the DURATION paths share applyRounding. Calendar
 * arithmetic is delegated to CalendarDate and DateUtils2.
 */
package com.utils;

import androidx.annotation.NonNull;

import java.util.regex.Pattern;
import java.util.regex.Matcher;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RangeInfo {
    private static final String WEEKEND_KEY = "weekend";
    private static final String SEASON_KEY = "season";
    private static final String TAG = Log.getClassTag(RangeInfo.class);
    /**
     * Units must appear in this order, each optional: y years, m months, w weeks, d days, h hours,
     * mi minutes, s seconds, then an optional ! that turns on rounding. "1w 2d!" gives weeks 1,
     * days 2 and roundUp true. Because every part is optional, a blank string also matches, with
     * all counts zero.
     */
    private static final Pattern DURATION_PATTERN = Pattern.compile("^\\s*((?<years>\\d+)y)?\\s*" +
            "((?<month>\\d+)m)?\\s*((?<weeks>\\d+)w)?\\s*((?<days>\\d+)d)?\\s*" +
            "((?<hours>\\d+)h)?\\s*((?<minutes>\\d+)mi)?\\s*((?<seconds>\\d+)s)?\\s*(?<roundTo>!)?\\s*$");
    //format like: [05:00 + 18h], a time of day plus a number of hours, optionally shifted by days: +1d[05:00 + 18h]
    private static final Pattern TIME_DURATION_PATTERN = Pattern.compile("^\\s*" +
            "((?<shift>[\\+\\-]\\d+)d)?\\[\\s*(?<time>\\d+:\\d+)\\s*\\+\\s*(?<hours>\\d+)h\\s*\\]\\s*$");
    /**
     * Used only for TIME_DURATION: the signed day offset and the HH:MM text captured by the
     * time-of-day pattern.
     */
    private int shiftDays;
    private String timeOfDay;

    public enum RangeType {
        DURATION,
        TIME_DURATION,
        WEEKEND,
        SEASON
    }

    private boolean roundUp = false;
    private RangeType rangeType;
    private String rangeText;
    private int years;
    private int months;
    private int weeks;
    private int days;
    private int hours;
    private int minutes;
    private int seconds;
    /**
     * Zero doubles as "not yet computed", so an all-zero range recomputes its zero total on each
     * toMillis call.
     */
    private long cachedMillis = 0;

    public RangeInfo(@NonNull String range) {
        this.rangeText = range.intern();
        // The keywords match exactly and case-sensitively; any other spelling falls through to the
        // patterns. "season" stores 3 months and "weekend" stores 2 days, which is what toMillis
        // reports for them.
        if(range.equals(SEASON_KEY)) {
            rangeType = RangeType.SEASON;
            months = 3;
        } else if(range.equals(WEEKEND_KEY)) {
            rangeType = RangeType.WEEKEND;
            days = 2;
        } else {
            // The time-of-day form is tried first. A parse failure inside either try block is only
            // logged and falls through to the next pattern, and finally to the exception below, so
            // the constructor either sets a kind or throws.
            Matcher m = TIME_DURATION_PATTERN.matcher(range);
            if (m.matches()) {
                rangeType = RangeType.TIME_DURATION;
                try {
                    // "+1d[05:00 + 18h]" gives shiftDays 1, timeOfDay "05:00" and hours 18;
                    // without a shift prefix the shift group is null and is passed to
                    // parseIntOrZero as such.
                    this.shiftDays = ConvertUtils.parseIntOrZero(m.group("shift"));
                    this.timeOfDay = m.group("time");
                    this.hours = ConvertUtils.parseIntOrZero(m.group("hours"));
                    return;
                } catch (Exception e) {
                    Log.warn(TAG, e.getMessage(), e);
                }
            }
            m = DURATION_PATTERN.matcher(range);
            if(m.matches()) {
                rangeType = RangeType.DURATION;
                try {
                    years = ConvertUtils.parseIntOrZero(m.group("years"));
                    months = ConvertUtils.parseIntOrZero(m.group("month"));
                    weeks = ConvertUtils.parseIntOrZero(m.group("weeks"));
                    days = ConvertUtils.parseIntOrZero(m.group("days"));
                    hours = ConvertUtils.parseIntOrZero(m.group("hours"));
                    minutes = ConvertUtils.parseIntOrZero(m.group("minutes"));
                    seconds = ConvertUtils.parseIntOrZero(m.group("seconds"));
                    roundUp = StringUtils.isNotEmpty(m.group("roundTo"));
                    return;
                } catch (Exception e) {
                    Log.warn(TAG, e.getMessage(), e);
                }
            }
            throw new IllegalArgumentException("Bad range format: " + range);
        }
    }

    /**
     * With "!" the calendar is rounded to the finest unit that has a nonzero count, checked from
     * seconds upward, so "1d 12h!" rounds to the hour. Without it, a spec with no hour, minute or
     * second part drops the time of day, and a spec with one leaves the calendar as it is.
     */
    private void applyRounding(@NonNull CalendarDate calendar) {
        if(roundUp) {
            if(seconds != 0) {
                calendar.roundTo(Calendar.SECOND);
            } else if (minutes != 0) {
                calendar.roundTo(Calendar.MINUTE);
            } else if (hours != 0) {
                calendar.roundTo(Calendar.HOUR_OF_DAY);
            } else if (days != 0) {
                calendar.roundTo(Calendar.DAY_OF_MONTH);
            } else if (weeks != 0) {
                calendar.roundTo(Calendar.WEEK_OF_MONTH);
            } else if (months != 0) {
                calendar.roundTo(Calendar.MONTH);
            } else if (years != 0) {
                calendar.roundTo(Calendar.YEAR);
            }
        } else {
            if(!hasTimeComponent()) {
                calendar.clearTime();
            }
        }
    }

    /**
     * Only TIME_DURATION is affected: the time of day is set from timeOfDay, and then the date is
     * moved by shiftDays days.
     */
    private void applyTimeShift(@NonNull CalendarDate calendar) {
        if(getRangeType() == RangeInfo.RangeType.TIME_DURATION) {
            DateUtils2.setTimeOfDay(timeOfDay, calendar);
            calendar.add(Calendar.DAY_OF_MONTH, shiftDays);
        }
    }

    public boolean matchesRange(@NonNull Date start, @NonNull Date end) {
        CalendarDate startCal = new CalendarDate(start);
        CalendarDate endCal = new CalendarDate(end);
        // WEEKEND and SEASON test calendar placement and span: both days on a weekend and at most
        // 2 days apart, or the same season and fewer than 124 days apart. DURATION rounds both
        // dates before comparing the gap with toMillis, while TIME_DURATION compares the raw gap.
        switch (getRangeType()) {
            case WEEKEND:
                return startCal.isWeekend() && endCal.isWeekend() && startCal.getDiff(endCal, TimeUnit.DAYS) <= 2;
            case SEASON:
                return DateUtils2.seasonOfMonth(startCal, true) == DateUtils2.seasonOfMonth(endCal, true)
                        && startCal.getDiff(endCal, TimeUnit.DAYS) < 124;
            case DURATION:
                applyRounding(startCal);
                applyRounding(endCal);
                return isWithinDuration(startCal.getDiffInMillis(endCal));
            case TIME_DURATION:
                return isWithinDuration(startCal.getDiffInMillis(endCal));
        }
        return false;
    }

    public boolean isWithinDuration(long millis) {
        // The test is strictly less: with "2h" toMillis is 7,200,000, so a gap of exactly two
        // hours falls outside the range.
        return millis < toMillis();
    }

    //start of the range for the supplied date: the previous Saturday for weekends, the season's start for seasons,
    //the date minus the duration for durations
    @NonNull
    public CalendarDate getRangeStart(@NonNull CalendarDate date) {
        CalendarDate startCal = new CalendarDate(date);
        switch (getRangeType()) {
            case WEEKEND:
                startCal.clearTime();
                // A Saturday stays put, a Sunday steps back one day, and any weekday steps back to
                // the Saturday before it.
                while(startCal.getDayOfWeek() != Calendar.SATURDAY) {
                    startCal.dec(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            case SEASON:
                Season season = DateUtils2.seasonOfMonth(startCal, true);
                startCal = DateUtils2.seasonRange(startCal, season, true).getStart();
                break;
            case DURATION:
                // Units are subtracted largest first and rounding comes after, so "1d!" subtracts
                // a day and then rounds to the day.
                startCal.dec(Calendar.YEAR, years);
                startCal.dec(Calendar.MONTH, months);
                startCal.dec(Calendar.WEEK_OF_YEAR, weeks);
                startCal.dec(Calendar.DAY_OF_MONTH, days);
                startCal.dec(Calendar.HOUR_OF_DAY, hours);
                startCal.dec(Calendar.MINUTE, minutes);
                startCal.dec(Calendar.SECOND, seconds);
                applyRounding(startCal);
                break;
            case TIME_DURATION:
                applyTimeShift(startCal);
                break;
        }
        return startCal;
    }

    /**
     * For time durations the bounds are recomputed from the start of the supplied range, otherwise the supplied
     * bounds are copied.
     * 
     * @param range the range to potentially snap to rangeInfo bounds
     * @return a snapped/or not range
     */
    @NonNull
    public DateRange resolveBounds(@NonNull DateRange range) {
        switch (getRangeType()) {
            case TIME_DURATION:
                // Both bounds come from the supplied start, so the supplied end is ignored for
                // time-of-day ranges.
                return new DateRange(getRangeStart(range.getStart()), getRangeEnd(range.getStart()));
            default:
                return new DateRange(range.getStart(), range.getEnd());
        }
    }
    
    @NonNull
    public DateRange getBounds(@NonNull CalendarDate refDate) {
        CalendarDate start = getRangeStart(refDate);
        // The end is derived from the computed start rather than from refDate, so for WEEKEND the
        // bounds are the Saturday on or before refDate and the Monday after that Saturday.
        CalendarDate end = getRangeEnd(start);
        return new DateRange(start, end);
    }

    @NonNull
    public CalendarDate getRangeEnd(@NonNull CalendarDate now) {
        CalendarDate endCal = new CalendarDate(now);
        switch (getRangeType()) {
            case WEEKEND:
                endCal.clearTime();
                // A Monday is returned as it is, so the end is the first Monday on or after the
                // date, with the time cleared.
                while(endCal.getDayOfWeek() != Calendar.MONDAY) {
                    endCal.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            case SEASON:
                Season season = DateUtils2.seasonOfMonth(endCal, true);
                endCal = DateUtils2.seasonRange(endCal, season, true).getEnd();
                break;
            case DURATION:
                // Rounding comes before adding here, whereas getRangeStart subtracts first and
                // rounds after.
                applyRounding(endCal);
                endCal.add(Calendar.YEAR, years);
                endCal.add(Calendar.MONTH, months);
                endCal.add(Calendar.WEEK_OF_YEAR, weeks);
                endCal.add(Calendar.DAY_OF_MONTH, days);
                endCal.add(Calendar.HOUR_OF_DAY, hours);
                endCal.add(Calendar.MINUTE, minutes);
                endCal.add(Calendar.SECOND, seconds);
                break;
            case TIME_DURATION:
                applyTimeShift(endCal);
                // The hour span is counted from the shifted time of day, so a start of 05:00 plus
                // 18 hours ends at 23:00.
                endCal.add(Calendar.HOUR_OF_DAY, hours);
                break;
        }
        return endCal;
    }

    public long toMillis() {
        if (this.cachedMillis == 0) {
            // Calendar lengths are fixed approximations: a year is 365 days and a month 30. So
            // "1m2d" is 32 days, or 2,764,800,000 ms, "season" is 90 days and "weekend" 2 days.
            // TIME_DURATION contributes only its hours.
            this.cachedMillis = (years != 0 ? TimeUnit.DAYS.toMillis(365) * years : 0)
                    + (months != 0 ? TimeUnit.DAYS.toMillis(30) * months : 0)
                    + (weeks != 0 ? TimeUnit.DAYS.toMillis(7) * weeks : 0)
                    + (days != 0 ? TimeUnit.DAYS.toMillis(days) : 0)
                    + (hours != 0 ? TimeUnit.HOURS.toMillis(hours) : 0)
                    + (minutes != 0 ? TimeUnit.MINUTES.toMillis(minutes) : 0)
                    + (seconds != 0 ? TimeUnit.SECONDS.toMillis(seconds) : 0);
        }
        return this.cachedMillis;
    }

    @NonNull
    public RangeType getRangeType() {
        return rangeType;
    }

    public boolean hasTimeComponent() {
        return hours != 0 || minutes != 0 || seconds != 0;
    }

    @Override
    @NonNull
    public String toString() {
        return "RangeInfo{" +
                "rangeType=" + rangeType +
                ", range='" + rangeText + '\'' +
                '}';
    }
}
