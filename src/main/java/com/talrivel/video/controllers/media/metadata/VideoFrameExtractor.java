/*
 * A request goes from requestFrame into the pending slot, then to startDecoder on the worker
 * handler, which seeks the extractor, starts or flushes the codec and records the request as the
 * one being decoded. DecoderCallback, also on the worker handler, copies extractor samples into
 * input buffers and passes each output buffer to onFrameDecoded, which draws a matching frame into
 * the OffscreenSurface and answers the request. The extractor, format, output, decoder and
 * duration are lazy values built on first get, and the release helpers suspend them. The pending
 * slot and the running flag are atomics shared across threads; decoding is read and written only
 * by startDecoder and onFrameDecoded on the worker handler.
 */
package com.talrivel.video.controllers.media.metadata;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.core.MediaInfo;
import com.utils.AndroidUtils;
import com.utils.FilePickerUtils;
import com.utils.Log;
import com.utils.StringUtils;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Grabs single frames of one video with a MediaCodec decoder in asynchronous mode. A request seeks
 * to the sync frame before its time and decodes forward to it; the frame is converted to a bitmap
 * of the video size times the scale. A newer request replaces a pending one, which then fails.
 */
public class VideoFrameExtractor {

    private static final String TAG = Log.getClassTag(VideoFrameExtractor.class);
    /**
     * Delay in milliseconds, here 3 s, before the kind 1 dispatcher is posted after each delivered
     * frame.
     */
    private static final long IDLE_RELEASE_MS = 3000L;

    private final MediaInfo source;
    /**
     * Each lazy value is built on its first get by an ExtractorCallable of the given kind;
     * requestFrame and createExtractor check isComputed so that they do not build one just to look
     * at it.
     */
    private final LazyValue<MediaExtractor> extractor = LazyValue.of(new ExtractorCallable(this, 0));
    private final LazyValue<MediaFormat> format = LazyValue.of(new ExtractorCallable(this, 1));
    private final LazyValue<OffscreenSurface> output = LazyValue.of(new ExtractorCallable(this, 2));
    private final LazyValue<MediaCodec> decoder = LazyValue.of(new ExtractorCallable(this, 3));
    private final LazyValue<Long> durationUs = LazyValue.of(new ExtractorCallable(this, 4));
    /**
     * Holds the latest request not yet answered. Whichever path takes a request out of this slot
     * answers it: requestFrame fails a replaced request, onFrameDecoded delivers one, and
     * failPending fails one. No two of these can take the same request.
     */
    private final AtomicReference<Request> pending = new AtomicReference<>(null);
    /**
     * Set by startDecoder when the codec starts and cleared by releaseCodecOf; decoder callbacks
     * do nothing while it is false, and startDecoder uses it to choose between start and flush.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Read when the output surface is built; it is volatile because setScale can be called from a
     * thread other than the worker.
     */
    private volatile float scale = 1f;
    /**
     * The request the codec was last started for. onFrameDecoded delivers a frame only while
     * pending still holds this same object.
     */
    private Request decoding;

    public VideoFrameExtractor(@NonNull MediaInfo source) {
        this.source = source;
    }

    /**
     * onFail reports the requested time when no frame is delivered; deliverFrame passes onFrame a
     * copy of the surface bitmap.
     */
    public interface FrameCallback {

        void onFail(long timestampUs);

        void onFrame(long timestampUs, @NonNull Bitmap result);
    }

    public void setScale(float scale) {
        // An unchanged scale is ignored, so setting the same value again posts no work.
        if (this.scale != scale) {
            this.scale = scale;
            // The output size depends on the scale, so the next frame gets a new target.
            TaskExecutor.getWorkerHandler().post(new DispatchRunnable(this, 6));
        }
    }

