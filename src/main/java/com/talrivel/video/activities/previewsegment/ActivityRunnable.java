/*
 * Runnable that calls one of four BaseSegmentPreviewActivity methods, chosen by the index fixed at
 * construction: scheduling player init, running the superclass back-press handling, showing
 * playing controls or resetting playback. Indices 0 to 2 select the first three, and every other
 * value resets playback.
 */
package com.talrivel.video.activities.previewsegment;

/** Lambda wrapper; the index picks the target method. */
public final class ActivityRunnable implements Runnable {

    public final int index;
    public final BaseSegmentPreviewActivity activity;

    public ActivityRunnable(BaseSegmentPreviewActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                activity.schedulePlayerInit();
                break;
            case 1:
                activity.callSuperBackPressed();
                break;
            case 2:
                activity.showPlayingControls();
                break;
            default:
                activity.resetPlayback();
                break;
        }
    }
}
