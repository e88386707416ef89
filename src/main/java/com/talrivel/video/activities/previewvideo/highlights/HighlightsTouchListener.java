/*
 * Pauses playback as soon as the user touches the thumbnail strip while the preview is playing, so
 * a drag scrubs the strip instead of competing with the position updates that move it.
 */
package com.talrivel.video.activities.previewvideo.highlights;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.utils.executor.TaskExecutor;

class HighlightsTouchListener extends RecyclerView.SimpleOnItemTouchListener {
    final HighlightsActivity activity;

    HighlightsTouchListener(HighlightsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        if (activity.getPreviewController().getState().isPlaying()) {
            // The pause is posted instead of run inside touch dispatch; each event intercepted
            // while playing posts another one.
            TaskExecutor.postAndGetTask(() -> hideControls());
        }

        // Never claims the gesture, so the RecyclerView still scrolls normally.
        return super.onInterceptTouchEvent(recyclerView, event);
    }

    private void hideControls() {
        activity.pausePlayback(true, false);
    }

    static void hideControlsFor(HighlightsTouchListener listener) {
        listener.hideControls();
    }
}
