/*
 * Binds one codec buffer index to a PreviewDecoder and does one step of work for it. run() calls
 * the subclass's process() only while the decoder is active, and logs any Throwable. In every case
 * run() ends with release(), which drops the decoder, so the getters then fall back to null or
 * defaults. Logging is forwarded to LogHelper with this task as its source. The segment, track
 * info and tag are reached through the decoder using SwitchFunction kinds.
 */
package com.talrivel.preview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.executor.TaskExecutor;

abstract class CodecTask implements Runnable, LogSource {
	private final int trackIndex;
	private PreviewDecoder decoder;

	CodecTask(@NonNull PreviewDecoder decoder, int index) {
		this.decoder = decoder;
		this.trackIndex = index;
	}

	public static String getTrackPrefix(MediaTrackInfo trackInfo) {
		return computeTrackPrefix(trackInfo);
	}

	@Override
	public final void logWarning(Object... args) {
		LogHelper.logWarning(this, args);
	}

	@Override
	public final void logInfo(Object... args) {
		LogHelper.logInfo(this, args);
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
		// Uses SwitchFunction kind 1 to read the segment's source index, falling back to 0 when no
		// segment is reachable, for example after release().
		return TaskExecutor.mapOrDefault(getSegment(), new SwitchFunction(1), 0);
	}

	private static String computeTrackPrefix(MediaTrackInfo trackInfo) {
		return trackInfo.isVideo() ? "V " : "A ";
	}

	abstract void process();

	public int getTrackIndex() {
		return trackIndex;
	}

	@Nullable
	public PreviewDecoder getDecoder() {
		return decoder;
	}

	@Nullable
	public PreviewSource getSegment() {
		return (PreviewSource) TaskExecutor.mapNullable(getDecoder(), new SwitchFunction(2));
	}

	@Nullable
	public MediaTrackInfo getTrackInfo() {
		return (MediaTrackInfo) TaskExecutor.mapNullable(getDecoder(), new SwitchFunction(3));
	}

	@NonNull
	public String getTrackTag() {
		return TaskExecutor.mapNonNullOrDefault(getTrackInfo(), new SwitchFunction(0), "");
	}

	boolean isActive() {
		return TaskExecutor.mapOrDefault(getDecoder(), new SwitchFunction(4), Boolean.FALSE);
	}

	void release() {
		// Afterwards isActive() falls back to its FALSE default, so running the same task again
		// skips process().
		decoder = null;
	}

	@Override
	public final void run() {
		try {
			if (isActive()) {
				process();
			}
		} catch (Throwable e) {
			// Errors from process() are logged here instead of being thrown into the executor's
			// thread.
			logError(e);
		} finally {
			release();
		}
	}
}
