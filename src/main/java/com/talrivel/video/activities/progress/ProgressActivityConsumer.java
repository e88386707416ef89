/*
 * Forwards one accepted value to a ProgressActivity handler chosen by selector, casting it to the
 * type that handler takes: 0 a MediaSegment for showSegmentPreview, 1 and 3 a WorkSpace, 2 a
 * VideoTranscoder, and any other value a File for onPreviewFile.
 */
package com.talrivel.video.activities.progress;

import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.transcoder.VideoTranscoder;

import java.io.File;

import reactive.Consumer;

public final class ProgressActivityConsumer
        implements Consumer {
    public final int selector;
    public final ProgressActivity activity;

    public ProgressActivityConsumer(ProgressActivity activity, int fields) {
        this.selector = fields;
        this.activity = activity;
    }

    @Override
    public void accept(Object arg) {
        var selector = this.selector;
        var activity = this.activity;
        // Case 0 is empty and falls out of the switch to the call at the end; an argument of the
        // wrong type for the selector fails with ClassCastException.
        switch (selector) {
            default: {
                ProgressActivity.onPreviewFile(activity, (File) arg);
                return;
            }
            case 3: {
                ProgressActivity.onDraftWorkSpace(activity, (WorkSpace) ((Object) arg));
                return;
            }
            case 2: {
                ProgressActivity.onTranscoderState(activity, (VideoTranscoder) arg);
                return;
            }
            case 1: {
                ProgressActivity.onWorkSpaceReady(activity, (WorkSpace) ((Object) arg));
                return;
            }
            case 0:
        }
        ProgressActivity.showSegmentPreview(activity, (MediaSegment) arg);
    }
}
