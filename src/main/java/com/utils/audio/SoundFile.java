/*
 * Decodes the audio track of a media source into PCM chunks kept in a map ordered by presentation
 * time, then analyses, mixes and re-encodes them. Reading getFormat lazily opens a MediaExtractor
 * for the uri and selects its first audio track. decodeRange then configures a MediaCodec in
 * asynchronous mode: its callbacks pull samples from that extractor and store each output buffer
 * as an AudioChunk, while the caller polls until output ends. The decoded map feeds the
 * level-analysis methods, copyRange, which resamples and mixes another file's frames in, and
 * exportAac, which encodes a range to an MPEG-4 AAC file. A static cache hands out one instance
 * per uri and releases the ones it evicts.
 */
package com.utils.audio;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.AndroidUtils;
import com.utils.ClassUtils;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.FileUtils;
import com.utils.Interpolator2;
import com.utils.Log;
import com.utils.StreamUtils;
import com.utils.ToStringHelper;
import com.utils.UriUtils;
import com.utils.audio.resample.Resampler;
import com.utils.executor.LazyValue;
import com.utils.executor.LruCache2;
import com.utils.executor.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;


/**
 * Audio file decoded into PCM frames.
 */
public class SoundFile {

    private static final String TAG = Log.getClassTag(SoundFile.class);

    /**
     * Decoded chunks keyed by pts. Access to it is synchronized on the map itself in putFrame,
     * getFrames, getFramesInRange and hasFrames, because output buffers are stored from codec
     * callback tasks.
     */
    private final FrameMap frames = new FrameMap();
    /**
     * True between a successful startDecoder and stopDecoder. The object is also the lock that
     * makes starting and stopping atomic with the reset of range and the other flags.
     */
    private final AtomicBoolean isDecoding = new AtomicBoolean(false);
    /**
     * Set by release and by a codec error. The buffer tasks skip all work once it is set, and the
     * wait loop in decodeRange exits on it.
     */
    private final AtomicBoolean isReleased = new AtomicBoolean(false);
    /**
     * Set by the output task when the end-of-stream buffer arrives. This is the normal signal that
     * ends the polling loop in decodeRange.
     */
    private final AtomicBoolean outputDone = new AtomicBoolean(false);
    /**
     * Lazily built resources. The format is produced from the extractor and the codec from the
     * format's mime type, so the first getFormat call opens the extractor as a side effect.
     */
    private final LazyValue<MediaExtractor> extractorPool;
    private final LazyValue<MediaFormat> formatPool;
    private final LazyValue<MediaCodec> codecPool;
    /**
     * @see android.media.MediaExtractor
     */
    private Uri uri;

    @Nullable
    private ProgressListener listener;

    @Nullable
    private TimeRange range;

    /**
     * Created on first use by getResampler and reconfigured only when the requested output rate or
     * channel count changes.
     */
    private Resampler resampler;

    /**
     * Pts of the last progress report, reset to 0 at each decoder start so the next decode reports
     * again from the beginning.
     */
    private long lastProgressUs = 0;


    public SoundFile() {
        super();

        // Leaves uri null; the pools are wired the same way as in the uri constructor.
        this.extractorPool = new LazyValue<>(this::createExtractor);
        this.formatPool = new LazyValue<>(this::getAudioFormat);
        this.codecPool = new LazyValue<>(this::createCodec);
    }

    public SoundFile(@NonNull final Uri uri) {
        this.extractorPool = new LazyValue<>(this::createExtractor);
        this.formatPool = new LazyValue<>(this::getAudioFormat);
        this.codecPool = new LazyValue<>(this::createCodec);
        this.uri = uri;
    }


