/*
 * Lists target durations, each with a display name, a nominal duration and an accepted float
 * range. findByRange scans the constants in declaration order and returns the first whose range
 * holds a given duration.
 */
package com.talrivel.video.data.models.templates;

import android.util.Range;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum SocialMarker {
    INSTAGRAM_STORY("Instagram story", 15f, Range.create(10f, 15f)),
    INSTAGRAM_POSTS("Instagram posts", 30f, Range.create(25f, 35f)),
    TWITTER("Twitter", 45f, Range.create(40f, 49f)),
    FACEBOOK("Facebook", 60f, Range.create(50f, 70f)),
    YOUTUBE("Youtube", 120f, Range.create(100f, 130f));

    private String name;
    private float duration;
    private Range<Float> range;

    SocialMarker(@NonNull String name, float duration, @NonNull Range<Float> range) {
        this.name = name;
        this.duration = duration;
        this.range = range;
    }

    /**
     * Range.contains includes both ends, so 15 falls in the first constant's range and 35 in the
     * second's. The ranges don't overlap, so at most one constant can match. Values in the gaps,
     * such as 20, 49.5 or 80, or values above 130, give null.
     */
    @Nullable
    public static SocialMarker findByRange(float duration) {
        for (SocialMarker e : SocialMarker.values()) {
            if (e.getRange().contains(duration)) {
                return e;
            }
        }
        return null;
    }

    public float getDuration() {
        return duration;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public Range<Float> getRange() {
        return range;
    }

    @Override
    public String toString() {
        return "{" +
                "name='" + name + '\'' +
                ", duration=" + duration +
                ", range=" + range +
                '}';
    }
}
