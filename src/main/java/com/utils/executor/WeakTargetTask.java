/*
 * Runs a callback on a target held only through a WeakReference, so a queued task does not keep
 * the target alive. run checks the target with ViewUtils.isAlive, then either calls the callback
 * with it or logs a warning naming its class. The emitter methods delegate to CompletableUtils,
 * and finish drops the callback.
 */
package com.utils.executor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.Log;
import com.utils.ViewUtils;

import java.lang.ref.WeakReference;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;

public class WeakTargetTask<T> implements RunnableTask {

    private static final String TAG = Log.getClassTag(WeakTargetTask.class);
    /**
     * The only reference to the target; once the target is collected, getTarget returns null and
     * run skips the callback.
     */
    private final WeakReference<T> ref;

    private Consumer<T> callback;

    public WeakTargetTask(@NonNull T target, @NonNull Consumer<T> action) {
        this.ref = new WeakReference<>(target);
        this.callback = action;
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
    public final CompletableEmitter andThen(CompletableEmitter other) {
        return CompletableUtils.onErrorResume(this, other);
    }

    @Override
    public final CompletableEmitter onErrorConsume(reactive.Consumer handler) {
        return CompletableUtils.onErrorHandle(this, handler);
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter other) {
        return CompletableUtils.andThen(this, other);
    }

    @Override
    public void finish() {
        // Releases the callback so it and anything it captures can be collected.
        this.callback = null;
    }

    @Override
    public final void onComplete() {
        CompletableUtils.subscribeEmpty(this);
    }

    @Nullable
    public T getTarget() {
        return ref.get();
    }

    @Override
    public final void start() {
        CompletableUtils.subscribeNoop(this);
    }

    @Override
    public void run() {
        T boundObject = getTarget();
        if (ViewUtils.isAlive(boundObject)) {
            callback.accept(boundObject);
        } else {
            // "null" is logged when the target has already been collected; otherwise the target's
            // class tag is logged.
            String tag = "null";
            if (boundObject != null) {
                tag = Log.getClassTag(boundObject.getClass());
            }
            Log.warn(TAG, "Skip run task on view: ", tag);
        }
    }
}
