/*
 * Throttles a named CompletableEmitter to one run per interval. queue runs the task at once when
 * at least minInterval has passed since the last run. Otherwise it schedules the task on the
 * shared Timer for the remaining time and cancels any task still pending, so currentTask, guarded
 * by compare-and-set, holds at most one pending ScheduledAction. Each run stamps lastRunTime and
 * schedules ThrottleRegistry.purge after the interval; isReady tells the registry when an idle
 * runner may be dropped.
 */
package com.utils.executor;

import reactive.BiConsumer;
import reactive.CompletableEmitter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.SystemClock;

import com.utils.Log;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class ThrottledRunner {

    static final String TAG = Log.setClassLevel(ThrottledRunner.class, Log.Level.WARN);
    private static final Timer timer = new Timer("ThrottleTaskTimer");
    /**
     * 0 means the runner has never run; hasLastRun, idleTime and isReady all read it that way.
     */
    private final AtomicLong lastRunTime = new AtomicLong(0);
    /**
     * Overwritten by every queue call with its minInterval, and read when scheduling the purge and
     * in isReady.
     */
    private final AtomicLong interval = new AtomicLong(0);
    private final AtomicReference<ScheduledAction> currentTask = new AtomicReference<>(null);
    private final String name;

    public ThrottledRunner(@NonNull String name) {
        this.name = name;
    }

    private synchronized void scheduleTask(@NonNull CompletableEmitter task, long delay, boolean onExecutor) {
        ScheduledAction currentScheduled = currentTask.get();
        // The overriding cancel below always returns true, so a pending task is always cancelled
        // and replaced; only the most recently queued emitter runs when its delay ends.
        if (currentScheduled == null || currentScheduled.cancel()) {
            ScheduledAction newTask = new ScheduledAction(task, (action, runnable) -> onScheduledRun(onExecutor, action, runnable)) {
                @Override
                public boolean cancel() {
                    // The isCancelled guard clears currentTask only on the first cancel;
                    // cancelTask compares against this exact task, so a newer task is never
                    // cleared by mistake.
                    if (!isCancelled()) {
                        super.cancel();
                        cancelTask(ThrottledRunner.this, this);
                    }
                    return true;
                }
            };
            startScheduled(newTask, delay);
        }
    }

    private void executeRunnable(@NonNull CompletableEmitter runnable, boolean useExecutor) {
        markRun();
        Log.info(TAG, "Execute runnable task: ", name);
        // Execute the task immediately
        if (useExecutor) {
            TaskExecutor.postDelayedOnExecutor(runnable, 0);
        } else {
            TaskExecutor.postDelayedAndGetTask(runnable, 0);
        }
        // A purge after one interval gives the registry a chance to drop this runner once it has
        // stayed idle.
        TaskExecutor.scheduleMillis(ThrottleRegistry::purge, interval.get());
    }

    private void runScheduled(@NonNull ScheduledAction task, @NonNull CompletableEmitter runnable, boolean useExecutor) {
        // Only the task still recorded as current runs; if it was cancelled or replaced after the
        // timer fired, compareAndSet fails and the emitter is dropped.
        if (currentTask.compareAndSet(task, null)) {
            executeRunnable(runnable, useExecutor);
        } else {
            Log.warn(TAG, "Concurrent skip runnable task [run]: ", name);
        }
    }

    private void onScheduledRun(boolean onExecutor, ScheduledAction task, CompletableEmitter runnable) {
        runScheduled(task, runnable, onExecutor);
    }

    public static void startTimer() {
        Timer timer = ThrottledRunner.timer;
        Objects.requireNonNull(timer);
        // Runs Timer.purge off the main thread to remove cancelled tasks from the shared timer's
        // queue; ThrottleRegistry calls this after dropping runners.
        TaskExecutor.runOffMainThread(new TimerPurgeTask(timer));
    }

    private void cancelScheduled(@NonNull ScheduledAction task) {
        if (currentTask.compareAndSet(task, null)) {
            Log.warn(TAG, "Skip runnable task: ", name);
        } else {
            Log.warn(TAG, "Concurrent cancel runnable task: ", name);
        }
    }

    private void startScheduled(@NonNull ScheduledAction task, long delay) {
        // scheduleTask has just cancelled the previous task, which clears currentTask; if a task
        // is present anyway, the new one is cancelled and never reaches the timer.
        if (currentTask.compareAndSet(null, task)) {
            // A task cancelled between creation and this point is not handed to the timer.
            if (!task.isCancelled()) {
                timer.schedule(task, delay);
            }
        } else {
            task.cancel();
            Log.error(TAG, "Concurrent skip runnable task [start]: ", name);
        }
    }

    static void cancelTask(ThrottledRunner runner, ScheduledAction task) {
        runner.cancelScheduled(task);
    }

    private static boolean cancelTimerTask(@Nullable TimerTask task) {
        if (task != null) {
            task.cancel();
            return true;
        }
        return false;
    }

    public boolean cancelCurrent() {
        // getAndSet clears currentTask before cancelling, so the task's own cancelTask then finds
        // nothing to clear and only logs.
        if (cancelTimerTask(currentTask.getAndSet(null))) {
            Log.verbose(TAG, "Cancelled current task");
            return true;
        }
        return false;
    }

    public boolean isIdleFor(long duration) {
        long idleTimeMs = idleTime();
        // Strictly greater; a runner that never ran reports Long.MAX_VALUE and counts as idle for
        // any shorter duration.
        return idleTimeMs > duration;
    }

    public synchronized void queue(@NonNull CompletableEmitter runnable, long minInterval, boolean useExecutor) {
        Log.info(TAG, "Queue runnable task: ", name);
        interval.set(minInterval);
        long now = SystemClock.uptimeMillis();
        long last = lastRunTime.get();
        long elapsed = now - last;

        // Example: minInterval 1000, last run at 4000 and queue called at 4300 gives elapsed 300,
        // so the task is scheduled with delay 700. A call at 5000 or later runs at once, and so
        // does a first call once uptime reaches minInterval, since lastRunTime starts at 0.
        if (elapsed >= minInterval) {
            executeRunnable(runnable, useExecutor);
        } else {
            // Calculate delay to next execution
            long delay = minInterval - elapsed;
            scheduleTask(runnable, delay, useExecutor);
        }
    }

    public boolean hasLastRun() {
        return getLastRunTime() != 0;
    }

    long getLastRunTime() {
        return lastRunTime.get();
    }

    long idleTime() {
        long last = getLastRunTime();
        return last != 0 ? (SystemClock.uptimeMillis() - last) : Long.MAX_VALUE;
    }

    public String getName() {
        return name;
    }

    public boolean isReady(long now) {
        // A pending task keeps the runner alive, and so does never having run (last is 0);
        // otherwise the runner is ready once more than the interval has passed.
        if (currentTask.get() != null) {
            return false;
        }
        long last = lastRunTime.get();
        return last > 0 && (now - last) > interval.get();
    }

    void markRun() {
        lastRunTime.set(SystemClock.uptimeMillis());
    }

    public static class ScheduledAction extends TimerTask {
        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        private CompletableEmitter emitter;
        private BiConsumer<ScheduledAction, CompletableEmitter> action;

        public ScheduledAction(@NonNull CompletableEmitter emitter, @NonNull BiConsumer<ScheduledAction, CompletableEmitter> action) {
            this.emitter = emitter;
            this.action = action;
        }

        /**
         * Passes this task as the first argument so runScheduled can compare it with currentTask
         * before running the emitter.
         */
        private void dispatch(BiConsumer consumer, CompletableEmitter completable) {
            consumer.accept(this, completable);
        }

        public boolean isCancelled() {
            return cancelled.get();
        }

        @Override
        public boolean cancel() {
            // Clears the references and sets the flag before TimerTask.cancel, so isCancelled is
            // already true when the subclass's cancelTask runs.
            action = null;
            emitter = null;
            cancelled.set(true);
            return super.cancel();
        }

        @Override
        public void run() {
            // Both fields are cleared after the single dispatch so the task no longer holds the
            // emitter or the callback.
            TaskExecutor.ifBothPresent(action, emitter, this::dispatch);
            action = null;
            emitter = null;
        }
    }
}
