/*
 * Single-argument callback that routes its value to one of eight BaseSegmentPreviewActivity
 * methods, chosen by the index fixed at construction. These cover action-bar setup, detaching and
 * releasing the preview view, pausing and toggling playback, and segment, full or aspect-ratio
 * updates from a WorkSpace. The caller must pair each index with an argument of the type its
 * branch casts to, or accept throws ClassCastException.
 */
package com.talrivel.video.activities.previewsegment;

import com.talrivel.preview.PreviewView;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.WorkSpace;

/** Lambda wrapper; the index picks the target method. */
public final class ActivityDispatchConsumer implements reactive.Consumer {

    public final int index;
    public final BaseSegmentPreviewActivity activity;

    public ActivityDispatchConsumer(BaseSegmentPreviewActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void accept(Object s) {
        // Indices 0 to 6 each map to their own branch; 7 and every other value fall through to
        // previewFull.
        switch (index) {
            case 0:
                activity.setupActionBar((androidx.appcompat.app.ActionBar) s);
                break;
            case 1:
                activity.detachPreviewView((PreviewView) s);
                break;
            case 2:
                activity.previewSegment((WorkSpace) s);
                break;
            case 3:
                activity.updateAspectRatio((WorkSpace) s);
                break;
            case 4:
                activity.releasePreviewView((PreviewView) s);
                break;
            case 5:
                activity.pauseIfPlaying((PreviewController) s);
                break;
            case 6:
                activity.togglePlayback((PreviewController) s);
                break;
            default:
                activity.previewFull((WorkSpace) s);
                break;
        }
    }
}
