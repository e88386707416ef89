/*
 * Consumer that receives a PreviewController and passes it to a static preview method of
 * BaseSegmentPreviewActivity, together with the SegmentTrack and PreviewView captured at
 * construction. Index 0 plays the segment preview, and any other index plays the full preview.
 */
package com.talrivel.video.activities.previewsegment;

import com.talrivel.preview.PreviewView;
import com.talrivel.video.preview.PreviewController;

/** Lambda wrapper; the index picks the target method. */
public final class IndexedConsumer implements reactive.Consumer {

    public final int index;
    public final com.talrivel.video.core.SegmentTrack target;
    public final PreviewView source;

    public IndexedConsumer(com.talrivel.video.core.SegmentTrack target, PreviewView source, int index) {
        this.index = index;
        this.target = target;
        this.source = source;
    }

    /**
     * s must be a PreviewController, or the cast throws ClassCastException; target and source are
     * passed exactly as stored.
     */
    @Override
    public final void accept(Object s) {
        switch (index) {
            case 0:
                BaseSegmentPreviewActivity.playSegmentPreview(target, source, (PreviewController) s);
                break;
            default:
                BaseSegmentPreviewActivity.playFullPreview(target, source, (PreviewController) s);
                break;
        }
    }
}
