package com.talrivel.transcoder.domain;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravex.shader.ReleaseConsumer;
import com.talrivel.transcoder.TranscodeListener;
import com.utils.Log;
import com.utils.executor.TaskExecutor;

/**
 * Runs the processing cycle of a pipeline on the calling thread: one sample per step until the
 * source ends or the reader is stopped. A paused reader waits between steps.
 */
public class SourceReader implements StoppableComponent {
    private static final String TAG = Log.getClassTag(SourceReader.class);

    @Nullable
    private TranscodeListener listener;
    @Nullable
    private TranscodePipeline pipeline;
    private volatile boolean paused;
    private volatile boolean stopped;

    public void setListener(@Nullable TranscodeListener listener) {
        this.listener = listener;
    }

    void setPipeline(@NonNull TranscodePipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void process() {
        TranscodePipeline pipeline = this.pipeline;
        if (pipeline == null) {
            throw new IllegalStateException("No pipeline attached");
        }
        while (!stopped) {
            while (paused && !stopped) {
                SystemClock.sleep(10);
            }
            if (stopped || !pipeline.step()) {
                break;
            }
        }
        Log.info(TAG, "Processing finished, stopped: ", stopped);
    }

    /**
     * The listener's onComplete stands for the pause notice.
     */
    public void pause() {
        paused = true;
        TaskExecutor.consumeIfNonNull(listener, new ReleaseConsumer(12));
    }

    /**
     * The listener's onCancel stands for the (re)start notice.
     */
    public void resume() {
        paused = false;
        TaskExecutor.consumeIfNonNull(listener, new ReleaseConsumer(1));
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void shutdown() {
        stopped = true;
        listener = null;
        pipeline = null;
    }
}
