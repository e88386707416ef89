/*
 * Adds callback-style activity results, result recording and cleanup on top of LifeCycleActivity.
 * startActivityForResultCallback stores a callback under a request code derived from the intent.
 * onActivityResult removes that callback and posts it through TaskExecutor, and falls back to the
 * framework for unknown codes. setResultData records a result before passing it to setResult.
 * Finishing and destroying unregister from AsyncLoader, pausing pauses it, and the ActivityBinder
 * methods forward to ActivityBinding.
 */
package com.talrivel.video.activities;

import reactive.Consumer;

import binding.ActivityBinder;
import binding.ActivityBinding;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.lifecycle.LifecycleOwner;

import com.talrivel.video.permissions.PermissionManager;
import com.talrivel.video.utils.ThumbnailCache;
import com.utils.ObjectUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.TaskExecutor;

import java.util.Map;

public abstract class BaseActivity extends LifeCycleActivity implements ActivityBinder {

    /**
     * Maps request codes to callbacks. startActivityForResultCallback fills it, each matching
     * result removes one entry, and finish empties it. Two intents with the same hash share a key,
     * so the later callback replaces the earlier one.
     */
    private final Map<Integer, Consumer<ActivityResult>> pendingResults = new ArrayMap<>();

    /**
     * Set only by setResultData, which setResultCode and both finishWith methods reach, so it
     * holds the result this activity set for its caller. It stays null until the first such call.
     */
    private ActivityResult lastResult = null;

    public static void deliverResult(Consumer consumer, ActivityResult result) {
        invokeCallback(consumer, result);
    }

    private static void invokeCallback(Consumer consumer, ActivityResult result) {
        consumer.accept(result);
    }

    @Override
    public final void subscribe(com.utils.executor.Consumer subscriber) {
        ActivityBinding.subscribe(this, subscriber);
    }

    public void finishWithResultCode(int resultCode) {
        // The result must be set before finish so Android delivers it to the caller.
        setResultCode(resultCode);
        this.finish();
    }

    public void finishWithResultData(int resultCode, @Nullable Intent data) {
        setResultData(resultCode, data);
        this.finish();
    }

    @Nullable
    public ActivityResult getActivityResult() {
        return lastResult;
    }

    public boolean handleHomeUp() {
        this.onBackPressed();
        return true;
    }

    public void setResultCode(int resultCode) {
        this.setResultData(resultCode, null);
    }

    public void setResultData(int resultCode, @Nullable Intent data) {
        lastResult = new ActivityResult(resultCode, data);
        this.setResult(resultCode, data);
    }

    @Override
    public final LifecycleOwner getBoundLifecycle() {
        return ActivityBinding.getLifecycle(this);
    }

    public void startActivityForResultCallback(@NonNull Intent intent, @NonNull Consumer<ActivityResult> callback) {
        // The request code is ObjectUtils.hashChar of the intent, not a counter.
        int requestCode = ObjectUtils.hashChar(intent);
        pendingResults.put(requestCode, callback);
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void subscribeTo(String subscriber, com.utils.executor.Consumer topic) {
        ActivityBinding.subscribeTo(this, subscriber, topic);
    }

    @Override
    public final void subscribeDelayed(com.utils.executor.Consumer subscriber, long delay) {
        ActivityBinding.subscribeDelayed(this, subscriber, delay);
    }

    @Override
    public void finish() {
        // Once cleared, results that arrive later find no callback and go to
        // super.onActivityResult.
        this.pendingResults.clear();
        ThumbnailCache.reset();
        AsyncLoader.unregister(this);
        AsyncLoader.unregister(this);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Uses remove rather than get, so each callback fires at most once and a repeated code
        // falls through to super.
        Consumer<ActivityResult> consumer = pendingResults.remove(Integer.valueOf(requestCode));
        if (ObjectUtils.isNotNull(consumer)) {
            ActivityResult result = new ActivityResult(resultCode, data);
            // The callback is not invoked inline: the consumer and a fresh ActivityResult are
            // wrapped in SwitchingObserver with index 0 and handed to TaskExecutor.postAndGetTask.
            TaskExecutor.postAndGetTask(new SwitchingObserver(consumer, result, 0));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        AsyncLoader.unregister(this);
        AsyncLoader.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Home/Up item is intercepted, and it is routed to handleHomeUp, which subclasses
        // may override. Every other item goes to super.
        return item.getItemId() == android.R.id.home ? this.handleHomeUp() : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        AsyncLoader.pause(this);
        super.onPause();
        // Passing zero for both resources suppresses the transition animation when leaving.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super so the shared PermissionManager instance sees every permission
        // result.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

}
