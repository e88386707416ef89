/*
 * Decoration listener for editing the audio start time. Touching the marker switches the adapter
 * to START_TIME mode; when setMode returns true, the timeline scrolls to the saved audio start,
 * the action layout's single item becomes visible, and effect progress events are registered. Each
 * reported time change stops any effect preview at once. A throttled update then replays the audio
 * effect and may show the set-start-time hint when scrolled to the end. lastPlaybackTime starts at
 * -1 and suppresses repeats of the same time.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.activities.WorkSpaceActivity;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.preview.PreviewEffectController;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.talrivel.video.views.timeline.ThumbnailTimelineDecoration;
import com.utils.Log;
import com.utils.ViewUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.TaskExecutor;

class TimelineSeekCallback implements ThumbnailTimelineDecoration.TimeChangeListener {

    final BaseTimelineActivity activity;

    /**
     * Last time previewed, -1 until the first throttled update, so any real time counts as a
     * change.
     */
    private long lastPlaybackTime;

    TimelineSeekCallback(BaseTimelineActivity activity) {
        this.activity = activity;
        this.lastPlaybackTime = -1L;
    }

    static void previewEffect(AudioEffect audioEffect) {
        PreviewEffectController.getInstance().play(audioEffect);
    }

    void enterStartTimeMode() {
        if (this.activity.thumbnailAdapter.setMode(BaseTimelineThumbnailAdapter.Mode.START_TIME)) {
            // Workspace work runs only when setMode returns true.
            WorkSpaceActivity.runWithWorkspace(
                    ws -> applyWorkSpace(ws)
            );
        }
    }

    void applyWorkSpace(WorkSpace workSpace) {
        // The pixel distance from the current offset to the saved start lines the marker up with
        // it.
        final int pos = this.activity.timelineDecoration.getPixelDistance(
                this.activity.timelineView, workSpace.getAudioEffectStartTimeMs()
        );

        this.activity.timelineView.scrollBy(pos, 0);
        this.activity.actionLayout.setSingleVisibility(true);

        // Paired with AsyncLoader.unregister in releaseResources.
        AsyncLoader.register(activity.activityExecutor);

        // A non-positive visible duration gets the same hint as scrolling to the end.
        if (this.activity.thumbnailAdapter.getVisibleDuration() <= 0L) {
            ViewUtils.showToastResWithDuration(R.string.set_start_time, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onMarkerTouched() {
        TaskExecutor.postAndGetTask(
                () -> enterStartTimeMode()
        );
    }

    static void showScrollHint(RecyclerView timelineView, ThumbnailTimelineDecoration decoration) {
        if (decoration.isScrolledToEnd(timelineView)) {
            ViewUtils.showToastResWithDuration(R.string.set_start_time, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onTimeChanged(long timeApproximation) {
        // The stop happens on every event, before throttling, so scrolling silences the preview
        // until the throttled update replays it.
        PreviewEffectController.getInstance().stop();

        final BaseTimelineActivity a = this.activity;
        // The throttle uses a 1000 ms window keyed to this activity, so fast scrolling does not
        // restart the preview on every frame.
        TaskExecutor.postThrottledUnflaggedWithTarget(
                this.activity.timelineView,
                t -> updateTimeIfChanged(timeApproximation, t),
                Log.joinObjectName(a, "StartTimeSeek"),
                1000L
        );
    }

    private void updateTimeIfChanged(long timeMillis, RecyclerView recyclerView) {
        // Outside start-time mode nothing happens and lastPlaybackTime stays unchanged.
        if (!activity.hasAudioEffect()) {
            return;
        }

        if (this.lastPlaybackTime != timeMillis) {
            this.lastPlaybackTime = timeMillis;

            Log.info(this.activity.tag, "playingTimeMs: ", this.lastPlaybackTime);

            // The preview plays only when the workspace has an AudioEffect.
            TaskExecutor.consumeIfNonNull(
                    this.activity.getAudioEffect(),
                    TimelineSeekCallback::previewEffect
            );
            TaskExecutor.consumeIfNonNull(
                    this.activity.timelineDecoration,
                    d -> showScrollHint(recyclerView, d)
            );
        }
    }
}
