/*
 * Mutable latitude/longitude pair in float precision, with exact value equality, in-place
 * averaging and distance via Android's Location. equals and hashCode follow the coordinates, and
 * averageWith changes them. A point therefore must not be averaged while it serves as a map or
 * cache key.
 */
package com.talrivel.video.controllers.location;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.ObjectUtils;
import com.utils.StringUtils;

public class GeoPoint {
    float latitude;
    float longitude;

    private static final double EARTH_RADIUS_KM = 6371.0;

    public GeoPoint(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static Boolean areEqual(GeoPoint thisGeoPoint, GeoPoint anotherGeoPoint) {
        return compareCoordinates(thisGeoPoint, anotherGeoPoint);
    }

    /**
     * Exact float comparison, so coordinates that differ only by rounding count as unequal.
     */
    private static Boolean compareCoordinates(GeoPoint thisGeoPoint, GeoPoint anotherGeoPoint) {
      return  thisGeoPoint.latitude == anotherGeoPoint.latitude && thisGeoPoint.longitude == anotherGeoPoint.longitude;
    }

    /**
     * Replaces each coordinate with the midpoint, so (10, 20) averaged with (20, 40) becomes (15,
     * 30).
     */
    public void averageWith(@NonNull GeoPoint anotherGeoPoint) {
        this.latitude = (this.latitude + anotherGeoPoint.latitude) / 2.0f;
        this.longitude = (this.longitude + anotherGeoPoint.longitude) / 2.0f;
    }

    public @NonNull GeoPoint copy() {
        return new GeoPoint(latitude, longitude);
    }

    /**
     * distanceBetween writes metres into dist[0]; dividing by 1000 gives kilometres, so 2500 m
     * becomes 2.5.
     */
    public float distanceKm(@NonNull GeoPoint geoPoint) {
        float[] dist = new float[1];
        Location.distanceBetween(this.latitude, this.longitude, geoPoint.latitude, geoPoint.longitude, dist);
        return dist[0] / 1000;
    }


    @Override
    public boolean equals(@Nullable Object obj) {

        return ObjectUtils.equalsWith(this, obj, GeoPoint::areEqual);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashInt(latitude, longitude);
    }

    @NonNull
    @Override
    public String toString() {
        return StringUtils.concatObjects("{", latitude, ",", longitude, "}");
    }
}