    /**
     * The callback runs on the worker handler's thread, or at once when the last decoded frame
     * already has the requested time.
     */
    public void requestFrame(long timeMs, @NonNull FrameCallback callback) {
        // Milliseconds become microseconds, clamped at zero: a timeMs of 1500 gives 1500000, and
        // -5 gives 0.
        final long timeUs = Math.max(0L, timeMs * 1000L);
        // The output is checked with isComputed first, so this cache lookup never creates it.
        final OffscreenSurface surface = output.isComputed() ? output.get() : null;
        if (surface != null) {
            // onFrameDecoded draws under the same lock, so the time and the bitmap read here
            // belong to one frame.
            synchronized (surface) {
                if (surface.timeUs == timeUs && surface.bitmap != null) {
                    // On a cache hit the callback is answered on this thread, with no pending
                    // request and no decoder work.
                    TaskExecutor.consumeIfNonNull(callback, new ResultConsumer(surface, 1));
                    return;
                }
            }
        }
        // getAndSet installs the new request and removes the old one in one step, so of two
        // concurrent calls only one request stays pending; the displaced request is failed.
        final Request previous = pending.getAndSet(new Request(timeUs, callback));
        if (previous != null) {
            TaskExecutor.consumeIfNonNull(previous.callback, new TimedConsumer(previous.timeUs, 1));
        }
        // Decoding runs on the worker handler, the same handler the codec callback is registered
        // on, so startDecoder and the callbacks run one at a time.
        TaskExecutor.getWorkerHandler().post(new DispatchRunnable(this, 3));
    }

    // Static accessors for the dispatchers of this package.
    static MediaExtractor createExtractorOf(VideoFrameExtractor owner) {
        return owner.createExtractor();
    }

    static MediaFormat getFormatOf(VideoFrameExtractor owner) {
        return (MediaFormat) TaskExecutor.mapNullable(owner.extractor.get(), new ExtractorMapper(4));
    }

    static OffscreenSurface createOutputOf(VideoFrameExtractor owner) {
        MediaFormat format = owner.format.get();
        // Each side is the video size times the scale, rounded and never below 2: 1920x1080 at
        // scale 0.25 gives 480x270, and scale 0 gives 2x2.
        int width = Math.max(2, Math.round(format.getInteger(MediaFormat.KEY_WIDTH) * owner.scale));
        int height = Math.max(2, Math.round(format.getInteger(MediaFormat.KEY_HEIGHT) * owner.scale));
        return new OffscreenSurface(width, height);
    }

    static MediaCodec getDecoderOf(VideoFrameExtractor owner) {
        return owner.createDecoder();
    }

    static Long getDurationOf(VideoFrameExtractor owner) {
        return (Long) TaskExecutor.mapNullable(owner.format.get(), new ExtractorMapper(3));
    }

    /**
     * The waiting request is failed before codec, extractor and output are torn down, so its
     * caller still hears back.
     */
    static void onStartFailed(VideoFrameExtractor owner) {
        owner.failPending();
        releaseAllOf(owner);
    }

    /**
     * Releases the decoder when no request came in since it was scheduled.
     */
    static void resetIfIdleOf(VideoFrameExtractor owner) {
        if (owner.pending.get() == null) {
            releaseCodecOf(owner);
        }
    }

    static void releaseAllOf(VideoFrameExtractor owner) {
        // releaseCodecOf clears running first, so input callbacks stop reading from the extractor
        // before the extractor is released.
        releaseCodecOf(owner);
        owner.extractor.suspendWith(new ReleaseConsumer(1));
        releaseOutput(owner);
    }

    static void startDecoderOf(VideoFrameExtractor owner) {
        owner.startDecoder();
    }

    static void releaseCodecOf(VideoFrameExtractor owner) {
        // running is cleared before the codec is suspended, so callbacks still queued on the
        // worker handler return early.
        owner.running.set(false);
        owner.decoder.suspendWith(new ExtractorConsumer(owner, 1));
    }

    static void resumeDecodingOf(VideoFrameExtractor owner) {
        // In asynchronous mode a flushed codec hands out no input buffers until start is called
        // again.
        TaskExecutor.consumeIfNonNull(owner.decoder.get(), MediaCodec::start);
    }

    static void releaseOutput(VideoFrameExtractor owner) {
        owner.output.suspendWith(new ReleaseConsumer(0));
    }

    static Long getDurationUs(MediaFormat format) {
        // A missing duration gives 0, and startDecoder then caps every request time at 0.
        return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0L;
    }

