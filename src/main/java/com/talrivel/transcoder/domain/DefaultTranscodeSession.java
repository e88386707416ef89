package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravex.shader.ReleaseConsumer;
import com.talrivel.transcoder.TranscodeListener;
import com.utils.Log;
import com.utils.executor.TaskExecutor;

/**
 * Writes one track to a muxer. The first format received before the first sample fixes the track;
 * the muxer starts with the first sample. Progress is the written time over the total duration.
 */
public class DefaultTranscodeSession implements TranscodeSession {
    private static final String TAG = Log.getClassTag(DefaultTranscodeSession.class);

    private final IMediaMuxer muxer;
    private final TranscodeOptions options;
    @Nullable
    private final TranscodeListener listener;
    @Nullable
    private TrackFormat format;
    private int trackIndex = -1;
    private boolean released;

    public DefaultTranscodeSession(@NonNull IMediaMuxer muxer, @NonNull TranscodeOptions options, @Nullable TranscodeListener listener) {
        this.muxer = muxer;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public void onFormat(@NonNull TrackFormat format) {
        if (trackIndex < 0) {
            this.format = format;
        }
    }

    /**
     * Skipped and empty samples are not written.
     */
    @Override
    public void accept(@NonNull Sample sample) {
        if (sample.isSkipped() || sample.getSize() <= 0 || sample.getBuffer() == null) {
            return;
        }
        if (trackIndex < 0) {
            if (format == null) {
                throw new IllegalStateException("Output format is unknown");
            }
            trackIndex = muxer.addTrack(format);
            TaskExecutor.consumeIfNonNull(muxer, new ReleaseConsumer(16));
        }
        sample.setStreamIndex(trackIndex);
        TaskExecutor.consumeIfNonNull(muxer, new ArgConsumer(sample, sample.getInfo(), 0));
        long duration = options.getDuration();
        if (duration > 0) {
            float progress = Math.min(1f, sample.getPresentationTimeUs() / (float) duration);
            TaskExecutor.consumeIfNonNull(listener, new SwitchingConsumer(new ViewVisibilityConsumer(progress), 1));
        }
    }

    @Override
    public void close() {
        release();
    }

    /**
     * Stops a started muxer and releases it, once.
     */
    @Override
    public void release() {
        if (!released) {
            released = true;
            Log.info(TAG, "Release muxer, track: ", trackIndex);
            TaskExecutor.consumeIfNonNull(muxer, new ReleaseConsumer(15));
        }
    }
}
