/*
 * Wraps one of two static frame-time checks of a HighlightTimelineDecoration as a CollectionUtils
 * predicate, fixing the decoration, time and index it passes along.
 */
package com.talrivel.video.views.timeline;

import com.utils.CollectionUtils;

public final class TimedSelectionFilter implements CollectionUtils.Predicate {
    public final int mode;
    public final HighlightTimelineDecoration decoration;
    public final long timeMs;
    public final int index;

    public TimedSelectionFilter(HighlightTimelineDecoration highlightTimelineDecoration, long timeMs, int index, int mode) {
        this.mode = mode;
        decoration = highlightTimelineDecoration;
        this.timeMs = timeMs;
        this.index = index;
    }

    @Override
    public final boolean test2(Object obj) {
        // Only mode 0 picks the left check; any other mode value falls to the right check.
        switch (this.mode) {
            case 0:
                // Each tested element is cast to Long, so non-Long elements throw
                // ClassCastException.
                return HighlightTimelineDecoration.checkFrameLeftOf(this.decoration, this.timeMs, this.index, (Long) obj);
            default:
                return HighlightTimelineDecoration.checkFrameRightOf(this.decoration, this.timeMs, this.index, (Long) obj);
        }
    }
}