    private static Integer getChannelCount(final MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    private static Long getDurationUs(final MediaFormat format) {
        return format.getLong(MediaFormat.KEY_DURATION);
    }

    private static String getMime(final MediaFormat audioFormat) {
        return audioFormat.getString(MediaFormat.KEY_MIME);
    }

    private static Integer getSampleRate(final MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    private static MediaCodec createDecoder(final String mime) throws IOException {
        return MediaCodec.createDecoderByType(mime);
    }

    private static MediaCodec createDecoderSafely(final String mime) {
        // Any exception from codec creation is handled by callSafely instead of propagating from
        // the lazy pool factory.
        return TaskExecutor.callSafely(() -> createDecoder(mime));
    }

    private MediaCodec createCodec() {
        // The mime type comes from the selected audio track's format, so this also triggers
        // extractor and format creation on first use.
        return TaskExecutor.mapNullable(getMimeType(), SoundFile::createDecoderSafely);
    }

    private static void validateFile(@NonNull final File file) throws IOException {
        // The extension is checked before existence, so a missing file with an unsupported
        // extension reports the unsupported type.
        if (!isSupportedFile(file)) {
            throw new IOException("Unsupported file type");
        } else if (!FileUtils.fileExists(file)) {
            throw new FileNotFoundException();
        }
    }

    /**
     * @see MediaExtractor#setDataSource(Context, Uri, Map)
     */
    private static MediaExtractor openExtractor(final Uri uri) {
        final MediaExtractor extractor = new MediaExtractor();

        try {
            // File URIs are opened by path; every other scheme goes through the application
            // context and content resolver.
            if (UriUtils.isFileUri(uri)) {
                extractor.setDataSource(uri.getPath());
            } else {
                extractor.setDataSource(AndroidUtils.getContext(), uri, null);
            }

            return extractor;
        } catch (final IOException e) {
            Log.error(TAG, e);
            // On failure the half-initialised extractor is released and null is returned, so the
            // format pool yields no format and checkAudioTrack reports no audio track.
            extractor.release();
        }

        return null;
    }

    /**
     * @throws AudioDecodeException
     */
    private void checkAudioTrack() throws AudioDecodeException {
        // getFormat returns null both when the uri cannot be opened and when no track has an audio
        // mime type.
        if (getFormat() == null) {
            throw new AudioDecodeException("No audio track found in " + getUri());
        }
    }

    /**
     * Creates an extractor for {@code uri}
     */
    private MediaExtractor createExtractor() {
        return TaskExecutor.mapNullable(getUri(), SoundFile::openExtractor);
    }

    private MediaFormat getAudioFormat() {
        // selectAudioTrack also selects the track on the pooled extractor, which the input task
        // later reads from.
        return TaskExecutor.mapNullable(getExtractorFromPool(), SoundFile::selectAudioTrack);
    }

    private static void releaseCodec(final MediaCodec codec) {
        // The codec is stopped before it is released; stopDecoder passes this method to the codec
        // pool.
        codec.stop();
        codec.release();
    }

    public void notifyProgress(final ProgressType type,
                                final long timeUs, final ProgressListener listener) {
        listener.onProgress(this, type, timeUs, getDuration());
    }

    /**
     * Size in bytes of a stretch of PCM at this file's rate and channel count. For a stretch worth
     * 0.5 s at 44100 Hz stereo: 22050 samples × 2 channels × 2 bytes = 88200 bytes. The int cast
     * truncates any fractional sample.
     */
    private int bytesForDuration(final long durationUs) {
        final float seconds = ConvertUtils.millisToSeconds(durationUs);
        final int totalSamplesForDuration = (int) (seconds * getSampleRate());
        // 2 bytes per sample and channel
        return totalSamplesForDuration * getChannelCount() * 2;
    }

    private void onDecodeDone() {}


    /**
     * Selects the first audio track of the media extractor and returns its format
     */
    @Nullable
    private static MediaFormat selectAudioTrack(@NonNull final MediaExtractor extractor) {
        // Tracks are scanned in index order and the first one whose mime starts with "audio/"
        // wins, so a file with several audio tracks always decodes the lowest-numbered one.
        final int totalTracks = extractor.getTrackCount();

        for (int i = 0; i < totalTracks; i++) {
            final MediaFormat format = extractor.getTrackFormat(i);
            final String mime = getMime(format);

            if (mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                return format;
            }
        }

        return null;
    }

    /**
     * A chunk with the same pts as an existing one replaces it in the map.
     */
    private void putFrame(@NonNull final Long pts, @NonNull final byte[] bytes) {
        final AudioChunk frame = new AudioChunk(pts, bytes);
        synchronized(frames) {
            frames.put(pts, frame);
        }
    }

    /**
     * Minimum advance in pts between two progress reports.
     */
    private static final long progressIntervalUs = ConvertUtils.floatToNanos(2);

    private void reportProgress(@NonNull final ProgressType type, final long timeUs) {
        // The difference must be strictly greater than the interval. The final input buffer,
        // queued with pts -1, never triggers a report.
        if (timeUs - lastProgressUs > progressIntervalUs) {
            lastProgressUs = timeUs;

            TaskExecutor.consumeIfNonNull(listener, listener1 -> notifyProgress(type, timeUs,
                    listener1));
        }
    }

    /**
     * @throws AudioDecodeException
     */
    private void startDecoder(@Nullable final TimeRange range)
            throws AudioDecodeException {

        // The codec is fetched, and created on first use, before the decode flag is taken, so a
        // missing decoder throws without changing any state.
        final MediaCodec codec = getCodecFromPool();

        if (codec == null) {
            throw new AudioDecodeException("No audio codec found for " + getUri());
        }

        synchronized(isDecoding) {
            // If a decode is already running nothing is reconfigured; the new range is ignored and
            // the caller ends up waiting on the running decode.
            if (isDecoding.compareAndSet(false, true)) {
                this.range = range;
                this.lastProgressUs = 0;
                outputDone.set(false);
                isReleased.set(false);

                try {
                    // From API 23 the callbacks are delivered on the worker handler; before that,
                    // the codec uses its default callback thread.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The callback must be set before configure so that the codec runs in
                        // asynchronous mode.
                        codec.setCallback(new CodecCallback(), TaskExecutor.getWorkerHandler());
                    } else {
                        codec.setCallback(new CodecCallback());
                    }

                    codec.configure(getFormat(), null, null, 0);
                    codec.start();
                } catch (final Throwable ex) {
                    Log.error(TAG, ex);

                    // Any failure in configure or start clears the decode flag again, so the wait
                    // loop in decodeRange ends at once.
                    stopDecoder();
                }
            }
        }
    }

    /**
     * Replaces zero variance of each frame with its power divided by {@link
     * FrameWindow#getThreshold()}
     */
    private void normalizeFrames() {
        // Window of the five previously seen frames. Each frame is compared against the window
        // before it is pushed, so its own power never influences its threshold. With an empty
        // window the threshold is the initial 0.1, so a first frame of power 2 gets variance 20.
        final FrameWindow window = new FrameWindow(5);

        for (final AudioChunk frame : getFrames()) {
            if (frame.getVariance() == 0) {
                frame.setVariance(frame.getPower() / window.getThreshold());
            }

            window.push(frame);
        }
    }

    @Nullable
    private MediaCodec getCodecFromPool() {
        return codecPool.get();
    }

    /**
     * Same as {@link #normalizeFrames()} for a range, started earlier by the window size
     */
    private void normalizeRange(final long startUs, final long endUs) {
        final FrameWindow window = new FrameWindow(5);
        // The start is moved back by five frames so the window is already filled with real
        // neighbours when the requested range begins. Frames in the padding get their variance
        // filled as well.
        final long startPadded = startUs - ConvertUtils.floatToNanos(
                5f * getSamplesPerFrame() / getSampleRate());
        final List<AudioChunk> frames = getFramesInRange(startPadded, endUs);

        for (final AudioChunk frame : frames) {
            if (frame.getVariance() == 0) {
                frame.setVariance(frame.getPower() / window.getThreshold());
            }

            window.push(frame);
        }
    }

    public static Integer bitrateOf(final MediaFormat audioFormat) {
        return getBitrateFormat(audioFormat);
    }

    @Nullable
    private MediaExtractor getExtractorFromPool() {
        return extractorPool.get();
    }

    private long getFrameSpanUs() {
        // Time covered by one frame of getSamplesPerFrame samples, used as the padding and step in
        // copyRange.
        return ConvertUtils.floatToNanos((float) getSamplesPerFrame() / getSampleRate());
    }

    public static Long durationOf(final MediaFormat audioFormat) {
        return getDurationUs(audioFormat);
    }

    public long getFrameDurationUs() {
        // Time of a single sample at the file's rate.
        return ConvertUtils.floatToNanos(1f / (float) getSampleRate());
    }

    @NonNull
    private static InputStream concatFrameStreams(@NonNull final SortedMap<Long, AudioChunk> frames) {
        final Vector<InputStream> streams = new Vector<>(frames.size());

        // Each chunk contributes its own stream copy, and the streams are read back to back in pts
        // order, giving one continuous PCM stream for the resampler.
        for (final AudioChunk frame : frames.values()) {
            streams.add(frame.copyBuffer());
        }

        return new SequenceInputStream(streams.elements());
    }

    @NonNull
    public static SoundFile getCached(@NonNull final Uri uri) {
        // The cache factory calls the uri constructor on a miss, so a new uri always yields an
        // instance that has not been decoded yet.
        return cache.get(uri);
    }

    private static final LruCache2<Uri, SoundFile> cache = new LruCache2<Uri, SoundFile>(
            4, SoundFile::new)
            .setEvictionListener((uri, file) -> file.release());

    @NonNull
    public static String[] getSupportedExtensions() {
        return new String[]{"mp3", "wav", "3gpp", "3gp", "amr", "aac", "m4a", "ogg"};
    }

    /**
     * Checks whether the file extension is one of {@link #getSupportedExtensions()}.
     */
    public static boolean isSupportedFile(@NonNull final File file) {
        final String extension = FileUtils.getExtension(file);
        // The match is on the extension only; the content of the file is not inspected.
        return CollectionUtils.arrayContains(getSupportedExtensions(), extension);
    }

    private void notifySuccess(final ProgressListener listener) {
        listener.onSuccess(this, ProgressType.DECODE);
    }

    private void notifyFailure(final AudioDecodeException e,
                               final ProgressListener listener) {
        listener.onFail(this, ProgressType.DECODE, e);
    }

    /**
     * Runs on a background thread. Success is reported only if the file was not released, since a
     * codec error sets the released flag after it has already sent onFail. Only
     * AudioDecodeException (no audio track or no codec) leads to onFail from here.
     */
    private void decodeSync(final long startUs, final long endUs,
                            final ProgressListener listener) {
        try {
            decodeRange(startUs, endUs);

            if (!isReleased.get()) {
                TaskExecutor.consumeIfNonNull(listener, this::notifySuccess);
            }
        } catch (final AudioDecodeException ex) {
            Log.error(TAG, ex);
            TaskExecutor.consumeIfNonNull(listener, listener1 -> notifyFailure(ex, listener1));
        }
    }

    private void startDecodeTask(final ProgressListener listener, final long startUs,
                                 final long endUs) {
        // The listener is stored before the decode runs, so progress and codec errors during this
        // decode reach it.
        this.listener = listener;

        // The decode runs in a second background task wrapped in a trace section named decodeFile.
        TaskExecutor.postToBackground(() -> TaskExecutor.traceRun(TAG, "decodeFile", () -> decodeSync(startUs, endUs, listener)));
    }

    public static boolean isAboveThreshold(final float sensitivity, final AudioChunk chunk) {
        // Strictly greater: a chunk whose variance equals the sensitivity is excluded.
        return chunk.getVariance() > sensitivity;
    }

    public static boolean isAboveLevel(final float threshold, final AudioChunk chunk) {
        return chunk.getVariance() > threshold;
    }

    private static Integer computeLevelScore(final AudioChunk chunk) {
        // Level bucket in tenths of variance above 1. A variance of 1.25 gives 2.5, which rounds
        // to 3; a variance of 0.96 gives -0.4, which rounds to 0.
        final float score = (chunk.getVariance() - 1) * 10;
        return Math.round(score);
    }

    private static Integer computeLevelScoreAgain(final AudioChunk chunk) {
        // Same formula as computeLevelScore; used for the ranged grouping.
        final float score = (chunk.getVariance() - 1) * 10;
        return Math.round(score);
    }

    private static Integer getBitrateFormat(final MediaFormat audioFormat) {
        return audioFormat.getInteger(MediaFormat.KEY_BIT_RATE);
    }

    private static class FrameMap extends TreeMap<Long, AudioChunk> {

        FrameMap() {
            // Orders keys by numeric pts, so subMap and floorKey work in time order.
            super(Long::compareTo);
        }
    }

    /**
     * Decodes whole audio file
     */
    public void decode() throws AudioDecodeException {
        // Uses the container duration from the format, which is 0 when no format is available.
        decodeRange(0, getDuration());
    }

    /**
     * Synchronous range decoding
     *
     * @param startPts Start presentation time in microseconds
     * @param endPts Decoding end time (in microseconds)
     */
    public void decodeRange(final long startPts, final long endPts)
            throws AudioDecodeException {

        // Throws before any state changes if the source has no audio track.
        checkAudioTrack();

        Log.info(TAG, "Start decoder: [", startPts, " - ", endPts, "] ", this);

        startDecoder(new TimeRange() {
            @Override
            public long getStartUs() {
                return startPts;
            }

            @Override
            public long getEndUs() {
                return endPts;
            }
        });

        // Polls every 100 ms until output reaches end of stream, the file is released, a codec
        // error occurs or the decoder is stopped. The calling thread is blocked for the whole
        // decode.
        while (isDecoding.get() && !isReleased.get() && !outputDone.get()) {
            SystemClock.sleep(100);
        }

        // Stops and releases the codec even after normal completion, so a later decode creates a
        // fresh codec through the pool.
        stopDecoder();
    }

    public void decodeInBackground(final long startUs, final long endUs,
                                   @Nullable final ProgressListener listener) {

        // Returns immediately; completion is reported only through the listener.
        TaskExecutor.postToBackground(() -> startDecodeTask(listener, startUs, endUs));
    }

    /**
     * Exports decoded sound range to AAC | M4A file
     */
    public boolean exportAac(@NonNull final File outFile, final long startUs,
                             final long endUs) {
        // create MediaMuxer to create exported file
        MediaMuxer muxer = null;
        MediaCodec encoder = null;
        try {
            muxer = new MediaMuxer(outFile.getAbsolutePath(),
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            final int channelMask =
                    getChannelCount() == 1 ? AudioFormat.CHANNEL_IN_MONO :
                            AudioFormat.CHANNEL_IN_STEREO;

            final MediaFormat fmt = MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_AAC, getSampleRate(), channelMask);

            fmt.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);

            fmt.setInteger(MediaFormat.KEY_SAMPLE_RATE, getSampleRate());
            fmt.setInteger(MediaFormat.KEY_CHANNEL_COUNT, getChannelCount());
            fmt.setInteger(MediaFormat.KEY_BIT_RATE, getBitrate());
            // Each input buffer must hold a whole chunk, since every chunk is copied into one
            // encoder input buffer.
            fmt.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);

            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);

