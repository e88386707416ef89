/*
 * Holds a location type and three integer limits parsed from strings. The type falls back to CITY,
 * and each limit falls back to a fixed default when its text cannot be used.
 */
package com.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LocationOptions {

    private final static String TAG = Log.getClassTag(LocationOptions.class);

    private final LocationType type;
    private int primaryLimit;
    private int secondaryLimit;
    private int tertiaryLimit;

    public LocationOptions(@NonNull String type, @Nullable String primaryLimit, @Nullable String secondaryLimit, @Nullable String tertiaryLimit) {
        this.type = parseLocationType(type);
        // 100, 90 and 20 are passed to ConvertUtils.parseInt as the fallbacks for the primary,
        // secondary and tertiary limits.
        this.primaryLimit = ConvertUtils.parseInt(primaryLimit, 100);
        this.secondaryLimit = ConvertUtils.parseInt(secondaryLimit, 90);
        this.tertiaryLimit = ConvertUtils.parseInt(tertiaryLimit, 20);
    }

    @NonNull
    private static LocationType parseLocationType(@NonNull String typeString) {
        // Matching is done on the lowercased text, so "AdminArea" gives ADMIN_AREA. Any
        // unrecognised string leaves the labelled block and ends up as CITY, the same value an
        // explicit "city" returns.
        L:
        {
            String lower = StringUtils.toLower(typeString);
            switch(lower) {
                case "city":
                    return LocationType.CITY;
                case "country":
                    return LocationType.COUNTRY;
                case "adminarea":
                    return LocationType.ADMIN_AREA;
                case "place":
                    return LocationType.PLACE;
                default:
                    break L;
            }
        }

        return LocationType.CITY;
    }

    public int getTertiaryLimit() {
        return this.tertiaryLimit;
    }

    @NonNull
    public LocationType getType() {
        return this.type;
    }

    public int getPrimaryLimit() {
        return this.primaryLimit;
    }

    public int getSecondaryLimit() {
        return this.secondaryLimit;
    }
}
