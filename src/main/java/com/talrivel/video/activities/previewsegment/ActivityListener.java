/*
 * Shared callback whose target and flag are fixed at construction and used through three
 * interfaces. accept dispatches on the index to an activity method in one of three activity types.
 * test2 treats the target as a SegmentTimelineView and asks whether a Long is clear of the
 * selection, and acceptWithLast animates a view's visibility through ActionLayoutItem. Only accept
 * reads the index, so each instance must be built with a target matching the interface it is used
 * through.
 */
package com.talrivel.video.activities.previewsegment;

import android.view.View;

import com.talrivel.video.activities.previewsegment.timeline.BaseTimelineActivity;
import com.talrivel.video.activities.previewvideo.fullscreen.FullscreenActivity;
import com.talrivel.video.views.actionlayout.ActionLayoutItem;
import com.utils.CollectionUtils;
import com.utils.executor.Consumer;

/** Lambda wrapper shared by several call sites; the index picks the target for accept(). */
public final class ActivityListener
        implements Consumer,
            CollectionUtils.LastAwareConsumer,
            CollectionUtils.Predicate {

    public final int index;
    public final Object target;
    public final boolean flag;

    public ActivityListener(int index, Object target, boolean flag) {
        this.index = index;
        this.target = target;
        this.flag = flag;
    }

    /**
     * The argument s is cast to the same activity type as target: index 0 expects
     * BaseSegmentPreviewActivity, 1 expects BaseTimelineActivity and any other value
     * FullscreenActivity. A mismatch throws ClassCastException.
     */
    @Override
    public final void accept(Object s) {
        switch (index) {
            case 0:
                ((BaseSegmentPreviewActivity) target).prepareRestart(flag, (BaseSegmentPreviewActivity) s);
                break;
            case 1:
                ((BaseTimelineActivity) target).refreshIfResumed(flag, (BaseTimelineActivity) s);
                break;
            default:
                ((FullscreenActivity) target).reloadPreview(flag, (FullscreenActivity) s);
                break;
        }
    }

    /**
     * Ignores index; target must be a SegmentTimelineView and s a Long, or the casts throw.
     */
    @Override
    public final boolean test2(Object s) {
        return ((com.talrivel.video.views.timeline.SegmentTimelineView) target).isClearOfSelection(flag, (java.lang.Long) s);
    }

    /**
     * Ignores index; the stored flag goes before the view, and p is forwarded unchanged after it.
     */
    @Override
    public final void acceptWithLast(Object s, boolean p) {
        ActionLayoutItem.animateVisibilityOf((ActionLayoutItem) target, flag, (android.view.View) s, p);
    }
}
