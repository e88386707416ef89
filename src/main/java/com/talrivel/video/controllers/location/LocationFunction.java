/*
 * Mapping callback that acts by kind. Kind 0 trims a GeoLocation to the configured level, and any
 * other value resolves a media file's location. The argument is cast without a check, so callers
 * must pass the type that matches the kind.
 */
package com.talrivel.video.controllers.location;

import reactive.Function;

import com.talrivel.video.db.entyties.MediaFile;
import com.utils.LocationOptions;

public final class LocationFunction implements Function<Object, GeoLocation> {
    public final LocationOptions config;
    public final int kind;

    public LocationFunction(LocationOptions config, int kind) {
        this.kind = kind;
        this.config = config;
    }

    @Override
    public GeoLocation apply(Object it) {
        switch (kind) {
            case 0:
                return GeocoderHelper.truncateLocation(config, (GeoLocation) it);
            default:
                return GeocoderHelper.resolveLocationForFile(config, (MediaFile) it);
        }
    }
}
