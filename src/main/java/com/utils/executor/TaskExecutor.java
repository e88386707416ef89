/*
 * Static helpers that move work between the Android main thread and lazily created background
 * executors, plus small null, flag, cast and semaphore guards. Most posting methods wrap a
 * CompletableEmitter in a BackgroundTask and either schedule it on the multi-thread timed pool or
 * first hop through the single TaskQueueThread executor and then post it to the main-looper
 * handler. Named throttled, debounced and deferred calls also hop to that single thread before
 * they look up their ThrottledRunner in ThrottleRegistry, so registry work runs one task at a time
 * there. The flag helpers share the AtomicBoolean's own monitor as their lock. The view helpers
 * hold a task back until the view has a nonzero size.
 */
package com.utils.executor;

import reactive.BiConsumer;
import reactive.BiFunction;
import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;
import reactive.Consumer3;
import reactive.Function;
import reactive.Supplier;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.AndroidUtils;
import com.utils.ClassUtils;
import com.utils.Log;
import com.utils.ObjectUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class TaskExecutor {
    private static final String TAG = Log.getClassTag(TaskExecutor.class);

    /**
     * The returned object is the BackgroundTask wrapper, not the task that was passed in.
     */
    @NonNull
    public static AwaitableTask postDelayedTask(@NonNull AwaitableTask task, long delayMillis) {
        // The wrapper is what gets scheduled and returned, so callers await the wrapper rather
        // than the task they passed in.
        BackgroundTask scheduledTask = BackgroundTask.wrap(task);
        getTimedExecutor().schedule(scheduledTask.asRunnable(), delayMillis, TimeUnit.MILLISECONDS);
        return scheduledTask;
    }

    @NonNull
    public static AwaitableTask postTask(@NonNull AwaitableTask task) {
        // A zero delay still goes through the timed pool's queue, so the task never runs on the
        // calling thread.
        return postDelayedTask(task, 0L);
    }

    public static AwaitableTask postDelayedAndGetTask(@NonNull CompletableEmitter runnable, long delayMillis) {
        // The task is bound to the main-looper handler, and the returned object can be awaited
        // before the posted runnable has even reached that handler.
        BackgroundTask task = new BackgroundTask(runnable, getLazyHandler());
        // Posting is done from the single TaskQueueThread after a zero-millisecond schedule, so
        // the main-handler post keeps the order in which callers reached this method.
        scheduleMillis(() -> postDelayedOnHandler(task, delayMillis), 0L);
        return task;
    }

    private static void postDelayedOnHandler(BackgroundTask scheduledTask, long delayMillis) {
        // The delay is clamped to at least 10 ms: a requested 0 becomes 10, while 250 stays 250.
        getLazyHandler().postDelayed(scheduledTask.asRunnable(), Math.max(delayMillis, 10L));
    }

    /**
     * Unlike postDelayedAndGetTask, this runs on a timed-pool thread and returns nothing to await.
     */
    public static void postDelayedOnExecutor(@NonNull CompletableEmitter task, long delayMillis) {
        BackgroundTask scheduledTask = BackgroundTask.wrap(task);
        getTimedExecutor().schedule(scheduledTask.asRunnable(), delayMillis, TimeUnit.MILLISECONDS);
    }

    public static AwaitableTask postAndGetTask(@NonNull CompletableEmitter task) {
        return postDelayedAndGetTask(task, 0L);
    }

    /**
     * On the main thread the task runs inline; from any other thread it goes TaskQueueThread →
     * main handler, so it runs on the main thread at least 10 ms later.
     */
    public static void runNowOrPost(@NonNull CompletableEmitter task) {
        if (isMainThread()) {
            runNow(task);
        } else {
            postDelayedAndGetTask(task, 0L);
        }
    }

    /**
     * The mirror of runNowOrPost: a call from the main thread is moved to the timed pool, while a
     * call from a worker thread runs inline.
     */
    public static void runOffMainThread(@NonNull CompletableEmitter task) {
        if (isMainThread()) {
            postDelayedOnExecutor(task, 0L);
        } else {
            runNow(task);
        }
    }

    /**
     * Wraps the task in BackgroundTask and hands it straight to CompletableUtils.runAndComplete
     * without any scheduling step.
     */
    public static void runNow(@NonNull CompletableEmitter task) {
        BackgroundTask runTask = BackgroundTask.wrap(task);
        CompletableUtils.runAndComplete(runTask);
    }

    /**
     * A null argument creates no task and instead goes through reportThreadError with fail=true,
     * which at most logs a warning.
     */
    public static <T> void postIfNonNull(T arg, @NonNull com.utils.executor.Consumer<T> consumer) {
        if (arg != null) {
            WeakTargetTask<T> task = new WeakTargetTask<>(arg, consumer);
            runNowOrPost(task);
        } else {
            TaskExecutor.reportThreadError("view is null", true);
        }
    }

    public static <T> AwaitableTask postWithDefaultDelay(T arg, @NonNull com.utils.executor.Consumer<T> consumer) {
        return postDelayedWithReceiver(arg, consumer, 0L);
    }

    /**
     * The argument goes into a WeakTargetTask, and the result is always posted through the
     * main-handler path, even when called on the main thread.
     */
    public static <T> AwaitableTask postDelayedWithReceiver(T arg, @NonNull com.utils.executor.Consumer<T> consumer, long delayMillis) {
        return postDelayedAndGetTask(new WeakTargetTask<>(arg, consumer), delayMillis);
    }

    /**
     * Builds the same WeakTargetTask as the other *WithTarget helpers, then hands it to the
     * debounce path that passes true to queue.
     */
    public static <T> void postDebouncedWithTarget(T arg, @NonNull com.utils.executor.Consumer<T> consumer, @NonNull String taskName, long delayMillis) {
        WeakTargetTask<T> task = new WeakTargetTask<>(arg, consumer);
        postDebounced(task, taskName, delayMillis);
    }

    public static <T> void postThrottledWithTarget(T arg, @NonNull com.utils.executor.Consumer<T> consumer, @NonNull String name, long delayMillis) {
        WeakTargetTask<T> task = new WeakTargetTask<>(arg, consumer);
        postThrottled(task, name, delayMillis);
    }

    public static <T> void postThrottledUnflaggedWithTarget(T arg, @NonNull com.utils.executor.Consumer<T> consumer, @NonNull String name, long delayMillis) {
        WeakTargetTask<T> task = new WeakTargetTask<>(arg, consumer);
        postThrottledUnflagged(task, name, delayMillis);
    }

    public static void postToBackground(@NonNull CompletableEmitter task) {
        postDelayedOnExecutor(task, 0L);
    }

    /**
     * The "private" and plain variants below differ only in the boolean passed to
     * ThrottledRunner.queue: true here, false in scheduleNamedTask.
     */
    private static void postNamedPrivateTask(String taskName, CompletableEmitter task, long delayMillis) {
        ThrottleRegistry.getThrottle(taskName).queue(task, delayMillis, true);
    }

    private static void scheduleNamedTask(String tag, CompletableEmitter task, long delayMillis) {
        ThrottleRegistry.getThrottle(tag).queue(task, delayMillis, false);
    }

    /**
     * Every named entry point defers its registry work to the TaskQueueThread through
     * scheduleNanos, so a given name's runner is handled on that single thread.
     */
    public static void postDeferred(@NonNull CompletableEmitter task, @NonNull String taskName, long delayMillis) {
        scheduleNanos(() -> postDeferredPrivate(taskName, task, delayMillis));
    }

    public static void postDeferredUnflagged(@NonNull CompletableEmitter task, @NonNull String taskName, long delayMillis) {
        scheduleNanos(() -> postDeferredNamed(taskName, task, delayMillis));
    }

    public static void postThrottled(@NonNull CompletableEmitter task, @NonNull String taskName, long delayMillis) {
        scheduleNanos(() -> postNamedPrivateTask(taskName, task, delayMillis));
    }

    public static void postThrottledUnflagged(@NonNull CompletableEmitter task, @NonNull String taskName, long delayMillis) {
        scheduleNanos(() -> scheduleNamedTask(taskName, task, delayMillis));
    }

    public static void postDebouncedUnflagged(@NonNull CompletableEmitter task, @NonNull String taskName, long delayMillis) {
        scheduleNanos(() -> debounceNamed(taskName, delayMillis, task));
    }

    /**
     * The debounce check runs later on the TaskQueueThread, not on the caller's thread.
     */
    public static void postDebounced(@NonNull CompletableEmitter task, @NonNull String taskName, long delayMillis) {
        scheduleNanos(() -> debouncePostTask(taskName, delayMillis, task));
    }

    /**
     * Debounce variant passing true to queue; debounceNamed passes false and is otherwise
     * identical.
     */
    private static void debouncePostTask(String taskName, long delayMillis, CompletableEmitter task) {
        ThrottledRunner selectTag = ThrottleRegistry.getThrottle(taskName);
        // The task is dropped only when the runner has a recorded last run and
        // isIdleFor(delayMillis) is false. A runner that has never run always queues.
        if (selectTag.hasLastRun() && !selectTag.isIdleFor(delayMillis)) {
            Log.warn(TAG, "Ignore debounce task: ", taskName);
        } else {
            selectTag.queue(task, delayMillis, true);
        }
    }

    private static void debounceNamed(String taskName, long delayMillis, CompletableEmitter task) {
        ThrottledRunner selectTag = ThrottleRegistry.getThrottle(taskName);
        if (selectTag.hasLastRun() && !selectTag.isIdleFor(delayMillis)) {
            Log.warn(TAG, "Ignore debounce task: ", taskName);
        } else {
            selectTag.queue(task, delayMillis, false);
        }
    }

    /**
     * The new task is always marked and queued; the warning only records that cancelCurrent
     * returned true beforehand.
     */
    private static void postDeferredPrivate(String taskName, CompletableEmitter task, long delayMillis) {
        ThrottledRunner throttle = ThrottleRegistry.getThrottle(taskName);
        if (throttle.cancelCurrent()) {
            Log.warn(TAG, "Ignore deferred task: ", taskName);
        }
        // markRun is called before queue, so a debounce check that follows on the same name sees
        // this deferred call as its last run.
        throttle.markRun();
        throttle.queue(task, delayMillis, true);
    }

    private static void postDeferredNamed(String taskName, CompletableEmitter task, long delayMillis) {
        ThrottledRunner throttle = ThrottleRegistry.getThrottle(taskName);
        if (throttle.cancelCurrent()) {
            Log.warn(TAG, "Ignore deferred task: ", taskName);
        }
        throttle.markRun();
        throttle.queue(task, delayMillis, false);
    }

    /**
     * Uses the single-thread executor. Tasks scheduled for the same instant run in FIFO order, so
     * callers keep their submission order.
     */
    public static void scheduleNanos(@NonNull Runnable task) {
        getBgExecutor().schedule(task, 0L, TimeUnit.NANOSECONDS);
    }

    public static void scheduleMillis(@NonNull Runnable task, long delayMillis) {
        getBgExecutor().schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Same steps as runNow: wrap in BackgroundTask, then CompletableUtils.runAndComplete.
     */
    public static void runGuarded(@NonNull CompletableEmitter task) {
        BackgroundTask runTask = BackgroundTask.wrap(task);
        CompletableUtils.runAndComplete(runTask);
    }

    /**
     * The check and the run both happen under the flag's monitor, so compareAndRun, runIfSet and
     * callIfSet on the same flag wait until the task finishes.
     */
    public static void runIfUnset(@NonNull AtomicBoolean in, @NonNull Runnable task) {
        synchronized (in) {
            if (!in.get()) {
                task.run();
            }
        }
    }

    /**
     * Returns whether the task ran; false means the flag was unset and nothing was called.
     */
    public static boolean runIfSet(@NonNull AtomicBoolean in, @NonNull Runnable task) {
        synchronized (in) {
            if (in.get()) {
                task.run();
                return true;
            }
            return false;
        }
    }

    // Consumes the current value (if any) and clears the reference afterwards
    public static <T> void consumeAndClear(@Nullable AtomicReference<T> reference, @NonNull Consumer<T> consumer) {
        // Both levels are null-checked: a null AtomicReference does nothing. A null stored value
        // skips the consumer but still stores null again.
        consumeIfNonNull(reference, ref -> {
            consumeIfNonNull(ref.get(), consumer);
            ref.set(null);
        });
    }

    /**
     * A one-shot gate: the first call on a false flag runs the task and leaves the flag true, so
     * later calls return false without running until the flag is cleared.
     */
    public static boolean runAndSetFlag(@NonNull AtomicBoolean in, @NonNull Runnable task) {
        return compareAndRun(in, false, true, task);
    }

    /**
     * Runs the task only when the flag is true, leaving it false afterward; a second call returns
     * false.
     */
    public static boolean runAndClearFlag(@NonNull AtomicBoolean flag, @NonNull Runnable task) {
        return compareAndRun(flag, true, false, task);
    }

    // Switches the flag to newValue and runs the task; the flag is restored if the task fails
    public static boolean compareAndRun(@NonNull AtomicBoolean flag, boolean expected, boolean newValue,
            @NonNull Runnable task) {
        // Setting the new value before task.run() means a recursive call on the same thread sees
        // the flag already switched and returns false instead of re-entering.
        synchronized (flag) {
            if (flag.get() == expected) {
                flag.set(newValue);
                try {
                    task.run();
                    return true;
                } catch (Throwable e) {
                    // The rollback covers unchecked exceptions and errors; the exception is then
                    // rethrown unchanged.
                    flag.set(expected);
                    throw e;
                }
            }
            return false;
        }
    }

    /**
     * Every Throwable, including the checked ones ThrowingRunnable declares, is logged and turned
     * into false.
     */
    public static boolean runSafely(@NonNull ThrowingRunnable task) {
        try {
            task.run();
            return true;
        } catch (Throwable e) {
            Log.error(TAG, e);
            return false;
        }
    }

    /**
     * The fallback value is used only when the call throws; a callable that returns null yields
     * null, not val.
     */
    @Nullable
    public static <V> V callOrDefault(@NonNull Callable<V> callable, @Nullable V val) {
        try {
            return callable.call();
        } catch (Throwable e) {
            Log.error(TAG, e);
        }

        return val;
    }

    /**
     * Unlike compareAndRun, this takes no monitor and always resets the flag in finally, so it
     * blocks only overlapping runs, not later ones.
     */
    public static boolean runGuarded(@NonNull AtomicBoolean semaphore, @NonNull CompletableEmitter task) {
        if (semaphore.compareAndSet(false, true)) {
            try {
                runNow(task);
            } finally {
                semaphore.set(false);
            }
            return true;
        }
        Log.warn(TAG, "Skip sync task: ", semaphore);
        return false;
    }

    /**
     * Any Exception from the callable, checked or not, is logged and rethrown wrapped in
     * IllegalStateException; the flag is reset in finally either way.
     */
    public static boolean callIfUnsetBoolean(@NonNull AtomicBoolean semaphore, @NonNull Callable<Boolean> task) {
        if (semaphore.compareAndSet(false, true)) {
            try {
                return task.call();
            } catch (Exception e) {
                Log.error(TAG, e);
                throw new IllegalStateException(e);
            } finally {
                semaphore.set(false);
            }
        }
        Log.warn(TAG, "Skip sync task: ", semaphore);
        return false;
    }

    /**
     * Blocks until a permit is free. If acquire is interrupted, acquired stays false, so no permit
     * is released that was never taken; the InterruptedException is wrapped like any task failure.
     */
    public static <V> V callExclusive(@NonNull Semaphore semaphore, @NonNull Callable<V> task) {
        boolean acquired = false;
        try {
            semaphore.acquire();
            acquired = true;
            return task.call();
        } catch (Throwable e) {
            Log.error(TAG, e);
            throw new IllegalStateException(e);
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }

    /**
     * Same permit handling as callExclusive, but failures, including an interrupted acquire, are
     * logged and reported as false instead of thrown.
     */
    public static boolean runExclusive(@NonNull Semaphore semaphore, @NonNull CompletableEmitter task) {
        boolean acquired = false;
        try {
            semaphore.acquire();
            acquired = true;
            runNow(task);
            return true;
        } catch (Throwable e) {
            Log.error(TAG, e);
            return false;
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }

    /**
     * Null is returned both when the flag is false and when the task itself returns null; callers
     * cannot tell the two apart.
     */
    @Nullable
    public static <V> V callIfSet(@NonNull AtomicBoolean semaphore, @NonNull Callable<V> task) {
        synchronized (semaphore) {
            if (semaphore.get()) {
                try {
                    return task.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    @Nullable
    public static <V> V callIfSetOrThrow(@NonNull AtomicBoolean semaphore, @NonNull Callable<V> task) throws Exception {
        V retVal = null;
        synchronized (semaphore) {
            if (semaphore.get()) {
                retVal = task.call();
            }
        }
        return retVal;
    }

    /**
     * The callable runs only for a null input; its exceptions propagate to the caller.
     */
    public static <V> V orCall(@Nullable V retVal, @NonNull Callable<V> callable) throws Exception {
        if (retVal == null) {
            retVal = callable.call();
        }
        return retVal;
    }

    /**
     * On failure the result falls back to retVal, which is always null on that path.
     */
    public static <V> V orCallSafely(@Nullable V retVal, @NonNull Callable<V> callable) {
        if (retVal == null) {
            try {
                return callable.call();
            } catch (Throwable e) {
                Log.error(TAG, e);
                return retVal;
            }
        }
        return retVal;
    }

    /**
     * The elapsed time is logged in finally, so a failing call is still traced before its wrapped
     * exception leaves.
     */
    public static <V> V traceCall(@NonNull String TAG, @NonNull Object key, @NonNull Callable<V> call) {
        long begin = SystemClock.uptimeMillis();
        try {
            return call.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            // uptimeMillis does not advance during deep sleep, so the figure covers awake time
            // only.
            Log.info(TAG, "TRACE: ", key, " (", SystemClock.uptimeMillis() - begin, "ms)");
        }
    }

    @Nullable
    public static <V> V callSafely(@NonNull Callable<V> callable) {
        return callOrDefault(callable, null);
    }

    @NonNull
    public static <T, V> ValueChain<T, V> wrapCast(@Nullable T in, @NonNull Class<V> cls) {
        return new ConditionalValue<>(in);
    }

    @NonNull
    public static <T> ConditionBuilder<T> wrapNonNull(@Nullable T arg) {
        return new OptionalChain<>(arg);
    }

    /**
     * Suppliers are tried in order and the first non-null result wins; later suppliers are not
     * called. With no suppliers, a null obj gives null.
     */
    @SafeVarargs
    @Nullable
    public static <T> T firstNonNullOrCall(@Nullable T obj, @NonNull Supplier<T>... consumers) {
        T obj1 = obj;
        if (obj1 == null) {
            for (Supplier<T> consumer : consumers) {
                obj1 = consumer.call();
                if (obj1 != null) return obj1;
            }
            return null;
        }
        return obj1;
    }

    @NonNull
    public static <T> T applyAndReturn(@NonNull T in, @NonNull Consumer<T> with) {
        with.accept(in);
        return in;
    }

    /**
     * Exactly one branch runs: the consumer for non-null input, otherwise the optional fallback.
     * The return value tells which one ran.
     */
    public static <T> boolean consumeOrElse(@Nullable T in, @NonNull Consumer<T> consumer, @Nullable Runnable otherwise) {
        if (in != null) {
            consumer.accept(in);
            return true;
        }
        if (otherwise != null) {
            otherwise.run();
        }
        return false;
    }

    @Nullable
    public static <T1, T2, V> V combineOrDefault(@Nullable T1 obj, T2 obj2, @NonNull BiFunction<T1, T2, V> consumer, @Nullable V defaultVal) {
        if (obj != null && obj2 != null) {
            defaultVal = consumer.apply(obj, obj2);
        }
        return defaultVal;
    }

    public static <T, V> V mapOrDefault(@Nullable T in, @NonNull Function<T, V> function, @Nullable V defaultVal) {
        if (in != null) {
            defaultVal = function.apply(in);
        }

        return defaultVal;
    }

    @NonNull
    public static <T, V> V mapNonNullOrDefault(@Nullable T in, @NonNull Function<T, V> function, @NonNull V defaultVal) {
        if (in != null) {
            V ret = function.apply(in);
            if (ret != null) return ret;
        }

        return defaultVal;
    }

    @Nullable
    public static <T, V> V mapNullable(@Nullable T in, @NonNull Function<T, V> function) {
        return mapOrDefault(in, function, null);
    }

    @NonNull
    public static <T, V> V mapOrThrow(@Nullable Object in, @NonNull Class<T> cls, @NonNull Function<T, V> function) {
        if (!ClassUtils.isInstanceOfAny(in, cls)) {
            // A null input fails the instance check too and gets the "obj is null" message, not a
            // class-name message.
            throw new IllegalArgumentException(in != null ? in.getClass().getSimpleName() + " is not instance of " + cls.getSimpleName() : "obj is null");
        }
        return function.apply(ObjectUtils.castOrThrow(in));
    }

    @Nullable
    public static <T, V> V mapIfInstance(@Nullable Object in, @NonNull Class<T> cls, @NonNull Function<T, V> function) {
        return mapIfInstanceOr(in, cls, function, null);
    }

    @Nullable
    public static <T> T castIfInstance(@Nullable Object in, @NonNull Class<T> cls) {
        return mapIfInstanceOr(in, cls, value -> value, null);
    }

    @Nullable
    public static <T, V> V mapIfInstanceOr(@Nullable Object in, @NonNull Class<T> cls, @NonNull Function<T, V> function, @Nullable V defaultValue) {
        if (ClassUtils.isInstanceOfAny(in, cls)) {
            return function.apply(ObjectUtils.castOrThrow(in));
        }
        return defaultValue;
    }

    @NonNull
    public static <T> T castOrThrow(@Nullable Object in, @NonNull Class<T> cls) {
        return mapOrThrow(in, cls, value -> value);
    }

    public static <T> void consumeLater(@Nullable Object in, @NonNull Class<T> cls, @NonNull Consumer<T> consumer) {
        postAndGetTask(() -> consumeIfInstance(in, cls, consumer));
    }

    /**
     * The returned Dispatcher tells whether the consumer ran: ImmediateDispatcher.INSTANCE3 when
     * it did, DirectDispatcher.INSTANCE2 when the type check failed.
     */
    @NonNull
    public static <T> Dispatcher consumeIfInstance(@Nullable Object in, @NonNull Class<T> cls, @NonNull Consumer<T> consumer) {
        if (ClassUtils.isInstanceOfAny(in, cls)) {
            consumer.accept(ObjectUtils.castOrThrow(in));
            return ImmediateDispatcher.INSTANCE3;
        }
        return DirectDispatcher.INSTANCE2;
    }

    @NonNull
    public static <T> Dispatcher consumeIfNonNull(@Nullable T in, @NonNull Consumer<T> consumer) {
        if (in != null) {
            consumer.accept(in);
            return ImmediateDispatcher.INSTANCE3;
        }
        return DirectDispatcher.INSTANCE2;
    }

    /**
     * A null reference and a cleared reference are handled the same way: the consumer is skipped.
     */
    public static <T> void consumeWeakRef(@Nullable WeakReference<T> weakRef, @NonNull Consumer<T> consumer) {
        consumeIfNonNull(mapNullable(weakRef, WeakReference::get), consumer);
    }

    /**
     * Same null handling as consumeWeakRef, but the Dispatcher is returned so the caller can tell
     * whether the referent was consumed.
     */
    @NonNull
    public static <T> Dispatcher consumeWeakRefResult(@Nullable WeakReference<T> weakRef, @NonNull Consumer<T> consumer) {
        if (weakRef != null) {
            return consumeIfNonNull(weakRef.get(), consumer);
        }
        return DirectDispatcher.INSTANCE2;
    }

    public static void runWhenMeasured(@NonNull View view, @NonNull Runnable task) {
        dispatchViewWhenMeasured(view, measuredView -> task.run());
    }

    /**
     * A view with zero width or height waits for the next global layout. The deferred call does
     * not check the size again.
     */
    public static void dispatchViewWhenMeasured(@NonNull View view, @NonNull ViewCallback task) {
        boolean hasSize = view.getWidth() > 0 && view.getHeight() > 0;
        if (hasSize) {
            task.accept(view);
            return;
        }
        runOnNextLayout(view, () -> task.accept(view));
    }

    /**
     * The boolean tells the callback how it was reached: true when the view was already sized,
     * false when it waited for a layout pass.
     */
    public static void dispatchWhenMeasured(@NonNull View view, @NonNull ViewFlagCallback task) {
        boolean hasSize = view.getWidth() > 0 && view.getHeight() > 0;
        if (hasSize) {
            task.accept(view, true);
            return;
        }
        runOnNextLayout(view, () -> task.accept(view, false));
    }

    /**
     * The listener removes itself after its first call, so the task runs once per registration. It
     * is removed through the view's current observer, not the one it was added to.
     */
    private static void runOnNextLayout(@NonNull View view, @NonNull Runnable task) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                task.run();
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public static void runWhenSetDelayed(@NonNull AtomicBoolean flag, @NonNull CompletableEmitter done, long delayMillis) {
        runWhenTrue(flag::get, done, delayMillis);
    }

    /**
     * When the condition is already true, done runs inline on the main thread or is posted there.
     * Otherwise a timed-pool thread polls it.
     */
    public static void runWhenTrue(@NonNull Supplier<Boolean> task, @NonNull CompletableEmitter done, long delayMillis) {
        if (task.call()) {
            runNowOrPost(done);
        } else {
            postToBackground(() -> pollUntilThenRun(task, delayMillis, done));
        }
    }

    /**
     * The polling loop holds one timed-pool thread, checking every delayWaitMillis until the
     * supplier returns true. It then calls runNowOrPost from that worker thread, so done lands on
     * the main handler.
     */
    private static void pollUntilThenRun(Supplier<Boolean> task, long delayWaitMillis, CompletableEmitter done) {
        while (!task.call()) {
            sleepOffUi(delayWaitMillis);
        }

        runNowOrPost(done);
    }

    public static void assertUiThread(boolean fail) {
        if (!isMainThread()) {
            reportThreadError("Executing in background", fail);
        }
    }

    public static void assertNotUiThread(boolean fail) {
        if (isMainThread()) {
            reportThreadError("Executing in UI thread", fail);
        }
    }

    /**
     * Nothing happens while logging is disabled. When it is enabled, the error is always logged,
     * and it is thrown as IllegalStateException only when the second argument is false. So
     * assertUiThread(false) on a worker throws, while assertUiThread(true) only warns.
     */
    public static void reportThreadError(@NonNull String msg, boolean e) {
        if (Log.isEnabled()) {
            IllegalThreadStateException ite = new IllegalThreadStateException(msg);
            Log.warn(TAG, ite);

            if (!e) {
                throw new IllegalStateException(ite);
            }
        }
    }

    public static void sleepOffUi(long ms) {
        if (isMainThread()) {
            // Passing true means this only warns, so the sleep below still blocks the main thread.
            reportThreadError("Sleep in UI thread", true);
        }
        SystemClock.sleep(ms);
    }

    /**
     * On non-debug builds this returns at once without sleeping.
     */
    public static void debugSleep(long ms) {
        if (AndroidUtils.isDebugBuildCached()) {
            Log.warn(TAG, "Debug sleep: ", ms);
            sleepOffUi(ms);
        }
    }

    /**
     * A null task returns at once. Otherwise the caller blocks until the task completes or the
     * thread is interrupted.
     */
    public static void awaitTask(@Nullable AwaitableTask parent) throws InterruptedException {
        if (ObjectUtils.isNotNull(parent)) {
            parent.awaitInterruptibly();
        }
    }

    // resources
    @NonNull
    public static Handler getLazyHandler() {
        return lazyHandler.get();
    }

    @NonNull
    public static Handler getWorkerHandler() {
        return workerHandler.get();
    }

    /**
     * Each resource is created by its factory the first time get() is called, so no thread or
     * handler exists until something asks for it.
     */
    private static final LazyValue<Handler> lazyHandler = LazyValue.of(TaskExecutor::createMainHandler);
    private static final LazyValue<Handler> workerHandler = LazyValue.of(TaskExecutor::newBackgroundHandler);
    /**
     * Note the pairing: bgExecutor is built by the single-thread factory, and timedExecutor by the
     * 8-thread pool factory.
     */
    private static final LazyValue<ScheduledThreadPoolExecutor> bgExecutor = LazyValue.of(TaskExecutor::createSingleThreadExecutor);
    private static final LazyValue<ScheduledThreadPoolExecutor> timedExecutor = LazyValue.of(TaskExecutor::createBgExecutor);

    @NonNull
    public static ScheduledThreadPoolExecutor getBgExecutor() {
        return bgExecutor.get();
    }

    @NonNull
    public static ScheduledThreadPoolExecutor getTimedExecutor() {
        return timedExecutor.get();
    }

    private static Handler newBackgroundHandler() {
        HandlerThread handlerThread = new HandlerThread("BgHandlerThread");
        // The thread must be started first, because HandlerThread.getLooper returns null for a
        // thread that is not alive.
        handlerThread.start();

        return new Handler(handlerThread.getLooper());
    }

    /**
     * One core thread and a maximum of one make every scheduleNanos and scheduleMillis task run
     * one after another on the same TaskQueueThread.
     */
    private static ScheduledThreadPoolExecutor createSingleThreadExecutor() {
        ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1, (Runnable task) -> newTaskQueueThread(task));
        exec.setMaximumPoolSize(1);
        return exec;
    }

    /**
     * Returns the same pool as getTimedExecutor, not the single-thread executor.
     */
    public static ScheduledThreadPoolExecutor getExecutor() {
        return timedExecutor.get();
    }

    /**
     * Backs getTimedExecutor: up to 8 core threads, with allowCoreThreadTimeOut letting idle ones
     * end after 10 seconds, so the pool can shrink to zero between bursts.
     */
    private static ScheduledThreadPoolExecutor createBgExecutor() {
        // Create a custom ThreadFactory that names each thread
        ThreadFactory namedThreadFactory = new ThreadFactory() {
            private final AtomicInteger threadNum = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable task) {
                // The counter starts at 1 and grows with each new thread, giving "BgThread #1",
                // "BgThread #2", and so on. Numbers are not reused after a thread times out.
                return new Thread(task, "BgThread #" + threadNum.getAndIncrement());
            }
        };

        ScheduledThreadPoolExecutor newExecutor = new ScheduledThreadPoolExecutor(8, namedThreadFactory);
        newExecutor.setMaximumPoolSize(16);
        newExecutor.setKeepAliveTime(10, TimeUnit.SECONDS);
        newExecutor.allowCoreThreadTimeOut(true);

        return newExecutor;
    }

    private static Thread newTaskQueueThread(Runnable task) {
        return new Thread(task, "TaskQueueThread");
    }

    private static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * True only on the thread that owns the main Looper. HandlerThread and executor threads always
     * return false.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * The consumer runs only when both values are non-null; the returned Dispatcher reports which
     * case happened, as in consumeIfNonNull.
     */
    public static <T1, T2> Dispatcher ifBothPresent(@Nullable T1 t1, @Nullable T2 t2, @NonNull BiConsumer<T1, T2> consumer) {
        if (t1 == null || t2 == null) return DirectDispatcher.INSTANCE2;
        consumer.accept(t1, t2);
        return ImmediateDispatcher.INSTANCE3;
    }

    public static <T1, T2, T3> Dispatcher ifAllPresent(@Nullable T1 t1, @Nullable T2 t2, @Nullable T3 t3, @NonNull Consumer3<T1, T2, T3> consumer) {
        if (t1 == null || t2 == null || t3 == null) return DirectDispatcher.INSTANCE2;
        consumer.accept(t1, t2, t3);
        return ImmediateDispatcher.INSTANCE3;
    }

    /**
     * Unlike traceCall, the log line comes after run() with no finally, so a throwing task leaves
     * no trace entry.
     */
    public static void traceRun(@NonNull String TAG, @NonNull Object key, @NonNull Runnable call) {
        long begin = SystemClock.uptimeMillis();
        call.run();
        Log.info(TAG, "TRACE: ", key, " (", SystemClock.uptimeMillis() - begin, "ms)");
    }

    public interface ViewCallback {
        void accept(@NonNull View view);
    }

    public interface ViewFlagCallback {
        void accept(@NonNull View view, boolean flag);
    }

    /**
     * runSafely is the consumer of this interface; it catches every declared exception and
     * anything unchecked.
     */
    public interface ThrowingRunnable {
        void run() throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;
    }
}
