package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.TranscodeListener;

/**
 * A progress notice for a TranscodeListener, and the static muxer steps that the dispatchers
 * (ArgConsumer kind 0, ReleaseConsumer 15, SwitchingConsumer) call.
 */
public class ViewVisibilityConsumer {
    private final float progress;

    public ViewVisibilityConsumer(float progress) {
        this.progress = progress;
    }

    /**
     * The sample's stream index is the muxer track it is written to.
     */
    public static void writeSample(@NonNull Sample sample, @NonNull BufferInfo info, @NonNull IMediaMuxer muxer) {
        muxer.writeSampleData(sample.getStreamIndex(), sample.getBuffer(), info);
    }

    /**
     * A started muxer is stopped first, so the file is completed before release.
     */
    public static void releaseMuxer(@NonNull IMediaMuxer muxer) {
        if (muxer.getState() == IMediaMuxer.State.STARTED) {
            muxer.stop();
        }
        muxer.release();
    }

    public static void notifyListener(@NonNull ViewVisibilityConsumer notice, @NonNull TranscodeListener listener) {
        listener.onProgress(notice.progress);
    }
}
