package com.talrivel.video.data.models.templates;

import androidx.annotation.Keep;

/**
 * The beats info file: beat times and named markers.
 */
@Keep
public class BeatsInfo {
    private TimeList beats;
    private Markers markers;

    public TimeList getBeats() {
        return this.beats;
    }

    public Markers getMarkers() {
        return this.markers;
    }
}
