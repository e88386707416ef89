/*
 * Realm entity with a media file's technical and location details: duration in milliseconds,
 * rotation, width, height, GPS coordinates and place names. MediaFile owns one and fills it
 * lazily, and the place-name columns exist from schema version 5 on. Coordinates of 0 mean no GPS
 * fix, while hasGeoLocation looks only at country and place name. getGeolocation chooses one place
 * name by LocationType and getResolution bundles size and rotation.
 */
package com.talrivel.video.db.entyties;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.LocationType;
import com.utils.Resolution;
import com.utils.ToStringHelper;

import io.realm.RealmObject;
import io.realm.com_talrivel_video_db_entyties_MetaDataRealmProxyInterface;
import io.realm.internal.Keep;
import io.realm.internal.RealmObjectProxy;

@Keep
public class MetaData extends RealmObject implements com_talrivel_video_db_entyties_MetaDataRealmProxyInterface {

    /**
     * The stored column is named duration; the public accessors call it DurationMs.
     */
    private long duration;
    private int rotation;
    private int width;
    private int height;
    /**
     * Stored as float, so coordinates keep about seven significant digits.
     */
    private float latitude;
    private float longitude;
    private String country;
    private String adminArea;
    private String city;
    private String placeName;

    public MetaData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Zero coordinates are the no-location marker that hasGPSLocation tests for.
        realmSet$latitude(0f);
        realmSet$longitude(0f);
    }

    public String getAdminArea() {
        return realmGet$adminArea();
    }

    public String getCity() {
        return realmGet$city();
    }

    public String getCountry() {
        return realmGet$country();
    }

    public long getDurationMs() {
        return realmGet$duration();
    }

    /**
     * Picks the stored name matching the requested granularity, from country down to a single
     * place.
     */
    public @Nullable
    String getGeolocation(@NonNull LocationType locationType) {
        switch (locationType) {
            case COUNTRY:
                return getCountry();
            case ADMIN_AREA:
                return getAdminArea();
            case CITY:
                return getCity();
            case PLACE:
                return getPlaceName();
            case WORLD:
                // Returns the fixed text "world" whatever is stored, while the other cases can
                // return null when that field is unset.
                return "world";
            default:
                // Any LocationType not listed above yields null.
                return null;
        }
    }

    public int getHeight() {
        return realmGet$height();
    }

    public float getLatitude() {
        return realmGet$latitude();
    }

    public float getLongitude() {
        return realmGet$longitude();
    }

    public String getPlaceName() {
        return realmGet$placeName();
    }

    public @NonNull
    Resolution getResolution() {
        // Builds a new Resolution on every call from the stored width, height and rotation.
        return new Resolution(getWidth(), getHeight(), getRotation());
    }

    public int getRotation() {
        return realmGet$rotation();
    }

    public int getWidth() {
        return realmGet$width();
    }

    public boolean hasGPSLocation() {
        // Both coordinates must be nonzero, so a point on the equator, for example (0.0, 31.2),
        // counts as having no GPS location.
        return realmGet$latitude() != 0 && realmGet$longitude() != 0;
    }

    public boolean hasGeoLocation() {
        // A country or a place name is enough; adminArea or city alone give false.
        return realmGet$country() != null || realmGet$placeName() != null;
    }

    /**
     * The realmGet$ and realmSet$ methods are the accessors a managed Realm proxy overrides to
     * reach the database, which is why the public getters and setters call them instead of
     * touching the fields.
     */
    @Override
    public String realmGet$adminArea() {
        return this.adminArea;
    }

    @Override
    public String realmGet$city() {
        return this.city;
    }

    @Override
    public String realmGet$country() {
        return this.country;
    }

    @Override
    public long realmGet$duration() {
        return this.duration;
    }

    @Override
    public int realmGet$height() {
        return this.height;
    }

    @Override
    public float realmGet$latitude() {
        return this.latitude;
    }

    @Override
    public float realmGet$longitude() {
        return this.longitude;
    }

    @Override
    public String realmGet$placeName() {
        return this.placeName;
    }

    @Override
    public int realmGet$rotation() {
        return this.rotation;
    }

    @Override
    public int realmGet$width() {
        return this.width;
    }

    @Override
    public void realmSet$adminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$country(String country) {
        this.country = country;
    }

    @Override
    public void realmSet$duration(long duration) {
        this.duration = duration;
    }

    @Override
    public void realmSet$height(int height) {
        this.height = height;
    }

    @Override
    public void realmSet$latitude(float latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$longitude(float longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$placeName(String placeName) {
        this.placeName = placeName;
    }

    @Override
    public void realmSet$rotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void realmSet$width(int width) {
        this.width = width;
    }

    public void setAdminArea(String adminArea) {
        realmSet$adminArea(adminArea);
    }

    public void setCity(String city) {
        realmSet$city(city);
    }

    public void setCountry(String country) {
        realmSet$country(country);
    }

    public void setDurationMs(long durationMs) {
        realmSet$duration(durationMs);
    }

    public void setHeight(int height) {
        realmSet$height(height);
    }

    public void setLatitude(float latitude) {
        realmSet$latitude(latitude);
    }

    public void setLongitude(float longitude) {
        realmSet$longitude(longitude);
    }

    public void setPlaceName(String placeName) {
        realmSet$placeName(placeName);
    }

    public void setRotation(int rotation) {
        realmSet$rotation(rotation);
    }

    public void setWidth(int width) {
        realmSet$width(width);
    }

    @NonNull
    @Override
    public String toString() {
        // Lists all ten stored fields under their column names.
        return ToStringHelper.ofClass(MetaData.class).add("duration", realmGet$duration())
            .add("rotation", realmGet$rotation())
            .add("width", realmGet$width())
            .add("height", realmGet$height())
            .add("latitude", realmGet$latitude())
            .add("longitude", realmGet$longitude())
            .add("country", realmGet$country())
            .add("adminArea", realmGet$adminArea())
            .add("city", realmGet$city())
            .add("placeName", realmGet$placeName())
            .toString();
    }
}
