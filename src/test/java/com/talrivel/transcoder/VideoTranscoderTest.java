/*
 * Builds two one-second AVC clips, each holding a single 3000-byte sample filled with 1 or 2. It
 * joins them with VideoTranscoder and compares the output byte for byte with the two samples in
 * order. The shadow codecs copy input straight to output, so the copy path and the decode-encode
 * path must give identical bytes. An encoder that throws must surface through the listener's
 * onError.
 */
package com.talrivel.transcoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.media.MediaFormat;
import android.net.Uri;

import com.talrivel.transcoder.android.TranscoderFactory;
import com.talrivel.transcoder.android.VideoFormatAndroid;
import com.talrivel.transcoder.domain.MediaFormatType;
import com.talrivel.transcoder.domain.MediaSource;
import com.talrivel.transcoder.domain.Segment;
import com.utils.AndroidUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The pipeline moves every sample of the joined clips into the output, whether it copies them or
 * runs them through the decoder and the encoder. The host's codecs pass samples through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoTranscoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        AndroidUtils.setAppContext(RuntimeEnvironment.getApplication());
        // Buffers of 8192 bytes leave room for each 3000-byte sample. The lambda copies every
        // input buffer unchanged into the output buffer.
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
    }

    /**
     * The file on disk stays empty: the shadow extractor serves one track for its path, 320x240
     * and 1,000,000 µs long, with one sample of fill bytes.
     */
    private Uri clip(String name, byte fill) throws Exception {
        File file = folder.newFile(name);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        byte[] sample = new byte[3000];
        java.util.Arrays.fill(sample, fill);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, sample);
        return Uri.fromFile(file);
    }

    /**
     * Recreated by every join call, so a second run never sees a latch already counted down by the
     * first.
     */
    private CountDownLatch finished;
    private final AtomicReference<Exception> failure = new AtomicReference<>();

    /** Joins two clips into a film and returns the film's bytes once the listener is told. */
    private byte[] join(boolean reencode) throws Exception {
        finished = new CountDownLatch(1);
        failure.set(null);
        // Only onStop and onError release the latch, and onError also keeps the exception for the
        // test to inspect.
        TranscodeListener listener = new TranscodeListener() {
            @Override public void onStart() {}
            @Override public void onProgress(float progress) {}
            @Override public void onStop() { finished.countDown(); }
            @Override public void onCancel() {}
            @Override public void onComplete() {}
            @Override public void onError(Exception exception) { failure.set(exception); finished.countDown(); }
        };
        TranscoderFactory factory = new TranscoderFactory(RuntimeEnvironment.getApplication());
        VideoTranscoder transcoder = new VideoTranscoder(factory, listener);
        // Post-increment gives the first clip fill 1 and the second fill 2.
        byte fill = 1;
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            // The prefix keeps the copy and re-encode runs apart in the one temporary folder,
            // because TemporaryFolder.newFile throws when the file already exists.
            MediaSource source = factory.createSource(clip((reencode ? "encoded_" : "copied_") + name, fill++));
            source.selectTrackByType(MediaFormatType.VIDEO);
            // Each clip contributes its whole span, 0 to 1,000,000 µs, in both input and output
            // time.
            source.setInputSegment(new Segment(0L, 1_000_000L));
            source.setOutputSegment(new Segment(0L, 1_000_000L));
            transcoder.addSource(source);
        }
        File output = new File(folder.getRoot(), (reencode ? "encoded_" : "copied_") + "film.mp4");
        transcoder.setOutputFile(output);
        // Only the re-encode run sets an output video format; the copy run leaves it unset.
        if (reencode) {
            transcoder.setVideoFormat(new VideoFormatAndroid(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240));
        }
        transcoder.start();
        long deadline = System.currentTimeMillis() + 20_000;
        // Polls for up to 20 seconds, idling the main looper every 20 ms so that callbacks posted
        // to the main thread are delivered.
        while (finished.getCount() > 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(0, finished.getCount());
        // Two segments of 1,000,000 µs each add up to 2,000,000.
        assertEquals(2_000_000L, transcoder.getDuration());
        return Files.readAllBytes(output.toPath());
    }

    @Test
    public void bothClipsReachTheOutputWhenCopiedAndWhenReEncoded() throws Exception {
        // 6000 bytes: the first clip's 3000 ones, then the second clip's 3000 twos, in the order
        // the sources were added.
        byte[] expected = new byte[6000];
        java.util.Arrays.fill(expected, 0, 3000, (byte) 1);
        java.util.Arrays.fill(expected, 3000, 6000, (byte) 2);

        assertArrayEquals(expected, join(false));
        // Checked after each run, because join clears failure at its start.
        assertNull(failure.get());
        assertArrayEquals(expected, join(true));
        assertNull(failure.get());
    }

    @Test
    public void aFailingEncoderIsReportedToTheListener() throws Exception {
        // Registered for the same MIME type after setUp's pass-through encoder, so the re-encode
        // run meets this codec and fails on its first buffer.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
            throw new IllegalStateException("encoder failed");
        }));

        // Returns because onError counts the latch down just as onStop would.
        join(true);

        // The encoder's own exception, message unchanged, is what the listener receives.
        assertEquals("encoder failed", failure.get().getMessage());
    }
}
