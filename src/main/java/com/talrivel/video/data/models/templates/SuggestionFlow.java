/*
 * Holds one suggestion flow as read by Gson: its trigger event, a time range, grouping specs,
 * location thresholds, a minimum duration and audio templates, mostly as raw strings. Getters turn
 * those strings into RangeInfo and LocationOptions objects. rangeInfo and locationInfos cache the
 * parsed results in fields without @Expose, while getGroupBy builds a new list on each call.
 * Scheduling questions are passed to the event, and equality uses the id plus the event's own
 * id-and-type identity.
 */
package com.talrivel.video.data.models.templates;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.utils.CalendarDate;
import com.utils.CollectionUtils;
import com.utils.DateRange;
import com.utils.LocationOptions;
import com.utils.ObjectUtils;
import com.utils.RangeInfo;
import com.utils.StringUtils;
import com.utils.executor.TaskExecutor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SuggestionFlow implements Serializable {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private SuggestionEvent event;
    @Expose
    private String range;
    @Expose
    private ArrayList<String> groupBy;
    @Expose
    private ArrayList<String> groupByLocation;
    @Expose
    private String minDuration;
    @Expose
    private String minHomeDistance;
    @Expose
    private String minPercentByLocation;
    @Expose
    private String growLocationTypeFactor;
    @Expose
    private BaseTemplates<AudioTemplate> templates;
    private RangeInfo rangeInfo;
    private List<LocationOptions> locationInfos;

    public static Boolean isSameFlow(SuggestionFlow flow1, SuggestionFlow flow2) {
        return hasSameIdAndEvent(flow1, flow2);
    }

    /**
     * Static form of the construction that getDateRange uses, for callers that already hold a
     * RangeInfo.
     */
    public static DateRange newDateRange(CalendarDate day, RangeInfo range) {
        return createDateRange(day, range);
    }

    private static Boolean hasSameIdAndEvent(SuggestionFlow o1, SuggestionFlow o2) {
        return Objects.equals(o1.id, o2.id) && Objects.equals(o1.event, o2.event);
    }

    private static DateRange createDateRange(CalendarDate day, RangeInfo range) {
        return new DateRange(day, range);
    }

    @Override
    public boolean equals(Object obj) {
        return ObjectUtils.equalsWith(this, obj, SuggestionFlow::isSameFlow);
    }

    @Nullable
    public DateRange getDateRange(@NonNull CalendarDate day) {
        // Uses the cached range info through TaskExecutor.mapOrDefault, with null as the default.
        return TaskExecutor.mapOrDefault(getRangeInfo(), r -> createDateRange(day, r), null);
    }

    @Nullable
    public List<RangeInfo> getGroupBy() {
        // Gives null when groupBy is empty by CollectionUtils.isEmpty; otherwise one new RangeInfo
        // per string, in order, rebuilt on every call.
        if (CollectionUtils.isEmpty(groupBy)) return null;
        List<RangeInfo> result = new ArrayList<>(groupBy.size());
        for (String string : groupBy) {
            result.add(new RangeInfo(string));
        }
        return result;
    }

    public String getId() {
        return id;
    }

    @Nullable
    public List<LocationOptions> getLocationInfos() {
        // Built once, and later calls return the same list. Each entry pairs one groupByLocation
        // string with the three shared threshold strings. When groupByLocation is empty nothing is
        // cached, so the check repeats on each call and the result is null.
        if (locationInfos == null && !CollectionUtils.isEmpty(groupByLocation)) {
            locationInfos = new ArrayList<>();
            for (String string : groupByLocation) {
                locationInfos.add(new LocationOptions(string, minHomeDistance, minPercentByLocation, growLocationTypeFactor));
            }
        }
        return locationInfos;
    }

    public String getMinDuration() {
        return minDuration;
    }

    public long getMinDurationMs() {
        // Falls back to 40 seconds, that is 40000 ms, when minDuration is null or empty; otherwise
        // RangeInfo parses the string.
        return StringUtils.isNotEmpty(minDuration) ? new RangeInfo(minDuration).toMillis() : TimeUnit.SECONDS.toMillis(40);
    }

    @Nullable
    public String getName() {
        return name;
    }

    /**
     * Returns the next occurrence of the flow's event at or after the given time, or null when there is none.
     */
    @Nullable
    public CalendarDate getNextEventTime(@NonNull CalendarDate curTime) {
        // Needs a non-null event, unlike isActive, which returns false when event is null.
        return event.getNextEventDate(curTime);
    }

    @Nullable
    public RangeInfo getRangeInfo() {
        // An empty range is not cached and is tested again on each call; a non-empty one is parsed
        // once.
        if (rangeInfo == null && StringUtils.isNotEmpty(range)) {
            rangeInfo = new RangeInfo(range);
        }
        return rangeInfo;
    }

    @Nullable
    public BaseTemplates<AudioTemplate> getTemplates() {
        return templates;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, event);
    }

    public boolean isActive(@NonNull CalendarDate curTime) {
        return event != null && event.isActive(curTime, this);
    }

    @NonNull
    @Override
    public String toString() {
        return "SuggestionFlow{" +
                "id=" + id +
                ", name=" + name +
                ", event=" + event +
                ", range='" + range + '\'' +
                ", groupBy=" + groupBy +
                ", minDuration=" + minDuration +
                ", minHomeDistance=" + minHomeDistance +
                ", minPercentByLocation=" + minPercentByLocation +
                ", growLocationTypeFactor=" + growLocationTypeFactor +
                ", templates=" + templates +
                '}';
    }
}
