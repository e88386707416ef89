/*
 * Adapts a BaseTimelineActivity and one captured value to two callback interfaces. As a Consumer
 * it receives a RecyclerView and passes it, along with the captured value read as a player state,
 * to refreshPlayState. As a ConditionBuilder.Action its run passes the captured value, read as a
 * progress event, to onEffectPlayerReady, together with the activity itself.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.preview.PreviewEffectController;
import com.utils.executor.ConditionBuilder;
import com.utils.executor.Consumer;

public final class EffectPlayerCallback implements Consumer, ConditionBuilder.Action {
    public final BaseTimelineActivity activity;

    // Either a player state or a progress event, depending on which callback is used.
    public final Object state;

    public EffectPlayerCallback(BaseTimelineActivity baseTimelineActivity, Object obj) {
        this.activity = baseTimelineActivity;
        this.state = obj;
    }

    /**
     * Only valid when state holds an EffectPlayerState; a ProgressEvent here makes the cast throw
     * ClassCastException before refreshPlayState runs.
     */
    @Override
    public final void accept(Object recyclerView) {
        this.activity.refreshPlayState((PreviewEffectController.EffectPlayerState) this.state, (RecyclerView) recyclerView);
    }

    /**
     * The reverse rule applies: state must be a ProgressEvent, or the cast fails.
     */
    @Override
    public final void run() {
        this.activity.onEffectPlayerReady((PreviewEffectController.ProgressEvent) this.state, this.activity);
    }
}
