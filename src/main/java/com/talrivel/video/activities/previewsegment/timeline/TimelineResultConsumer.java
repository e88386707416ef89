/*
 * Completes one of four timeline calls with a streamed value plus two captured objects, chosen by
 * id. The calls load a waveform for a WorkSpace, rearrange a segment list, apply a Lottie
 * composition to a drawable, or launch the timeline for a WorkSpace from a BaseActivity.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.project.WorkSpace;

import java.util.List;

import reactive.Consumer;

public final class TimelineResultConsumer implements Consumer {

    public final Object arg0;
    public final Object arg1;
    public final int id;

    public TimelineResultConsumer(Object arg0, Object arg1, int id) {
        this.id = id;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }

    @Override
    public final void accept(Object value) {
        // Both captured objects and the value must have the types cast in the case for id, or
        // accept throws ClassCastException.
        switch (this.id) {
            case 0:
                ((BaseTimelineActivity) this.arg0).loadWaveformAsync((WorkSpace) this.arg1, value);
                return;
            case 1:
                // Here arg0 is the segment list and arg1 a Consumer passed on as the callback,
                // while the WorkSpace arrives as the value.
                Consumer callback = (Consumer) this.arg1;
                BaseTimelineActivity.rearrangeSegments((List) this.arg0, callback, (WorkSpace) value);
                return;
            case 2:
                ((BaseTimelineActivity) this.arg0).applyLottieAnimation((LottieComposition) this.arg1, (LottieDrawable) value);
                return;
            // Any id other than 0 to 2 reaches this static call.
            default:
                TimelineActivity.launchTimelineFor((BaseActivity) this.arg0, (Consumer) this.arg1, (WorkSpace) value);
        }
    }
}
