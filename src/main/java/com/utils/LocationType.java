package com.utils;

/**
 * Levels of a place name, from the widest to the narrowest: GeoLocation compares levels by their
 * order here.
 */
public enum LocationType {
    WORLD,
    COUNTRY,
    ADMIN_AREA,
    CITY,
    PLACE
}
