/*
 * Holds a place as an optional GPS point plus four names, from country down to place. Names are
 * set and read through LocationType, so callers can walk the levels generically. commonLevel finds
 * how deep two places agree, and getMatchRadius turns that depth, or the GPS distance, into
 * kilometres. mergeFrom averages the GPS points of places that share a name at a level, and
 * copyUpTo trims a place to its broader levels. Instances are mutable and the fields are
 * package-visible, so GeocoderHelper fills them directly.
 */
package com.talrivel.video.controllers.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.LocationType;
import com.utils.StringUtils;
import com.utils.executor.TaskExecutor;

public class GeoLocation {
     GeoPoint gpsLocation;
     String country;
     String adminArea;
     String city;
     String placeName;

    public GeoLocation() {
    }

    /**
     * Folds another place's GPS point into this one only when the other has a point and both carry
     * the same non-empty name at locationType; otherwise nothing changes. Each merge takes the
     * midpoint, so merging latitude 20 and then 30 into 10 gives 15 and then 22.5.
     */
    public void mergeFrom(@NonNull GeoLocation anotherGeoLocation, @NonNull LocationType locationType) {
        if (anotherGeoLocation.gpsLocation == null) {
            return;
        }

        if (!StringUtils.isNotEmpty(getLocationName(locationType))) {
            return;
        }

        if (!StringUtils.equalsNullSafe(getLocationName(locationType), anotherGeoLocation.getLocationName(locationType))) {
            return;
        }

        if (gpsLocation != null) {
            gpsLocation.averageWith(anotherGeoLocation.gpsLocation);
        } else {
            // Copied so that later in-place averaging does not alter the other place's point.
            this.gpsLocation = anotherGeoLocation.gpsLocation.copy();
        }
    }

    /**
     * A WORLD type matches no case, so the result has no names. The GPS point is never copied.
     */
    public @NonNull GeoLocation copyUpTo(@NonNull LocationType locationType) {
        GeoLocation result = new GeoLocation();
        // each case falls through so that all broader levels are copied as well
        switch (locationType) {
            case PLACE:
                result.setLocationName(LocationType.PLACE, this.getLocationName(LocationType.PLACE));
            case CITY:
                result.setLocationName(LocationType.CITY, this.getLocationName(LocationType.CITY));
            case ADMIN_AREA:
                result.setLocationName(LocationType.ADMIN_AREA, this.getLocationName(LocationType.ADMIN_AREA));
            case COUNTRY:
                result.setLocationName(LocationType.COUNTRY, this.getLocationName(LocationType.COUNTRY));
        }

        return result;
    }

    /**
     * Any type without a field, such as WORLD, reads as the fixed name "world", so it counts as
     * present wherever names are checked for emptiness.
     */
    public @NonNull String getLocationName(@NonNull LocationType locationType) {
        switch (locationType) {
            case COUNTRY:
                return country;
            case ADMIN_AREA:
                return adminArea;
            case CITY:
                return city;
            case PLACE:
                return placeName;
        }

        return "world";
    }

    /**
     * Uses the GPS distance in kilometres when combineOrDefault yields one for the two points.
     * Otherwise it falls back to a fixed radius by the deepest shared level: the same city but a
     * different place gives CITY and so 50, and different countries give 1000.
     */
    public float getMatchRadius(@NonNull GeoLocation geoLocation) {
        Float gpsResult = TaskExecutor.combineOrDefault(gpsLocation, geoLocation.gpsLocation, (first, second) -> first.distanceKm(second), null);
        if (gpsResult != null) {
            return gpsResult;
        }

        switch (commonLevel(geoLocation)) {
            case PLACE:
                return 20;
            case CITY:
                return 50;
            case ADMIN_AREA:
                return 100;
            case COUNTRY:
                return 200;
        }

        return 1000;
    }

    /**
     * Compares from the broadest level to the narrowest and returns the level just above the first
     * mismatch. For example, the same country and admin area with different cities gives
     * ADMIN_AREA.
     */
    public @NonNull LocationType commonLevel(@NonNull GeoLocation geoLocation) {
        if (!StringUtils.equalsNullSafe(country, geoLocation.country)) {
            return LocationType.WORLD;
        }

        if (!StringUtils.equalsNullSafe(adminArea, geoLocation.adminArea)) {
            return LocationType.COUNTRY;
        }

        if (!StringUtils.equalsNullSafe(city, geoLocation.city)) {
            return LocationType.ADMIN_AREA;
        }

        if (!StringUtils.equalsNullSafe(placeName, geoLocation.placeName)) {
            return LocationType.CITY;
        }

        return LocationType.PLACE;
    }

    public @Nullable GeoPoint getGpsLocation() {
        return gpsLocation;
    }

    /**
     * Reports the narrowest level that has a non-empty name, looking upward from place, whether or
     * not the broader levels are filled.
     */
    public @NonNull LocationType getLevel() {
        if (StringUtils.isNotEmpty(placeName)) {
            return LocationType.PLACE;
        } else if (StringUtils.isNotEmpty(city)) {
            return LocationType.CITY;
        } else if (StringUtils.isNotEmpty(adminArea)) {
            return LocationType.ADMIN_AREA;
        } else if (StringUtils.isNotEmpty(country)) {
            return LocationType.COUNTRY;
        }

        return LocationType.WORLD;
    }

    /**
     * Relies on LocationType ordinals, so this is true when the shared level is CITY or any
     * constant declared after it.
     */
    public boolean isCityLevelMatch(@NonNull GeoLocation anotherGeoLocation) {
        LocationType commonLevel = commonLevel(anotherGeoLocation);
        return commonLevel.ordinal() >= LocationType.CITY.ordinal();
    }


    /**
     * Types without a field, such as WORLD, are ignored. Returns this so that calls can be
     * chained, as parseLocation does.
     */
    public @NonNull GeoLocation setLocationName(@NonNull LocationType locationType, @Nullable String value) {

        switch (locationType) {
            case COUNTRY:
                country = value;
                break;
            case ADMIN_AREA:
                adminArea = value;
                break;
            case CITY:
                city = value;
                break;
            case PLACE:
                placeName = value;
                break;
        }

        return this;
    }

    public @NonNull GeoLocation setGpsLocation(@Nullable GeoPoint gpsLocation) {;
        this.gpsLocation = gpsLocation;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return StringUtils.concatObjects("GeoLocation{",
                "gpsLocation: ", gpsLocation,
                "; Country: ", country,
                "; AdminArea: ", adminArea,
                "; City: ", city,
                "; PlaceName: ", placeName,
                "}");
    }
}
