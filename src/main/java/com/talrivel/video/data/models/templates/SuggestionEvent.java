/*
 * Decides when a suggestion flow fires, as read by Gson. An event type picks the rule, optional
 * start and end dates bound it, and a mask of calendar conditions narrows it. isActive tests one
 * moment, and getNextEventDate moves forward to the next moment the mask allows, using the check
 * and set helpers. equals and hashCode use only the id and event type.
 */
package com.talrivel.video.data.models.templates;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talrivel.video.db.processors.SuggestionStore;
import com.utils.CalendarDate;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.DateUtils2;
import com.utils.ObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import notifications.NotificationHelper;

public class SuggestionEvent implements Serializable {
    @Expose
	private String id;
    @Expose
    private EventType eventType;
    @Expose
    private EventMask eventMask;
    @Expose
	private boolean repeat;
    /**
     * Both bounds may be null, and both isActive and getNextEventDate accept that.
     */
    @Expose
	private Date start;
    @Expose
	private Date end;

    /**
     * AT_HOUR is true only when curDate is strictly after that time of day, parsed with curDate as
     * reference; the other types compare one calendar field for equality. Calendar.MONTH counts
     * from 0, so MONTH_OF_YEAR compares against a zero-based month, and parseIntOrZero turns
     * unreadable text into 0, which matches January.
     */
    private static boolean checkEventMask(@NonNull MaskType maskType, @NonNull String maskValue, @NonNull CalendarDate curDate) {
	    switch (maskType) {
		    case AT_HOUR: {
                Calendar maskTime = DateUtils2.parseTime(maskValue, curDate);
                return curDate.after(maskTime);
            }
		    case DAY_OF_WEEK:
			    return curDate.get(Calendar.DAY_OF_WEEK) == DateUtils2.parseDayOfWeek(maskValue);
		    case DAY_OF_MONTH:
			    return curDate.get(Calendar.DAY_OF_MONTH) == ConvertUtils.parseIntOrZero(maskValue);
		    case MONTH_OF_YEAR:
			    return curDate.get(Calendar.MONTH) == ConvertUtils.parseIntOrZero(maskValue);
		    case DAY_OF_YEAR:
                return curDate.get(Calendar.DAY_OF_YEAR) == DateUtils2.parseMonthDay(maskValue, curDate).get(Calendar.DAY_OF_YEAR);
	    }
	    return false;
    }

    /**
     * Values for one type are alternatives, so one match is enough; an empty list gives false.
     */
    private static boolean checkEventMask(@NonNull MaskType maskType, @NonNull ArrayList<String> maskValues, @NonNull CalendarDate curDate) {
        for (String maskValue : maskValues) {
            if (checkEventMask(maskType, maskValue, curDate)) return true;
        }
        return false;
    }

    /**
     * Adds one fieldType unit at a time until the date is no longer before curDate; an equal or
     * later date is left as it is.
     */
    private static void getNextDate(@NonNull CalendarDate nextEventDate, @NonNull CalendarDate curDate, int fieldType) {
        while(nextEventDate.before(curDate)) {
            nextEventDate.add(fieldType, 1);
        }
    }

    public static Boolean isSameEvent(SuggestionEvent eventItem1, SuggestionEvent eventItem2) {
        return hasSameIdAndType(eventItem1, eventItem2);
    }

    private static Boolean hasSameIdAndType(SuggestionEvent o1, SuggestionEvent o2) {
        return Objects.equals(o1.id, o2.id) && Objects.equals(o1.eventType, o2.eventType);
    }

    /**
     * Tries each value on its own copy and keeps the earliest result. Example: from a Wednesday
     * with Monday and Friday, Monday rolls on to next week if it lands earlier in the week, so
     * Friday wins. An empty list leaves the date unchanged.
     */
    private static void setNextEventMask(@NonNull MaskType maskType, @NonNull ArrayList<String> maskValues, @NonNull CalendarDate nextEventDate) {
        Calendar minDate = null;
        for (String maskValue : maskValues) {
            CalendarDate minEventDate = new CalendarDate(nextEventDate);
            setNextEventMaskValue(maskType, maskValue, minEventDate);
            if (minDate == null || minDate.after(minEventDate)) {
                minDate = minEventDate;
            }
        }
        if (minDate != null) {
            nextEventDate.setTime(minDate.getTime());
        }
    }

