package com.talrivel.video.views.timeline;

import java.util.Comparator;

/**
 * kind picks the element type: 25 and 26 compare Long frame times, any other value compares Float
 * line widths. Both use natural order. Passing other element types throws ClassCastException.
 */
public final class TimelineComparator implements Comparator<Object> {

    public final int kind;

    public TimelineComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 25:
            case 26:
                return ((Long) first).compareTo((Long) second);
            default:
                return ((Float) first).compareTo((Float) second);
        }
    }
}
