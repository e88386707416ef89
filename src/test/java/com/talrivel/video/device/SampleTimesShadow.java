package com.talrivel.video.device;

import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's muxer (Robolectric's ShadowMediaMuxer, which writes the samples' bytes and drops
 * their times), keeping the presentation time of each video sample written to track 0, for tests
 * that name it in {@code @Config(shadows = ...)}.
 */
@Implements(MediaMuxer.class)
public class SampleTimesShadow extends ShadowMediaMuxer {

    /** The times, in order, of the samples written to track 0 since the test started. */
    public static final List<Long> TRACK_0_TIMES_US = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void nativeWriteSampleData(long nativeObject, int trackIndex, ByteBuffer byteBuf, int offset, int size,
            long presentationTimeUs, int flags) {
        if (trackIndex == 0) {
            TRACK_0_TIMES_US.add(presentationTimeUs);
        }
        ShadowMediaMuxer.nativeWriteSampleData(nativeObject, trackIndex, byteBuf, offset, size, presentationTimeUs, flags);
    }
}
