/*
 * An AwaitableTask that ties a VideoTranscoder, a SegmentTrack and a WorkSpace to one of two join
 * routines. chainTask, given a follow-on task, runs the concat routine in mode 0 or the fast-join
 * routine in any other mode. All other methods ignore the mode, because both switch branches are
 * the same. They forward this object to SyncHelper for the wait and cancel calls, or to
 * CompletableUtils for the emitter calls.
 */
package com.talrivel.video.transcoder;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.project.WorkSpace;
import com.utils.executor.AwaitableTask;
import com.utils.executor.SyncHelper;

public final class TranscodeJob implements AwaitableTask {
	/**
	 * Only chainTask reads this value: 0 selects concat and every other value selects fast join.
	 */
	public final int mode;

	public final VideoTranscoder owner;
	public final SegmentTrack media;
	public final WorkSpace workspace;

	public TranscodeJob(VideoTranscoder videoTranscoder, SegmentTrack segmentTrack, WorkSpace workSpace, int outputType) {
		this.mode = outputType;
		this.owner = videoTranscoder;
		this.media = segmentTrack;
		this.workspace = workSpace;
	}

	/**
	 * isCancelled returns SyncHelper.isDone for this task. awaitNanos, awaitInterruptibly, await
	 * and cancel go to waitFor, checkInterrupted, onStartWait and onEndWait respectively.
	 */
	@Override
	public final boolean isCancelled() {
		switch (this.mode) {
			case 0:
				return SyncHelper.isDone(this);
			default:
				return SyncHelper.isDone(this);
		}
	}

	@Override
	public final void awaitNanos(long j) {
		switch (this.mode) {
			case 0:
				SyncHelper.waitFor(this, j);
				break;
			default:
				SyncHelper.waitFor(this, j);
				break;
		}
	}

	@Override
	public final void awaitInterruptibly() throws InterruptedException {
		switch (this.mode) {
			case 0:
				SyncHelper.checkInterrupted(this);
				break;
			default:
				SyncHelper.checkInterrupted(this);
				break;
		}
	}

	/**
	 * The given task is passed on together with the owner, track and workspace, so the chosen
	 * static routine receives all four.
	 */
	@Override
	public final void chainTask(AwaitableTask awaitableTask) {
		switch (this.mode) {
			case 0:
				VideoTranscoder.runConcatStatic(this.owner, this.media, this.workspace, awaitableTask);
				break;
			default:
				VideoTranscoder.runFastJoinStatic(this.owner, this.media, this.workspace, awaitableTask);
				break;
		}
	}

	@Override
	public final void onError(Throwable throwable) {
		switch (this.mode) {
			case 0:
				CompletableUtils.reportError(this, throwable);
				break;
			default:
				CompletableUtils.reportError(this, throwable);
				break;
		}
	}

	@Override
	public final void await() {
		switch (this.mode) {
			case 0:
				SyncHelper.onStartWait(this);
				break;
			default:
				SyncHelper.onStartWait(this);
				break;
		}
	}

	@Override
	public final void dispose() {
		switch (this.mode) {
			case 0:
				CompletableUtils.runAndComplete(this);
				break;
			default:
				CompletableUtils.runAndComplete(this);
				break;
		}
	}

	@Override
	public final CompletableEmitter andThen(CompletableEmitter completable) {
		switch (this.mode) {
			case 0:
				return CompletableUtils.onErrorResume(this, completable);
			default:
				return CompletableUtils.onErrorResume(this, completable);
		}
	}

	/**
	 * cancel forwards to SyncHelper.onEndWait, while run forwards to SyncHelper.cancelWait. Choose
	 * between them by this delegation rather than by the method names.
	 */
	@Override
	public final void cancel() {
		switch (this.mode) {
			case 0:
				SyncHelper.onEndWait(this);
				break;
			default:
				SyncHelper.onEndWait(this);
				break;
		}
	}

	@Override
	public final CompletableEmitter onErrorConsume(Consumer consumer) {
		switch (this.mode) {
			case 0:
				return CompletableUtils.onErrorHandle(this, consumer);
			default:
				return CompletableUtils.onErrorHandle(this, consumer);
		}
	}

	@Override
	public final CompletableEmitter orElse(CompletableEmitter completable) {
		switch (this.mode) {
			case 0:
				return CompletableUtils.andThen(this, completable);
			default:
				return CompletableUtils.andThen(this, completable);
		}
	}

	@Override
	public final void finish() {
		switch (this.mode) {
			case 0:
				CompletableUtils.subscribeStart(this);
				break;
			default:
				CompletableUtils.subscribeStart(this);
				break;
		}
	}

	@Override
	public final void start() {
		switch (this.mode) {
			case 0:
				CompletableUtils.subscribeEmpty(this);
				break;
			default:
				CompletableUtils.subscribeEmpty(this);
				break;
		}
	}

	@Override
	public final void onComplete() {
		switch (this.mode) {
			case 0:
				CompletableUtils.subscribeNoop(this);
				break;
			default:
				CompletableUtils.subscribeNoop(this);
				break;
		}
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				SyncHelper.cancelWait(this);
				break;
			default:
				SyncHelper.cancelWait(this);
				break;
		}
	}
}
