/*
 * Callback that acts by kind. Kind 0 logs a group of files skipped for a base location, and any
 * other value tracks a workspace flow under the name. The argument is cast to the type its kind
 * expects, so a mismatched argument fails with ClassCastException.
 */
package com.talrivel.video.controllers.location;

import reactive.Consumer;

import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceAnalytics;

import java.util.List;

public final class LocationConsumer implements Consumer<Object> {
    public final String locationName;
    public final int kind;

    public LocationConsumer(String locationName, int kind) {
        this.kind = kind;
        this.locationName = locationName;
    }

    @Override
    public void accept(Object it) {
        switch (kind) {
            case 0:
                GeocoderHelper.logSkipped(locationName, (List<MediaFile>) it);
                break;
            default:
                WorkSpaceAnalytics.trackFlow(locationName, (WorkSpace) it);
                break;
        }
    }
}
