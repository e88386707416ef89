/*
 * Runnable that hands a fixed time back to HighlightsActivity: mode 0 calls
 * onHighlightRemoved(time) and any other mode calls onHighlightAdded(time). All three fields are
 * final, so running the same instance again repeats the same call.
 */
package com.talrivel.video.activities.previewvideo.highlights;

public final class HighlightsRunnable implements Runnable {
    public final int	 	 			 mode;
    public final HighlightsActivity 	 activity;
    public final long 					 time;

    public HighlightsRunnable(HighlightsActivity activity, long time, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.time = time;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        long time = this.time;
        HighlightsActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.onHighlightRemoved(time);
                return;
            default:
                activity.onHighlightAdded(time);
                return;
        }
    }
}
