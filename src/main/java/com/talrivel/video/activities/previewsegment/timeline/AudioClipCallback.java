/*
 * Receives waveform load results for BaseTimelineActivity. A loaded waveform goes to
 * applyAudioClip through TaskExecutor.runNowOrPost. A failure clears audioLoading and starts
 * taskQueue, as the activity does on its own loading paths.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import androidx.annotation.NonNull;

import com.talrivel.video.views.timeline.WaveformLoader;
import com.utils.executor.TaskExecutor;

class AudioClipCallback implements WaveformLoader.WaveformCallback {

    final BaseTimelineActivity activity;

    AudioClipCallback(BaseTimelineActivity activity) {
        this.activity = activity;
    }

    void applyClip(WaveformLoader.WaveformInfo info) {
        activity.applyAudioClip(info);
    }

    @Override
    public void onLoaded(@NonNull WaveformLoader.WaveformInfo result) {
        // The result is handed on through runNowOrPost rather than applied directly on the calling
        // thread.
        TaskExecutor.runNowOrPost(() -> applyClip(result));
    }

    @Override
    public void onFailed() {
        activity.audioLoading.set(false);
        activity.taskQueue.start();
    }
}
