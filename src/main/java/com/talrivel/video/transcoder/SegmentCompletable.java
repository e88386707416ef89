/*
 * Holds the arguments for one prepareSegmentStatic call and makes that call in run, so the segment
 * work can be scheduled as a CompletableEmitter. Every other method passes this object to a
 * CompletableUtils helper. onError goes to reportError, dispose to runAndComplete, andThen to
 * onErrorResume, and onErrorConsume to onErrorHandle. orElse goes to andThen, finish to
 * subscribeStart, start to subscribeEmpty, and onComplete to subscribeNoop.
 */
package com.talrivel.video.transcoder;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

import com.talrivel.video.core.MediaSegment;
import com.utils.ScaleType;
import com.utils.executor.AwaitableTask;
import com.utils.executor.LruCache2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class SegmentCompletable implements CompletableEmitter {
	public final AwaitableTask task;
	public final MediaSegment segment;
	public final ScaleType scale;
	public final int index;
	public final LruCache2 sourceCache;
	public final int limit;
	public final LruCache2 outputCache;
	/**
	 * The caches, counter and latch are stored as references. Whatever prepareSegmentStatic does
	 * to them is therefore seen by the code that created them and by any other holder of the same
	 * objects.
	 */
	public final AtomicInteger counter;
	public final int total;
	public final CountDownLatch latch;

	public SegmentCompletable(AwaitableTask awaitableTask, MediaSegment mediaSegment, ScaleType scaleType, int i, LruCache2 lruCache, int i2, LruCache2 lruCache2, AtomicInteger atomicInteger, int i3, CountDownLatch countDownLatch) {
		this.task = awaitableTask;
		this.segment = mediaSegment;
		this.scale = scaleType;
		this.index = i;
		this.sourceCache = lruCache;
		this.limit = i2;
		this.outputCache = lruCache2;
		this.counter = atomicInteger;
		this.total = i3;
		this.latch = countDownLatch;
	}

	@Override
	public final void onError(Throwable th) {
		CompletableUtils.reportError(this, th);
	}

	@Override
	public final void dispose() {
		CompletableUtils.runAndComplete(this);
	}

	@Override
	public final CompletableEmitter andThen(CompletableEmitter completable) {
		return CompletableUtils.onErrorResume(this, completable);
	}

	@Override
	public final CompletableEmitter onErrorConsume(Consumer consumer) {
		return CompletableUtils.onErrorHandle(this, consumer);
	}

	@Override
	public final CompletableEmitter orElse(CompletableEmitter completable) {
		return CompletableUtils.andThen(this, completable);
	}

	@Override
	public final void finish() {
		CompletableUtils.subscribeStart(this);
	}

	@Override
	public final void start() {
		CompletableUtils.subscribeEmpty(this);
	}

	@Override
	public final void onComplete() {
		CompletableUtils.subscribeNoop(this);
	}

	@Override
	public final void run() {
		VideoTranscoder.prepareSegmentStatic(this.task, this.segment, this.scale, this.index, this.sourceCache, this.limit, this.outputCache, this.counter, this.total, this.latch);
	}
}
