/*
 * Picks a base location and a recent location from the metadata of media files from the last 30 or
 * 90 days. groupByDate reads files from MediaFileRepository and collapses them into one
 * GeoLocation per calendar day, merging the GPS points of same-named files. getLocationList adds
 * averaged GPS to the repository's city list, and getBaseLocation ranks those cities by how many
 * days groupByDate returns for each. Results are held in lazy values, which a MediaChangedEvent
 * subscription suspends.
 */
package com.talrivel.video.controllers.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.utils.CalendarDate;
import com.utils.CollectionUtils;
import com.utils.LocationType;
import com.utils.Log;
import com.utils.StringUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LazyValue;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

import events.MediaChangedEvent;

/**
 * Per-process caches of locations derived from media metadata over recent days. All three values
 * are recomputed lazily after any MediaChangedEvent.
 */
public class LocationCache {
    private static final String TAG = Log.getClassTag(LocationCache.class);

    private static LazyValue<GeoLocation> baseLocationCache =
            new LazyValue<>(() -> getBaseLocation());

    private static LazyValue<GeoLocation> recentLocationCache =
      new LazyValue<>(() -> getRecentLocation());

    private static LazyValue<List<GeoLocation>> locationListCache =
            new LazyValue<>(() -> getLocationList());

    static {
        // Registered once when the class is loaded, so invalidation starts only after something
        // has first used LocationCache.
        AsyncLoader.subscribe(MediaChangedEvent.class, cacheEvent -> handleInvalidation(cacheEvent));
    }

    public static void onCachesInvalidated(MediaChangedEvent event) {
        handleInvalidation(event);
    }

    private static void handleInvalidation(MediaChangedEvent event) {
        clearCaches();
    }

    public static void clearCaches() {
        locationListCache.suspend();
        baseLocationCache.suspend();
        recentLocationCache.suspend();
    }

    private static final int RECENT_RANGE_DAYS = 30;
    private static final int BASE_RANGE_DAYS = 90;


    public static @Nullable GeoLocation getBaseLocation() {
        // The window runs from midnight 90 days back to midnight tomorrow, so files from all of
        // today fall inside it.
        CalendarDate currentTime = new CalendarDate().inc(Calendar.DATE, 1).clearTime();
        CalendarDate backTime = new CalendarDate().dec(Calendar.DATE, BASE_RANGE_DAYS).clearTime();
        Date endDate = currentTime.getDate();
        Date startDate = backTime.getDate();

        // Reads the cached list, whose entries getLocationList has already given averaged GPS
        // points.
        List<GeoLocation> locationList = getCachedLocationList();
        if (CollectionUtils.isEmpty(locationList)) {
            Log.warn(TAG, "Base location not found. Range: ", backTime, " - ", currentTime);
            return null;
        }

        GeoLocation result = null;
        int maxCount = 0;
        // Cities with empty names are skipped. The result stays null if no city scores above zero
        // days.
        for (GeoLocation location : locationList) {

           String cityName = location.getLocationName(LocationType.CITY);
           if (StringUtils.isNotEmpty(cityName)) {
               NavigableMap<CalendarDate, GeoLocation> days = groupByDate(startDate, endDate, LocationType.CITY, cityName);
               // The strict comparison keeps the earlier city when two cities tie on day count.
               if (days.size() > maxCount) {
                   maxCount = days.size();
                   result = location;
               }
           }
        }

        Log.info(TAG, "Found base location: ", result, "; Range: ", backTime, " - ", currentTime);
        return result;
    }

    /**
     * Takes the latest day in the 30-day window. That day's location is its first file's location,
     * with GPS averaged from files with the same city.
     */
    public static @Nullable GeoLocation getRecentLocation() {
        CalendarDate currentTime = new CalendarDate().inc(Calendar.DATE, 1).clearTime();
        CalendarDate backTime = new CalendarDate().dec(Calendar.DATE, RECENT_RANGE_DAYS).clearTime();
        Date endDate = currentTime.getDate();
        Date startDate = backTime.getDate();

        NavigableMap<CalendarDate, GeoLocation> days = groupByDate(startDate, endDate, LocationType.CITY, null);
        if (CollectionUtils.isEmptyMap(days)) {
            return null;
        }

        return days.lastEntry().getValue();
    }

    public static @Nullable GeoLocation getCachedBaseLocation() {
        return baseLocationCache.get();
    }

    public static @Nullable GeoLocation getCachedRecentLocation() {
        return recentLocationCache.get();
    }

    public static @NonNull List<GeoLocation> getCachedLocationList() {
        return locationListCache.get();
    }

    public static @NonNull NavigableMap<CalendarDate, GeoLocation> groupByDate(@Nullable Date startDate, @Nullable Date endDate, @NonNull LocationType maxType, @Nullable String locationToSkip) {
        // Keys compare by date only. Because addFileLocation clears the time, all files from one
        // day share a key.
        NavigableMap<CalendarDate, GeoLocation> result = new TreeMap<>((first, second) -> first.getDate().compareTo(second.getDate()));

        List<MediaFile> files = MediaFileRepository.listMediaByDateLocation(startDate, endDate, maxType, locationToSkip);
        CollectionUtils.forEach(files, it -> addFileLocation(result, maxType, it));
        return result;
    }

    private static void addFileLocation(NavigableMap<CalendarDate, GeoLocation> result, LocationType maxType, MediaFile it) {
        GeoLocation fileLocation = GeocoderHelper.parseLocation(it.getMetaData());
        if (fileLocation == null) {
            return;
        }

        // The first file of a day becomes that day's entry and is mutated by later merges. Later
        // files contribute only GPS, and only when their name at maxType equals the entry's
        // non-empty name.
        GeoLocation geoLocation = result.get(new CalendarDate(it.getCreationDate()).clearTime());
        if (geoLocation == null) {
            result.put(new CalendarDate(it.getCreationDate()).clearTime(), fileLocation);
        } else {
            geoLocation.mergeFrom(fileLocation, maxType);
        }
    }

    /**
     * Mutates the repository's locations in place, averaging each city's GPS over its per-day
     * points. An empty result is returned unchanged.
     */
    public static List<GeoLocation> getLocationList() {
        CalendarDate currentTime = new CalendarDate().inc(Calendar.DATE, 1).clearTime();
        CalendarDate backTime = new CalendarDate().dec(Calendar.DATE, BASE_RANGE_DAYS).clearTime();
        Date endDate = currentTime.getDate();
        Date startDate = backTime.getDate();

        List<GeoLocation> locationList = MediaFileRepository.listLocations(startDate, endDate, LocationType.CITY);
        if (CollectionUtils.isEmpty(locationList)) {
            return locationList;
        }

        for (GeoLocation location : locationList) {

            String cityName = location.getLocationName(LocationType.CITY);
            if (!StringUtils.isNotEmpty(cityName)) {
                continue;
            }

            NavigableMap<CalendarDate, GeoLocation> days = groupByDate(startDate, endDate, LocationType.CITY, cityName);
            Collection<GeoLocation> values = days.values();
            for (GeoLocation value : values) {
                if (value.getGpsLocation() == null) {
                    continue;
                }

                if (location.getGpsLocation() == null) {
                    // Copied so that later averaging does not alter the day entry's own point.
                    location.setGpsLocation(value.getGpsLocation().copy());
                } else {
                    location.getGpsLocation().averageWith(value.getGpsLocation());
                }
            }
        }

         return locationList;
    }
}
