package com.talrivel.video.views.adapters;

import reactive.Consumer;

import android.widget.ImageView;

import com.airbnb.lottie.LottieDrawable;

/**
 * With kind 0, arg must be a LottieDrawable for setLottieActiveOf. With any other kind, arg must be an
 * ImageView for applyLottieOf. visibleFlag goes to both.
 */
public final class TimelineConsumer implements Consumer {
    public final int kind;
    public final BaseTimelineThumbnailAdapter owner;
    public final boolean visibleFlag;

    public TimelineConsumer(BaseTimelineThumbnailAdapter owner, boolean visibleFlag, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.visibleFlag = visibleFlag;
    }

    @Override
    public final void accept(Object arg) {
        final BaseTimelineThumbnailAdapter captured = owner;
        final boolean flag = visibleFlag;
        switch (kind) {
            case 0:
                BaseTimelineThumbnailAdapter.setLottieActiveOf(captured, flag, (LottieDrawable) arg);
                return;
            default:
                BaseTimelineThumbnailAdapter.applyLottieOf(captured, flag, (ImageView) arg);
        }
    }
}
