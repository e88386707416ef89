/*
 * Adapts two-argument callbacks onto a BaseSegmentPreviewActivity. accept casts its pair of
 * arguments and forwards them to one of three activity methods, chosen by the index fixed at
 * construction, for loading a preview or starting a segment or full preview.
 */
package com.talrivel.video.activities.previewsegment;

import com.talrivel.preview.PreviewView;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.WorkSpace;

/** Lambda wrapper; the index picks the target method. */
public final class ActivityBiConsumer implements reactive.BiConsumer {

    public final int index;
    public final BaseSegmentPreviewActivity activity;

    public ActivityBiConsumer(BaseSegmentPreviewActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void accept(Object s, Object p) {
        // Any index other than 0 or 1, including negatives, reaches the default branch; for
        // example index 2 sends a SegmentTrack and a PreviewView to startFullPreview.
        switch (index) {
            case 0:
                activity.loadPreview((WorkSpace) s, (PreviewController) p);
                break;
            case 1:
                activity.startSegmentPreview((com.talrivel.video.core.SegmentTrack) s, (PreviewView) p);
                break;
            default:
                activity.startFullPreview((com.talrivel.video.core.SegmentTrack) s, (PreviewView) p);
                break;
        }
    }
}
