// Stand-in (not project code): a Robolectric shadow of MediaExtractor that gives the samples of
// Robolectric's extractor their times, as a device's extractor reads them from the container.
package com.talrivel.preview;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's extractor, for running the preview under Robolectric (tests name it in
 * {@code @Config(shadows = ...)}). Robolectric's ShadowMediaExtractor serves a track's bytes but
 * has no sample times and no seek. Here a track's samples are {@link MediaFormat#KEY_MAX_INPUT_SIZE}
 * bytes each, one every 1/{@link MediaFormat#KEY_FRAME_RATE} s, all of them sync samples, and
 * seekTo moves the read position to the sample of the time asked for. A file that {@link MuxerShadow}
 * wrote has its samples at the times they were written with; an mp4 file no test served has its
 * audio tracks read (see setDataSource).
 */
@Implements(MediaExtractor.class)
public class ExtractorShadow extends ShadowMediaExtractor {

    private int sampleIndex = 0;
    private String path;

    private MediaFormat selectedFormat() {
        int track = getSampleTrackIndex();
        return track < 0 ? null : getTrackFormat(track);
    }

    private long sampleDurationUs(MediaFormat format) {
        return 1_000_000L / format.getInteger(MediaFormat.KEY_FRAME_RATE);
    }

    /**
     * A file no test served is read as a device reads it: each audio track of the mp4 (jcodec's
     * demuxer reads the app's music files), its frames padded to the largest, at the frame rate of
     * its frames over its length.
     */
    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        DataSource source = DataSource.toDataSource(path);
        Map<?, ?> served;
        try {
            Field tracks = ShadowMediaExtractor.class.getDeclaredField("tracksMap");
            tracks.setAccessible(true);
            served = (Map<?, ?>) tracks.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (!served.containsKey(source) && new File(path).isFile()) {
            try (SeekableByteChannel in = NIOUtils.readableChannel(new File(path))) {
                for (DemuxerTrack track : MP4Demuxer.createMP4Demuxer(in).getAudioTracks()) {
                    DemuxerTrackMeta meta = track.getMeta();
                    List<ByteBuffer> frames = new ArrayList<>();
                    int size = 1;
                    for (Packet packet = track.nextFrame(); packet != null; packet = track.nextFrame()) {
                        frames.add(packet.getData());
                        size = Math.max(size, packet.getData().remaining());
                    }
                    ByteBuffer data = ByteBuffer.allocate(frames.size() * size);
                    for (int i = 0; i < frames.size(); i++) {
                        data.position(i * size);
                        data.put(frames.get(i));
                    }
                    MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                            meta.getAudioCodecMeta().getSampleRate(), meta.getAudioCodecMeta().getChannelCount());
                    format.setLong(MediaFormat.KEY_DURATION, (long) (meta.getTotalDuration() * 1_000_000));
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) Math.max(1L, Math.round(frames.size() / meta.getTotalDuration())));
                    format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, size);
                    ShadowMediaExtractor.addTrack(source, format, data.array());
                }
            } catch (IOException | RuntimeException e) {
                // Not an mp4: nothing is served, as a device's extractor finds no track in it.
            }
        }
        super.setDataSource(path);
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
        long[] times = format == null || path == null ? null : MuxerShadow.sampleTimes(path, getSampleTrackIndex());
        if (times != null) {
            return times[sampleIndex];
        }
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
