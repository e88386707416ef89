/*
 * A calendar date held at the start of a day, used to compare days, weeks, months and years and to
 * label a date range. Both constructors go through setDate, which sets the hour to 0 and clears
 * minute, second and millisecond, so two instances for the same day carry the same time.
 * formatRangeDate combines these comparisons to choose relative text, a weekday name or a long
 * date.
 */
package com.talrivel.video.data.models;

import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.utils.StringUtils;
import com.utils.AndroidUtils;
import com.utils.CalendarDate;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class ContentCalendar extends CalendarDate {
    
    /**
     * Strips the year field together with the separators and quoted words around it from a date
     * pattern: MMMM d, y becomes MMMM d, and d 'de' MMMM 'de' y becomes d 'de' MMMM.
     */
    private static final Pattern REMOVE_YEAR_PATTERN = Pattern.compile("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y+([^\\p{Alpha}']|('[\\p{Alpha}]+'))*");
    
    public ContentCalendar() {
        setDate(System.currentTimeMillis());
    }

    public ContentCalendar(long dateFrom) {
        setDate(dateFrom);
    }

    public static ContentCalendar today() {
        return new ContentCalendar();
    }

    public int getDayOfMonth() {
        return get(DAY_OF_MONTH);
    }

    public int getDayOfYear() {
        return get(DAY_OF_YEAR);
    }

    public int getMonth() {
        return get(MONTH);
    }

    public int getWeekOfYear() {
        return get(WEEK_OF_YEAR);
    }

    public int getYear() {
        return get(YEAR);
    }

    /**
     * Compares year and day of year, so dates in different months or years never match.
     */
    public boolean isSameDate(@NonNull ContentCalendar second) {
        return getYear() == second.getYear()
                && getDayOfYear() == second.getDayOfYear();
    }

    public boolean isSameMonth(@NonNull ContentCalendar second) {
        return getYear() == second.getYear()
                && getMonth() == second.getMonth();
    }

    public boolean isSameWeek(@NonNull ContentCalendar second) {
        return weekStart(this).isSameDate(weekStart(second));
    }

    /**
     * Steps back to the locale's first day of the week: with Monday first, a Sunday gives (1 - 2 +
     * 7) % 7 = 6 and moves back six days.
     */
    private static ContentCalendar weekStart(@NonNull ContentCalendar date) {
        ContentCalendar start = new ContentCalendar(date.getTimeInMillis());
        start.add(DAY_OF_MONTH, -((start.get(DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7));
        return start;
    }

    public boolean isSameYear(@NonNull ContentCalendar second) {
        return getYear() == second.getYear();
    }

    public boolean isToday() {
        return isSameDate(today());
    }

    public boolean isYesterday() {
        ContentCalendar today = today();
        // add rolls across month and year ends, so on the first day of a year this compares with
        // the last day of the year before.
        today.add(DAY_OF_MONTH, -1);
        return isSameDate(today);
    }

    public void setDate(long time) {
        setTimeInMillis(time);
        set(HOUR_OF_DAY, 0);
        clear(MINUTE);
        clear(SECOND);
        clear(MILLISECOND);
    }

    @NonNull
    @Override
    public String toString() {
        return getTime().toString();
    }

    public static String formatRangeDate(@NonNull ContentCalendar dateFrom, @NonNull ContentCalendar dateTo) {
        // A relative span at day resolution yields the platform's wording for today or yesterday.
        if (dateFrom.isToday() || dateFrom.isYesterday()) {
            return String.valueOf(DateUtils.getRelativeTimeSpanString(dateFrom.getTimeInMillis(),
                    today().getTimeInMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
        } else {
            if (dateFrom.isSameWeek(ContentCalendar.today())) {
                return StringUtils.capitalize(dateFrom.getDisplayName(DAY_OF_WEEK, CalendarDate.LONG, Locale.getDefault()));
            } else {
                // Two separate instances are needed: applyPattern below changes only df, so longDf
                // keeps the year for dates outside the current year.
                java.text.DateFormat longDf = android.text.format.DateFormat.getLongDateFormat(AndroidUtils.getContext());
                java.text.DateFormat df = android.text.format.DateFormat.getLongDateFormat(AndroidUtils.getContext());
                SimpleDateFormat simpleDf = (SimpleDateFormat) df;
                String pattern = simpleDf.toPattern();
                pattern = REMOVE_YEAR_PATTERN.matcher(pattern).replaceAll("");
                simpleDf.applyPattern(pattern);
                if (dateFrom.isSameYear(ContentCalendar.today())) {
                    if (dateFrom.isSameDate(dateTo)) {
                        return df.format(dateFrom.getTime());
                    } else {
                        return df.format(dateFrom.getTime()) + " - " + df.format(dateTo.getTime());
                    }
                } else {
                    if (dateFrom.isSameDate(dateTo)) {
                        return longDf.format(dateFrom.getTime());
                    } else {
                        // Across years, the start of the range loses its year while the end keeps
                        // it.
                        return df.format(dateFrom.getTime()) + " - "  + longDf.format(dateTo.getTime());
                    }
                }

            }
        }
    }
}
