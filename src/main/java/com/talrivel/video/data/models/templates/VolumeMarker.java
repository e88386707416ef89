/*
 * Three volume marker positions, 0, 50 and 100, each with a label and a float range; only v50 has
 * a non-empty label.
 */
package com.talrivel.video.data.models.templates;

import android.util.Range;

public enum VolumeMarker {
    v0("", 0, Range.create(0f, 4f)),
    v50("50%", 50, Range.create(47f, 53f)),
    v100("", 100, Range.create(96f, 100f));

    private String name;
    private int pos;
    private Range<Float> range;

    VolumeMarker(String name, int pos, Range<Float> range) {
        this.name = name;
        this.pos = pos;
        this.range = range;
    }

    /**
     * Returns the constant whose pos is exactly equal, and v50 for any other value, so it never
     * returns null.
     */
    public static VolumeMarker findByPos(int pos) {
        for (int i = 0; i < values().length; i++) {
            if (values()[i].pos == pos) {
                return values()[i];
            }
        }
        return v50;
    }

    public String getName() {
        return name;
    }

    public int getPos() {
        return pos;
    }

    public Range<Float> getRange() {
        return range;
    }
}
