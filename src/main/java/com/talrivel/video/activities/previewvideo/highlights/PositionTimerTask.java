/*
 * Timer task that HighlightsActivity runs every 100 ms while playing: it copies the player
 * position into the current time on the timer thread, then posts syncPlaybackPosition so the strip
 * scroll and icon update run through TaskExecutor's post.
 */
package com.talrivel.video.activities.previewvideo.highlights;

import com.utils.ConvertUtils;
import com.utils.executor.TaskExecutor;

import java.util.TimerTask;

class PositionTimerTask extends TimerTask {
    final HighlightsActivity activity;

    PositionTimerTask(HighlightsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Written straight away on the timer thread; toggleHighlight reads this value through
        // getCurrentTimeMs.
        activity.setCurrentTimeMs(ConvertUtils.millisToSeconds(activity.getPreviewController()
                .getPositionUs()));

        TaskExecutor.postAndGetTask(() -> syncPosition());
    }

    private void syncPosition() {
        activity.syncPlaybackPosition();
    }

    static void syncPositionFor(PositionTimerTask task) {
        task.syncPosition();
    }
}
