/*
 * Serves settings from Firebase Remote Config. refresh waits 5 s, then fetches only if nothing was
 * fetched yet, the last fetch failed, or 4 hours of uptime have passed. A successful fetch
 * activates the values and posts a RefreshTask. loadAsync answers at once from a fresh non-empty
 * value; otherwise it waits for that task and then reads the activated value.
 */
package com.talrivel.video.data.loaders;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.talrivel.video.data.managers.FirebaseManager;
import com.utils.Log;
import com.utils.StringUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.TaskExecutor;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import reactive.Consumer;

public class RemoteConfigLoader implements SettingsSource {

	private static final String TAG = Log.getClassTag(RemoteConfigLoader.class);
	private static final RemoteConfigLoader INSTANCE = new RemoteConfigLoader();
	/**
	 * Four hours (14400 s) is both the fetch cache expiry passed to Firebase and the local
	 * staleness window, which isStale compares as 14,400,000 ms.
	 */
	private static final long CACHE_SECONDS = TimeUnit.HOURS.toSeconds(4);

	/**
	 * Uptime of the last fetch that was started. 0 means no fetch yet or the last one failed, and
	 * isStale treats 0 as stale.
	 */
	private final AtomicLong lastFetchMillis = new AtomicLong(0);

	@NonNull
	public static RemoteConfigLoader getInstance() {
		return INSTANCE;
	}

	private void fetchSettings() {
		Log.info(TAG, "Fetch settings");
		FirebaseManager.remoteConfig().fetch(CACHE_SECONDS)
			.addOnCompleteListener(this::onFetchResult)
		;
	}

	private void onFetchResult(Task task) {
		if (task.isSuccessful()) {
			Log.info(TAG, "Fetch successful");
			// Activate the fetched values
			FirebaseManager.remoteConfig().activate();

			AsyncLoader.postDelayed(new RefreshTask(), 500);
		} else {
			Log.error(TAG, "Fetch failed");
			// Drop error case for next update try
			lastFetchMillis.set(0);
		}
	}

	private void deliverSettings(String templateId, Consumer<String> consumer, RefreshTask refreshTask, Consumer<String> stringConsumer) {
		// Reads the activated value, passes it on only if it is non-null, then unregisters the
		// consumer so it is served once.
		TaskExecutor.consumeIfNonNull(get(templateId), consumer);
		AsyncLoader.unregister(consumer);
	}

	private void refreshIfStale() {
		// The time is stamped before the fetch starts, so refresh calls inside the window skip.
		// onFetchResult resets the stamp to 0 on failure.
		if (isStale()) {
			// Mark this run
			lastFetchMillis.set(SystemClock.uptimeMillis());
			fetchSettings();
		} else {
			Log.info(TAG, "Skip refresh.");
		}
	}

	private boolean isStale() {
		// SystemClock.uptimeMillis does not advance during deep sleep, so the window measures
		// awake time.
		return lastFetchMillis.get() == 0 || (SystemClock.uptimeMillis() - lastFetchMillis.get() > TimeUnit.SECONDS.toMillis(CACHE_SECONDS));
	}

	@Override
	public void refresh() {
		// Posted with a 5 s delay, so staleness is checked when the task runs, not when refresh is
		// called.
		TaskExecutor.postDeferred(this::refreshIfStale, Log.joinObjectName(TAG, "refreshSettings"), 5000);
	}

	@Override
	public void loadAsync(@NonNull String templateId, @NonNull Consumer<String> consumer) {
		// A fresh cache with a non-empty value is delivered synchronously, with no fetch.
		if (!isStale()) {
			String res = get(templateId);
			if (!StringUtils.isEmpty(res)) {
				consumer.accept(res);
				return;
			}
			// Empty cached value: let the requested refresh fetch again
			lastFetchMillis.set(0);
		}
		// The consumer waits for the next RefreshTask and is registered before refresh() is
		// called. If that fetch fails, no RefreshTask is posted and the consumer stays registered
		// until a later successful fetch.
		AsyncLoader.observe(
			consumer,
			RefreshTask.class,
			(refreshTask, curConsumer) ->
				deliverSettings(templateId, consumer, refreshTask, curConsumer)
		);
		refresh();
	}

	@Override
	@Nullable
	public String get(@NonNull String str) {
		return FirebaseManager.remoteConfig().getString(str);
	}
}
