/*
 * Animation listener for the flight started when a thumbnail is selected. When the animation
 * starts it hides the source row with alpha 0 and shows the placeholder if that row's segment is
 * empty.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import android.animation.Animator;

import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.talrivel.video.views.holder.TimelineThumbnailHolder;
import com.utils.animations.ViewAnimations;
import com.utils.executor.TaskExecutor;

class ThumbnailAnimationListener extends ViewAnimations.AnimatorEndListener {

    final TimelineHolderCallback callback;

    final TimelineThumbnailHolder holder;

    ThumbnailAnimationListener(TimelineHolderCallback callback, TimelineThumbnailHolder holder) {
        super();

        this.callback = callback;
        this.holder = holder;
    }

    static void bindThumbnail(TimelineThumbnailHolder holder, BaseTimelineThumbnailAdapter adapter) {
        int pos = holder.getLayoutPosition();

        // A position of -1 means the holder is not laid out, so the row is left unchanged and
        // segmentAt is never called with it.
        if (pos > -1) {
            holder
                    .itemView
                    .setAlpha(0.f);

            holder.setPlaceholderVisible(
                    adapter.segmentAt(pos).isEmpty()
            );
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Skips all work when the adapter is null.
        TaskExecutor.consumeIfNonNull(
                callback.activity.thumbnailAdapter,
                a -> bindThumbnail(holder, a)
        );
    }
}