    /**
     * Selects the first video track of the extractor and returns its format, or null when there is
     * none.
     */
    @Nullable
    static MediaFormat getTrackFormatOf(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (StringUtils.startsWithNullSafe(format.getString(MediaFormat.KEY_MIME), "video/")) {
                // After this, the extractor returns only this track's samples to feedInput.
                extractor.selectTrack(i);
                return format;
            }
        }
        return null;
    }

    @Nullable
    static MediaCodec createDecoderOf(MediaFormat format) {
        try {
            // Only IOException is turned into a logged null; other exceptions from
            // createDecoderByType propagate.
            return MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            Log.error(TAG, e);
            return null;
        }
    }

    /**
     * Seeks to the sync frame at or before the time; decoded frames before the time are dropped.
     */
    static void seekDecoder(VideoFrameExtractor owner, Long timeUs) {
        MediaExtractor extractor = owner.extractor.get();
        // A sync frame decodes without earlier reference frames; the frames between it and the
        // requested time are the ones onFrameDecoded releases unused.
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    static void releaseDecoderOf(VideoFrameExtractor owner, MediaCodec codec) {
        try {
            // stop can throw in an error state; the exception is logged so that release still
            // runs.
            codec.stop();
        } catch (Throwable e) {
            Log.warn(TAG, e);
        }
        codec.release();
    }

    static void seekCallbackOf(long timeUs, DecoderCallback callback) {
        callback.seekToFrame(timeUs);
    }

    @NonNull
    private MediaExtractor createExtractor() {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(AndroidUtils.getContext(), FilePickerUtils.grantAccess(source.getUri()), null);
        } catch (IOException e) {
            // On failure the extractor is released and the error is rethrown unchecked, so it
            // leaves createExtractor.
            extractor.release();
            throw new IllegalStateException(e);
        }
        // A new extractor has no selected track, so when the format is already cached the video
        // track is selected here.
        if (format.isComputed()) {
            getTrackFormatOf(extractor);
        }
        return extractor;
    }

    @Nullable
    private MediaCodec createDecoder() {
        MediaFormat format = this.format.get();
        MediaCodec codec = (MediaCodec) TaskExecutor.mapNullable(format, new ExtractorMapper(5));
        if (codec != null) {
            // This asks for flexible YUV 4:2:0, which draw reads either as a YUV_420_888 Image or
            // as a buffer. It changes the cached format object, which draw later reads for width
            // and height.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // Callbacks run on the worker handler, the thread startDecoder runs on.
            codec.setCallback(new DecoderCallback(this), TaskExecutor.getWorkerHandler());
            // No output surface is given, so frames stay in buffers that draw reads on the CPU.
            codec.configure(format, null, null, 0);
        }
        return codec;
    }

    /**
     * Runs on the worker handler. A running decoder is flushed and restarted at the new time.
     */
    private void startDecoder() {
        final Request request = pending.get();
        if (request == null) {
            return;
        }
        try {
            // A time past the end is capped at the duration, so the seek stays inside the file.
            // For example, 12 s on a 10 s video seeks to 10 s. onFrameDecoded still compares with
            // the uncapped 12 s, so that request is answered by the end-of-stream frame.
            final long timeUs = Math.min(request.timeUs, durationUs.get());
            final MediaCodec codec = decoder.get();
            if (codec == null) {
                throw new IllegalStateException("No decoder for " + source);
            }
            TaskExecutor.consumeIfNonNull(timeUs, new ExtractorConsumer(this, 0));
            // On the first run the codec is started; a codec that is already running is flushed to
            // drop buffers for the previous time, then started again.
            if (running.compareAndSet(false, true)) {
                codec.start();
            } else {
                codec.flush();
                resumeDecodingOf(this);
            }
            // Recorded only after the codec is set up, so output that arrives before this point is
            // not matched to the new request.
            decoding = request;
        } catch (Throwable e) {
            Log.error(TAG, e);
            // Any failure, including a missing decoder, runs the kind 0 dispatcher at once on this
            // thread.
            new DispatchRunnable(this, 0).run();
        }
    }

    private void failPending() {
        // Pending is cleared before the callback runs, so a frame decoded later cannot deliver to
        // the same request.
        final Request request = pending.getAndSet(null);
        if (request != null) {
            TaskExecutor.consumeIfNonNull(request.callback, new TimedConsumer(request.timeUs, 1));
        }
    }

    private void onFrameDecoded(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
        final Request current = pending.get();
        // Output counts only while pending is the request decoding was started for. Once
        // requestFrame replaces it, frames are dropped until startDecoder runs for the new
        // request.
        final Request request = current == decoding ? current : null;
        final boolean endOfStream = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        // A frame is taken when it reaches the requested time, or at end of stream; empty buffers
        // are skipped. Example: for 2.0 s with a sync frame at 1.5 s, the frames at 1.5 s and
        // 1.533 s are released unused, and the first frame at or after 2.0 s is drawn.
        if (request != null && (info.presentationTimeUs >= request.timeUs || endOfStream) && info.size > 0) {
            final OffscreenSurface surface = output.get();
            synchronized (surface) {
                // The frame is drawn and its time set under the surface lock, so requestFrame's
                // cache check never sees a new bitmap with an old time.
                surface.draw(codec, index, format.get());
                surface.timeUs = request.timeUs;
            }
            // compareAndSet fails when requestFrame or failPending took the request during
            // drawing; that path has already answered it, and the frame stays only in the cache.
            if (pending.compareAndSet(request, null)) {
                TaskExecutor.consumeIfNonNull(request.callback, new ResultConsumer(surface, 1));
            }
            // Each delivery posts its own delayed runnable; earlier posts are not removed, so
            // several can be queued.
            TaskExecutor.getWorkerHandler().postDelayed(new DispatchRunnable(this, 1), IDLE_RELEASE_MS);
        } else if (request != null && endOfStream) {
            // End of stream with no drawable frame fails the request.
            failPending();
        }
        // Every output buffer goes back to the codec, drawn or not, with render false because no
        // surface is attached.
        codec.releaseOutputBuffer(index, false);
    }

    private static final class Request {
        final long timeUs;
        final FrameCallback callback;

        Request(long timeUs, FrameCallback callback) {
            this.timeUs = timeUs;
            this.callback = callback;
        }
    }

    /**
     * Feeds the extractor's samples into the decoder and hands decoded frames back.
     */
    static final class DecoderCallback extends MediaCodec.Callback {

        private final VideoFrameExtractor owner;
        /**
         * Index handed over by onInputBufferAvailable, or -1 when there is none; feedInput takes
         * it and resets it.
         */
        private int inputIndex = -1;

        DecoderCallback(@NonNull VideoFrameExtractor owner) {
            this.owner = owner;
        }

        static void feedInputOf(DecoderCallback callback) {
            callback.feedInput();
        }

        /**
         * Moves the input to the sync sample at or before the time.
         */
        void seekToFrame(Long timeUs) {
            seekDecoder(owner, timeUs);
        }

        private void feedInput() {
            final MediaCodec codec = owner.decoder.get();
            final MediaExtractor extractor = owner.extractor.get();
            final int index = inputIndex;
            inputIndex = -1;
            final ByteBuffer buffer = codec.getInputBuffer(index);
            // A null buffer is treated as end of input, as is readSampleData returning -1 when no
            // samples remain.
            final int size = buffer != null ? extractor.readSampleData(buffer, 0) : -1;
            if (size < 0) {
                // An empty buffer flagged end of stream lets the decoder drain its last frames;
                // the last of them carries the flag that onFrameDecoded checks.
                codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                // The sample time is the presentation time that comes back as
                // info.presentationTimeUs on output.
                codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                extractor.advance();
            }
        }

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            // Callbacks that arrive after releaseCodecOf has cleared running are ignored, here and
            // for output.
            if (!owner.running.get()) return;
            inputIndex = index;
            TaskExecutor.runSafely(new BoundRunnable(this, 0));
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
            if (!owner.running.get()) return;
            owner.onFrameDecoded(codec, index, info);
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            Log.error(TAG, e);
            // The request is failed first, then the kind 4 dispatcher is posted rather than run
            // inside the codec's callback.
            owner.failPending();
            TaskExecutor.getWorkerHandler().post(new DispatchRunnable(owner, 4));
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            Log.debug(TAG, "onOutputFormatChanged: ", format);
        }
    }

    /**
     * Passes a failure on to a frame callback.
     */
    static final class ListenerAdapter {

        static void notifyFailOf(long timeUs, FrameCallback callback) {
            callback.onFail(timeUs);
        }
    }

    /**
     * The bitmap a decoded frame is drawn into, at the output size. It keeps the last frame and its
     * time, so a repeated request is answered without decoding.
     */
    static final class OffscreenSurface {

        private final int width;
        private final int height;
        @Nullable
        private Bitmap bitmap;
        /**
         * -1 means no cached frame; requestFrame times are never negative, so it never matches a
         * request.
         */
        private long timeUs = -1L;

        OffscreenSurface(int width, int height) {
            this.width = width;
            this.height = height;
        }

        static void deliverFrame(OffscreenSurface surface, FrameCallback callback) {
            final Bitmap bitmap = surface.bitmap;
            if (bitmap != null) {
                // A copy is handed out, so the receiver keeps valid pixels after release recycles
                // the surface's own bitmap.
                callback.onFrame(surface.timeUs, bitmap.copy(Bitmap.Config.ARGB_8888, false));
            } else {
                // No bitmap yet is reported as a failure for the surface's time.
                notifyFrame(surface.timeUs, callback);
            }
        }

        /**
         * Reports that no frame could be drawn for the time.
         */
        static void notifyFrame(long timeUs, FrameCallback callback) {
            ListenerAdapter.notifyFailOf(timeUs, callback);
        }

        /**
         * Converts the decoder's YUV 4:2:0 output (an Image, or else a semi-planar buffer) to ARGB
         * and scales it to the output size.
         */
        void draw(@NonNull MediaCodec codec, int index, @NonNull MediaFormat format) {
            final int frameWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            final int frameHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            // One int per pixel of the full frame: 1920x1080 needs 2073600 ints, about 8 MB,
            // allocated for each decoded frame.
            final int[] argb = new int[frameWidth * frameHeight];
            final Image image = codec.getOutputImage(index);
            if (image != null && image.getFormat() == ImageFormat.YUV_420_888) {
                final Image.Plane[] planes = image.getPlanes();
                for (int y = 0; y < frameHeight; y++) {
                    for (int x = 0; x < frameWidth; x++) {
                        int luma = planes[0].getBuffer().get(y * planes[0].getRowStride() + x * planes[0].getPixelStride()) & 0xFF;
                        // Chroma is read at half resolution in both directions, so pixel (5, 3)
                        // reads chroma column 2, row 1. Each plane's own row and pixel strides are
                        // used, which covers padded and interleaved layouts.
                        int uvOffset = (y / 2) * planes[1].getRowStride() + (x / 2) * planes[1].getPixelStride();
                        int u = planes[1].getBuffer().get(uvOffset) & 0xFF;
                        int v = planes[2].getBuffer().get((y / 2) * planes[2].getRowStride() + (x / 2) * planes[2].getPixelStride()) & 0xFF;
                        argb[y * frameWidth + x] = toArgb(luma, u, v);
                    }
                }
                // Closing the Image frees it so the codec can reuse its buffer.
                image.close();
            } else {
                final ByteBuffer buffer = codec.getOutputBuffer(index);
                if (buffer == null) return;
                // Semi-planar layout: a full Y plane, then interleaved U and V pairs. For a 4x2
                // frame, Y fills bytes 0 to 7, and pixel (3, 1) reads U at 8 + 0*4 + 1*2 = 10 and
                // V at 11.
                final int chroma = frameWidth * frameHeight;
                for (int y = 0; y < frameHeight; y++) {
                    for (int x = 0; x < frameWidth; x++) {
                        int luma = get(buffer, y * frameWidth + x);
                        int uv = chroma + (y / 2) * frameWidth + (x / 2) * 2;
                        argb[y * frameWidth + x] = toArgb(luma, get(buffer, uv), get(buffer, uv + 1));
                    }
                }
            }
            final Bitmap frame = Bitmap.createBitmap(argb, frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            // The previous bitmap is recycled only after the new frame is built. release also
            // resets timeUs, which onFrameDecoded sets again after draw.
            release();
            // The frame is scaled only when its size differs from the output size; filtering is
            // on.
            bitmap = frame.getWidth() == width && frame.getHeight() == height
                    ? frame : Bitmap.createScaledBitmap(frame, width, height, true);
        }

        /**
         * Locks the same monitor that requestFrame and onFrameDecoded hold.
         */
        synchronized void release() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            timeUs = -1L;
        }

        private static int get(ByteBuffer buffer, int position) {
            // A position past the limit reads 128, neutral chroma, instead of throwing.
            return position < buffer.limit() ? buffer.get(position) & 0xFF : 128;
        }

        /**
         * BT.601 limited range: Y 16, U and V 128 give black; Y 235 with neutral chroma gives white.
         */
        private static int toArgb(int luma, int u, int v) {
            // Example: Y 128, U 128, V 200 gives y = 130.4, r = 130.4 + 114.9 = 245, g = 130.4 -
            // 58.5 = 72 and b = 130, a reddish pixel.
            float y = 1.164f * (luma - 16);
            int r = clamp(Math.round(y + 1.596f * (v - 128)));
            int g = clamp(Math.round(y - 0.813f * (v - 128) - 0.391f * (u - 128)));
            int b = clamp(Math.round(y + 2.018f * (u - 128)));
            // Alpha is fully opaque, and clamp keeps each channel within 0 to 255, so the shifted
            // values do not overlap.
            return 0xFF000000 | (r << 16) | (g << 8) | b;
        }

        private static int clamp(int value) {
            return Math.max(0, Math.min(255, value));
        }
    }
}
