/*
 * Wraps one LocationType in two callbacks. As a filter it keeps places with a non-empty name at
 * that level, and as a key extractor it reads a file's metadata name at that level. GeocoderHelper
 * uses both.
 */
package com.talrivel.video.controllers.location;

import androidx.annotation.Nullable;

import com.talrivel.video.db.entyties.MediaFile;
import com.utils.CollectionUtils;
import com.utils.LocationType;

public final class LocationTypeMapper implements CollectionUtils.Predicate<GeoLocation>, CollectionUtils.KeyExtractor<String, MediaFile> {
    public final LocationType type;

    public LocationTypeMapper(LocationType type) {
        this.type = type;
    }

    @Override
    public boolean test2(GeoLocation item) {
        return GeocoderHelper.hasLocationAt(type, item);
    }

    @Override
    public @Nullable String extractKey(MediaFile in) {
        return GeocoderHelper.getGeolocationName(type, in);
    }
}