            encoder.configure(fmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            // Only chunks with pts in [startUs, endUs) are exported; the map is iterated without
            // the lock used by putFrame.
            final Iterator<AudioChunk> iterator = this.frames.subMap(startUs, endUs)
                    .values()
                    .iterator();

            ByteBuffer[] inputBuffers = encoder.getInputBuffers();
            ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
            final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            boolean sawInputEOS = false;
            boolean sawOutputEOS = false;

            int trackIndex = 0;

            while (!sawOutputEOS) {
                // Fills as many free input buffers as the encoder offers within 100 µs each, then
                // falls through to draining output so that neither side stalls.
                while (!sawInputEOS) {
                    final int inputBufIndex = encoder.dequeueInputBuffer(100L);

                    if (inputBufIndex >= 0) {
                        if (iterator.hasNext()) {
                            final ByteBuffer inputBuffer = inputBuffers[inputBufIndex];

                            inputBuffer.clear();

                            final AudioChunk chunk = iterator.next();
                            final long pctPts = chunk.getPts();
                            // The chunk's gain is applied before its bytes are copied, so fades
                            // set in copyRange are baked into the export.
                            final ByteBuffer source = chunk.applyGain().getBuffer();

                            source.rewind();

                            final byte[] inputBytes = new byte[source.remaining()];

                            source.get(inputBytes, 0, inputBytes.length);
                            inputBuffer.put(inputBytes, 0, inputBytes.length);

                            encoder.queueInputBuffer(inputBufIndex, 0, inputBytes.length, pctPts, 0);
                        } else {
                            // After the last chunk an empty buffer carrying the end-of-stream flag
                            // is queued once; later passes only drain output.
                            encoder.queueInputBuffer(inputBufIndex, 0, 0, -1,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            sawInputEOS = true;
                        }
                    } else {
                        break;
                    }
                }

                while (!sawOutputEOS) {
                    final int status = encoder.dequeueOutputBuffer(bufferInfo, 100L);

                    if (status >= 0) {
                        ByteBuffer encodedData = outputBuffers[status];

                        // Codec-config buffers are not written as samples, because the muxer takes
                        // that data from the track format added on the format-change status.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0
                                && bufferInfo.size > 0) {
                            muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                        }

                        encoder.releaseOutputBuffer(status, false);

                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            sawOutputEOS = true;
                        }

                    } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        final MediaFormat newFormat = encoder.getOutputFormat();

                        Log.verbose(TAG, "Output format changed: ", newFormat);

                        trackIndex = muxer.addTrack(newFormat);
                        muxer.start();
                    } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        outputBuffers = encoder.getOutputBuffers();
                    } else if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // No output is ready yet, so control goes back to feeding input.
                        break;
                    }
                }
            }

            muxer.stop();
        } catch (final IOException ex) {
            Log.error(TAG, ex);
            // Only IOException is caught and turned into false; the finally block still releases
            // the encoder and muxer.
            return false;
        } finally {
            if (encoder != null) {
                encoder.release();
            }
            if (muxer != null) {
                muxer.release();
            }
        }

        return true;
    }

    /**
     * @param sourceStart Start position from which media will be copied
     * @param sourceEnd   Copy will be ended at this time
     * @param targetStart Position in target sound where copy will be started
     * @param targetEnd   Position in target sound where copy will be ended
     */
    public void copyRange(@NonNull final SoundFile source, final long sourceStart,
                          final long sourceEnd, final long targetStart, final long targetEnd,
                          @Nullable final Interpolator2 interpolator) throws IOException {
        // Copies source audio between sourceStart and sourceEnd, converted to this file's sample
        // rate and channel count, and mixes it into this file's frames starting at targetStart,
        // optionally scaling each frame's gain by the interpolator.
        final long duration = sourceEnd - sourceStart;
        final SortedMap<Long, AudioChunk> sourceFrames = source.frames;
        ByteBuffer byteBuffer;

        if (sourceFrames.isEmpty()) {
            Log.warn(TAG, "No decoded frames for: ", source);
            return;
        }

        final long frameSpanUs = source.getFrameSpanUs();
        // The range is widened by one frame on both sides so the frame that contains sourceStart
        // is included even though its pts lies before sourceStart.
        final SortedMap<Long, AudioChunk> srcRange = sourceFrames.subMap(
                sourceStart - frameSpanUs, sourceEnd + frameSpanUs);

        final Long srcFirstPts = srcRange.isEmpty() ? null : srcRange.firstKey();

        if (srcFirstPts == null) {
            Log.error(TAG, "No decoded frames for: ", source, "; [", sourceStart, " - ",
                    sourceEnd, "]");

            if (AndroidUtils.isDebugBuildCached()) {
                throw new IllegalStateException("No decoded frames for range");
            }

            return;
        }

        final InputStream bulkIn = concatFrameStreams(srcRange);

        try {
            // If the first decoded frame starts after sourceStart, copying begins from that frame
            // with no skip; otherwise the bytes between the frame start and sourceStart are
            // skipped. For a frame 0.25 s before sourceStart at 44100 Hz stereo, 44100 bytes are
            // skipped.
            if (srcFirstPts > sourceStart) {
                Log.warn(TAG, "srcFirstPts > srcStartPts: ", srcFirstPts, " > ", sourceStart);
            } else {
                final long bytesToSkip = source.bytesForDuration(sourceStart - srcFirstPts);
                bulkIn.skip(bytesToSkip);
            }

            final long targetDuration = targetEnd - targetStart;
            final int channelCount = getChannelCount();
            // The source's resampler converts from the source format to this file's rate and
            // channel count; it is reused across calls.
            final Resampler resampler = source.getResampler(getSampleRate(), channelCount);
            final ByteArrayOutputStream bulkOut = new ByteArrayOutputStream(
                    bytesForDuration(targetDuration));

            try {
                // The limit is the byte size of the source duration in source format, so only that
                // much input is converted.
                resampler.resample(bulkIn, bulkOut, source.bytesForDuration(
                        duration));
                byteBuffer = ByteBuffer.wrap(bulkOut.toByteArray());
                byteBuffer.rewind();
            } finally {
                StreamUtils.closeQuietly(bulkOut);
            }
        } finally {
            StreamUtils.closeQuietly(bulkIn);
        }

        final SortedMap<Long, AudioChunk> targetFrames = frames;
        final long targetSpanUs = getFrameSpanUs();
        final SortedMap<Long, AudioChunk> targetRange = targetFrames.subMap(
                targetStart - targetSpanUs, targetEnd + targetSpanUs);

        // A TreeMap subMap view is navigable at runtime, so the cast makes floorKey available.
        // Frames put into the full map later in this loop are visible through the view when they
        // fall inside its bounds.
        final NavigableMap<Long, AudioChunk> targetFramesCoerced = ClassUtils.castUnchecked(
                targetRange);
        final int targetSamplesPerFrame = getSamplesPerFrame();
        // One target frame holds samplesPerFrame samples per channel at 2 bytes each, for example
        // 2 × 1024 × 2 = 4096 bytes in stereo. The last piece may be shorter.
        final int targetFrameSize = getChannelCount() * targetSamplesPerFrame * 2;

        for (long pts = targetStart; byteBuffer.hasRemaining(); pts += targetSpanUs) {
            final int sizeInBytes = Math.min(byteBuffer.remaining(), targetFrameSize);

            final byte[] sourceBytes = new byte[sizeInBytes];

            byteBuffer.get(sourceBytes, 0, sourceBytes.length);

            final AudioChunk sourceFrame = new AudioChunk(pts, sourceBytes);

            if (interpolator != null) {
                // Gain for this frame comes from the interpolator at the time elapsed since
                // targetStart, so the first frame uses the interpolation at zero.
                final float durMillis = ConvertUtils.millisToSeconds(pts - targetStart);
                final float interpolation = interpolator.getInterpolation(durMillis);
                sourceFrame.setGain(interpolation);
            }

            boolean add = true;

            // Looks for the nearest existing frame starting no later than half a frame after pts.
            // With span S, an existing frame at pts − S/3 satisfies pts < key + S, so the new
            // audio is mixed into it. If no frame qualifies, a new chunk is inserted at pts.
            final Long targetKey = targetFramesCoerced.floorKey(pts + targetSpanUs / 2);

            if (targetKey != null) {
                final AudioChunk targetFrame = targetFramesCoerced.get(targetKey);

                if (targetFrame != null) {
                    if (pts < targetKey + targetSpanUs) {
                        targetFrame.mixIn(sourceFrame);
                        add = false;
                    }
                }
            }

            if (add) {
                targetFrames.put(pts, sourceFrame);
            }
        }
    }

    /**
     * Replaces the audio format.
     */
    public void setFormat(@NonNull final MediaFormat format) {
        // getFormat returns whatever the format pool holds, so rate, channel count, duration and
        // mime are then read from the given format.
        this.formatPool.setValue(format);
    }

    @Nullable
    public MediaFormat getFormat() {
        return formatPool.get();
    }

    @NonNull
    public List<AudioChunk> getFramesAbove(final float threshold) {
        // Fills the zero variances of all frames in place before filtering, so later calls see the
        // filled values.
        normalizeFrames();
        return CollectionUtils.filter(getFrames(),
                chunk -> isAboveThreshold(threshold, chunk));
    }

    public void release() {
        Log.info(TAG, "Release: ", this);

        // Set first so that pending buffer tasks stop touching the codec and extractor while they
        // are released below.
        isReleased.set(true);

        releaseExtractors();
        stopDecoder();

        frames.clear();

        listener = null;
    }

    /**
     * @param sensitivity See {@link com.utils.audio.AudioChunk#getVariance()}
     */
    @NonNull
    public List<AudioChunk> getFramesAboveInRange(final long startUs, final long endUs, final float sensitivity) {
        // Normalises from five frames before startUs, but the result only contains frames inside
        // [startUs, endUs).
        normalizeRange(startUs, endUs);
        return CollectionUtils.filter(getFramesInRange(startUs, endUs),
                chunk -> isAboveLevel(sensitivity, chunk));
    }

    public void stopDecoder() {
        synchronized(isDecoding) {
            // Only the caller that flips the flag from true to false releases the codec, so
            // repeated or concurrent stops release it once.
            if (isDecoding.compareAndSet(true, false)) {
                codecPool.suspendWith(SoundFile::releaseCodec);
                outputDone.set(false);
                range = null;
            }
        }
    }

    @NonNull
    public Map<Integer, List<AudioChunk>> getFrameGroups() {
        normalizeFrames();
        // Keys are computed by computeLevelScore, so chunks with equal rounded tenths of variance
        // above 1 share a list.
        return CollectionUtils.groupBy(getFrames(), SoundFile::computeLevelScore);
    }

    public void releaseExtractors() {
        // The extractor is released through the pool; the next getExtractorFromPool call goes
        // through the pool's factory again.
        extractorPool.suspendWith(MediaExtractor::release);
    }

    @NonNull
    public Map<Integer, List<AudioChunk>> getFrameGroupsInRange(final long startUs, final long endUs) {
        normalizeRange(startUs, endUs);
        return CollectionUtils.groupBy(getFramesInRange(startUs, endUs),
                SoundFile::computeLevelScoreAgain);
    }

    public int getBitrate() {
        // Each format getter falls back to 0 when there is no format, so callers dividing by the
        // sample rate see a zero denominator in that case.
        return TaskExecutor.mapOrDefault(getFormat(), SoundFile::getBitrateFormat, 0);
    }

    public int getChannelCount() {
        return TaskExecutor.mapOrDefault(getFormat(), SoundFile::getChannelCount, 0);
    }

    public void setListener(@Nullable final ProgressListener listener) {
        this.listener = listener;
    }

    @NonNull
    public List<AudioChunk> getFrames() {
        synchronized (frames) {
            // Returns a snapshot in pts order; the chunks themselves are shared, so changes such
            // as filled variance are visible in the map.
            return new ArrayList<>(frames.values());
        }
    }

    @NonNull
    public List<AudioChunk> getFramesInRange(final long startUs, final long endUs) {
        synchronized (frames) {
            // Start is inclusive and end exclusive, following TreeMap.subMap.
            return new ArrayList<>(
                    frames.subMap(startUs, endUs)
                            .values());
        }
    }

    /**
     * @return Duration in microseconds
     */
    public long getDuration() {
        return TaskExecutor.mapOrDefault(getFormat(), SoundFile::getDurationUs, 0L);
    }

    /**
     * Returns an estimated count of frames.
     * It can be inaccurate depending on physical file properties.
     *
     * @return Frames count
     */
    public int getFrameCount() {
        final float durationMs = ConvertUtils.millisToSeconds(getDuration());
        // Estimate of duration × rate / samplesPerFrame, rounded to the nearest whole number by
        // adding 0.5 before truncation. For 10 s at 44100 Hz: 441000 / 1024 ≈ 430.66, which gives
        // 431.
        return (int) (durationMs * getSampleRate() / getSamplesPerFrame() + 0.5f);
    }

    @Nullable
    public Uri getUri() {
        return uri;
    }

    @NonNull
    public AudioChunk findLocalPeak(@NonNull final AudioChunk target, final long timeRangeUs) {
        final long startPts = target.getPts();
        // The window ends just before the target, because subMap excludes its end key.
        final List<AudioChunk> frames = getFramesInRange(startPts - timeRangeUs, startPts);

        if (CollectionUtils.isNotEmpty(frames)) {
            AudioChunk previous = target;

            // Walks backwards in time from the target and returns the first frame louder than the
            // frame right after it. With variances of 2 at the target, 1.5 one frame earlier and
            // 1.8 two frames earlier, the frame two steps back is returned. If no frame qualifies,
            // the target itself is returned.
            Collections.reverse(frames);

            for (final AudioChunk frame : frames) {
                if (previous.getVariance() < frame.getVariance()) {
                    return frame;
                }

                previous = frame;
            }
        }

        return target;
    }

    @Nullable
    public String getMimeType() {
        return TaskExecutor.mapNullable(getFormat(), SoundFile::getMime);
    }

    @NonNull
    public Resampler getResampler(final int sampleRate,
                                  final int channelCount) {

        boolean dirty = false;

        // The input side is fixed from this file's format when the resampler is first created and
        // is not updated afterwards.
        if (resampler == null) {
            resampler = new Resampler();
            resampler.setEnabled(true);
            resampler.setInputChannelCount(getChannelCount());
            resampler.setInputSampleRate(getSampleRate());

            dirty = true;
        }

        if (resampler.getOutputSampleRate() != sampleRate) {
            resampler.setOutputSampleRate(sampleRate);
            dirty = true;
        }

        if (resampler.getOutputChannelCount() != channelCount) {
            resampler.setOutputChannelCount(channelCount);
            dirty = true;
        }

        // prepare runs only after a creation or a change, so repeated calls with the same output
        // settings reuse the prepared state.
        if (dirty) {
            resampler.prepare();
        }

        return resampler;
    }

    public int getSampleRate() {
        return TaskExecutor.mapOrDefault(getFormat(), SoundFile::getSampleRate, 0);
    }

    /**
     * Returns a number of samples per frame.
     */
    public int getSamplesPerFrame() {
        // Fixed frame size assumed by the frame-span, frame-count and copyRange computations,
        // independent of the codec's actual output buffer sizes.
        return 1024;
    }

    @NonNull
    public float[] getWaveform() {
        final List<AudioChunk> frames = getFrames();
        // The length is the larger of the estimated and the decoded frame count. Slots without a
        // decoded frame keep the 0.1 floor; for an estimate of 431 and 400 decoded frames, the
        // last 31 values stay 0.1.
        final float[] samples = new float[Math.max(getFrameCount(), frames.size())];

        Arrays.fill(samples, 0.1f);

        int i = 0;

        for (final AudioChunk sample : frames) {
            samples[i] = sample.getAverageLevel();
            i++;
        }

        return samples;
    }

    /**
     * @return {@code true} in case {@link SoundFile#frames} available
     */
    public boolean hasFrames() {
        synchronized(frames) {
            return !frames.isEmpty();
        }
    }

    public boolean isDecoding() {
        return isDecoding.get();
    }

    @NonNull
    @Override
    public String toString() {
        return ToStringHelper.ofObject(this)
                .add("uri", uri)
                .toString();
    }


    public static class AudioDecodeException extends Exception {

        AudioDecodeException(final String message) {
            super(message);
        }
    }


    /**
     * In microseconds
     */
    interface TimeRange {

        /**
         * Start of the range; the extractor seeks to the sync point at or before it when the codec
         * reports its output format.
         */
        long getStartUs();

        /**
         * End of the range; input stops once a sample at or after it is read. A value of 0 or less
         * means no end limit.
         */
        long getEndUs();
    }


    /**
     * Fills one codec input buffer from the extractor when the codec offers it.
     */
    class InputBufferTask implements Runnable {

        MediaCodec codec;
        int index;

        InputBufferTask(@NonNull final MediaCodec codec, final int index) {
            this.codec = codec;
            this.index = index;
        }

        public void schedule() {
            TaskExecutor.runSafely(this::run);
        }

        @Override
        public void run() {
            // Nothing is queued once the file is released or decoding has stopped.
            if (!isReleased.get() && isDecoding.get()) {
                final ByteBuffer buf = codec.getInputBuffer(index);
                int size = 0;
                long pts = -1;
                int flags = 0;

                if (buf != null) {
                    final MediaExtractor extractor = getExtractorFromPool();
                    final long endUs = TaskExecutor.mapOrDefault(range, TimeRange::getEndUs, 0L);
                    // A negative size means the extractor has no more samples; an empty
                    // end-of-stream buffer with pts -1 is then queued instead.
                    size = extractor.readSampleData(buf, 0);

                    if (size >= 0) {
                        pts = extractor.getSampleTime();

                        // End of stream is flagged on the last sample the extractor yields or on
                        // the first sample at or past the range end. That sample is still decoded,
                        // so output can run slightly past endUs.
                        if (!extractor.advance() || (endUs > 0 && pts >= endUs)) {
                            flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                        }
                    } else {
                        size = 0;
                        flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    }

                    codec.queueInputBuffer(index, 0, size, pts, flags);
                    reportProgress(ProgressType.DECODE, pts);
                }
            }

            // Drops the codec reference so the finished task does not keep the codec reachable.
            codec = null;
        }
    }


    /**
     * Copies one decoded output buffer into a new chunk.
     */
    class OutputBufferTask implements Runnable {

        MediaCodec codec;
        MediaCodec.BufferInfo info;
        int index;

        OutputBufferTask(@NonNull final MediaCodec codec, final int index,
                         @NonNull final MediaCodec.BufferInfo info) {
            this.codec = codec;
            this.info = info;
            this.index = index;
        }

        long getPts() {
            return info.presentationTimeUs;
        }

        public void schedule() {
            TaskExecutor.runSafely(this::run);
        }

        @Override
        public void run() {
            if (!isReleased.get() && isDecoding.get()) {
                final ByteBuffer data = codec.getOutputBuffer(index);

                if (data != null) {
                    // Copies exactly info.size bytes from the buffer's current position.
                    final byte[] outBuf = new byte[info.size];

                    data.get(outBuf, 0, outBuf.length);
                    // The buffer is returned to the codec before the chunk is stored, so the codec
                    // can reuse it while the map is locked.
                    codec.releaseOutputBuffer(index, false);
                    putFrame(info.presentationTimeUs, outBuf);
                }

                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    onDecodeDone();
                    // Setting this ends the polling loop in decodeRange.
                    outputDone.set(true);
                }
            }

            codec = null;
            info = null;
        }
    }


    class CodecCallback extends MediaCodec.Callback {

        private void notifyFailure(final MediaCodec.CodecException ex,
                                   final ProgressListener listener) {
            listener.onFail(SoundFile.this, ProgressType.DECODE, ex);
        }

        private void seekExtractor(final TimeRange range,
                                   final MediaExtractor extractor) {
            Log.info(TAG, "Seek to: ", range.getStartUs());
            extractor.seekTo(range.getStartUs(), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }

        @Override
        public void onError(@NonNull final MediaCodec codec,
                            @NonNull final MediaCodec.CodecException ex) {
            Log.error(TAG, ex);
            // Marks the file as released so the buffer tasks stop and decodeRange's wait loop
            // exits; decodeSync then skips its success report.
            isReleased.set(true);
            TaskExecutor.consumeIfNonNull(listener, listener1 -> notifyFailure(ex, listener1));
        }

        @Override
        public void onInputBufferAvailable(@NonNull final MediaCodec codec,
                                           final int index) {
            new InputBufferTask(codec, index).schedule();
        }

        @Override
        public void onOutputBufferAvailable(@NonNull final MediaCodec codec, final int index,
                                            @NonNull final MediaCodec.BufferInfo info) {
            new OutputBufferTask(codec, index, info).schedule();
        }

        @Override
        public void onOutputFormatChanged(@NonNull final MediaCodec codec,
                                          @NonNull final MediaFormat format) {
            // The extractor is moved to the range start only when the codec first reports its
            // output format, and only when both a range and an extractor exist.
            TaskExecutor.ifBothPresent(range, getExtractorFromPool(), this::seekExtractor);
        }
    }


    /**
     * Sliding window of frame powers used to derive a threshold of mean plus standard deviation.
     */
    private static class FrameWindow extends ArrayDeque<AudioChunk> {

        /**
         * Running sum of powers in the window. It starts at 0.1 and that offset is never removed
         * on eviction. With powers 2 and 4 the sum is 6.1, the mean 3.05, the variance about
         * 1.0025 and the threshold about 4.05.
         */
        private float sum = 0.1f;
        private final int capacity;

        FrameWindow(final int capacity) {
            super(capacity);
            this.capacity = capacity;
        }

        @Override
        public void addLast(@NonNull final AudioChunk frame) {
            super.addLast(frame);
            sum += frame.getPower();
        }

        float getThreshold() {
            return getMean() + getStdDev();
        }

        float getStdDev() {
            return (float) Math.sqrt(getVariance());
        }

        float getMean() {
            final int size = size();
            // With zero or one frame the whole sum is returned undivided. One frame of power 2
            // gives a mean of 2.1 and a variance of 0, so the threshold is 2.1.
            return size > 1 ? (sum / size) : sum;
        }

        float getVariance() {
            final int size = size();

            if (size > 1) {
                final float mean = getMean();

                float sum = 0;

                for (final AudioChunk frame : this) {
                    final float dev = frame.getPower() - mean;
                    sum += dev * dev;
                }

                return sum / size;
            }

            return 0;
        }

        @Override
        public AudioChunk pollFirst() {
            // The power of the removed head is taken off the running sum so that the sum keeps
            // matching the window.
            final AudioChunk head = super.pollFirst();

            if (head != null) {
                sum -= head.getPower();
            }

            return head;
        }

        public void push(@NonNull final AudioChunk frame) {
            addLast(frame);

            // Keeps at most capacity frames by evicting the oldest one after each push.
            if (size() > capacity) {
                pollFirst();
            }
        }
    }


    public interface ProgressListener {

        /**
         * pts is the sample time just queued and duration the total length from the format.
         */
        void onProgress(@NonNull SoundFile player, @NonNull ProgressType type,
                        long pts, long duration);

        void onSuccess(@NonNull SoundFile player, @NonNull ProgressType type);

        void onFail(@NonNull SoundFile player, @NonNull ProgressType type,
                    @NonNull Throwable ex);
    }


    public enum ProgressType {
        DECODE, ENCODE
    }
}
