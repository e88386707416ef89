package com.talrivel.video.preview;

import com.talrivel.preview.PreviewView;
import com.talrivel.video.core.SegmentTrack;

import reactive.CompletableEmitter;

/**
 * Prepares the captured track in the captured view.
 */
public final class PreviewRunnable implements CompletableEmitter {
    public final PreviewController controller;
    public final int kind;
    public final PreviewView view;
    public final SegmentTrack segmentTrack;

    public PreviewRunnable(PreviewController controller, int kind, PreviewView view, SegmentTrack segmentTrack) {
        this.controller = controller;
        this.kind = kind;
        this.view = view;
        this.segmentTrack = segmentTrack;
    }

    @Override
    public final void run() {
        PreviewController.prepareWithViewOf(segmentTrack, view, controller);
    }
}
