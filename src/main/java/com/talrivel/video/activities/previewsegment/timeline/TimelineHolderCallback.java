/*
 * Handles drag events on timeline thumbnails for BaseTimelineActivity. On attach, if the adapter
 * says the holder is not the focused segment, slideTranslation is called on actionFab with true.
 * Selecting a holder flies a rounded bitmap of its row to actionFab, and
 * ThumbnailAnimationListener updates the row when the flight starts. Releasing slides actionFab
 * with false, then writes the new segment order to the workspace and rebinds the adapter.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.talrivel.video.R;
import com.talrivel.video.utils.BitmapUtils;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.talrivel.video.views.holder.TimelineHolderListener;
import com.talrivel.video.views.holder.TimelineThumbnailHolder;
import com.utils.ResourceUtils;
import com.utils.animations.FlyToViewAnimator;
import com.utils.animations.ViewAnimations;
import com.utils.executor.TaskExecutor;

class TimelineHolderCallback implements TimelineHolderListener {

    final BaseTimelineActivity activity;

    TimelineHolderCallback(BaseTimelineActivity activity) {
        this.activity = activity;
    }

    private static Bitmap applyBitmapEffect(Bitmap bitmap) {
        // Rounds the flying bitmap by the image_rounding dimension so it matches the thumbnail
        // corners.
        return BitmapUtils.roundBitmap(bitmap, ResourceUtils.getDimension(R.dimen.image_rounding));
    }

    void hideFab() {
        ViewAnimations.slideTranslation(activity.actionFab, false, 100);
    }

    /**
     * True when the holder is not the focused segment.
     */
    private static Boolean isViewUnbound(TimelineThumbnailHolder holder, BaseTimelineThumbnailAdapter adapter) {
        return !adapter.isSegmentFocused(holder);
    }

    @Override
    public void onAttached(@NonNull TimelineThumbnailHolder holder) {
        // Treated as false when the adapter does not exist yet, so the FAB is not moved.
        boolean shouldHide = TaskExecutor.mapOrDefault(
                activity.thumbnailAdapter,
                a -> isViewUnbound(holder, a),
                Boolean.FALSE
        );

        if (shouldHide) {
            ViewAnimations.slideTranslation(activity.actionFab, true, 100);
        }
    }

    @Override
    public void onSelected(@NonNull TimelineThumbnailHolder holder) {
        FlyToViewAnimator animator = new FlyToViewAnimator()
                .setActivity(activity)
                .setStartView(holder.itemView)
                .setBitmapProcessor(bitmap -> applyBitmapEffect(bitmap))
                .setEndView(activity.actionFab)
                .setListener(new ThumbnailAnimationListener(this, holder));

        animator.start3();
    }

    @Override
    public void onReleased(@NonNull TimelineThumbnailHolder holder) {
        TaskExecutor.runNowOrPost(() -> hideFab());
        // Runs after hideFab is handed to runNowOrPost; the segment write does not wait for the
        // FAB animation.
        this.activity.showSegmentsPrompt();
    }
}
