package com.talrivel.transcoder.domain;

import android.opengl.Matrix;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.FrameEncoder;
import com.talrivel.transcoder.android.TranscoderFactory;
import com.talrivel.transcoder.android.VideoCodecSpec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Effect step between decoding and encoding: every frame is pushed to each attached track with its
 * index and time, then handed on. At the end the tracks are flushed. The frames pass through
 * unchanged, so the codec spec and factory given are not kept.
 */
public class VideoEncoder implements AudioFilter {
    private final List<FrameEncoder> tracks = new ArrayList<>();
    private final float[] matrix = new float[16];
    private int frameIndex = 0;

    public VideoEncoder(@NonNull VideoCodecSpec spec, @NonNull TranscoderFactory factory) {
        Matrix.setIdentityM(matrix, 0);
    }

    @NonNull
    @Override
    public Collection<FrameEncoder> tracks() {
        return tracks;
    }

    @Override
    public void process(@NonNull Sample sample, @NonNull Sink next) {
        for (FrameEncoder track : tracks) {
            track.encodeFrame(frameIndex, sample.getPresentationTimeUs(), matrix);
        }
        frameIndex++;
        next.accept(sample);
    }

    @Override
    public void drain(@NonNull Sink next) {
        for (FrameEncoder track : tracks) {
            track.flush();
        }
    }

    @Override
    public void release() {
        for (FrameEncoder track : tracks) {
            track.release();
        }
    }
}
