// Stand-in (not project code): a Robolectric shadow of MediaExtractor that gives the samples of
// Robolectric's extractor their times, as a device's extractor reads them from the container.
package com.talrivel.preview;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

/**
 * Stand-in for the device's extractor, for running the preview under Robolectric (tests name it in
 * {@code @Config(shadows = ...)}). Robolectric's ShadowMediaExtractor serves a track's bytes but
 * has no sample times and no seek. Here a track's samples are {@link MediaFormat#KEY_MAX_INPUT_SIZE}
 * bytes each, one every 1/{@link MediaFormat#KEY_FRAME_RATE} s, all of them sync samples, and
 * seekTo moves the read position to the sample of the time asked for.
 */
@Implements(MediaExtractor.class)
public class ExtractorShadow extends ShadowMediaExtractor {

    private int sampleIndex = 0;

    private MediaFormat selectedFormat() {
        int track = getSampleTrackIndex();
        return track < 0 ? null : getTrackFormat(track);
    }

    private long sampleDurationUs(MediaFormat format) {
        return 1_000_000L / format.getInteger(MediaFormat.KEY_FRAME_RATE);
    }

    @Implementation
    @Override
    protected void selectTrack(int index) {
        super.selectTrack(index);
        sampleIndex = 0;
    }

    @Implementation
    @Override
    protected boolean advance() {
        boolean advanced = super.advance();
        if (advanced) {
            sampleIndex++;
        }
        return advanced;
    }

    /** Reads one sample: at most max-input-size bytes, however large the buffer. */
    @Implementation
    @Override
    protected int readSampleData(ByteBuffer buffer, int offset) {
        MediaFormat format = selectedFormat();
        if (format == null) {
            return super.readSampleData(buffer, offset);
        }
        int size = Math.min(format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE), buffer.capacity() - offset);
        return super.readSampleData(buffer.slice(offset, size), 0);
    }

    @Implementation
    protected long getSampleTime() {
        MediaFormat format = selectedFormat();
        return format == null ? -1L : sampleIndex * sampleDurationUs(format);
    }

    @Implementation
    protected int getSampleFlags() {
        return selectedFormat() == null ? 0 : MediaExtractor.SAMPLE_FLAG_SYNC;
    }

    @Implementation
    protected void seekTo(long timeUs, int mode) throws ReflectiveOperationException {
        Field selected = ShadowMediaExtractor.class.getDeclaredField("selectedTrackIndex");
        selected.setAccessible(true);
        int track = selected.getInt(this);
        if (track < 0) {
            return;
        }
        MediaFormat format = getTrackFormat(track);
        long durationUs = sampleDurationUs(format);
        int size = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        long index = mode == MediaExtractor.SEEK_TO_NEXT_SYNC ? (timeUs + durationUs - 1) / durationUs : timeUs / durationUs;
        Field positions = ShadowMediaExtractor.class.getDeclaredField("trackSampleReadPositions");
        positions.setAccessible(true);
        int[] readPositions = (int[]) positions.get(this);
        Field tracks = ShadowMediaExtractor.class.getDeclaredField("tracks");
        tracks.setAccessible(true);
        Object info = ((java.util.List<?>) tracks.get(this)).get(track);
        Field data = info.getClass().getDeclaredField("sampleData");
        data.setAccessible(true);
        int length = ((byte[]) data.get(info)).length;
        sampleIndex = (int) Math.max(0L, Math.min(index, (length + size - 1) / size));
        readPositions[track] = Math.min(sampleIndex * size, length);
    }
}
