/*
 * Receives MediaCodec callbacks for one track of one preview segment. While active, it turns each
 * available buffer index into an InputTask or OutputTask and runs it on a single-thread pool. The
 * video pools are static and shared by all decoders; the audio pools belong to each instance.
 * Output queues are ordered by presentation time, and input queues are first-in first-out. The
 * tasks read and update the shared state here: the active and started flags, start time, last
 * input and frame PTS, and the input-ended flag. Progress is reported to the PreviewController
 * listener.
 */
package com.talrivel.preview;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.utils.Log;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class PreviewDecoder extends MediaCodec.Callback implements LogSource {
	private static final String LOG_TAG = Log.getClassTag(PreviewDecoder.class);
	private static final LazyValue<ExecutorService> videoOutputPool = LazyValue.of(PreviewDecoder::newVideoOutputPool);
	private final LazyValue<ExecutorService> audioOutputPool = LazyValue.of(PreviewDecoder::newAudioOutputPool);
	private static final LazyValue<ExecutorService> videoInputPool = LazyValue.of(PreviewDecoder::newVideoInputPool);
	private final LazyValue<ExecutorService> audioInputPool = LazyValue.of(PreviewDecoder::newAudioInputPool);
	/**
	 * Casts both arguments to OutputTask, so only output tasks may enter the priority queues built
	 * with this comparator.
	 */
	private static final Comparator<Runnable> timestampComparator = (runnable, runnable1) -> comparePresentationTime(runnable, runnable1);
	private final AtomicBoolean started = new AtomicBoolean(false);
	private final AtomicLong lastFramePts = new AtomicLong(0);
	private final AtomicLong lastInputPts = new AtomicLong(0);
	private final AtomicBoolean inputEnded = new AtomicBoolean(false);
	/**
	 * Starts as true. reset() clears it once, and no code sets it back.
	 */
	private final AtomicBoolean active = new AtomicBoolean(true);
	private final PreviewController listener;
	private final PreviewSource segment;
	private final MediaTrackInfo trackInfo;
	private final MediaDecoder codec;
	/**
	 * A value of -1 means no sample has been read yet. InputTask seeks while it is -1, then stores
	 * the first sample time here.
	 */
	private long startTime = -1;

	PreviewDecoder(@NonNull PreviewController listener, @NonNull PreviewSource segment, @NonNull MediaTrackInfo trackInfo, @NonNull MediaDecoder codec) {
		this.listener = listener;
		this.segment = segment;
		this.trackInfo = trackInfo;
		this.codec = codec;
		logDebug("Add segment: ", segment);
	}


	private static Thread newAudioOutputThread(Runnable runnable) {
		return new Thread(runnable, "AudioOutputThread");
	}

	private static ExecutorService newAudioOutputPool() {
		// A 1 s keep-alive with core-thread timeout lets the idle audio output thread exit.
		// PriorityBlockingQueue is unbounded; 32 is only its initial capacity.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<>(32, timestampComparator),
		                                                     new SelectingThreadFactory(3));
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}

	private static Thread newAudioInputThread(Runnable runnable) {
		return new Thread(runnable, "AudioInputThread");
	}

	private static ExecutorService newAudioInputPool() {
		ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
		                                                     new SelectingThreadFactory(0));
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}

	private static int comparePresentationTime(Runnable runnable, Runnable runnable1) {
		return Long.compare(((OutputTask)runnable).getPresentationTimeUs(), ((OutputTask)runnable1).getPresentationTimeUs());
	}

	private static void postWaitForStart(PreviewDecoder videoDecoder) {
		if (!videoDecoder.isStarted()) {
			TaskExecutor.traceRun(LOG_TAG, "waitForStart video", new SelectingRunnable(videoDecoder, 1));
		}
	}

	private static Thread newVideoOutputThread(Runnable runnable) {
		return new Thread(runnable, "VideoOutputThread");
	}

	private static void releaseDecoder(VideoDecoder videoDecoder) {
		TaskExecutor.consumeIfNonNull(videoDecoder.getCallback(), new OpcodeDispatcher(10));
	}

	/**
	 * Core-thread timeout is not enabled here, unlike in the audio pools, so the shared video
	 * thread stays alive once started.
	 */
	private static ExecutorService newVideoOutputPool() {
		return new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new PriorityBlockingQueue<>(32, timestampComparator),
		                              new SelectingThreadFactory(2));
	}

	private static Thread newVideoInputThread(Runnable runnable) {
		return new Thread(runnable, "VideoInputThread");
	}

	/**
	 * Polls every 10 ms and returns only after start() has run; if the decoder never starts, this
	 * blocks indefinitely.
	 */
	private static void waitUntilStarted(PreviewDecoder decoder) {
		while (!decoder.isStarted()) {
			SystemClock.sleep(10);
		}
	}

	private static ExecutorService newVideoInputPool() {
		return new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new SelectingThreadFactory(1));
	}

	/**
	 * Public wrappers around the private thread factories, pool factories and wait helpers.
	 */
	public static Thread createVideoInputThread(Runnable runnable) {
		return newVideoInputThread(runnable);
	}

	public static Thread createAudioInputThread(Runnable runnable) {
		return newAudioInputThread(runnable);
	}

	public static ExecutorService createVideoOutputPool() {
		return newVideoOutputPool();
	}

	public static Thread createAudioOutputThread(Runnable runnable) {
		return newAudioOutputThread(runnable);
	}

	public static void awaitStarted(PreviewDecoder decoder) {
		waitUntilStarted(decoder);
	}

	public static ExecutorService createAudioInputPool() {
		return newAudioInputPool();
	}

	public static void releaseCodec(VideoDecoder videoDecoder) {
		releaseDecoder(videoDecoder);
	}

	public static Thread createVideoOutputThread(Runnable runnable) {
		return newVideoOutputThread(runnable);
	}

	public static ExecutorService createVideoInputPool() {
		return newVideoInputPool();
	}

	public static ExecutorService createAudioOutputPool() {
		return newAudioOutputPool();
	}

	public static void scheduleWaitForStart(PreviewDecoder audioDecoder) {
		postWaitForStart(audioDecoder);
	}

	/**
	 * Tracks that are not video use this instance's audio pools.
	 */
	@NonNull
	private ExecutorService inputExecutor() {
		return (getTrackInfo().isVideo() ? videoInputPool : audioInputPool).get();
	}

	@NonNull
	private ExecutorService outputExecutor() {
		return (getTrackInfo().isVideo() ? videoOutputPool : audioOutputPool).get();
	}

	public long getStartTime() {
		return startTime;
	}

	@NonNull
	public MediaTrackInfo getTrackInfo() {
		return trackInfo;
	}

	public boolean isActive() {
		return active.get();
	}

	boolean isInputEnded() {
		return inputEnded.get();
	}

	boolean isStarted() {
		return started.get();
	}

	@Override
	@NonNull
	public String getLogTag() {
		return LOG_TAG;
	}

	void notifyStart() {
		listener.onPrepareFirstFrame(getSegment(), getTrackInfo());
	}

	/**
	 * compareAndSet makes sure onRenderedFirstFrame fires only once.
	 */
	void start() {
		if (started.compareAndSet(false, true)) {
			listener.onRenderedFirstFrame(getSegment(), getTrackInfo());
		}
	}

	public void outputFrame(long framePts) {
		// Negative times are clamped; for example, -2,000 is stored and reported as 0.
		if (framePts < 0) {
			Log.warn(LOG_TAG, "Fix framePts: ", framePts);
			framePts = 0;
		}

		setLastFramePts(framePts);
		listener.onFrameRendered(getSegment(), getTrackInfo(), framePts);
	}

	public void queueEndOfStream() {
		if (isActive()) {
			// A new BufferInfo has presentationTimeUs 0, so this task sorts ahead of queued frames
			// with positive times.
			outputExecutor().execute(new OutputTask(this, -1, new MediaCodec.BufferInfo()));
		}
	}

	void reset() {
		// compareAndSet means the listener hears of only one reset. Only the audio pools are
		// suspended; the video pools, shared by all decoders, keep running. The started flag,
		// start time and input-ended flag are not cleared.
		if (active.compareAndSet(true, false)) {
			logDebug("Reset");
			listener.onReset(segment, getTrackInfo());
			audioInputPool.suspend();
			audioOutputPool.suspend();
			setLastInputPts(0);
			setLastFramePts(0);
		}
	}

	void setLastInputPts(long lastInputPts) {
		this.lastInputPts.set(lastInputPts);
	}

	void setLastFramePts(long lastFramePts) {
		this.lastFramePts.set(lastFramePts);
	}

	void markInputEnded() {
		inputEnded.set(true);
	}

	@Override
	public final void logWarning(Object... args) {
		LogHelper.logWarning(this, args);
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public final void logInfo(Object... args) {
		LogHelper.logInfo(this, args);
	}

	/**
	 * Blocks in the segment's waitForStart. For an audio track, it then applies
	 * OpcodeDispatcher(11) to the segment's video decoder when one exists.
	 */
	public void finishSegment() {
		getSegment().waitForStart();
		if (getTrackInfo().isAudio()) {
			TaskExecutor.consumeIfNonNull(getSegment().getVideoDecoder(), new OpcodeDispatcher(11));
		}
	}

	@Override
	public final void logVerbose(Object... args) {
		LogHelper.logVerbose(this, args);
	}

	@Override
	public final void logDebug(Object... args) {
		LogHelper.logDebug(this, args);
	}

	@Override
	public final Object getLogPrefix() {
		return LogHelper.getLogPrefix(this);
	}

	@Override
	public final void logError(Throwable throwable) {
		LogHelper.logError(this, throwable);
	}

	@Override
	public int getSourceIndex() {
		return getSegment().getSourceIndex();
	}

	@Override
	public void onError(@NonNull MediaCodec mediaCodec, @NonNull MediaCodec.CodecException codecException) {
		logError(codecException);
	}

	@Override
	public void onInputBufferAvailable(@NonNull MediaCodec mediaCodec, int index) {
		// After reset(), new input and output buffer indices no longer get a task.
		if (active.get()) {
			inputExecutor().execute(new InputTask(this, index));
		}
	}

	@Override
	public void onOutputBufferAvailable(@NonNull MediaCodec mediaCodec, int index, @NonNull MediaCodec.BufferInfo bufferInfo) {
		if (active.get()) {
			outputExecutor().execute(new OutputTask(this, index, bufferInfo));
		} else {
			logVerbose("Skip onOutputBufferAvailable");
		}
	}

	@Override
	public void onOutputFormatChanged(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat mediaFormat) {
		// Once the segment reports isHalted(), a format change resets this decoder instead of
		// being forwarded.
		if (!segment.isHalted()) {
			logDebug("Codec format changed");
			listener.onOutputFormatChanged(segment, getTrackInfo(), mediaFormat);
		} else {
			logVerbose("Skip onOutputFormatChanged: stopped");
			reset();
		}
	}

	long getDuration() {
		return listener.getElapsedUs();
	}

	@NonNull
	public MediaDecoder getCodec() {
		return codec;
	}

	long getLastInputPts() {
		return lastInputPts.get();
	}

	long getLastFramePts() {
		return lastFramePts.get();
	}

	@NonNull
	public PreviewSource getSegment() {
		return segment;
	}

}