    /**
     * Sets one field, then rolls forward by the period in which that field repeats, with the
     * incoming date as the lower bound, so the result is never earlier. Example: from day 10 at
     * 14:30 with a value meaning 09:00, the set gives day 10 at 09:00, which is earlier, so the
     * result is day 11 at 09:00.
     */
    private static void setNextEventMaskValue(@NonNull MaskType maskType, @NonNull String maskValue, @NonNull CalendarDate nextEventDate) {
        CalendarDate curDate = new CalendarDate(nextEventDate);
        switch (maskType) {
            case AT_HOUR: {
                DateUtils2.setTimeOfDay(maskValue, nextEventDate);
                getNextDate(nextEventDate, curDate, Calendar.DAY_OF_MONTH);
                break;
            }
            case DAY_OF_WEEK:
	            DateUtils2.setDayOfWeek(maskValue, nextEventDate);
                getNextDate(nextEventDate, curDate, Calendar.WEEK_OF_YEAR);
                break;
            case DAY_OF_MONTH:
	            DateUtils2.setDayOfMonth(maskValue, nextEventDate);
                getNextDate(nextEventDate, curDate, Calendar.MONTH);
                break;
            case MONTH_OF_YEAR:
	            DateUtils2.setMonth(maskValue, nextEventDate);
                getNextDate(nextEventDate, curDate, Calendar.YEAR);
                break;
            case DAY_OF_YEAR:
                DateUtils2.setMonthDay(maskValue, nextEventDate);
                getNextDate(nextEventDate, curDate, Calendar.YEAR);
                break;
        }
    }

    @Override
    public boolean equals(Object obj) {
        return ObjectUtils.equalsWith(this, obj, SuggestionEvent::isSameEvent);
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the next occurrence of the event at or after the given date, or null when there is none.
     */
    @Nullable
    public CalendarDate getNextEventDate(@NonNull CalendarDate curDate) {
        // ALARM gives null once end is before curDate. Otherwise it starts from the later of
        // curDate and start and applies each mask type in EventMask key order, and each step only
        // moves the date forward. ALWAYS returns the argument itself, not a copy, and STARTUP
        // reaches the final null.
        switch (eventType) {
            case ALARM:
                Calendar _end = end != null ? new CalendarDate(end) : null;
                if (_end != null && _end.before(curDate)) {
                    return null;
                }
                CalendarDate result = new CalendarDate(curDate);
                CalendarDate _start = start != null ? new CalendarDate(start) : null;
                if (_start != null && _start.after(curDate)) {
                    result = new CalendarDate(_start);
                }
                if (eventMask != null) {
                    for (Map.Entry<MaskType, ArrayList<String>> eventMaskEntry: eventMask.entrySet()) {
                        setNextEventMask(eventMaskEntry.getKey(), eventMaskEntry.getValue(), result);
                    }
                }
                return result;
            case ALWAYS:
                return curDate;
        }
        return null;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, eventType);
    }

    /**
     * STARTUP needs notifications enabled and an empty findInRange result for this flow's id with
     * null bounds. ALARM is inactive while notifications are enabled. It then needs curTime inside
     * the start/end range and each mask type to match one of its values; a null mask adds no
     * condition.
     */
    public boolean isActive(@NonNull CalendarDate curTime, @NonNull SuggestionFlow suggestionFlow) {
		switch (eventType) {
            case STARTUP:
	            return NotificationHelper.isEnabled() && CollectionUtils.isEmpty(SuggestionStore.findInRange(suggestionFlow.getId(), null, null));
			case ALARM:
				if (NotificationHelper.isEnabled()) return false;
				CalendarDate _start = start != null ? new CalendarDate(start) : null;
				CalendarDate _end = end != null ? new CalendarDate(end) : null;
				if (!DateUtils2.isInRange(curTime, _start, _end)) return false;
				if (eventMask != null) {
				    for (Map.Entry<MaskType, ArrayList<String>> eventMaskEntry: eventMask.entrySet()) {
                        if (!checkEventMask(eventMaskEntry.getKey(), eventMaskEntry.getValue(), curTime)) return false;
                    }
                }
				return true;
			case ALWAYS:
				return true;
        }
        return false;
    }

    @NonNull
	@Override
	public String toString() {
		return "SuggestionEvent{" +
			"id=" + id +
			", eventType=" + eventType +
			", eventMask=" + eventMask +
			", repeat=" + repeat +
			", start=" + start +
			", end=" + end +
			'}';
    }

    /**
     * TreeMap orders keys by MaskType declaration order, so AT_HOUR is applied first and
     * DAY_OF_YEAR last.
     */
    public static class EventMask extends TreeMap<MaskType, ArrayList<String>> {

    }

    enum MaskType {
    	@SerializedName("atHour")
    	AT_HOUR,
    	@SerializedName("dayOfWeek")
    	DAY_OF_WEEK,
    	@SerializedName("dayOfMonth")
    	DAY_OF_MONTH,
    	@SerializedName("monthOfYear")
    	MONTH_OF_YEAR,
        /**
         * DAY_OF_YEAR is read from the JSON key "dateOfYear".
         */
        @SerializedName("dateOfYear")
        DAY_OF_YEAR
    }

    enum EventType {
    	@SerializedName("startup")
		STARTUP,
		@SerializedName("alarm")
		ALARM,
		@SerializedName("always")
		ALWAYS
    }
}
