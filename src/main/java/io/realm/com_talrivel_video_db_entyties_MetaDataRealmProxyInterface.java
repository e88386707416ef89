/*
 * Read and write access to the metadata kept for one media file: frame size and rotation,
 * duration, a position held as two floats, and four text fields naming the place. Every getter has
 * a setter of the matching type.
 */
package io.realm;

/**
 * The field accessors of MetaData, as Realm's annotation processor generates them.
 */
public interface com_talrivel_video_db_entyties_MetaDataRealmProxyInterface {
    String realmGet$adminArea();
    String realmGet$city();
    String realmGet$country();
    long realmGet$duration();
    int realmGet$height();
    float realmGet$latitude();
    float realmGet$longitude();
    String realmGet$placeName();
    int realmGet$rotation();
    int realmGet$width();
    void realmSet$adminArea(String adminArea);
    void realmSet$city(String city);
    void realmSet$country(String country);
    void realmSet$duration(long duration);
    void realmSet$height(int height);
    void realmSet$latitude(float latitude);
    void realmSet$longitude(float longitude);
    void realmSet$placeName(String placeName);
    void realmSet$rotation(int rotation);
    void realmSet$width(int width);
}
