/*
 * Wraps one MediaCodec decoder for a MediaFormat, building the codec on demand from the format's
 * MIME type and driving it through configure, start, stop, reset and release. Two atomic flags
 * gate the lifecycle: configured goes to runAndSetFlag during configuration and to runAndClearFlag
 * on release or reset, while running goes to runAndSetFlag in startDecoderAsync and is cleared by
 * stopDecoder. Input queueing and output release are skipped, and buffer fetches refused, unless
 * running is set. Each step passes through TaskExecutor helpers and kind-keyed task objects that
 * call back into this class. configureCodec registers the PreviewDecoder as the codec callback,
 * and the reset and release paths notify that callback and then drop it.
 */
package com.talrivel.preview;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.Log;
import com.utils.StringUtils;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;
import com.utils.executor.Dispatcher;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaDecoder implements LogSource {
	private final String tag = Log.getClassTag(getClass());
	private final AtomicBoolean configured = new AtomicBoolean(false);
	private final AtomicBoolean running = new AtomicBoolean(false);
	/**
	 * DecoderCallTask kind 0 reads KEY_MIME from format on demand, and kind 1 on the next line
	 * calls createDecoder, so the codec is built from that MIME type.
	 */
	private final LazyValue<String> mimeTypeSource = new LazyValue<>(new DecoderCallTask(this, 0));
	private final LazyValue<MediaCodec> codecHolder = new LazyValue<>(new DecoderCallTask(this, 1));
	private final MediaFormat format;
	private PreviewDecoder callback;
	/**
	 * Stored only by setState and reported by getSourceIndex, and read nowhere else in this class.
	 */
	private int state;

	/**
	 * Returns null when createDecoderByType throws IOException, which is why callers reach the
	 * codec through consumeIfNonNull or mapNullable; other exceptions from that call are not
	 * caught here.
	 */
	MediaCodec createDecoder() {
		try {
			String type = getMimeType();
			logInfo("createDecoder for type: ", type);
			return MediaCodec.createDecoderByType(type);
		} catch (IOException e) {
			Log.error(tag, e);
			return null;
		}
	}

	public MediaDecoder(@NonNull MediaFormat f) {
		format = f;
	}

	public boolean isVideo() {
		// True for MIME types that start with "video", such as "video/avc"; an audio type such as
		// "audio/mp4a-latm" gives false.
		return StringUtils.startsWithNullSafe(getMimeType(), "video");
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isReady() {
		return configured.get() && running.get();
	}

	public boolean isConfigured() {
		return configured.get();
	}

	@NonNull
	public MediaFormat getFormat() {
		return format;
	}

	public String getMimeType() {
		return mimeTypeSource.get();
	}

	@NonNull
	public MediaFormat getInputFormat() {
		return getFormat();
	}

	@Nullable
	public PreviewDecoder getCallback() {
		return callback;
	}

	/**
	 * Locks configured, as releaseAll and resetAll also do, so configuration, release and reset
	 * cannot interleave. runIfUnset runs SurfaceConfigureTask kind 2, which leads through
	 * startConfigure and configureDecoder to configure, and the flag is then read back as the
	 * result.
	 */
	protected boolean tryConfigure(@Nullable Surface surface, @NonNull PreviewDecoder callback) {
		synchronized (configured) {
			TaskExecutor.runIfUnset(configured, new SurfaceConfigureTask(this, surface, callback, 2));
			return isConfigured();
		}
	}

	/**
	 * Stores callback before touching the codec so that resetCodecInternal and
	 * releaseCodecInternal can notify it later; if getCodec returns null, no codec gets
	 * configured.
	 */
	protected void configure(@Nullable Surface surface, @NonNull PreviewDecoder callback) {
		logInfo("Configure");
		this.callback = callback;
		TaskExecutor.consumeIfNonNull(getCodec(), new ArgDispatcher(this, 1, callback, surface));
	}

	/**
	 * Hook for subclasses; returning false makes configureDecoder log a warning and skip
	 * configuration.
	 */
	protected boolean canConfigure() {
		return true;
	}

	void configureDecoder(Surface surface, PreviewDecoder callback) {
		if (canConfigure()) {
			try {
				TaskExecutor.runAndSetFlag(configured, new SurfaceConfigureTask(this, surface, callback, 1));
			} catch (Throwable e) {
				// Any failure while configuring tears the codec down through releaseDecoderAsync
				// and then runs the onDecoderReleased hook.
				logError(e);
				releaseDecoderAsync();
				onDecoderReleased();
			}
		} else logWarning("Fail configure decoder: locked");
	}

	public void startAsync() {
		// Does nothing unless configured is set; otherwise DecoderRunTask kind 7 calls
		// startDecoderAsync.
		TaskExecutor.runIfSet(configured, new DecoderRunTask(this, 7));
	}

	/**
	 * Stops first so that running is cleared before the codec goes away. DecoderRunTask kind 0
	 * (release, then releaseCodecInternal) then runs under runAndClearFlag on configured, and the
	 * hook runs last.
	 */
	public void releaseAll() {
		synchronized (configured) {
			stopDecoder();
			TaskExecutor.runAndClearFlag(configured, new DecoderRunTask(this, 0));
			onDecoderReleased();
		}
	}

	protected void onDecoderReleased() {
		// optional
	}

	/**
	 * Same order as releaseAll, but DecoderRunTask kind 3 resets the codec through
	 * resetCodecInternal instead of releasing it, and the onDecoderReleased hook is not called.
	 */
	public void resetAll() {
		synchronized (configured) {
			stopDecoder();
			TaskExecutor.runAndClearFlag(configured, new DecoderRunTask(this, 3));
		}
	}

	/**
	 * DecoderRunTask kind 2 calls stop, which only flushes the codec; the returned boolean comes
	 * from runAndClearFlag on running.
	 */
	public boolean stopDecoder() {
		return TaskExecutor.runAndClearFlag(running, new DecoderRunTask(this, 2));
	}

	/**
	 * Sleeps the calling thread for (presentationTimeUs - getDuration()) / 1000 ms. It sleeps only
	 * when info and callback are set, the duration is positive and the delay is over 1. For
	 * example, 5,000,000 - 3,000,000 = 2,000,000 gives a 2000 ms sleep, while a timestamp below
	 * the duration gives a negative delay and no sleep.
	 */
	public void waitForPresentation(int text, @Nullable MediaCodec.BufferInfo info) {
		PreviewDecoder lcb = callback;

		if (info != null && lcb != null) {
			long dur = lcb.getDuration();

			if (dur > 0) {
				long d = (info.presentationTimeUs - dur);
				long delay = d / 1000;

				if (delay > 1) {
					SystemClock.sleep(delay);
				}
			}
		}
	}

	/**
	 * Input is dropped with a verbose log while running is clear, and any throwable is logged
	 * instead of thrown. Arguments pass through by position, so MediaCodec.queueInputBuffer gets
	 * this method's index, offset and size in that order, whatever the later parameter names say.
	 */
	void queueInput(int index, int offset, int size, long pts, int flags) {
		try {
			if (!TaskExecutor.runIfSet(running, () -> queueInputBuffer(index, offset, size, pts, flags))) {
				logVerbose("Skip input buffer: ", index);
			}
		} catch (Throwable e) {
			logError(e);
		}
	}

	/**
	 * Whether or not the reset throws, the callback receives an OpcodeDispatcher (7 on success, 8
	 * on failure) and is then dropped, so the next configure must supply a new one; a failure is
	 * rethrown after that.
	 */
	protected void resetCodecInternal() {
		try {
			TaskExecutor.consumeIfNonNull(getCodec(), new CodecConsumer(this, 1));
		} catch (Throwable e) {
			TaskExecutor.consumeIfNonNull(callback, new OpcodeDispatcher(8));
			callback = null;
			throw e;
		}
		TaskExecutor.consumeIfNonNull(callback, new OpcodeDispatcher(7));
		callback = null;
	}

	private Dispatcher startCodec() {
		return TaskExecutor.consumeIfNonNull(getCodec(), new OpcodeDispatcher(3));
	}

	/**
	 * Mirrors resetCodecInternal with opcodes 4 and 5; suspendWith hands the held codec to
	 * CodecConsumer kind 0, which detaches its callback and releases it.
	 */
	protected void releaseCodecInternal() {
		try {
			codecHolder.suspendWith(new CodecConsumer(this, 0));
		} catch (Throwable e) {
			TaskExecutor.consumeIfNonNull(callback, new OpcodeDispatcher(5));
			callback = null;
			throw e;
		}
		TaskExecutor.consumeIfNonNull(callback, new OpcodeDispatcher(4));
		callback = null;
	}

	/**
	 * Back end of BufferCallable; only getOutputBuffer and getInputBuffer gate these reads on
	 * running.
	 */
	protected ByteBuffer fetchOutputBuffer(int outputTextId) {
		return (ByteBuffer) TaskExecutor.mapNullable(getCodec(), new CodecFunction(outputTextId, 0));
	}

	protected ByteBuffer fetchInputBuffer(int inputTextId) {
		return (ByteBuffer) TaskExecutor.mapNullable(getCodec(), new CodecFunction(inputTextId, 1));
	}

	private void releaseOutputAsync(boolean render, int index, long pts) {
		TaskExecutor.consumeIfNonNull(getCodec(), codec -> releaseOutputBuffer(render, index, pts, codec));
	}

	/**
	 * If start throws, releaseAll runs, so a failed start ends in the full stop and release path.
	 */
	protected void startDecoderAsync() {
		try {
			TaskExecutor.runAndSetFlag(running, new DecoderRunTask(this, 1));
		} catch (Throwable e) {
			logError(e);
			releaseAll();
		}
	}

	/**
	 * stop only flushes the codec (DecoderRunTask kind 4) and reset only resets it (kind 6); each
	 * is wrapped in traceRun with a label from Log.lazy.
	 */
	protected void stop() {
		logInfo("Stop");
		TaskExecutor.traceRun(tag, Log.lazy(getLogPrefix(), "Decoder stop"), new DecoderRunTask(this, 4));
	}

	protected void reset() {
		logInfo("Reset");
		TaskExecutor.traceRun(tag, Log.lazy(getLogPrefix(), "Decoder reset"), new DecoderRunTask(this, 6));
	}

	protected void release() {
		logInfo("Release");
		releaseDecoderAsync();
	}

	/**
	 * Reaches MediaCodec through startCodec, which applies OpcodeDispatcher(3) to the codec only
	 * when getCodec is non-null.
	 */
	protected void start() {
		logInfo("Start");
		TaskExecutor.traceCall(tag, Log.lazy(getLogPrefix(), "Decoder start"), this::startCodec);
	}

	@Nullable
	public MediaCodec getCodec() {
		return codecHolder.get();
	}

	/**
	 * The callback is detached first, and an error there is only logged, so release still runs.
	 */
	void releaseCodec(MediaCodec codec) {
		try {
			codec.setCallback(null);
		} catch (Throwable e) {
			logError(e);
		}
		codec.release();
		SystemClock.sleep(10L);
	}

	void resetCodec(MediaCodec codec) {
		try {
			codec.setCallback(null);
		} catch (Throwable e) {
			logError(e);
		}
		codec.reset();
	}

	/**
	 * Flush errors are logged and not rethrown.
	 */
	void flushCodec() {
		try {
			TaskExecutor.consumeIfNonNull(getCodec(), new OpcodeDispatcher(6));
		} catch (Throwable e) {
			logError(e);
		}
	}

	static void configureCodecTask(MediaDecoder decoder, PreviewDecoder callback, Surface surface, MediaCodec codec) {
		decoder.configureCodec(callback, surface, codec);
	}

	/**
	 * On API 23 (M) and later the callback is bound to TaskExecutor's worker handler, so codec
	 * events arrive on that handler's thread; older versions use the one-argument setCallback. A
	 * null surface configures ByteBuffer output, and flags 0 configures a decoder rather than an
	 * encoder. Subclasses can change the format through getInputFormat.
	 */
	protected void configureCodec(PreviewDecoder callback, Surface surface, MediaCodec codec) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			codec.setCallback(callback, TaskExecutor.getWorkerHandler());
		} else codec.setCallback(callback);

		codec.configure(getInputFormat(), surface, null, 0);

		SystemClock.sleep(10L);
	}

	protected String readMimeFromFormat() {
		return getFormat().getString(MediaFormat.KEY_MIME);
	}

	/**
	 * Used both by release and by the configure failure path; DecoderRunTask kind 5 runs
	 * releaseCodecInternal under traceRun.
	 */
	private void releaseDecoderAsync() {
		TaskExecutor.traceRun(tag, Log.lazy(getLogPrefix(), "Decoder release"), new DecoderRunTask(this, 5));
	}

	/**
	 * Logs and returns null when callIfSetOrThrow fails. BufferCallable kind 0 reaches
	 * codec.getOutputBuffer through fetchOutputBuffer and CodecFunction kind 0, and getInputBuffer
	 * follows the same path with kind 1.
	 */
	@Nullable
	ByteBuffer getOutputBuffer(int index) {
		try {
			return (ByteBuffer) TaskExecutor.callIfSetOrThrow(running, new BufferCallable(this, index, 0));
		} catch (Throwable e) {
			logError(e);
			return null;
		}
	}

	@Nullable
	ByteBuffer getInputBuffer(int index) {
		try {
			return (ByteBuffer) TaskExecutor.callIfSetOrThrow(running, new BufferCallable(this, index, 1));
		} catch (Throwable e) {
			logError(e);
			return null;
		}
	}

	static ByteBuffer readInputBuffer(int index, MediaCodec codec) {
		return codec.getInputBuffer(index);
	}

	static ByteBuffer readOutputBuffer(int index, MediaCodec codec) {
		return codec.getOutputBuffer(index);
	}

	void configureFromSurface(Surface surface, PreviewDecoder callback) {
		configure(surface, callback);
	}

	void startConfigure(Surface surface, PreviewDecoder callback) {
		logDebug("Start Configure");
		TaskExecutor.traceRun(tag, Log.lazy(getLogPrefix(), "Decoder configure"), new SurfaceConfigureTask(this, surface, callback, 0));
	}

	/**
	 * Output buffers that arrive while running is clear are neither rendered nor released here;
	 * they are only logged.
	 */
	void releaseOutput(int index, boolean render, long pts) {
		if (!TaskExecutor.runIfSet(running, () -> releaseOutputAsync(render, index, pts))) {
			logVerbose("Skip output buffer: ", index);
		}
	}

	private static void queueInputBufferTask(int offset, int size, int index, long pts, int flags, MediaCodec codec) {
		codec.queueInputBuffer(offset, size, index, pts, flags);
	}

	private void queueInputBuffer(int offset, int size, int index, long pts, int flags) {
		TaskExecutor.consumeIfNonNull(getCodec(), codec -> queueInputBufferTask(offset, size, index, pts, flags, codec));
	}

	/**
	 * A failing release is logged instead of thrown to the caller.
	 */
	private void releaseOutputBuffer(boolean render, int index, long pts, MediaCodec codec) {
		try {
			if (render) {
				// true renders the frame, and false drops it without rendering it.
				codec.releaseOutputBuffer(index, true);
			} else codec.releaseOutputBuffer(index, false);
		} catch (Throwable e) {
			logError(e);
		}
	}

	@NonNull
	@Override
	public String getLogTag() {
		return tag;
	}

	/**
	 * Reports the value last passed to setState, or zero before any call.
	 */
	@Override
	public int getSourceIndex() {
		return state;
	}
}
