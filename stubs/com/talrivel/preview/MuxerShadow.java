// Stand-in (not project code): a Robolectric shadow of MediaMuxer that writes an mp4 of the samples
// and their times, as a device's muxer does, and serves it to the host's extractor.
package com.talrivel.preview;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.MP4TrackType;
import org.jcodec.containers.mp4.boxes.AudioSampleEntry;
import org.jcodec.containers.mp4.boxes.VideoSampleEntry;
import org.jcodec.containers.mp4.muxer.CodecMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device's muxer (tests name it in {@code @Config(shadows = ...)}). Robolectric's
 * ShadowMediaMuxer writes the samples' bytes one after another and drops their times. Here stop()
 * writes an mp4 with jcodec's MP4Muxer: a track per added format (avc1 of its size, or mp4a of its
 * rate and channels), each sample at the presentation time it was written with and lasting until
 * the next one (the last as long as the one before it). The file is then served to the host's
 * extractor as {@link ExtractorShadow} reads it: a track per format, each sample padded to the
 * track's largest, at the frame rate of the track's samples, and ExtractorShadow gives them the
 * times they were written with.
 */
@Implements(MediaMuxer.class)
public class MuxerShadow {

    /** A written sample: its bytes and presentation time. */
    private static final class Sample {
        final byte[] data;
        final long timeUs;

        Sample(byte[] data, long timeUs) {
            this.data = data;
            this.timeUs = timeUs;
        }
    }

    /** The sample times of each track of each file written, by path. */
    private static final Map<String, List<long[]>> SAMPLE_TIMES = new ConcurrentHashMap<>();

    private String path;
    private final List<MediaFormat> formats = new ArrayList<>();
    private final List<List<Sample>> samples = new ArrayList<>();

    @Implementation
    protected void __constructor__(String path, int format) {
        this.path = path;
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        formats.add(format);
        samples.add(new ArrayList<>());
        return formats.size() - 1;
    }

    /** The film is written unrotated. */
    @Implementation
    protected void setOrientationHint(int degrees) {
    }

    @Implementation
    protected void start() {
    }

    @Implementation
    protected void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        byte[] data = new byte[bufferInfo.size];
        ByteBuffer source = byteBuf.duplicate();
        source.position(bufferInfo.offset);
        source.get(data);
        samples.get(trackIndex).add(new Sample(data, bufferInfo.presentationTimeUs));
    }

    @Implementation
    protected void stop() throws IOException, ReflectiveOperationException {
        File file = new File(path);
        try (SeekableByteChannel out = NIOUtils.writableChannel(file)) {
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
            for (int i = 0; i < formats.size(); i++) {
                MediaFormat format = formats.get(i);
                boolean video = format.getString(MediaFormat.KEY_MIME).startsWith("video/");
                CodecMP4MuxerTrack track = muxer.addTrack(new CodecMP4MuxerTrack(muxer.getNextTrackId(), video ? MP4TrackType.VIDEO : MP4TrackType.SOUND, null));
                track.addSampleEntry(video
                        ? VideoSampleEntry.videoSampleEntry("avc1", new Size(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT)), "")
                        : AudioSampleEntry.audioSampleEntry("mp4a", 1, 2, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                                format.getInteger(MediaFormat.KEY_SAMPLE_RATE), ByteOrder.BIG_ENDIAN));
                List<Sample> trackSamples = samples.get(i);
                for (int s = 0; s < trackSamples.size(); s++) {
                    long duration = s + 1 < trackSamples.size() ? trackSamples.get(s + 1).timeUs - trackSamples.get(s).timeUs
                            : s > 0 ? trackSamples.get(s).timeUs - trackSamples.get(s - 1).timeUs : 0;
                    track.addFrame(Packet.createPacket(ByteBuffer.wrap(trackSamples.get(s).data), trackSamples.get(s).timeUs, 1_000_000,
                            duration, s, Packet.FrameType.KEY, null));
                }
            }
            muxer.finish();
        }
        serve();
    }

    /** Hands the tracks to the host's extractor in place of any it served for this path before. */
    private void serve() throws ReflectiveOperationException {
        DataSource source = DataSource.toDataSource(path);
        Field tracks = ShadowMediaExtractor.class.getDeclaredField("tracksMap");
        tracks.setAccessible(true);
        ((Map<?, ?>) tracks.get(null)).remove(source);
        List<long[]> times = new ArrayList<>();
        for (int i = 0; i < formats.size(); i++) {
            List<Sample> trackSamples = samples.get(i);
            int size = 1;
            for (Sample sample : trackSamples) {
                size = Math.max(size, sample.data.length);
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (Sample sample : trackSamples) {
                data.write(sample.data, 0, sample.data.length);
                data.write(new byte[size - sample.data.length], 0, size - sample.data.length);
            }
            long spanUs = trackSamples.size() < 2 ? 1_000_000L
                    : (trackSamples.get(trackSamples.size() - 1).timeUs - trackSamples.get(0).timeUs) / (trackSamples.size() - 1);
            MediaFormat format = new MediaFormat(formats.get(i));
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, size);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) Math.max(1L, Math.round(1_000_000.0 / Math.max(1L, spanUs))));
            format.setLong(MediaFormat.KEY_DURATION, trackSamples.isEmpty() ? 0L : trackSamples.get(trackSamples.size() - 1).timeUs + spanUs);
            ShadowMediaExtractor.addTrack(source, format, data.toByteArray());
            times.add(trackSamples.stream().mapToLong(sample -> sample.timeUs).toArray());
        }
        SAMPLE_TIMES.put(path, times);
    }

    /** The sample times of a track of a file this muxer wrote, or null. */
    static long[] sampleTimes(String path, int track) {
        List<long[]> times = SAMPLE_TIMES.get(path);
        return times == null ? null : times.get(track);
    }

    @Implementation
    protected void release() {
    }
}
