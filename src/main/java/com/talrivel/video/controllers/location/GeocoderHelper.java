/*
 * Turns GPS points into named places with Android's Geocoder and applies location rules to lists
 * of media files. Reverse lookups go through an LRU cache keyed by GeoPoint whose loader calls the
 * geocoder, and that geocoder is created once, on first use. parseLocation converts metadata to
 * GeoLocation, and the file-level helpers build on it: range filtering, grouping by name at a
 * configured level, and picking the dominant group. Many public methods forward to private ones,
 * and LocationFunction, LocationConsumer and LocationTypeMapper call back into those public entry
 * points.
 */
package com.talrivel.video.controllers.location;

import android.location.Address;
import android.location.Geocoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.MetaData;
import com.talrivel.video.utils.NetworkMonitor;
import com.utils.AndroidUtils;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.LocationOptions;
import com.utils.LocationType;
import com.utils.Log;
import com.utils.StringUtils;
import com.utils.executor.LazyValue;
import com.utils.executor.LruCache2;
import com.utils.executor.TaskExecutor;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class GeocoderHelper {
    private static final String TAG = Log.getClassTag(GeocoderHelper.class);
    /**
     * Created on the first get with the application context and then reused.
     */
    private static final LazyValue<Geocoder> geocoderCache = new LazyValue<>(() -> createGeocoder());
    /**
     * On a miss the loader runs reverseGeocodeSync. Keys compare by exact coordinates, so nearby
     * but different points are looked up separately.
     */
    private static final LruCache2<GeoPoint, GeoLocation> geoLocationCache = new LruCache2<GeoPoint, GeoLocation>(GeocoderHelper::reverseGeocodeSync);

    /**
     * Blocking lookup that asks for at most one address. An I/O failure is logged and, like an
     * empty result, yields null.
     */
    private static @Nullable GeoLocation reverseGeocodeSync(@NonNull GeoPoint geoPoint) {
        List<Address> addressList = null;
        try {
            addressList = cachedGeocoder().getFromLocation(geoPoint.latitude, geoPoint.longitude, 1);
            Address address = CollectionUtils.firstOrNull(addressList);
            return TaskExecutor.mapNullable(address, it -> fromAddress(geoPoint, it));
        } catch (IOException e) {
            Log.error(TAG, e);
        }
        return null;
    }

    /**
     * Copies only the four names into the metadata, not the GPS point, and reports whether
     * anything was applied.
     */
    public static boolean applyLocation(@NonNull MetaData output, @Nullable GeoLocation location) {
        if (location != null) {
            output.setCountry(location.country);
            output.setAdminArea(location.adminArea);
            output.setCity(location.city);
            output.setPlaceName(location.placeName);
            return true;
        }

        return false;
    }

    /**
     * Geocodes only when the network is up and the metadata has GPS but lacks names. Returns true
     * only when names were written.
     */
    public static boolean fillMissingLocation(@NonNull MetaData data) {
        if (!NetworkMonitor.isConnected()) {
            return false;
        }

        if (!data.hasGPSLocation() || data.hasGeoLocation()) {
            // nothing to process
            return false;
        }

        GeoLocation result = geocodeCached(new GeoPoint(data.getLatitude(), data.getLongitude()));
        return applyLocation(data, result);
    }

    private static void writeSkipLog(String locationName, List<MediaFile> it) {
        Log.info(TAG, "Skip content for base location: ", locationName, "; count: ", it.size());
    }

    private static @Nullable GeoLocation truncateLocationTo(LocationOptions config, GeoLocation it) {
        return it.copyUpTo(config.getType());
    }

    /**
     * Parses the file's names and trims them to the configured level through LocationFunction kind
     * 0. Returns null when the file has no names.
     */
    private static @Nullable GeoLocation resolveLocation(LocationOptions config, MediaFile it) {
        return TaskExecutor.mapNullable(parseLocation(it.getMetaData()), new LocationFunction(config, 0));
    }

    private static @NonNull Geocoder createGeocoder() {
        return new Geocoder(AndroidUtils.getContext());
    }

    private static @NonNull GeoLocation buildFromAddress(GeoPoint geoPoint, Address it) {
        GeoLocation result = new GeoLocation();
        // The point is copied so that later merges into the result's point cannot alter the cache
        // key it came from.
        result.gpsLocation = geoPoint.copy();
        result.country = it.getCountryName();
        // The admin area falls back to the sub-admin area.
        result.adminArea = TaskExecutor.firstNonNullOrCall(it.getAdminArea(), new AddressFieldSupplier(it, 0));
        result.city = it.getLocality();
        // The place name tries the sub-locality, then the sub-admin area, then the feature name.
        result.placeName = TaskExecutor.firstNonNullOrCall(it.getSubLocality(), new AddressFieldSupplier(it, 1), new AddressFieldSupplier(it, 2));

        Log.info(TAG, geoPoint, " -> ", it);
        Log.info(TAG, geoPoint, " -> ", result);
        return result;
    }

    private static boolean hasNameAt(LocationType type, GeoLocation item) {
        return StringUtils.isNotEmpty(item.getLocationName(type));
    }

    private static String extractGeolocation(LocationType type, MediaFile in) {
        return in.getMetaData().getGeolocation(type);
    }

    /**
     * Files without parsed names are never beyond range, so filterByLocation keeps them. For
     * example, a file in the base's city but at a different place, without GPS on one side, gives
     * a 50 km radius, which exceeds a primary limit of 30.
     */
    private static boolean isBeyondRange(GeoLocation base, LocationOptions config, MediaFile it) {
        GeoLocation fileLocation = parseLocation(it.getMetaData());
        return fileLocation != null && fileLocation.getMatchRadius(base) > config.getPrimaryLimit();
    }

    private static GeoLocation extractLocation(MediaFile it) {
        return parseLocation(it.getMetaData());
    }

    public static @Nullable GeoLocation geocodeCached(@NonNull GeoPoint geoPoint) {
        return geoLocationCache.get(geoPoint);
    }

    private static @NonNull Geocoder cachedGeocoder() {
        return geocoderCache.get();
    }

    /**
     * Returns null unless the metadata has names. The GPS point is attached only when the metadata
     * also has coordinates, which lets getMatchRadius use a real distance.
     */
    public static @Nullable GeoLocation parseLocation(@NonNull MetaData metaData) {
        if (metaData.hasGeoLocation()) {
            GeoLocation result = new GeoLocation().setLocationName(LocationType.COUNTRY, metaData.getCountry())
                    .setLocationName(LocationType.ADMIN_AREA, metaData.getAdminArea())
                    .setLocationName(LocationType.CITY, metaData.getCity())
                    .setLocationName(LocationType.PLACE, metaData.getPlaceName());

            if (metaData.hasGPSLocation()) {
                result.setGpsLocation(new GeoPoint(metaData.getLatitude(), metaData.getLongitude()));
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Fills a level with the first location's name when every parsed location has some name at
     * that level; the names themselves are not compared. Files that yield no parsed location are
     * ignored.
     */
    public static @NonNull GeoLocation buildLocationFromFiles(@NonNull List<MediaFile> base) {
        GeoLocation result = new GeoLocation();

        List<GeoLocation> locations = CollectionUtils.filter(CollectionUtils.mapList(base, output -> parseLocation(output.getMetaData())), Objects::nonNull);
        if (CollectionUtils.isEmpty(locations)) {
            return result;
        }

        int locationCount = 0;
        // WORLD always reads as a name, so its pass counts all locations. The check below needs
        // WORLD to be visited before the other constants.
        for (LocationType type : LocationType.values()) {
            List<GeoLocation> sameValues = CollectionUtils.filter(locations, new LocationTypeMapper(type));

            if (type == LocationType.WORLD) {
                locationCount = CollectionUtils.sizeOrZero(sameValues);
                continue;
            }

            int sameValuesCount = CollectionUtils.sizeOrZero(sameValues);
            // For example, three locations that all have a country but only two of which have a
            // city keep the country and leave the city empty.
            if (sameValuesCount != locationCount) {
                continue;
            }

            GeoLocation first = CollectionUtils.firstOrNull(sameValues);
            if (first == null) {
                continue;
            }

            result.setLocationName(type, first.getLocationName(type));
        }

        return result;
    }

    public static @NonNull List<MediaFile> filterByLocation(@NonNull List<MediaFile> files, @NonNull LocationOptions config, @NonNull GeoLocation base) {
        return CollectionUtils.filter(files, in -> !GeocoderHelper.isBeyondRangeOf(base, config, in));
    }

    public static @NonNull Map<String, List<MediaFile>> groupFilesByLocation(@NonNull List<MediaFile> input, @NonNull LocationOptions config, @NonNull GeoLocation base) {
        LocationType type = config.getType();
        // Groups files by their metadata name at the configured level, using LocationTypeMapper as
        // the key extractor.
        Map<String, List<MediaFile>> result = CollectionUtils.groupBy(input, new LocationTypeMapper(type));

        // drop the group named like the base location at this level
        String locationName = base.getLocationName(type);
        // Logs the removed group's size only when such a group existed.
        TaskExecutor.consumeIfNonNull(result.remove(locationName), new LocationConsumer(locationName, 0));
        return result;
    }

    /**
     * Picks the largest group and requires it to hold at least secondaryLimit percent of all
     * files. It then resolves the location of that group's first file, trimmed to the configured
     * level.
     */
    public static @Nullable GeoLocation pickMostCommonLocation(@NonNull Map<String, List<MediaFile>> sortedFilesByLocation, @NonNull LocationOptions config) {
        if (CollectionUtils.isEmptyMap(sortedFilesByLocation)) {
            return null;
        }

        int count = 0;
        int maxCount = 0;
        String maxKey = null;
        List<MediaFile> maxValue = null;

        for (Map.Entry<String, List<MediaFile>> it : sortedFilesByLocation.entrySet()) {
            List<MediaFile> value = it.getValue();
            int currentCount = CollectionUtils.sizeOrZero(value);

            Log.info(TAG, "Location: ", it.getKey(), "; Location type: ", config.getType(), "; count: ", currentCount);

            count += currentCount;

            // The strict comparison keeps the first of equally sized groups in the map's iteration
            // order.
            if (currentCount > maxCount) {
                maxKey = it.getKey();
                maxCount = currentCount;
                maxValue = value;
            }
        }

        // Also covers the case where every group is empty, because maxKey then stays null.
        if (!StringUtils.isNotEmpty(maxKey)) {
            return null;
        }

        int percent = config.getSecondaryLimit();
        // For example, groups of 6, 3 and 1 give 60 percent, which passes a limit of 50 but fails
        // a limit of 70.
        if (ConvertUtils.percent(maxCount, count) < percent) {
            return null;
        }

        Log.info(TAG, "Max location: ",  maxKey, "; Location type: ", config.getType(), "; count: ", maxCount);
        // LocationFunction kind 1 goes through resolveLocationForFile, which gives null if that
        // file has no names.
        return TaskExecutor.mapNullable(CollectionUtils.firstOrNull(maxValue), new LocationFunction(config, 1));
    }

    /**
     * Builds a new Geocoder on each call instead of using the shared lazy instance.
     */
    public static Geocoder getGeocoder() {
        return createGeocoder();
    }

    public static GeoLocation fromAddress(@NonNull GeoPoint geoPoint, Address it) {
        return buildFromAddress(geoPoint, it);
    }

    public static boolean hasLocationAt(@NonNull LocationType type, @NonNull GeoLocation input) {
        return hasNameAt(type, input);
    }

    public static @Nullable GeoLocation truncateLocation(@NonNull LocationOptions config, @NonNull GeoLocation input) {
        return truncateLocationTo(config, input);
    }

    public static GeoLocation resolveLocationForFile(@NonNull LocationOptions config, @NonNull MediaFile it) {
        return resolveLocation(config, it);
    }

    public static String getGeolocationName(LocationType type, MediaFile input) {
        return extractGeolocation(type, input);
    }

    public static boolean isBeyondRangeOf(GeoLocation base, LocationOptions config, MediaFile in) {
        return isBeyondRange(base, config, in);
    }

    public static void logSkipped(String locationName, List<MediaFile> it) {
        writeSkipLog(locationName, it);
    }

    public static GeoLocation getLocationFromFile(MediaFile in) {
        return extractLocation(in);
    }

    /**
     * Bypasses the cache and calls the geocoder directly.
     */
    public static GeoLocation reverseGeocode(GeoPoint itemLocation) {
        return reverseGeocodeSync(itemLocation);
    }
}
