/*
 * Consumer that forwards a PreviewView to PreviewController, choosing the call by kind: 0 resumes
 * with the view, 1 to 3 all detach it, and any other value reports the view as resumed. The value
 * is cast to PreviewView in every branch, so it must be one.
 */
package com.talrivel.video.preview;

import com.talrivel.preview.PreviewView;

import reactive.Consumer;

public final class PlayerConsumer implements Consumer {
    public final int kind;
    public final PreviewController presenter;

    public PlayerConsumer(int kind, PreviewController previewController) {
        this.kind = kind;
        this.presenter = previewController;
    }

    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        PreviewController previewController = this.presenter;
        switch (kind) {
            case 0:
                PreviewController.resumeWithViewOf(previewController, (PreviewView) value);
                return;
            case 1:
                previewController.detachView((PreviewView) value);
                return;
            case 2:
                previewController.detachView((PreviewView) value);
                return;
            case 3:
                previewController.detachView((PreviewView) value);
                return;
            default:
                PreviewController.onViewResumedOf(previewController, (PreviewView) value);
                return;
        }
    }
}
